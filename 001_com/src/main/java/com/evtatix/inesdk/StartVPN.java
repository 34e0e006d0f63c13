/*
 * Gets the user's VPN consent and reports the outcome to the INEControler singleton. When consent
 * is still needed, the system consent screen is started for a result, and the outcome is passed on
 * before this activity closes. When consent already exists, a VpnPreparedRunnable is posted to the
 * handler instead.
 */
package com.evtatix.inesdk;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;

import com.evtatix.inesdk.utils.ServiceConstants;

public class StartVPN extends Activity {
	static int vpnRequestCode = 1;

	private Handler handler = new Handler();

	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		// Any result other than RESULT_OK, including a cancel, is reported as denied.
		if (result == RESULT_OK) {
			INEControler.getInstance(getApplicationContext()).serviceStart(ServiceConstants.VPN_GRANTED);
		} else {
			INEControler.getInstance(getApplicationContext()).serviceStart(ServiceConstants.VPN_DENIED);
		}
		// Closes the activity once the outcome has been passed on.
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// VpnService.prepare returns an Intent when consent is still needed and null when it has
		// already been granted.
		Intent intent = VpnService.prepare(StartVPN.this);
		if (intent != null) {
			startActivityForResult(intent, vpnRequestCode);
		} else {
			// VPN permission already granted
			handler.post(new VpnPreparedRunnable(this));
		}
	}
}
