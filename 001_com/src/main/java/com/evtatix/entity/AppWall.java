package com.evtatix.entity;

/**
 * 积分墙
 */
public class AppWall {
}
