/*
 * Turns objects into JSON text, and reads JSON back either as an insertion-ordered map of strings
 * or as one plain value.
 */
package com.fensatia.center.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The saved-account store's JSON: an object reads back as an ordered map of texts, a string
 * literal as its plain value.
 */
public class JsonUtil {
    public static String toJson(Object object) {
        // Creates a new Gson instance on each call.
        return new Gson().toJson(object);
    }

    public static Object parse(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonObject()) {
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Numbers and booleans become their text (5 becomes "5"), JSON null becomes a null
                // entry, and a nested object or array is kept as its JSON text.
                map.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.isJsonNull() ? null : value.toString());
            }
            return map;
        }
        // A string literal like "abc" with quotes returns abc; an array returns its JSON text;
        // malformed input throws from parseString.
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static Object fromJson(String json) {
        return parse(json);
    }
}
