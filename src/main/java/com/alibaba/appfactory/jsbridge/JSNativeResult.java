/*
 * The result a native API hands back to the page, sent as a JSON object.
 */
package com.alibaba.appfactory.jsbridge;

import com.alibaba.fastjson.JSON;

public class JSNativeResult {
	public int errorCode;
	public String message;

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
