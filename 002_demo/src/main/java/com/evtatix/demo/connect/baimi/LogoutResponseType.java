/*
 * Gson type token for parsing logout replies into a string-to-string map.
 */
package com.evtatix.demo.connect.baimi;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class LogoutResponseType extends TypeToken<Map<String, String>> {
	
}
