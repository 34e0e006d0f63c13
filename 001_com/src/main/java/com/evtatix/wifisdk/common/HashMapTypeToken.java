/*
 * Gson type token that captures HashMap<String, Object> for generic deserialization.
 */
package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

final class HashMapTypeToken extends TypeToken<HashMap<String,Object>>{
	
}
