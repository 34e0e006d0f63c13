/*
 * Subclasses the imported native activity without adding or overriding anything.
 */
package com.evtatix;

import com.telvozo.DianleNativeActivity;

public class MyNativeView extends DianleNativeActivity {
}
