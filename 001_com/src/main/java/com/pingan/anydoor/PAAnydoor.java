package com.pingan.anydoor;

import android.app.Activity;
import android.content.Context;

import com.pingan.anydoor.common.ActivityRegistry;
import com.pingan.anydoor.common.model.AnydoorInfo;

/**
 * 任意门 SDK 的入口：宿主 App 用 init 交给它上下文和自身信息，并注册与 H5 互相打开的监听。
 */
public class PAAnydoor {
	private static final PAAnydoor INSTANCE = new PAAnydoor();

	private Context mContext;
	private AnydoorInfo mAnydoorInfo;
	private H5OpenHostAppListener mH5OpenHostAppListener;
	private HostAppOpenH5Listener mHostAppOpenH5Listener;

	/**
	 * 宿主实现：H5 请求打开宿主的某个页面（参数为 H5 传来的 json）
	 */
	public interface H5OpenHostAppListener {
		void h5OpenHostApp(String json);
	}

	/**
	 * 宿主页面处理完 H5 的请求后，把结果交回 H5
	 */
	public interface HostAppOpenH5Listener {
		void hostAppH5(String result);
	}

	private PAAnydoor() {
	}

	public static PAAnydoor getInstance() {
		return INSTANCE;
	}

	/**
	 * 宿主初始化 SDK：之后 SDK 即为开启状态。
	 */
	public void init(Context context, AnydoorInfo anydoorInfo) {
		mContext = context.getApplicationContext();
		mAnydoorInfo = anydoorInfo;
	}

	/**
	 * 宿主给的上下文；宿主未初始化时，用当前 SDK 页面的 Application。
	 */
	public Context getContext() {
		if (mContext == null && ActivityRegistry.getCurrentActivity() != null) {
			return ActivityRegistry.getCurrentActivity().getApplicationContext();
		}
		return mContext;
	}

	public Activity getActivity() {
		return ActivityRegistry.getCurrentActivity();
	}

	public AnydoorInfo getAnydoorInfo() {
		return mAnydoorInfo;
	}

	public boolean isToggle() {
		return mContext != null;
	}

	public boolean isInitAnydoorInfo() {
		return mAnydoorInfo != null;
	}

	public H5OpenHostAppListener getH5OpenHostAppListener() {
		return mH5OpenHostAppListener;
	}

	public void setH5OpenHostAppListener(H5OpenHostAppListener listener) {
		mH5OpenHostAppListener = listener;
	}

	public void setHostAppOpenH5Listener(HostAppOpenH5Listener listener) {
		mHostAppOpenH5Listener = listener;
	}

	/**
	 * 宿主调用：把结果交给等待中的 H5
	 */
	public void hostAppOpenH5(String result) {
		if (mHostAppOpenH5Listener != null) {
			mHostAppOpenH5Listener.hostAppH5(result);
		}
	}
}
