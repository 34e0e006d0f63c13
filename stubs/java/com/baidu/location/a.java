package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location fix under the obfuscated name that older callers
 * (controller/WifiinService) use. Every fix the stand-in LocationClient hands on is a
 * {@link BDLocation}, which extends this class.
 */
public class a {
}
