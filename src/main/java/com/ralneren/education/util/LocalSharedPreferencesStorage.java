package com.ralneren.education.util;

import android.content.Context;

/**
 * 本地配置的键值存储
 */
public class LocalSharedPreferencesStorage {
    private static final String CONFIG_NAME = "config";

    public static String getConfigStrValue(Context context, String key) {
        return context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putConfigStrValue(Context context, String key, String value) {
        context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
