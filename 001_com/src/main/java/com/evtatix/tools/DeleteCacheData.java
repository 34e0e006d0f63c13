/*
 * Clears cached account data through Utils; logging out removes everything a user switch removes
 * plus the convertDetail string.
 */
package com.evtatix.tools;

import android.content.Context;

/**
 * @功能: 根据不同情况清除缓存的数据
 */
public class DeleteCacheData {
	/**
	 * 更换账户需要删除的数据
	 */
	public static void changeUser2DelCache(Context context){
		Utils.deleteString(context, "checkInDetail");
		Utils.removePreference(context, "unreadLastTime");
	}
	
	/**
	 * 退出账户需要删除的数据
	 */
	public static void logoutUser2DelCache(Context context){
		Utils.deleteString(context, "checkInDetail");
		Utils.removePreference(context, "unreadLastTime");
		// Only logout also drops this entry.
		Utils.deleteString(context, "convertDetail");
	}
}
