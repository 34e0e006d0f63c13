/*
 * Converts JSON text into nested HashMap/ArrayList structures and back, and pretty-prints JSON
 * with tab indentation. parseJson feeds toMap and toList, which recurse into each other; toJson
 * runs the reverse pair, toJsonObject and toJsonArray. format parses first and then walks the
 * result with formatObject and formatArray. parseJson is static, while toJson and format need an
 * instance. Failures are logged and turned into an empty map or an empty string rather than
 * thrown.
 */
package com.pingan.anydoor.common.utils;

import com.garnonia.hyperion.core.hflog.HFLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	private static final String TAG = "JsonUtils";
	
	public static HashMap<String, Object> parseJson(String json) {
		HashMap<String, Object> datas = null;
		try {
			// A top-level array is wrapped so that JSONObject can parse it: "[1,2]" becomes
			// {"fakelist":[1,2]}, and callers find the list under that key. The check does no
			// trimming, so " [1]" is not wrapped and ends in the empty map.
			if (json.startsWith("[") && json.endsWith("]")) {
				json = "{\"fakelist\":" + json + "}";
			}
			datas = toMap(new JSONObject(json));
		} catch (Exception e) {
			HFLogger.e(TAG, e.toString());
			datas = new HashMap<String, Object>();
		}
		return datas;
	}
	
    private static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();

        Iterator<?> keys = object.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = object.opt(key);
            // Keys with JSON null values are dropped, so the map has no entry for them.
            if (JSONObject.NULL.equals(value)) {
            	value = null;
            }
            if (value != null) {
	            if (value instanceof JSONObject) {
	                value = toMap((JSONObject) value);
	            } else if (value instanceof JSONArray) {
	                value = toList((JSONArray) value);
	            }
	            map.put(key, value);
            }
        }
        
        return map;
    }

    private static ArrayList<Object> toList(JSONArray array) throws JSONException {
        ArrayList<Object> list = new ArrayList<Object>();
        
        int len = array.length();
        for (int i = 0; i < len; i++) {
            // Unlike toMap, null elements stay in the list as JSONObject.NULL, which keeps element
            // positions intact.
            Object value = array.opt(i);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            }
            list.add(value);
        }
        
        return list;
    }
    
    
    public String toJson(HashMap<String, Object> datas) {
		String json;
		try {
			json = toJsonObject(datas).toString();
		} catch (Exception e) {
			HFLogger.e(TAG, e.toString());
			json = "";
		}
		return json;
	}
	
    private JSONObject toJsonObject(HashMap<String, Object> datas) throws JSONException {
		JSONObject json = new JSONObject();
		Iterator<Map.Entry<String, Object>> iters = datas.entrySet().iterator();
		while (iters.hasNext()) {
			Map.Entry<String, Object> entry = iters.next();
			Object value = entry.getValue();
			// Only HashMap and ArrayList values (or their subclasses) are converted recursively;
			// any other value goes to put() unchanged.
			if (value instanceof HashMap) {
				value = toJsonObject((HashMap<String, Object>)value);
			} else if (value instanceof ArrayList) {
				value = toJsonArray((ArrayList<Object>)value);
			}
			json.put(entry.getKey(), value);
		}
		return json;
	}
	
    private JSONArray toJsonArray(ArrayList<Object> datas) throws JSONException {
		JSONArray json = new JSONArray();
		Iterator<Object> values = datas.iterator();
		while (values.hasNext()) {
			Object value = values.next();
			if (value instanceof HashMap) {
				value = toJsonObject((HashMap<String, Object>)value);
			} else if (value instanceof ArrayList) {
				value = toJsonArray((ArrayList<Object>)value);
			}
			json.put(value);
		}
		return json;
	}
    
    
    public String format(String json) {
    	String newJson;
    	try {
    		// parseJson never throws, so bad input reaches formatObject as an empty map and
    		// produces "{", a blank line and "}" rather than the empty string.
    		newJson = formatObject("", parseJson(json));
    	} catch (Exception e) {
    		HFLogger.e(TAG, e.toString());
			newJson = "";
    	}
    	return newJson;
    }
    
    private String formatObject(String indent, HashMap<String, Object> datas) {
    	StringBuffer buf = new StringBuffer();
    	buf.append("{\n");
    	indent += "\t";
    	int i = 0;
    	// Entries come out in HashMap iteration order, which need not match the order in the input
    	// text.
    	Iterator<Map.Entry<String, Object>> iters = datas.entrySet().iterator();
		while (iters.hasNext()) {
			Map.Entry<String, Object> entry = iters.next();
			if (i > 0) {
				buf.append(",\n");
			}
			buf.append(indent);
			buf.append('"').append(entry.getKey()).append("\":");
			Object value = entry.getValue();
			if (value instanceof HashMap) {
				buf.append(formatObject(indent, (HashMap<String, Object>)value));
			} else if (value instanceof ArrayList) {
				buf.append(formatArray(indent, (ArrayList<Object>)value));
			} else if (value instanceof String) {
				buf.append('"').append(value).append('"');
			} else {
				buf.append(value);
			}
			i++;
		}
		// substring(1) removes the tab added above so the closing brace lines up with the parent
		// key. For example, {"a":1} prints as "{", newline, tab, "a":1, newline, "}".
		buf.append('\n').append(indent.substring(1)).append('}');
    	return buf.toString();
    }
    
    private String formatArray(String indent, ArrayList<Object> datas) {
    	StringBuffer buf = new StringBuffer();
    	buf.append("[\n");
    	indent += "\t";
    	int i = 0;
		Iterator<Object> values = datas.iterator();
		while (values.hasNext()) {
			Object value = values.next();
			if (i > 0) {
				buf.append(",\n");
			}
			buf.append(indent);
			if (value instanceof HashMap) {
				buf.append(formatObject(indent, (HashMap<String, Object>)value));
			} else if (value instanceof ArrayList) {
				buf.append(formatArray(indent, (ArrayList<Object>)value));
			} else if (value instanceof String) {
				buf.append('"').append(value).append('"');
			} else {
				buf.append(value);
			}
			i++;
		}
		buf.append('\n').append(indent.substring(1)).append(']');
    	return buf.toString();
    }
}
