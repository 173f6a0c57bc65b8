package com.alibaba.appfactory.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.appfactory.p3530039.R;
import com.alibaba.appfactory.util.JSONUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class JSBridgeImpl implements JSBridge {

	public static final String TAG = "JSBridge";

	private static ExecutorService asyncExecutor = Executors.newFixedThreadPool(5);
	private static final Map<Long, Future<JSNativeResult>> futureCaches = new HashMap<Long, Future<JSNativeResult>>();
	private static Map<String, JSNativeInterface> apiCaches = new HashMap<String, JSNativeInterface>();
	private static Map<String, String> localStorgeMap = new HashMap<String, String>();
	private static boolean cleaning = false;

	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	private WebView webView;

	public JSBridgeImpl() {
		cleanAsyncFuture();
	}

	public JSBridgeImpl(WebView webView) {
		this.webView = webView;
		cleanAsyncFuture();
	}

	/**
	 * 起一个线程，清除超时的callback. 整个进程只起一个.
	 */
	private static synchronized void cleanAsyncFuture() {
		if (cleaning) {
			return;
		}
		cleaning = true;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				// 清除已完成或大于30秒的future.
				while (true) {
					long now = System.currentTimeMillis();
					List<Long> keys = new ArrayList<Long>();
					synchronized (futureCaches) {

						for (Map.Entry<Long, Future<JSNativeResult>> entry : futureCaches.entrySet()) {
							long date = entry.getKey();
							if (entry.getValue().isDone()) {
								keys.add(date);
								continue;
							}
							if (now - date > 30 * 1000) { // 时间到了还没完成.
								keys.add(date);
								try {
									entry.getValue().cancel(true);
								} catch (Exception e) {
									Log.e(TAG, "stop the future error", e);
								}
							}
						}
						for (Long key : keys) {
							futureCaches.remove(key);
						}
					}
					try {
						Thread.sleep(10000);// 休息10秒清除一下ZOMBIE
					} catch (InterruptedException e) {
						Log.e(TAG, "thread sleep  error", e);
					}

				}
			}
		});
		t.start();
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#callJS(int, java.lang.Object)
	 */
	@Override
	public void callJS(int functionID, Object arg) {
		if (webView == null || functionID == 0) {
			Log.e(TAG, "the webview is null or functionID is 0 ");
			return;
		}
		final StringBuilder sb = new StringBuilder("javascript:");
		sb.append("_wingClient.call(").append(functionID);
		if (arg != null) {
			String jsonArg;
			if (arg instanceof JSNativeResult) {
				jsonArg = arg.toString();
			} else {
				jsonArg = JSON.toJSONString(arg);
			}

			sb.append(",").append(jsonArg);
		}

		sb.append(");");
		Log.d("nativeToJS", " invoker " + sb.toString());
		Activity activity = (Activity) webView.getContext();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					webView.loadUrl(sb.toString());
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#fireEvent(java.lang.String, java.lang.String)
	 */
	@Override
	public void fireEvent(final String eventName, final String eventParam) {
		Activity activity = (Activity) webView.getContext();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String js;
					if (TextUtils.isEmpty(eventParam)) {
						js = String.format("javascript:window.Wing.fireDocumentEvent('%s', {});", eventName);
					} else
						js = String.format("javascript:window.Wing.fireDocumentEvent('%s',%s);", eventName, eventParam);
					webView.loadUrl(js);
				}
			});
		}

	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#addNativeAPI(java.lang.String, com.alibaba.appfactory.jsbridge.JSNativeInterface)
	 */
	@Override
	public void addNativeAPI(String apiName, JSNativeInterface api) {
		if (apiName != null && !apiName.equals("") && api != null) {
			apiCaches.put(apiName, api);
		}
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#addNativeAPI(java.lang.Class)
	 */
	@Override
	public void addNativeAPI(Class<? extends JSNativeInterface> api) {
		try {
			JSNativeInterface apiInstance = api.newInstance();
			addNativeAPI(apiInstance.getAPIName(), apiInstance);
		} catch (Exception e) {
			Log.e(TAG, "", e);
		}

	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#syncHandler(java.lang.String, java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public String syncHandler(final String api, final String... args) {
		final JSNativeInterface instance = getBridge(api);
		if (instance != null) {
			final JSBridgeContext context = new JSBridgeContext(webView);
			Future<JSNativeResult> future = threadPool.submit(new Callable<JSNativeResult>() {
				@Override
				public JSNativeResult call() throws Exception {
					JSNativeResult result;
					try {
						result = instance.handler(context, args);
					} catch (Exception e) {
						result = new JSNativeResult();
						result.message = e.getMessage();
						Log.e(TAG, "", e);
					}
					return result;
				}
			});
			try {
				JSNativeResult result = future.get(10, TimeUnit.SECONDS);
				if (result != null) {
					return result.toString();
				}
			} catch (Exception e) {
				return error(api, future, e);
			}
		}
		return null;
	}

	/**
	 * 构建错误信息，行为操作.
	 * 
	 * @param api
	 *            当前API
	 * @param future
	 *            当前执行的future任务.
	 * @param e
	 *            exception实例.
	 * @return 返回错误信息的字符串
	 */
	private String error(String api, Future<JSNativeResult> future, Exception e) {
		try {
			future.cancel(true);
		} catch (Exception ex) {
			Log.e(api, " cancel error:", ex);
		}
		JSNativeResult result = new JSNativeResult();
		result.errorCode = 1;
		if (e instanceof ExecutionException) {
			ExecutionException executionException = (ExecutionException) e;
			result.message = executionException.getCause().getMessage();
		} else {
			result.message = e.getMessage();
		}
		Log.e(TAG, api + "invoke error:", e);

		return result.toString();
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#asyncHandler(int, java.lang.String, java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public String asyncHandler(final int callbackID, String api, final String... args) {
		final JSNativeInterface instance = getBridge(api);
		if (instance != null) {
			final JSBridgeContext context = new JSBridgeContext(webView);
			context.setCallbackID(callbackID);
			Future<JSNativeResult> future = asyncExecutor.submit(new Callable<JSNativeResult>() {
				@Override
				public JSNativeResult call() throws Exception {
					JSNativeResult result;
					try {
						result = instance.handler(context, args);
						callJS(callbackID, result);
					} catch (Exception e) {
						result = new JSNativeResult();
						result.message = e.getMessage();
						Log.e(TAG, "", e);
					}
					return result;
				}
			});
			synchronized (futureCaches) {
				long key = System.currentTimeMillis();
				while (futureCaches.containsKey(key)) { // 同一毫秒内的调用各占一个key
					key++;
				}
				futureCaches.put(key, future);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#uiHandler(int, java.lang.String, java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public String uiHandler(final int callbackID, String api, final String... args) {
		final JSNativeInterface instance = getBridge(api);
		if (instance != null) {
			final JSBridgeContext context = new JSBridgeContext(webView);
			context.setCallbackID(callbackID);
			boolean isActivity = webView.getContext() instanceof Activity;
			if (isActivity) {
				Activity activity = (Activity) webView.getContext();
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							instance.handler(context, args);
						} catch (Exception e) {
							Log.e(TAG, "", e);
						}
					}
				});
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#getBridge(java.lang.String)
	 */
	@Override
	public JSNativeInterface getBridge(String name) {
		return apiCaches.get(name);
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#getAllJSBridge()
	 */
	@Override
	public Map<String, JSNativeInterface> getAllJSBridge() {
		return apiCaches;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#getAppInfo()
	 */
	@Override
	@JavascriptInterface
	public String getAppInfo() {
		try {
			Context context = this.webView.getContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject jsonObject = new JSONObject();
			JSONUtil.put(jsonObject, "versionCode", info.versionCode);
			JSONUtil.put(jsonObject, "packageInfo", info.versionName);
			JSONUtil.put(jsonObject, "appId", context.getResources().getString(R.string.appId));
			return jsonObject.toJSONString();
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#createContact(java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public void createContact(String contarct) {
		Object json = JSON.parse(contarct);
		if (json instanceof JSONObject) {
			JSONObject contarctJson = (JSONObject) json;
			Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
			intent.putExtra(ContactsContract.Intents.Insert.NAME, contarctJson.getString("name"));
			intent.putExtra(ContactsContract.Intents.Insert.PHONE, contarctJson.getString("phoneMobile"));
			intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contarctJson.getString("phoneHome"));
			intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_HOME);

			intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contarctJson.getString("company"));
			intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contarctJson.getString("email"));
			this.webView.getContext().startActivity(intent);
		}
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#getLocalStorge(java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public String getLocalStorge(String key) {
		return localStorgeMap.get(key);
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#putLocalStorge(java.lang.String, java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public void putLocalStorge(String key, String value) {
		localStorgeMap.put(key, value);
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#removeLocalStorge(java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public boolean removeLocalStorge(String key) {
		return localStorgeMap.remove(key) != null;
	}

	/* (non-Javadoc)
	 * @see com.alibaba.appfactory.jsbridge.JSBridge#tooltip(java.lang.String)
	 */
	@Override
	@JavascriptInterface
	public void tooltip(String content) {
		Toast.makeText(webView.getContext(), content, Toast.LENGTH_SHORT).show();
	}

}
