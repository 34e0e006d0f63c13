/*
 * Turns mobile data on or off through reflection: it reads the private mService field of the
 * ConnectivityManager and invokes setMobileDataEnabled(boolean) on that object. Each listed
 * reflection exception is logged by name and swallowed. The method returns nothing, so callers
 * cannot tell whether the switch happened.
 */
package com.evtatix.tools;

import android.content.Context;
import android.net.ConnectivityManager;

import com.evtatix.common.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MobileDataUntil {
	// 通过java反射打开或关闭手机移动数据，并非所有手机都支持
	public static void setMobileDataEnabled(Context context, boolean enabled){
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// ConnectivityManager类 
		Class<?> conMgrClass = null;
		// ConnectivityManager类中的字段
		Field iConMgrField = null;
		// IConnectivityManager类的引用
		Object iConMgr = null;
		// getDeclaredField and getDeclaredMethod look only in the exact runtime class returned by
		// getClass, not in its superclasses. A device whose implementation declares these members
		// elsewhere ends in NoSuchFieldException or NoSuchMethodException.
		try {
			// 取得ConnectivityManager类
			conMgrClass = Class.forName(conMgr.getClass().getName());
			// 取得ConnectivityManager类中的对象mService
			iConMgrField = conMgrClass.getDeclaredField("mService");
			
			// 设置mService可访问
			iConMgrField.setAccessible(true);
			// 取得mService的实例化类IConnectivityManager
			iConMgr = iConMgrField.get(conMgr);
			// 取得IConnectivityManager类
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			// 取得IConnectivityManager类中的setMobileDataEnabled(boolean)方法
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled",Boolean.TYPE);
			// 设置setMobileDataEnabled方法可访问
			setMobileDataEnabledMethod.setAccessible(true);
			// 调用setMobileDataEnabled方法
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
			
			// This log line is reached only after invoke returns without throwing.
			if(enabled){
				Log.d("setMobileDataEnabled","GRPS ENABLED");
			}else{
				Log.d("setMobileDataEnabled","GRPS DISENABLED");
			}
		}
		catch (ClassNotFoundException e){
			Log.d("setMobileDataEnabled","ClassNotFoundException");
		} catch (NoSuchFieldException e) {
			Log.d("setMobileDataEnabled","NoSuchFieldException");
		} catch (IllegalArgumentException e) {
			Log.d("setMobileDataEnabled","IllegalArgumentException");
		} catch (IllegalAccessException e) {
			Log.d("setMobileDataEnabled","IllegalAccessException");
		} catch (NoSuchMethodException e) {
			Log.d("setMobileDataEnabled","NoSuchMethodException");
		} catch (InvocationTargetException e) {
			Log.d("setMobileDataEnabled","InvocationTargetException");
		}
	}
}
