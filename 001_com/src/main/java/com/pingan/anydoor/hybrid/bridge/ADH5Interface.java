package com.pingan.anydoor.hybrid.bridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;

/**
 * 页面中的 window.ADH5Interface：H5 经由它调用原生方法。
 * <pre>
 * ADH5Interface.callNative("getTextFromClipboard", JSON.stringify([""]), "onOk", "onFail");
 * </pre>
 */
public class ADH5Interface {
	/**
	 * 页面中的对象名
	 */
	public static final String NAME = "ADH5Interface";

	private static ScanQRCodeListener sScanQRCodeListener;

	private final WebView mWebView;

	/**
	 * 扫码结果（取消时为 ""）
	 */
	public interface ScanQRCodeListener {
		void scanQRCode(String code);
	}

	public ADH5Interface(WebView webView) {
		mWebView = webView;
	}

	public static void setScanQRCodeListener(ScanQRCodeListener listener) {
		sScanQRCodeListener = listener;
	}

	public static ScanQRCodeListener getScanQRCodeListener() {
		return sScanQRCodeListener;
	}

	/**
	 * 调用 ADH5If* 中名为 method 的方法；args 为其参数的 JSON 数组（对象与数组按 JSON 文本传入）；
	 * 结果以 successCallback(data) 或 failCallback(data) 回到页面。
	 */
	@JavascriptInterface
	public void callNative(String method, String args, String successCallback, String failCallback) {
		ADH5IfManager.dispatch(new HFJsCallbackParam(mWebView, successCallback, failCallback), method, args);
	}

	/**
	 * 本 WebView 的名字：setHtmlContent、setHtmlWebtitle 的参数中以 "webview" 带上，标明所设置的页面
	 */
	@JavascriptInterface
	public String getWebviewName() {
		return mWebView.toString();
	}
}
