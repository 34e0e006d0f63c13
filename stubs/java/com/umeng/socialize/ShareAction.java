package com.umeng.socialize;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng share SDK's share action (the SDK isn't served). open() shows a board of
 * the display list's platforms; a click goes to the board listener, or else shares this action's
 * content to that platform. share() hands the text (and the link or image address) to the
 * platform on this device: the SMS or mail composer, or the platform's app (WeChat, QQ, Weibo
 * ...). The listener hears onResult once the platform's screen has been started, onError when
 * the device has none, onCancel when the board is cancelled.
 */
public class ShareAction {

	private final Activity activity;
	private final List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
	private ShareBoardlistener boardListener;
	private UMShareListener listener;
	private SHARE_MEDIA platform;
	private String text;
	private UMImage image;
	private UMWeb web;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
		displayList.clear();
		for (SHARE_MEDIA p : platforms) {
			if (p != null) displayList.add(p);
		}
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		this.image = image;
		return this;
	}

	public ShareAction withMedia(UMWeb web) {
		this.web = web;
		return this;
	}

	public void open() {
		open(new ShareBoardConfig());
	}

	/** Shows the board: one button a platform, in the display list's order. */
	public void open(ShareBoardConfig config) {
		final Dialog board = new Dialog(activity);
		board.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout items = new LinearLayout(activity);
		items.setOrientation(LinearLayout.VERTICAL);
		items.setPadding(24, 24, 24, 24);
		if (config.titleVisible) {
			TextView title = new TextView(activity);
			title.setText("分享到");
			items.addView(title);
		}
		for (final SHARE_MEDIA p : displayList) {
			Button item = new Button(activity);
			item.setText(showWord(p));
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(0xFFE3F2FD);
			if (config.itemShape == ShareBoardConfig.BG_SHAPE_CIRCULAR) {
				shape.setCornerRadius(1000);
			} else if (config.itemShape == ShareBoardConfig.BG_SHAPE_ROUNDED_SQUARE) {
				shape.setCornerRadius(16);
			}
			item.setBackground(shape);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					board.dismiss();
					if (boardListener != null) {
						boardListener.onclick(new SnsPlatform(p, showWord(p)), p);
					} else {
						setPlatform(p).share();
					}
				}
			});
			items.addView(item);
		}
		if (config.cancelVisible) {
			Button cancel = new Button(activity);
			cancel.setText("取消");
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					board.cancel();
				}
			});
			items.addView(cancel);
		}
		board.setOnCancelListener(dialog -> {
			if (listener != null && platform == null) listener.onCancel(null);
		});
		board.setContentView(items);
		board.getWindow().setGravity(config.position == ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
		board.show();
	}

	/** Hands the content to the chosen platform's screen on this device. */
	public void share() {
		if (listener != null) listener.onStart(platform);
		StringBuilder body = new StringBuilder();
		if (web != null) {
			if (web.getTitle() != null) body.append(web.getTitle()).append('\n');
			if (web.getDescription() != null) body.append(web.getDescription()).append('\n');
			body.append(web.toUrl());
		} else if (text != null) {
			body.append(text);
		}
		if (image != null && web == null) body.append('\n').append(image.toUrl());
		Intent intent;
		if (platform == SHARE_MEDIA.SMS) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", body.toString());
		} else if (platform == SHARE_MEDIA.EMAIL) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, web != null && web.getTitle() != null ? web.getTitle() : "");
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.setPackage(appPackage(platform));
			intent.putExtra(Intent.EXTRA_TEXT, body.toString());
		}
		if (platform == null || activity.getPackageManager().resolveActivity(intent, 0) == null) {
			if (listener != null) listener.onError(platform, new Throwable("没有安装" + (platform == null ? "分享平台" : showWord(platform))));
			return;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null) listener.onError(platform, e);
			return;
		}
		if (listener != null) listener.onResult(platform);
	}

	private static String appPackage(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
		case WEIXIN_FAVORITE:
			return "com.tencent.mm";
		case QQ:
		case QZONE:
			return "com.tencent.mobileqq";
		case SINA:
			return "com.sina.weibo";
		case TENCENT:
			return "com.tencent.WBlog";
		case RENREN:
			return "com.renren.mobile.android";
		case DOUBAN:
			return "com.douban.frodo";
		default:
			return null;
		}
	}

	private static String showWord(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return "微信";
		case WEIXIN_CIRCLE:
			return "朋友圈";
		case WEIXIN_FAVORITE:
			return "微信收藏";
		case QQ:
			return "QQ";
		case QZONE:
			return "QQ空间";
		case SINA:
			return "新浪微博";
		case TENCENT:
			return "腾讯微博";
		case RENREN:
			return "人人网";
		case DOUBAN:
			return "豆瓣";
		case SMS:
			return "短信";
		case EMAIL:
			return "邮件";
		default:
			return platform.name();
		}
	}
}
