/*
 * Base activity that registers each instance with ActivityRegistry from onCreate until onDestroy.
 * In the "prd" environment it also marks the window secure.
 */
package com.pingan.anydoor.hybrid.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.common.ADConfigManager;
import com.pingan.anydoor.common.ActivityRegistry;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityRegistry.register(this);
		// 设置Activity窗口-添加安全限制
		String environment = ADConfigManager.getInstance().getConfig("environment");
		// Only the exact config value "prd" applies FLAG_SECURE, which makes the system refuse
		// screenshots of the window and hide it from non-secure displays.
		if (!TextUtils.isEmpty(environment) && "prd".equals(environment)) {
			Window window = this.getWindow();
			if(window != null && window.getAttributes() != null){
				// 移除可截屏和录屏
				window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
				HFLogger.d("BaseActivity", "set Activity window layoutparams to secure.");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityRegistry.unregister(this);
	}
}
