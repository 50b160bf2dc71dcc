/*
 * One shared Gson instance turns objects into JSON and back.
 */
package com.fensatia.center.utils;

import com.google.gson.Gson;

public class GSONUtil {
    private static final Gson gson = new Gson();

    public static String convertToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T convertToModel(String json, Class<T> clazz) {
        // Gson returns null for empty input, which callers must handle.
        return gson.fromJson(json, clazz);
    }
}
