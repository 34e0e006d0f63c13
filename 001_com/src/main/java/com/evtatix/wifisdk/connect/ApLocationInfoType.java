package com.evtatix.wifisdk.connect;

import com.google.gson.reflect.TypeToken;
import com.evtatix.wifisdk.entity.ApLocationInfo;

/**
 * Captures ApLocationInfo so Gson can rebuild each queued record.
 */
class ApLocationInfoType extends TypeToken<ApLocationInfo> {

    final ApInfoUploadTask owner;

    ApLocationInfoType(ApInfoUploadTask owner) {

        super();

        this.owner = owner;

    }
}
