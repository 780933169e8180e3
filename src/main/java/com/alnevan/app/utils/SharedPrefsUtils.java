/*
 * Static one-line wrappers that read and write a string in a private SharedPreferences file named
 * by the caller; writes use apply and are saved asynchronously.
 */
package com.alnevan.app.utils;

import android.content.Context;

/**
 * 偏好文件读写
 */
public class SharedPrefsUtils {

    /**
     * Returns def when the key is absent.
     */
    public static String getString(Context context, String file, String key, String def) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
