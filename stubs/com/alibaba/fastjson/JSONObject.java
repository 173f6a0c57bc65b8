/*
 * Stand-in for fastjson's JSONObject, written for this app: a Map with the calls that the app makes.
 */
package com.alibaba.fastjson;

import java.util.LinkedHashMap;

public class JSONObject extends LinkedHashMap<String, Object> {

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
