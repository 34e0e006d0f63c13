package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.SwitchClass;

/**
 * Gson 解析SDK开关配置所用的类型标记
 */
class SwitchClassTypeToken extends TypeToken<SwitchClass> {
}
