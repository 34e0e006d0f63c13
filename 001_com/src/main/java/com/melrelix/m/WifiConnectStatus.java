package com.melrelix.m;

/**
 * Wi-Fi连接中的状态，随错误码交给IConnectingStatusListener
 */
public class WifiConnectStatus {
}
