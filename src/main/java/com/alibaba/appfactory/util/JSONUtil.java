/*
 * Thin wrapper over fastjson's JSONObject that converts one to a typed object through
 * JSON.toJavaObject and reads or writes single keys by direct delegation.
 */
package com.alibaba.appfactory.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * JSONObject操作的一个壳
 */
public class JSONUtil {

    public <T> T toObject(JSONObject obj, Class<T> cls) {
        return JSON.toJavaObject(obj, cls);
    }

    public static Object get(JSONObject object, String key) {
        return object.get(key);
    }

    public static void put(JSONObject object, String key, Object value) {
        object.put(key, value);
    }

}
