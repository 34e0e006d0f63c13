package com.evtatix.demo.entity;

/**
 * One entry of the server's SDK update reply (UpdataSDKServerData.fields). No caller reads a field
 * of it yet.
 */
public class UpdataSDKFields {
}
