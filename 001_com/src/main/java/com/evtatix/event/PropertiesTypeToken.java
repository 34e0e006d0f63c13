/*
 * Captures HashMap<String, Object> as a Gson type so EventDbUtils.queryEvents can parse the desc
 * column into a property map.
 */
package com.evtatix.event;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class PropertiesTypeToken extends TypeToken<HashMap<String, Object>> {

  final EventDbUtils dbUtils;

  PropertiesTypeToken(EventDbUtils eventdbutils) {
    super();
    dbUtils = eventdbutils;
  }
}
