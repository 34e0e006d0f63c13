/*
 * Bridges JS requests to pick and crop a profile picture to PAAnydoorCropper, and reports the
 * result back through ADH5IfManager.postEvent. Both entry points open the cropper dialog on the
 * activity currently held by ActivityRegistry, and updataDone turns the cropper's status into a
 * callback code and a return type.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.app.Activity;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.ActivityRegistry;
import com.pingan.anydoor.module.crop.PAAnydoorCropper;

public class ADH5IfCrop {
    private static final String TAG = "ADH5IfCrop";

    private static final String RETURN_JSON = "{\"returnType\":\"Json\"}";
    private static final String RETURN_OBJECT = "{\"returnType\":\"Object\"}";

    public static void showChooseDialog(HFJsCallbackParam xbsjsCallbackParam, String paramStr) {
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (null != activity) {
            HFLogger.e(TAG, activity.toString());
        }
        // If there is no current activity, or it is finishing, the request is dropped and this
        // code sends no answer to the JS callback.
        if (activity != null && !activity.isFinishing()) {
            // paramStr fills both string arguments here, while takeAndCropPicure passes resonstyle
            // separately.
            PAAnydoorCropper.getInstance().showAddProfilePicDialog(activity, xbsjsCallbackParam, paramStr, paramStr);
        }

    }

    public static void takeAndCropPicure(HFJsCallbackParam xbsjsCallbackParam, String resonstyle, String paramStr) {
        HFLogger.i(TAG, "takeAndCropPicure json : " + resonstyle + paramStr);
        Activity activity = ActivityRegistry.getCurrentActivity();
        if (null != activity) {
            HFLogger.e(TAG, activity.toString());
        }
        if (activity != null && !activity.isFinishing()) {
            PAAnydoorCropper.getInstance().showAddProfilePicDialog(activity, xbsjsCallbackParam, resonstyle, paramStr);
        }

    }

    /**
     * Status 1 maps to code 1001 and any other status maps to 1002. The type is "Object" only when
     * json exactly equals RETURN_OBJECT, so null or any other string, including RETURN_JSON, gives
     * "Json".
     */
    public static void updataDone(HFJsCallbackParam xbsjsCallbackParam, int status, String resultStr, String json) {
        if (1 == status) {
            if (RETURN_OBJECT.equals(json)) {
                ADH5IfManager.postEvent(xbsjsCallbackParam, 1001, resultStr, "Object");
            } else {
                ADH5IfManager.postEvent(xbsjsCallbackParam, 1001, resultStr, "Json");
            }
        } else {
            if (RETURN_OBJECT.equals(json)) {
                ADH5IfManager.postEvent(xbsjsCallbackParam, 1002, resultStr, "Object");
            } else {
                ADH5IfManager.postEvent(xbsjsCallbackParam, 1002, resultStr, "Json");
            }

        }
    }

}
