package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson 解析 ArrayList<String> 所用的类型标记
 */
class StringListTypeToken extends TypeToken<ArrayList<String>> {
}
