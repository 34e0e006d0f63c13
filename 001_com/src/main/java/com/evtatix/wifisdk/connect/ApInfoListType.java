/*
 * Gson type token for List<String>; ApInfoUploadTask uses it to read its queue of unsent report
 * strings.
 */
package com.evtatix.wifisdk.connect;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class ApInfoListType extends TypeToken<List<String>> {

    final ApInfoUploadTask owner;

    ApInfoListType(ApInfoUploadTask owner) {

        super();

        this.owner = owner;

    }
}
