/*
 * Turns a JSON string into an instance of the given class with one shared Gson.
 */
package com.example.tanxin.aiguiquan.util;

import com.google.gson.Gson;

/**
 * JSON to bean.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
