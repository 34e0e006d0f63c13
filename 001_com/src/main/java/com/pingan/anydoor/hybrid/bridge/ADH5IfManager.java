package com.pingan.anydoor.hybrid.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.garnonia.hyperion.core.hflog.HFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * H5 与原生之间：把页面的调用分派给 ADH5If* 中的处理方法，并把结果回调给页面。
 * 结果码 1001 为成功，回调 successCallback；其他为失败，回调 failCallback。
 */
public class ADH5IfManager {
	private static final String TAG = "ADH5IfManager";

	private static final Class<?>[] HANDLERS = { ADH5IfCommon.class, ADH5IfShare.class, ADH5IfCrop.class,
			ADH5IfLocation.class, ADH5IfLogin.class, ADH5IfVoice.class };

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在主线程调用名为 method、参数个数与 args 相同的处理方法（第一个参数为 HFJsCallbackParam）；
	 * 没有该方法、参数不对或方法出错时以 1002 应答。
	 */
	public static void dispatch(final HFJsCallbackParam param, final String method, final String args) {
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				invoke(param, method, args);
			}
		});
	}

	private static void invoke(HFJsCallbackParam param, String method, String args) {
		try {
			JSONArray values = TextUtils.isEmpty(args) ? new JSONArray() : new JSONArray(args);
			for (Class<?> handler : HANDLERS) {
				for (Method candidate : handler.getMethods()) {
					Class<?>[] types = candidate.getParameterTypes();
					if (candidate.getName().equals(method) && Modifier.isStatic(candidate.getModifiers())
							&& types.length == values.length() + 1 && types[0] == HFJsCallbackParam.class) {
						Object[] arguments = new Object[types.length];
						arguments[0] = param;
						for (int i = 1; i < types.length; i++) {
							arguments[i] = types[i] == int.class ? Integer.valueOf(values.getInt(i - 1))
									: values.isNull(i - 1) ? null : values.get(i - 1).toString();
						}
						candidate.invoke(null, arguments);
						return;
					}
				}
			}
			postEventJson(param, 1002, "{\"error\":\"no method " + method + "\"}");
		} catch (Exception e) {
			HFLogger.e(TAG, e);
			postEventJson(param, 1002, "{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}");
		}
	}

	/**
	 * 结果作为字符串交给页面
	 */
	public static void postEventJson(HFJsCallbackParam param, int code, String data) {
		postEvent(param, code, data, "Json");
	}

	/**
	 * 结果为 JSON 对象或数组时作为对象交给页面，否则作为字符串
	 */
	public static void postEventObject(HFJsCallbackParam param, int code, String data) {
		postEvent(param, code, data, "Object");
	}

	/**
	 * returnType 为 "Object" 时同 postEventObject，否则同 postEventJson
	 */
	public static void postEvent(HFJsCallbackParam param, int code, String data, String returnType) {
		if (param == null || param.getWebView() == null) {
			return;
		}
		String callback = code == 1001 ? param.getSuccessCallback() : param.getFailCallback();
		if (TextUtils.isEmpty(callback)) {
			return;
		}
		String value = data == null ? "null" : JSONObject.quote(data);
		if ("Object".equalsIgnoreCase(returnType) && data != null) {
			try {
				Object parsed = new JSONTokener(data).nextValue();
				if (parsed instanceof JSONObject || parsed instanceof JSONArray) {
					value = data;
				}
			} catch (JSONException e) {
				// 不是 JSON：作为字符串
			}
		}
		final WebView webView = param.getWebView();
		final String script = callback + "(" + value + ");";
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(script, null);
			}
		});
	}

	private static void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			sMainHandler.post(runnable);
		}
	}
}
