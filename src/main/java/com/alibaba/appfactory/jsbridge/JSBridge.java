package com.alibaba.appfactory.jsbridge;

import java.util.Map;

public interface JSBridge {
	public void callJS(int functionID, Object arg);

	public void fireEvent(String eventName, String eventParam);

	public JSNativeInterface getBridge(String APIName);

	public void addNativeAPI(Class<? extends JSNativeInterface> api);

	public void addNativeAPI(String apiName, JSNativeInterface api);

	public Map<String, JSNativeInterface> getAllJSBridge();

	public String asyncHandler(int callbackID, String api, String... args);

	public String uiHandler(int callbackID, String api, String... args);

	public String syncHandler(String api, String... args);

	public String getAppInfo();

	public void createContact(String str);

	public String getLocalStorge(String key);

	public void putLocalStorge(String key, String value);

	public boolean removeLocalStorge(String key);

	public void tooltip(String content);

}
