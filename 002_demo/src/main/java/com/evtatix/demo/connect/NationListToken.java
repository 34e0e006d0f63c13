/*
 * Captures the generic type List<Nation> so Gson can deserialize a JSON array of nations.
 */
package com.evtatix.demo.connect;

import com.google.gson.reflect.TypeToken;
import com.evtatix.demo.sdkEntity.Nation;

import java.util.List;

class NationListToken extends TypeToken<List<Nation>> {
}
