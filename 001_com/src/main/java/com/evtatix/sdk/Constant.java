package com.evtatix.sdk;

public class Constant {
    // 支持的热点
    public static final String CMCC = "CMCC";
    public static final String CMCC_EDU = "CMCC-edu";
    public static final String CMCC_WEB = "CMCC-WEB";
    public static final String CHINAUNICOM = "ChinaUnicom";
    public static final String CHINANET = "ChinaNet";
    public static final String CHINANET_EDU = "ChinaNet-edu";
    
    /**
     * Matched case-insensitively by isSupportedAP, so only membership matters, not order.
     */
    public static final String[] ssids = {
        CMCC,
        CMCC_WEB,
        CHINANET,
        CHINAUNICOM,
        CMCC_EDU,
        CHINANET_EDU
    };

}
