package com.evtatix.wifisdk.connect.chinanet;

/**
 * The kinds of WISPr reply the ChinaNet gateway sends.
 */
enum ReplyType {
    Redirect, AuthenticationReply, LogoffReply
}
