/*
 * Integer result codes from the server: 0 is success, the 10s mark malformed requests, 20 and 21
 * cover client version and no-update replies, the 30s mark server unavailability, and the 40s a
 * missing plugin or a server file error.
 */
package com.garnonia.hyperion.core.hfcache.utils;

public class ServerErrorCode {
    public static final int SUCCESS = 0;
    //============请求异常=============//
    // 请求消息解析错误
    public static final int REQ_FORMAT_ERROR = 10;
    // 请求消息字段错误
    public static final int REQ_PARAM_ERROR = 11;

    ////========服务异常=================//
    // 客户端版本过高
    public static final int CLIENT_VERSION_EXCEEDED = 20;
    // 不需要更新
    public static final int NO_NEED_FOR_UPDATE = 21;
    // 繁忙
    public static final int SERVER_BUSY = 30;
    // 服务异常
    public static final int SERVER_ABNORMAL = 31;
    // 服务关闭
    public static final int SERVER_CLOSED = 32;
    // 不支持的请求
    public static final int REQ_NOT_SUPPORTED = 33;
    public static final int PLUGIN_NOT_EXISTS = 40;
    public static final int SERVER_FILE_ERROR = 41;
}
