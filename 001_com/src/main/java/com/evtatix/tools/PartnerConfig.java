/*
 * Holds the constant Alipay payment settings: partner and seller IDs, the merchant private key and
 * Alipay public key strings, the gateway URL and the plugin APK file name.
 */
package com.evtatix.tools;

/**
 * ALipay 支付所需参数（接支付宝封装SDK）
 *
 */

public class PartnerConfig {

    // 合作商户ID
    public static final String PARTNER = "";
    // 商户收款的支付宝账号
    public static final String SELLER = "";
    // 商户私钥
    public static final String RSA_PRIVATE = "";
    // 支付宝公钥
    public static final String RSA_ALIPAY_PUBLIC = "";
    public static final String server_url = "https://msp.alipay.com/x.htm";
    public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin_20121018133442msp.apk";
    
}
