/*
 * Routes the WebView's navigation and page callbacks to the owning AppFactoryWebView: URLs it
 * counts as the app's own load in place, any other URL is handed off, page start and finish update
 * its state, and a load error shows its error view.
 */
package com.alibaba.appfactory;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.appfactory.widget.AppFactoryWebView;

public class AppFactoryWebViewClient extends WebViewClient {
	/**
	 * The view that every callback reports to; the constructor sets it once.
	 */
	private final AppFactoryWebView appFactoryWebView;

	public AppFactoryWebViewClient(AppFactoryWebView appFactoryWebView) {
		super();
		this.appFactoryWebView = appFactoryWebView;
	}

	/**
	 * Pages of other sites would get the app's bridge: they open outside the app.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the app's page itself; returning true means the
		// URL was already handled here.
		if (this.appFactoryWebView.isAppPage(url)) {
			return false;
		}
		this.appFactoryWebView.openOutside(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.appFactoryWebView.pageStarted();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.appFactoryWebView.pageFinished();
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// The error view gets the WebView's description text.
		this.appFactoryWebView.showErrorView(description);
	}

}
