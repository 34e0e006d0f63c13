package com.pingan.anydoor.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.PAAnydoor;

/**
 * SDK 的资源：SDK 编在宿主 App 中，资源即宿主 App 的资源（com.pingan.anydoor.R 与宿主的 R 同值）。
 */
public class ResourceUtils {
	private static final String TAG = "ResourceUtils";

	/**
	 * 还没有任何上下文时为 null。
	 */
	public static Resources getResources() {
		Context context = PAAnydoor.getInstance().getContext();
		return context == null ? null : context.getResources();
	}

	/**
	 * 有 parent 时加到 parent 中并返回 parent；失败时返回 null。
	 */
	public static View inflate(Context context, int layoutId, ViewGroup parent) {
		try {
			return LayoutInflater.from(context).inflate(layoutId, parent);
		} catch (RuntimeException e) {
			HFLogger.e(TAG, e);
			return null;
		}
	}

	/**
	 * SDK 是否运行在宿主 App 之中，即资源与宿主共用；SDK 编入宿主，故为 true。
	 */
	public static boolean isHostApp() {
		return true;
	}
}
