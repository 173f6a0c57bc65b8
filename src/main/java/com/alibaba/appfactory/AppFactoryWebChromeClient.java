package com.alibaba.appfactory;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.appfactory.download.DownloadCenter;
import com.alibaba.appfactory.util.Utils;
import com.alibaba.appfactory.widget.AppFactoryDialog;
import com.alibaba.appfactory.widget.AppFactoryWebView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class AppFactoryWebChromeClient extends WebChromeClient {
	private final AppFactoryWebView appFactoryWebView;

	public AppFactoryWebChromeClient(AppFactoryWebView appFactoryWebView) {
		super();
		this.appFactoryWebView = appFactoryWebView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		final ProgressBar progressBar = this.appFactoryWebView.getProgressBar();
		if (newProgress < 90) {
			if (progressBar.getVisibility() != View.VISIBLE) {
				this.appFactoryWebView.showProgress();
			}
		} else {
			if (progressBar.getVisibility() == View.VISIBLE) {
				this.appFactoryWebView.hideProgress();
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

		if ((view.getContext() instanceof Activity) && ((Activity) view.getContext()).isFinishing()) {
			return true;
		}

		String title = "提示";
		String cancelLabel = "取消";
		String okLabel = "确定";

		JSONObject json = null;

		try {
			json = JSON.parseObject(message);
			if (!TextUtils.isEmpty(json.getString("okLabel"))) {
				okLabel = json.getString("okLabel");
			} else {
				okLabel = "确定";
			}

			if (!TextUtils.isEmpty(json.getString("cancelLabel"))) {
				cancelLabel = json.getString("cancelLabel");
			} else {
				cancelLabel = "取消";
			}

			if (!TextUtils.isEmpty(json.getString("title"))) {
				title = json.getString("title");
			} else {
				title = "提示";
			}
			message = json.getString("message");
		} catch (Exception e) {
		}
		// only the app's own pages may ask for an update
		final JSONObject parsedJson = appFactoryWebView.isAppPage(url) ? json : null;

		if (parsedJson != null && !TextUtils.isEmpty(parsedJson.getString("updateUrl"))) {
			String downloadUrl = parsedJson.getString("updateUrl");

			DownloadCenter.DownloadItem item = DownloadCenter.instance(view.getContext()).query(downloadUrl);

			if (item != null) { // item not null
				if (item.downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
					// download already success
					Uri uri = Uri.parse(item.localUri);
					Utils.installApk(view.getContext(), uri);
					result.confirm();
					return true;
				} else if (item.downloadStatus == DownloadManager.STATUS_RUNNING
						|| item.downloadStatus == DownloadManager.STATUS_PAUSED
						|| item.downloadStatus == DownloadManager.STATUS_PENDING) {
					// running
					Toast.makeText(view.getContext(), "正在下载...", Toast.LENGTH_SHORT).show();
					result.confirm();
					return true;
				} else {
					DownloadCenter.instance(view.getContext()).cancel(downloadUrl);
				}
			}
		}

		final AppFactoryDialog dlg = new AppFactoryDialog(
				view.getContext());
		dlg.setTitle(title);
		dlg.setContent(message);
		dlg.setCancelable(true);
		dlg.setPositiveButton(okLabel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				result.confirm();
				if (parsedJson != null && !TextUtils.isEmpty(parsedJson.getString("updateUrl"))) {
					String downloadUrl = parsedJson.getString("updateUrl");
					DownloadCenter.instance(v.getContext()).download(parsedJson.getString("updateTitle"),
							parsedJson.getString("updateDescription"), downloadUrl);
				}
				dlg.dismiss();
			}
		});
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		});
		if (!TextUtils.isEmpty(cancelLabel)) {
			dlg.setNegativeButton(cancelLabel, new View.OnClickListener() {
				public void onClick(View v) {
					result.cancel();
					dlg.dismiss();
				}
			});
		}
		dlg.show();
		return true;
	}

}
