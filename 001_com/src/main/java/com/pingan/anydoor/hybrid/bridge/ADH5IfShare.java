/*
 * Backs the web page's share calls. checkShare reports to the page whether PAAnydoorShare holds
 * non-empty share identity info. shareMessage turns the page's JSON into a Bundle and checks it
 * against the limits for its message type. It then hands the Bundle to the one listener held in a
 * static field. A listener must be registered before shareMessage, otherwise the page only gets a
 * 1002 "fail" event.
 */
package com.pingan.anydoor.hybrid.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;
import com.pingan.anydoor.module.share.PAAnydoorShare;
import com.pingan.anydoor.module.share.ShareDataListener;
import com.pingan.anydoor.module.share.ShareIdentityInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ADH5IfShare {

	private static final String TAG = "ADH5IfShare";
	/**
	 * Only one listener is held at a time: registering again replaces the earlier one, and all
	 * calls share it.
	 */
	private static ShareDataListener mH5ShareListener;

	// 文本分享最大字符数
	private final static int MAX_TEXT_CHARS_COUNT = 140;

	// url分享：标题与描述的字符数、utf-8字节数上限
	private final static int MAX_URL_TITLE_CHARS_COUNT = 128;
	private final static int MAX_URL_TITLE_BYTES_COUNT = 512;
	private final static int MAX_URL_DESCRIPTION_CHARS_COUNT = 512;
	private final static int MAX_URL_DESCRIPTION_BYTES_COUNT = 1000;

	// url地址允许最大255个字节
	private final static int MAX_URL_BYTES_COUNT = 255;

	public static void regH5ShareDataListener(ShareDataListener shareListener) {
		mH5ShareListener = shareListener;
	}

	public static void unregH5ShareDataListener(ShareDataListener shareListener) {
		// Compared by identity, so an unregister from an old owner cannot clear a listener
		// registered after it.
		if (mH5ShareListener == shareListener) {
			HFLogger.d(TAG, "mH5ShareListener == listener");
			mH5ShareListener = null;
		} else {
			HFLogger.d(TAG, "mH5ShareListener != listener");
		}
	}

	public static void checkShare(HFJsCallbackParam hfJsCallbackParam, String params) {
		if (hfJsCallbackParam != null) {
			ShareIdentityInfo shareInfo = PAAnydoorShare.getInstance().getShareInfo();
			if (shareInfo != null && !shareInfo.isEmpty()) {
				// The page gets 1001 with result true when share info exists, and 1002 with result
				// false when the info is null or empty.
				ADH5IfManager.postEventJson(hfJsCallbackParam, 1001, "{\"result\":true}");
			} else {
				ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "{\"result\":false}");
			}
		}
	}

	public static void shareMessage(HFJsCallbackParam hfJsCallbackParam, String params) {
		if (hfJsCallbackParam != null) {
			HFLogger.d(TAG, "jsonString = " + params);
			if (mH5ShareListener != null) {
				Bundle shareData = getShareMsgBundle(hfJsCallbackParam, params);
				// A null Bundle means the JSON, a required key or the limit check failed. The
				// listener is then skipped and the page is told it failed.
				if (shareData != null) {
					mH5ShareListener.onShareDataReady(shareData);
				} else {
					ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "fail");
				}
			} else {
				ADH5IfManager.postEventJson(hfJsCallbackParam, 1002, "fail");
			}
		}
	}

	/**
	 * Returns null on any parse or limit failure, so callers only need a null check.
	 */
	private static Bundle getShareMsgBundle(HFJsCallbackParam callParam, String jsonString) {
		Bundle jsonData = null;

		String title = null;
		String content = null;
		String url = null;
		String imageUrl = null;
		String messageType = null;
		String shareThumbImage = null;

		// With null or "" input every field stays null. messageType null then fails to parse, so
		// the type becomes 4. The null title then fails, and the method returns null.
		if (jsonString != null && !jsonString.equals("")) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				// getString throws when a key is missing, so all six keys must be present or the
				// method returns null.
				title = jsonObj.getString("title");
				content = jsonObj.getString("content");
				url = jsonObj.getString("url");
				imageUrl = jsonObj.getString("imageUrl");
				messageType = jsonObj.getString("messageType");
				shareThumbImage = jsonObj.getString("shareThumbImage");
			} catch (Exception e) {
				HFLogger.e(TAG, "Share data error!");
				return jsonData;
			}
		}

		int nMessageType;
		try {
			nMessageType = Integer.parseInt(messageType);
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			// 类型无法解析时按链接分享处理
			nMessageType = 4;
		}

		boolean isValid;
		// Type 4 needs a 1–128 char title, an optional description and a 1–255 byte url. Type 1
		// needs 1–140 chars of content. Types 2 and 3 pass unchecked, and every other type is
		// rejected.
		if (nMessageType == 4) {
			isValid = isValidUrlTitle(title) && isValidUrlDescription(content) && isValidUrl(url);
		} else if (nMessageType == 1) {
			isValid = isValidText(content);
		} else {
			isValid = nMessageType == 2 || nMessageType == 3;
		}

		if (isValid) {
			jsonData = new Bundle();
			// The original string is stored, not nMessageType. So input "abc" is checked as a link
			// share but reaches the listener as "abc".
			jsonData.putString("messageType", messageType);
			jsonData.putString("title", title);
			jsonData.putString("content", content);
			jsonData.putString("url", url);
			jsonData.putString("imageUrl", imageUrl);
			jsonData.putString("shareThumbImage", shareThumbImage);
			// Carries the page's callback names so the listener can answer the page once sharing
			// ends.
			jsonData.putString("successCallback", callParam.getSuccessCallback());
			jsonData.putString("errorCallback", callParam.getFailCallback());
		}
		return jsonData;
	}

	private static boolean isValidText(String text) {
		HFLogger.d(TAG, "isValidText(), text = " + text);
		if (!TextUtils.isEmpty(text) && text.length() <= MAX_TEXT_CHARS_COUNT) {
			return true;
		}
		return false;
	}

	private static boolean isValidUrlTitle(String title) {
		if (title == null || title.equals("")) {
			return false;
		}

		int length = title.length();
		int size = 0;
		try {
			size = title.getBytes("utf-8").length;
			HFLogger.d(TAG, "isValidTitle(), length = " + length + ", size = " + size);
			// Both limits must hold: 128 Chinese characters are 128 chars and 384 UTF-8 bytes, so
			// they pass, while 129 ASCII chars fail on length.
			if (length <= MAX_URL_TITLE_CHARS_COUNT && size <= MAX_URL_TITLE_BYTES_COUNT) {
				return true;
			}
		} catch (Exception e) {
			HFLogger.e(e);
		}

		return false;
	}

	private static boolean isValidUrlDescription(String description) {
		// An empty or missing description is allowed, unlike the title and url.
		if (description == null || description.equals("")) {
			return true;
		}

		int length = description.length();
		int size = 0;
		try {
			size = description.getBytes("utf-8").length;
			HFLogger.d(TAG, "isValidDescription(), length = " + length + ", size = " + size);
			// The byte limit bites first for CJK text: 400 Chinese characters are 1200 bytes, so
			// they fail even though 400 ≤ 512 chars.
			if (length <= MAX_URL_DESCRIPTION_CHARS_COUNT && size <= MAX_URL_DESCRIPTION_BYTES_COUNT) {
				return true;
			}
		} catch (Exception e) {
			HFLogger.e(e);
		}

		return false;
	}

	private static boolean isValidUrl(String url) {
		if (url == null || url.equals("")) {
			return false;
		}

		int size = 0;

		try {
			size = url.getBytes("utf-8").length;
			HFLogger.d(TAG, "isValidUrl(), size = " + size);
			// Only bytes are counted: a 255-char ASCII url passes, and one more char fails. Each
			// non-ASCII char adds several bytes.
			if (size <= MAX_URL_BYTES_COUNT) {
				return true;
			}
		} catch (Exception e) {
			// Errors from getBytes are logged and end in false.
			HFLogger.e(e);
		}
		return false;
	}

	private static String urlEncode(String value) {
		// Null is encoded as the empty string instead of being passed to URLEncoder.
		if (value == null) {
			return URLEncoder.encode("");
		}
		return URLEncoder.encode(value);
	}

}
