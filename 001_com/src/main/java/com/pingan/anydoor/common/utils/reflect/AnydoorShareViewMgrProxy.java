package com.pingan.anydoor.common.utils.reflect;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.garnonia.hyperion.core.hfeventbus.event.EventBus;
import com.pingan.anydoor.common.eventbus.BusEvent;
import com.pingan.anydoor.hybrid.view.title.PASharePopupWindow;
import com.pingan.anydoor.module.share.ShareStatistics;

/**
 * H5 要求分享时在页面上方弹出的分享面板：H5 给出的分享数据到达时弹出，返回键先收起它。
 */
public class AnydoorShareViewMgrProxy {
	private Activity mActivity;
	private ViewGroup mRootView;
	private PASharePopupWindow mShareView;

	public void addShareView(Activity activity, ViewGroup rootView) {
		if (mShareView == null || mActivity != activity) {
			if (mShareView == null) {
				EventBus.getDefault().register(this);
			}
			mActivity = activity;
			mShareView = new PASharePopupWindow(activity);
			mShareView.finalShow();
		}
		mRootView = rootView;
	}

	/**
	 * 换上新的分享数据并弹出面板
	 */
	public void updateShareEntity(Bundle data) {
		if (mShareView != null && mRootView != null && !mActivity.isFinishing()) {
			mShareView.updateShareEntity(data);
			mShareView.initView(true);
			if (!mShareView.isShowing()) {
				mShareView.show(mRootView);
			}
		}
	}

	public void updatePluginUid(String pluginUid) {
		ShareStatistics.getInstance().setPluginUid(pluginUid);
	}

	/**
	 * 面板弹出时收起它并返回 true
	 */
	public boolean withdrawShareView() {
		if (mShareView != null && mShareView.isShowing()) {
			mShareView.dismiss();
			return true;
		}
		return false;
	}

	/**
	 * 92：面板收起的动画结束，关闭面板窗口
	 */
	public void onEventMainThread(BusEvent event) {
		if (event.getType() == 92 && mShareView != null && mShareView.isShowing()) {
			mShareView.dismiss();
		}
	}

	/**
	 * 页面关闭：不等收起动画，直接关闭面板
	 */
	public void release() {
		if (mShareView != null) {
			EventBus.getDefault().unregister(this);
			if (mShareView.isShowing()) {
				mShareView.dismiss();
			}
			if (mShareView.isShowing()) {
				mShareView.dismiss();
			}
		}
		mShareView = null;
		mRootView = null;
		mActivity = null;
	}
}
