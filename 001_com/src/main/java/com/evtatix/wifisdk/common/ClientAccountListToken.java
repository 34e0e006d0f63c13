package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.sdkEntity.ClientAccount;

import java.util.List;

/**包含客户端账号的列表类的类型_Token*/
class ClientAccountListToken extends TypeToken<List<ClientAccount>>{
	
}
