/*
 * Declares an empty package-private interface that has no methods.
 */
package com.evtatix.demo.connect.operate;

interface ConnectCallback {
}
