/*
 * Sets up the MMY offer wall through AppControl for a given user id, keeping the last id in a
 * static field. The first non-zero id performs the full init. A later different id only updates
 * the player id.
 */
package com.evtatix.ui.integral_wall.mmy;

import android.content.Context;

import com.selrarix.ui.ui.AppControl;
import com.evtatix.common.util.AppInfoUtils;
import com.evtatix.common.util.Log;

public class MmyWall {
	
	/**
	 * Zero means not yet initialised.
	 */
	private static int userId = 0;
	
	private static void initMMY(Context context, int id){
		
		String appKey;
		// The server mode selects the app key.
		if(Log.server_url==0){
			appKey = "YOUR_MMY_APP_KEY";
		}else{
			appKey = "YOUR_MMY_APP_KEY_ALT";
		}
		// The channel comes from the UMENG_CHANNEL meta value, with 100009999 as the fallback.
		AppControl.getInstance().init(context, appKey, String.valueOf(AppInfoUtils.getMetaValue(
				context, "UMENG_CHANNEL", 100009999)),String.valueOf(id));
		
		AppControl.getInstance().setAppListener(context, new MmyAppListener());
		AppControl.getInstance().setTestMode(context, true);
		AppControl.getInstance().setDownToast(context, true);
		AppControl.getInstance().setPlayerId(context, String.valueOf(id));
	}
	
	public static void initMmy(Context context, int userid){
		
		// For example, initMmy(c,5) runs the full init, and initMmy(c,7) then only sets player id
		// "7". Passing 0 leaves the field at zero, so the next call initialises again.
		if(MmyWall.userId == 0){
			MmyWall.userId = userid;
			initMMY(context, userid);
		}else if(MmyWall.userId!=userid){
			MmyWall.userId = userid;
			AppControl.getInstance().setPlayerId(context, String.valueOf(userid));
		}
	}
}
