package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson 解析下次查询时间表(key -> 毫秒)所用的类型标记
 */
class MapTypeToken extends TypeToken<Map<String, Long>> {
}
