/*
 * Thin wrappers around one shared Gson instance that turn objects into JSON and JSON back into
 * maps or given classes.
 */
package com.fensatia.proxy.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GSONUtil {
    private static final Gson gson = new Gson();

    public static String convertToString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Numbers and booleans in the object come back as their text.
     */
    public static Map<String, String> convertToMap(String json) {
        return gson.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    /**
     * Returns null when json is null or empty, and HttpRequestUtil treats that as a failed answer.
     */
    public static <T> T convertToModel(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
