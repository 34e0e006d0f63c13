/*
 * Handles the HTTP response to the voice command request made by VoiceCommandSync. A reply with
 * code "0" and a non-empty data list becomes encrypted rows that are bulk-inserted into the
 * t_voice table. The time of that update is then saved in preferences under "voiceCommandRequest".
 * Every other outcome calls loader.callbackOnFailed: empty text, unparsable JSON, another code, a
 * missing body or data, or an HTTP failure.
 */
package com.pingan.anydoor.module.voice;

import android.content.ContentValues;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfjson.HFJson;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;
import com.pingan.anydoor.common.db.DatabaseHelper;
import com.pingan.anydoor.common.db.DbSecurity.CipherHelper;
import com.pingan.anydoor.common.http.HttpCallback;
import com.pingan.anydoor.common.utils.PreferenceUtils;
import com.pingan.anydoor.module.voice.model.VoiceCommadContent;
import com.pingan.anydoor.module.voice.model.VoiceCommandMapperInfo;
import com.pingan.anydoor.module.voice.model.VoiceData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class VoiceCommandCallback implements HttpCallback {

    final VoiceCommandSync loader;

    VoiceCommandCallback(VoiceCommandSync loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(String result) {
        //更新本地数据库
        HFLogger.i("VoiceCommandListhxqvoice", "request voice command success:" + result);

        if (TextUtils.isEmpty(result)) {
            loader.callbackOnFailed();
            return;
        }

        VoiceCommadContent entity = null;
        // A parse IOException is only logged; entity stays null and the null check below reports
        // the failure.
        try {
            entity = HFJson.parse(result, VoiceCommadContent.class);
        } catch (IOException e) {
            HFLogger.e("VoiceCommandList", e);
        }

        if (entity == null) {
            loader.callbackOnFailed();
            return;
        }

        // Comparing from the literal means a null code takes the failure branch instead of
        // throwing.
        if ("0".equals(entity.getCode())) {
            //data body
            VoiceData body = entity.getBody();
            if (body == null) {
                loader.callbackOnFailed();
                return;
            }
            //更新本地数据
            List<VoiceCommandMapperInfo> voiceList = body.getData();
            if (voiceList == null || voiceList.size() <= 0) {
                loader.callbackOnFailed();
                return;
            }

            List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
            //遍历集合进行插入
            for (VoiceCommandMapperInfo voiceInfo : voiceList) {
                ContentValues value = new ContentValues();
                // Each column value passes through CipherHelper.encrypt before it is stored.
                value.put("type", CipherHelper.encrypt(voiceInfo.type));
                value.put("url", CipherHelper.encrypt(voiceInfo.url));
                // Only the first key is kept, so keys ["a","b"] store encrypt("a"); with no keys
                // the column gets an unencrypted empty string.
                value.put("key", voiceInfo.keys != null && voiceInfo.keys.size() > 0 ? CipherHelper.encrypt(voiceInfo.keys.get(0)) : "");
                value.put("ownerPluginId", CipherHelper.encrypt(voiceInfo.ownerPluginId));
                contentValuesList.add(value);
            }
            // All rows go in through one bulkInsert call, and the timestamp below is written only
            // after it returns.
            DatabaseHelper.getInstance().bulkInsert("t_voice", null, contentValuesList, 1);
            // Milliseconds since the epoch, saved only on this success path, so failures leave the
            // previous value in place.
            long endtime = System.currentTimeMillis();
            PreferenceUtils.putLong(PAAnydoor.getInstance().getContext(), "voiceCommandRequest", endtime);
        } else {
            loader.callbackOnFailed();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // The error and content are not passed on; the loader only learns that the request failed.
        loader.callbackOnFailed();
    }

}
