/*
 * Shares app content through the Umeng social SDK in two ways. uMengShare calls setShareContent,
 * which reads a stored JSON list of share entries, fills shareMap with checked content per channel
 * and returns the channels to show. A tap on the bottom share board then goes through
 * ShareBoardClickListener to channelShare, which looks the channel up in shareMap and shares it.
 * umengShare skips the stored list and sends fixed text and a drawable to five fixed channels.
 * Both paths report to ShareResultListener, which on success passes user id, channel code, token
 * and time to UMShareCallBack.
 */
package com.evtatix.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.evtatix.R;
import com.evtatix.common.util.DeviceInfoUtils;
import com.evtatix.common.util.Log;
import com.evtatix.common.util.WifiinJsonUtils;
import com.evtatix.entity.ShareMsgInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 友盟分享类
 * 
 */

public class ShareUtils {
	/**
	 * Also used by the two inner listener classes, which are non-static and so read the outer
	 * instance's field.
	 */
	private final String tag = this.getClass().getSimpleName();
	// 分享需要显示的渠道[key-SHARE_MEDIA渠道,value-ShareMsgInfo对象]
	private Map<SHARE_MEDIA, ShareMsgInfo> shareMap = new HashMap<SHARE_MEDIA, ShareMsgInfo>();

	/**
	 * 友盟分享
	 * 
	 * @param activity
	 *            :上下文
	 * @param callBack
	 *            :分享结果回调
	 */
	public void uMengShare(final Activity activity, final UMShareCallBack callBack) {
		// With either argument null nothing is opened and the callback is never called.
		if (activity != null && callBack != null) {
			// 设置分享的内容,返回需要分享的渠道
			SHARE_MEDIA[] displaylist = setShareContent(activity);
			// Null or empty means no stored content or no recognised target, so the board is not
			// shown at all.
			if (displaylist != null && displaylist.length > 0) {
				// 设置分享面板样式
				ShareBoardConfig config = new ShareBoardConfig();
				config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
				config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
				// Title, page indicator and cancel button are all hidden, leaving only the channel
				// icons.
				config.setTitleVisibility(false);
				config.setIndicatorVisibility(false);
				config.setCancelButtonVisibility(false);
				// 设置点击分享面板监听
				ShareBoardClickListener boardClick = new ShareBoardClickListener(activity, callBack);
				// The display list only decides which icons appear; what gets shared is chosen
				// after the tap, from shareMap, by the click listener.
				new ShareAction(activity).setDisplayList(displaylist).setShareboardclickCallback(boardClick).open(config);
			}
		}
	}

	/**
	 * 友盟分享指定的内容：面板列出微信、朋友圈、QQ、新浪微博和短信，所选渠道分享content和图片drawable，
	 * 分享结果经callBack上报。userId是分享的用户，上报时用的是当前登录的用户。
	 */
	public void umengShare(String userId, Activity activity, UMShareCallBack callBack, String content, int drawable) {
		// Empty content opens nothing; the userId argument is not read by this method.
		if (activity != null && callBack != null && !TextUtils.isEmpty(content)) {
			ShareBoardConfig config = new ShareBoardConfig();
			config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
			config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
			// The result listener is attached directly with no board click listener, so every
			// channel gets the same text and image, and drawable is used as a resource id for
			// UMImage.
			new ShareAction(activity).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA, SHARE_MEDIA.SMS)
					.withText(content).withMedia(new UMImage(activity, drawable))
					.setCallback(new ShareResultListener(activity, callBack)).open(config);
		}
	}

	/**
	 * 分享面板点击监听
	 *
	 */
	private class ShareBoardClickListener implements ShareBoardlistener {
		// 上下文
		private Activity activity;
		// 分享平台回调监听
		private ShareResultListener listener;

		public ShareBoardClickListener(Activity activity, UMShareCallBack callBack) {
			this.activity = activity;
			// One result listener is built per board and reused for every channel tapped on it.
			this.listener = new ShareResultListener(activity, callBack);
		}

		/**
		 * 分享渠道点击
		 */
		@Override
		public void onclick(SnsPlatform platform, SHARE_MEDIA share_media) {
			Log.d(tag, "分享面板点击监听 分享渠道 === " + share_media);
			// SMS and email send plain text plus image; every other channel sends a web link card.
			if (share_media == SHARE_MEDIA.SMS || share_media == SHARE_MEDIA.EMAIL) {
				channelShare(activity, share_media, listener, true);
			} else {
				channelShare(activity, share_media, listener, false);
			}
		}

	}

	/**
	 * 分享平台回调
	 *
	 */
	private class ShareResultListener implements UMShareListener {
		// 上下文
		private Context context;
		// 回调
		private UMShareCallBack callback;

		public ShareResultListener(Context context, UMShareCallBack callback) {
			this.context = context;
			this.callback = callback;
		}

		/**
		 * 分享平台-开始分享
		 */
		@Override
		public void onStart(SHARE_MEDIA share_media) {
			Log.e(tag, "======" + share_media + " 开始分享=======");
		}

		/**
		 * 分享平台-回复状态
		 */
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			// 渠道编号,未知渠道为0
			int state = 0;
			// Turns the channel into a numeric code for the report, e.g. WEIXIN_CIRCLE gives 9 and
			// QQ gives 10; channels not listed here, such as WEIXIN_FAVORITE's neighbours outside
			// this chain, report 0.
			if (share_media == SHARE_MEDIA.SINA) {
				state = 1;
			} else if (share_media == SHARE_MEDIA.RENREN) {
				state = 2;
			} else if (share_media == SHARE_MEDIA.DOUBAN) {
				state = 3;
			} else if (share_media == SHARE_MEDIA.QZONE) {
				state = 4;
			} else if (share_media == SHARE_MEDIA.TENCENT) {
				state = 5;
			} else if (share_media == SHARE_MEDIA.EMAIL) {
				state = 6;
			} else if (share_media == SHARE_MEDIA.SMS) {
				state = 7;
			} else if (share_media == SHARE_MEDIA.WEIXIN) {
				state = 8;
			} else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
				state = 9;
			} else if (share_media == SHARE_MEDIA.QQ) {
				state = 10;
			} else if (share_media == SHARE_MEDIA.WEIXIN_FAVORITE) {
				state = 11;
			}
			// Read when the result arrives, so the report carries whoever is logged in at that
			// moment.
			int userId = Cache.getInstance().getUserId(context);
			String token = Cache.getInstance().getToken(context);
			// 1、封装数据
			Map<String, Object> params = new HashMap<String, Object>();
			// A zero or negative id is reported as 0, and a null token as an empty string, so
			// every key is always present.
			params.put("userId", userId > 0 ? userId : 0);
			params.put("channel", state);
			params.put("token", token == null ? "" : token);
			params.put("time", DeviceInfoUtils.getSystemTime());
			callback.share(params);
		}

		/**
		 * 分享平台-错误
		 */
		@Override
		public void onError(SHARE_MEDIA share_media, Throwable throwable) {
			Log.e(tag, "======" + share_media + " 分享错误 " + throwable.getMessage() + "======");
			String msg = "";
			// The SDK's own error message is preferred; the string resource is only a fallback
			// when it is empty.
			if (!TextUtils.isEmpty(throwable.getMessage())) {
				msg = throwable.getMessage();
			} else {
				msg = context.getString(R.string.str_share_pass_fail_title);
			}
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享平台-取消
		 */
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
			Log.e(tag, "======" + share_media + " 分享取消=======");
			Toast.makeText(context, context.getString(R.string.str_share_pass_cancel_title), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 根据渠道分享
	 * 
	 * @param activity
	 *            :上下文
	 * @param channel
	 *            ：渠道
	 * @param listener
	 *            ：回调
	 * @param isWithImage
	 *            :是否添加图片
	 */
	private void channelShare(Activity activity, SHARE_MEDIA channel, ShareResultListener listener,
			boolean isWithImage) {
		// With no content loaded the tap does nothing and no result listener method is called.
		if (shareMap != null && shareMap.size() > 0) {
			ShareMsgInfo msgInfo = shareMap.get(channel);
			// Null either when the channel had no stored entry or when its entry failed the checks
			// in setShareData.
			if (msgInfo != null) {
				Log.d(tag, "点击分享的渠道 === " + channel + " 分享的内容 === " + msgInfo.toString());
				if (isWithImage) {
					new ShareAction(activity).withText(msgInfo.getContent()).withMedia(new UMImage(activity, msgInfo.getImgUrl()))
							.setPlatform(channel).setCallback(listener).share();
				} else {
					// 分享的链接添加标题、内容、缩略图
					UMWeb web = new UMWeb(msgInfo.getUrl());
					web.setTitle(msgInfo.getTitle());
					web.setThumb(new UMImage(activity, msgInfo.getImgUrl()));
					web.setDescription(msgInfo.getContent());
					new ShareAction(activity).withMedia(web).setPlatform(channel).setCallback(listener).share();
				}
			}
		}
	}

	/**
	 * 友盟分享内容-同时返回分享的平台
	 * 
	 * @param context
	 *            :支持获取 Context 的对象
	 */
	private SHARE_MEDIA[] setShareContent(Context context) {
		// The stored value under "share_message" is expected to be a JSON array of ShareMsgInfo
		// objects.
		String shareStr = Utils.queryString(context, "share_message");
		Log.w(tag, "读取本地的分享内容 === " + shareStr);
		if (!TextUtils.isEmpty(shareStr)) {
			List<ShareMsgInfo> shareArray = WifiinJsonUtils.jsonToList(shareStr, ShareMsgInfo[].class);
			if (shareArray.size() > 0) {
				// Slot i matches stored entry i. An entry whose target is empty or not in the
				// switch leaves slot i null, and null slots are dropped before returning.
				SHARE_MEDIA[] share_media = new SHARE_MEDIA[shareArray.size()];
				// Cleared only once a non-empty list is parsed, so after this the map holds just
				// the channels of the latest list.
				shareMap.clear();
				for (int i = 0; i < shareArray.size(); i++) {
					ShareMsgInfo msgInfo = shareArray.get(i);
					if (!TextUtils.isEmpty(msgInfo.getTarget())) {
						// Trimmed and lowercased first, so " WeChat " matches "wechat"; two
						// entries with the same target both keep a slot but the map keeps the
						// later one's content.
						switch (msgInfo.getTarget().trim().toLowerCase()) {
						case "moments":
							share_media[i] = SHARE_MEDIA.WEIXIN_CIRCLE;
							// setShareData may put null here when a field is missing, so the icon
							// still shows but tapping it shares nothing.
							shareMap.put(SHARE_MEDIA.WEIXIN_CIRCLE, setShareData(msgInfo));
							break;
						case "wechat":
							share_media[i] = SHARE_MEDIA.WEIXIN;
							shareMap.put(SHARE_MEDIA.WEIXIN, setShareData(msgInfo));
							break;
						case "qq":
							share_media[i] = SHARE_MEDIA.QQ;
							shareMap.put(SHARE_MEDIA.QQ, setShareData(msgInfo));
							break;
						case "qzone":
							share_media[i] = SHARE_MEDIA.QZONE;
							shareMap.put(SHARE_MEDIA.QZONE, setShareData(msgInfo));
							break;
						case "sina":
							share_media[i] = SHARE_MEDIA.SINA;
							shareMap.put(SHARE_MEDIA.SINA, setShareData(msgInfo));
							break;
						case "tencentweibo":
							share_media[i] = SHARE_MEDIA.TENCENT;
							shareMap.put(SHARE_MEDIA.TENCENT, setShareData(msgInfo));
							break;
						case "douban":
							share_media[i] = SHARE_MEDIA.DOUBAN;
							shareMap.put(SHARE_MEDIA.DOUBAN, setShareData(msgInfo));
							break;
						case "renren":
							share_media[i] = SHARE_MEDIA.RENREN;
							shareMap.put(SHARE_MEDIA.RENREN, setShareData(msgInfo));
							break;
						case "sms":
							share_media[i] = SHARE_MEDIA.SMS;
							shareMap.put(SHARE_MEDIA.SMS, setShareData(msgInfo));
							break;
						case "email":
							share_media[i] = SHARE_MEDIA.EMAIL;
							shareMap.put(SHARE_MEDIA.EMAIL, setShareData(msgInfo));
							break;
						}
					}
				}
				// Example: targets ["wechat", "foo", "sms"] fill slots [WEIXIN, null, SMS], and
				// the result is [WEIXIN, SMS] in stored order.
				List<SHARE_MEDIA> shown = new ArrayList<SHARE_MEDIA>();
				for (SHARE_MEDIA media : share_media) {
					if (media != null) {
						shown.add(media);
					}
				}
				return shown.toArray(new SHARE_MEDIA[shown.size()]);
			} else {
				// An empty parsed list returns null without clearing, leaving shareMap as it was.
				return null;
			}
		}
		return null;
	}

	/**
	 * 组装分享内容
	 */
	private ShareMsgInfo setShareData(ShareMsgInfo msgInfo) {
		// 参数验证
		if (msgInfo != null && !TextUtils.isEmpty(msgInfo.getTarget()) && !TextUtils.isEmpty(msgInfo.getTitle())
				&& !TextUtils.isEmpty(msgInfo.getImgUrl()) && !TextUtils.isEmpty(msgInfo.getContent())
				&& !TextUtils.isEmpty(msgInfo.getUrl())) {
			// Accepted only when all five fields are non-empty; the result is a new object holding
			// the same five values.
			ShareMsgInfo info = new ShareMsgInfo();
			// 设置内容
			info.setTitle(msgInfo.getTitle());
			info.setTarget(msgInfo.getTarget());
			info.setContent(msgInfo.getContent());
			info.setImgUrl(msgInfo.getImgUrl());
			info.setUrl(msgInfo.getUrl());
			return info;
		} else {
			// Null here is stored in shareMap by the caller and later makes channelShare skip the
			// channel.
			return null;
		}
	}

	/**
	 * 友盟分享的回调
	 */
	public interface UMShareCallBack {
		/**
		 * On success params holds userId, channel, token and time, built in
		 * ShareResultListener.onResult.
		 */
		void share(Map<String, Object> params);
	}

}
