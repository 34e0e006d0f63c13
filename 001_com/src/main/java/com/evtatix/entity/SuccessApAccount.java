package com.evtatix.entity;

/**
 * 认证成功的 AP 账号
 */
public class SuccessApAccount extends ApAccount {
}
