/*
 * Reads strings from a named private SharedPreferences file and returns "" for keys that are
 * absent; the context is kept exactly as passed in.
 */
package com.alnevan.app.utils;

import android.content.Context;

/**
 * SharedPreferences 读取
 */
public class SpUtils {
    private final Context context;

    public SpUtils(Context context) {
        this.context = context;
    }

    /** 没有值时返回空串 */
    public String getString(String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
