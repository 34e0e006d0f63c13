package com.selrarix.ui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.selrarix.ui.dao.util.DevListener;
import com.selrarix.ui.ui.util.AdsCallbackHolder;
import com.selrarix.ui.util.LogUtil;
import com.selrarix.ui.util.ScoreHelper;
import com.selrarix.ui.util.SystemUtil;
import com.selrarix.ui.vo.AdsParamsVo;

/**
 * The ad and score wall's entry: set up with the app's key, channel and user; opens the score wall
 * (DevFuns), keeps the score, and holds the look of its mini and interactive ads. Its ad server can't
 * be had here, so there are no ads to show: the wall's lists are empty and ad places stay empty, the
 * listener being told so.
 */
public class AppControl {

	private static AppControl instance;

	private DevListener listener;
	private String channel;
	private String playerId;
	private boolean testMode;
	private boolean downToast;
	private final AdsParamsVo miniParams = new AdsParamsVo();
	private final AdsParamsVo interParams = new AdsParamsVo();
	private int miniInterval;
	private int interInterval;

	public static synchronized AppControl getInstance() {
		if (instance == null) {
			instance = new AppControl();
		}
		return instance;
	}

	public void init(Context context, String appKey, String channel, String userId) {
		SystemUtil.init(context, appKey);
		this.channel = channel;
		this.playerId = userId;
		if (AdsCallbackHolder.callback == null) {
			AdsCallbackHolder.callback = new AdsCallbackHolder();
		}
		LogUtil.info("AppControl", "init " + appKey + " channel " + channel + " user " + userId);
	}

	public void setAppListener(Context context, DevListener listener) {
		this.listener = listener;
	}

	public void setTestMode(Context context, boolean testMode) {
		this.testMode = testMode;
	}

	public void setDownToast(Context context, boolean downToast) {
		this.downToast = downToast;
	}

	public void setPlayerId(Context context, String playerId) {
		this.playerId = playerId;
	}

	/** The score wall. */
	public void showAdList(Activity activity, int count) {
		activity.startActivity(new Intent(activity, DevFuns.class));
	}

	/** The score wall, with the score in its title bar or not. */
	public void showPointOffer(Activity activity, boolean showScore) {
		AdsManager.showScoreText = showScore;
		activity.startActivity(new Intent(activity, DevFuns.class));
	}

	public int getScore(Context context) {
		return ScoreHelper.getInstance(context).getScore(context);
	}

	public void addScore(Context context, int points) {
		ScoreHelper.getInstance(context).addScore(context, points);
	}

	/** Spends points; with too few the score stays and the listener is told. */
	public void spendScore(Context context, int points) {
		if (!ScoreHelper.getInstance(context).addScore(context, -points) && listener != null) {
			listener.onDevFailed("积分不足");
		}
	}

	/** The look of the mini ads: refresh interval (s), colours, text size, size, animation. */
	public void setMiniConfiguration(Context context, int interval, Integer foregroundColor, Integer typeFaceSize,
			Integer bgColor, Integer width, Integer height, int animType) {
		miniInterval = interval;
		miniParams.setAdsForegoundColor(foregroundColor);
		miniParams.setAdsTypeFaceSize(typeFaceSize);
		miniParams.setAdsBgColor(bgColor);
		miniParams.setAdsWidth(width);
		miniParams.setAdsHeight(height);
		miniParams.setAdsAnimType(animType);
	}

	/** The look of the interactive ads: refresh interval (s), size, animation. */
	public void setInterConfiguration(Context context, int interval, Integer width, Integer height, int animType) {
		interInterval = interval;
		interParams.setAdsWidth(width);
		interParams.setAdsHeight(height);
		interParams.setAdsAnimType(animType);
	}

	public void showMini(Activity activity, LinearLayout layout) {
		noAd();
	}

	public void showInter(Activity activity, LinearLayout layout) {
		noAd();
	}

	public void loadPopAd(Context context) {
		noAd();
	}

	public void showPopAd(Context context, long showMillis) {
		noAd();
	}

	public void closePopAd(Context context) {
	}

	public void close(Context context) {
		listener = null;
	}

	private void noAd() {
		if (listener != null) {
			listener.onDevFailed("暂无广告");
		}
	}
}
