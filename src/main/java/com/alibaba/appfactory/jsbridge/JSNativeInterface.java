package com.alibaba.appfactory.jsbridge;

public interface JSNativeInterface {
	JSNativeResult handler(JSBridgeContext context, String... params);
	String getAPIName();
}
