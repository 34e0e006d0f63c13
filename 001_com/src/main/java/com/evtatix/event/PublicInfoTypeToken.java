/*
 * Captures PublicInfo as a Gson type so EventDbUtils.queryEvents can parse the publicInfo column.
 */
package com.evtatix.event;

import com.google.gson.reflect.TypeToken;

class PublicInfoTypeToken extends TypeToken<PublicInfo> {

  final EventDbUtils dbUtils;

  PublicInfoTypeToken(EventDbUtils eventdbutils) {
    super();
    dbUtils = eventdbutils;
  }
}
