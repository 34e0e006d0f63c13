package com.evtatix.demo.common;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**
 * TypeToken的子类，用于解析json数据
 *
 */
class ClientAccountListType extends TypeToken<List<ClientAccount>> {
}
