package com.alsavo.utils;

import com.google.gson.Gson;

public class DDJsonUtils {

    /**
     * The bean that json describes, or null when it does not parse.
     */
    public static <T> T parseBean(String json, Class<T> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
