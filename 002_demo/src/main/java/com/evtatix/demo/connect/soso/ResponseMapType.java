package com.evtatix.demo.connect.soso;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ResponseMapType extends TypeToken<Map<String, String>> {
	
}
