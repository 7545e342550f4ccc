/*
 * Static wrappers around one shared Gson with default settings; Gson is thread-safe, so the single
 * instance serves every caller. The TypeToken overloads keep generic type arguments, such as a
 * List element type, that a Class object cannot carry.
 */
package com.netease.micronews.core.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson conversions. A null or empty json gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJson(Object object, TypeToken<?> typeToken) {
        return GSON.toJson(object, typeToken.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return GSON.fromJson(json, typeToken.getType());
    }
}
