/*
 * Gson TypeToken for the type ArrayList<String>, which also keeps a WifiDbHelper reference given
 * at construction.
 */
package com.evtatix.wifisdk.common;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken2 extends TypeToken<ArrayList<String>> {
    final WifiDbHelper localDb;

    StringListTypeToken2(WifiDbHelper localDb2) {
        localDb = localDb2;
    }
}
