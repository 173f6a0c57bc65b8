package com.alibaba.appfactory.jsbridge;

import android.webkit.WebView;

public class JSBridgeContext {
	private int callbackID;
	private WebView webView;

	public JSBridgeContext(WebView webView) {
		this.webView = webView;
	}

	public int getCallbackID() {
		return callbackID;
	}

	public void setCallbackID(int callbackID) {
		this.callbackID = callbackID;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}
}
