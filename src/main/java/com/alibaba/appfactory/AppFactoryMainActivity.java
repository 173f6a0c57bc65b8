package com.alibaba.appfactory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.appfactory.p3530039.R;
import com.alibaba.appfactory.util.IOUtils;
import com.alibaba.appfactory.util.Utils;
import com.alibaba.appfactory.widget.AppFactoryWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class AppFactoryMainActivity extends Activity {

	private AppFactoryWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		webView = new AppFactoryWebView(this);

		setContentView(webView);

		File f = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "appfactory_url.txt");
		try {
			if (f.exists() && f.length() > 0) {
				InputStream in = new FileInputStream(f);
				String url = IOUtils.toString(in);
				if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
					webView.loadUrl(url);
					return;
				}
			}
		} catch (Exception e) {
		}
		webView.loadUrl(getResources().getString(R.string.defaultURL));
		if (!Utils.hasNetwork(this)) {
			webView.showErrorView(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

}
