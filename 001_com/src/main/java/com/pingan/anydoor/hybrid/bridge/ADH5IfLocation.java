/*
 * Answers a JS request for the device position by setting an update listener on
 * PAAnydoorLocationManager and then asking its request listener for a fix. When an update arrives,
 * the values are read from the manager's shared currentPostion rather than from the location
 * passed to the callback. Each value is posted as its own 1001 event.
 */
package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.anydoor.module.location.PAAnydoorLocationManager;
import com.pingan.anydoor.module.location.PAHexinLocation;

public class ADH5IfLocation {

    private static final String TAG = "ADH5IfLocation";

    /**
     * A longitude or latitude whose string form equals this value is treated as a failed fix.
     */
    private static final String LOCTION_FAIL = "4.9E-324";

    public static void getCurrentPosition(final HFJsCallbackParam hfJsCallbackParam) {
        // If there is no request listener, nothing is registered or requested, so the callback is
        // never answered.
        if (PAAnydoorLocationManager.getInstance().getRequestLocationListener() != null) {
            // The update listener is installed before requestLocation is called below, so an
            // update caused by that request already finds it.
            PAAnydoorLocationManager.getInstance().setUpdateLocationListener(new PAAnydoorLocationManager.OnUpdateLocationListener() {
                @Override
                public void onUpdataLocation(PAHexinLocation hexinLocation) {

                    if (PAAnydoorLocationManager.getInstance().currentPostion != null) {
                        // City is cleared before the checks, so the third event always carries an
                        // empty string.
                        PAAnydoorLocationManager.getInstance().currentPostion.setCity("");

                        // If either coordinate's string form equals LOCTION_FAIL, this update
                        // posts no events at all.
                        if (PAAnydoorLocationManager.getInstance().currentPostion.getLongitude() + "" != null
                                && !LOCTION_FAIL.equals(PAAnydoorLocationManager.getInstance().currentPostion.getLongitude() + "")
                                && PAAnydoorLocationManager.getInstance().currentPostion.getLatitude() + "" != null
                                && !LOCTION_FAIL.equals(PAAnydoorLocationManager.getInstance().currentPostion.getLatitude() + "")) {
                            // Four events go out in a fixed order: longitude, latitude, city, then
                            // address. Each has code 1001 and type "Json", and the values are not
                            // combined into one object.
                            ADH5IfManager.postEvent(hfJsCallbackParam,
                                    1001,
                                    PAAnydoorLocationManager.getInstance().currentPostion.getLongitude()
                                            + "", "Json");
                            ADH5IfManager.postEvent(hfJsCallbackParam,
                                    1001,
                                    PAAnydoorLocationManager.getInstance().currentPostion.getLatitude()
                                            + "", "Json");
                            ADH5IfManager.postEvent(hfJsCallbackParam,
                                    1001, PAAnydoorLocationManager.getInstance()
                                            .currentPostion.getCity(), "Json");
                            ADH5IfManager.postEvent(hfJsCallbackParam,
                                    1001, PAAnydoorLocationManager.getInstance()
                                            .currentPostion.getAddress(), "Json");
                        }

                    }
                }
            });
            PAAnydoorLocationManager.getInstance().getRequestLocationListener().requestLocation();
        }
    }
}
