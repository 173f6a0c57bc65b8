/*
 * A FrameLayout wrapping a WebView with a progress indicator and a lazily inflated error screen.
 * It enables JavaScript, exposes a JSBridgeImpl to pages, hands downloads to other apps, and
 * remembers the host of the URL given to loadUrl so isAppPage can tell whether a link stays on
 * that site. The web and chrome clients receive this view, and pageStarted, pageFinished,
 * showErrorView and reload switch among the progress, web content and error views.
 */
package com.alibaba.appfactory.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.appfactory.AppFactoryWebChromeClient;
import com.alibaba.appfactory.AppFactoryWebViewClient;
import com.alibaba.appfactory.jsbridge.JSBridge;
import com.alibaba.appfactory.jsbridge.JSBridgeImpl;
import com.alibaba.appfactory.p3530039.R;

public class AppFactoryWebView extends FrameLayout {

    private static final String JS_NAME = "_wingNative";
    private WebView webView;
    private ProgressBar progressBar;
    private ImageView progressImg;

    private WebErrorView errorView;

    private JSBridge jsBridge;

    private Uri homeUri;

    public AppFactoryWebView(Context context) {
        this(context, null);
    }

    public AppFactoryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before init, because init finds the webview,
        // progressbar and progressimg children by id.
        inflate(context, R.layout.app_factory_webview, this);
        init();
    }

    private void init() {
        //locate the inflated WebView
        webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        jsBridge = new JSBridgeImpl(webView);
        // Page JavaScript reaches the bridge object under the global name _wingNative.
        webView.addJavascriptInterface(jsBridge, JS_NAME);
        webSettings.setAllowContentAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);//禁止自动打开窗口
        webSettings.setSaveFormData(false);//不保存表单
        // Appends a marker to the default user agent so servers and page scripts can recognize
        // this WebView.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " appfactory");
        disableSavePassword(webSettings);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);
        progressImg = (ImageView) findViewById(R.id.progressimg);
        progressImg.setVisibility(View.GONE);

        webView.setWebViewClient(new AppFactoryWebViewClient(this));
        webView.setWebChromeClient(new AppFactoryWebChromeClient(this));
        // The WebView never downloads files itself; each download URL goes to openOutside.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                openOutside(url);
            }
        });
    }

    /**
     * opens the url in another app
     */
    public void openOutside(String url) {
        // If no installed app handles the ACTION_VIEW intent, the exception is caught and the URL
        // is simply not opened.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            webView.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app opens this url
        }
    }

    @SuppressWarnings("deprecation")
    private void disableSavePassword(WebSettings webSettings) {
        // The deprecated setting is applied only on API 17 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setSavePassword(false);
        }
    }

    public void loadUrl(String url) {
        // Stored before loading so that isAppPage compares later links against this URL's host.
        homeUri = Uri.parse(url);
        webView.loadUrl(url);
    }

    /**
     * whether the url is on the site of the page that the app loaded itself
     */
    public boolean isAppPage(String url) {
        return homeUri != null && TextUtils.equals(Uri.parse(url).getHost(), homeUri.getHost());
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void showProgress(){
        progressBar.setVisibility(VISIBLE);
        progressImg.setVisibility(VISIBLE);
    }

    public void hideProgress(){
        progressBar.setVisibility(GONE);
        progressImg.setVisibility(GONE);
    }

    public WebView getWebView() {
        return webView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void showErrorView(String errorText) {
        hideProgress();
        // INVISIBLE rather than GONE keeps the WebView's layout size while the error screen covers
        // it.
        webView.setVisibility(INVISIBLE);
        // Inflating removes the ViewStub from the hierarchy, so the inflated view is cached and
        // the stub is only looked up on the first error.
        if (errorView == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.error_view);
            errorView = (WebErrorView) viewStub.inflate();
            errorView.setWebView(this);
        }
        errorView.setErrorText(errorText);
        errorView.setVisibility(VISIBLE);
    }

    public void hideErrorView() {
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
    }

    public void pageStarted() {
        showProgress();
    }

    public void pageFinished() {
        hideProgress();
        // While the error screen is up, a finished load keeps the web content hidden behind it.
        if(errorView!=null && errorView.getVisibility() == VISIBLE){
            webView.setVisibility(INVISIBLE);
        }else{
            webView.setVisibility(VISIBLE);
        }
    }

    public void reload() {
        // The error view is hidden and progress shown, and the WebView stays invisible until
        // pageFinished makes it visible again.
        webView.reload();
        if(errorView!=null){
            errorView.setVisibility(GONE);
        }
        showProgress();
    }
}
