package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.Address;

/**
 * Gson 解析定位地址所用的类型标记
 */
class AddressTypeToken extends TypeToken<Address> {
}
