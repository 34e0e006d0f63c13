/*
 * Gson deserializer that copies the members of a JSON object into a HashMap keyed by member name.
 * The values stay as raw JsonElement objects and are not converted to Java types, so callers must
 * unwrap them. The type and context arguments are ignored, and an element that is not a JSON
 * object makes getAsJsonObject throw.
 */
package com.evtatix.wifisdk.common;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

final class HashMapDeserializer implements JsonDeserializer { 
    public HashMap<String, Object> toHashMap(JsonElement json, Type typeOfT, JsonDeserializationContext context) { 
    	
    	HashMap<String, Object> myhashmap = new HashMap<String, Object>();
    	
    	JsonObject jobject = json.getAsJsonObject(); 
    	Iterator<Entry<String, JsonElement>> _iterator = jobject.entrySet().iterator(); 
    	
    	while (_iterator.hasNext()) {
    		
    		Entry<String, JsonElement> _temp = _iterator.next();
    		myhashmap.put(_temp.getKey(), _temp.getValue());
    	} 
    	return myhashmap; 
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
    	return toHashMap(json, typeOfT, context);
    }
}
