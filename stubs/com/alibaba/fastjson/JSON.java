/*
 * Stand-in for fastjson's JSON, written for this app: only the calls that the app makes,
 * handed on to Gson. Numbers keep the text they were written with.
 */
package com.alibaba.fastjson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;

public class JSON {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();

    /** Text that is not a JSON object fails. */
    public static JSONObject parseObject(String text) {
        return GSON.fromJson(text, JSONObject.class);
    }

    /** A JSONObject for an object, else a List, String, Number or Boolean. */
    public static Object parse(String text) {
        JsonElement element = JsonParser.parseString(text);
        // Nested objects come back as Gson maps, not fastjson's JSONObject.
        return GSON.fromJson(element, element.isJsonObject() ? JSONObject.class : Object.class);
    }

    public static String toJSONString(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toJavaObject(JSONObject json, Class<T> clazz) {
        return GSON.fromJson(GSON.toJsonTree(json), clazz);
    }
}
