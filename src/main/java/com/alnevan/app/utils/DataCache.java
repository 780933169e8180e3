/*
 * Persists values in SharedPreferences. Objects go to the "data_cache" file as Gson JSON, and
 * strings go to a preferences file whose name the caller gives. Writes use apply, so they are
 * committed asynchronously.
 */
package com.alnevan.app.utils;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 本地缓存：对象以 JSON 存在 data_cache 中，字符串存在以 file 命名的偏好文件中
 */
public class DataCache {
    private final Context context;

    public DataCache(Context context) {
        // Keeps the application context, so an Activity passed in is not retained by a long-lived
        // cache.
        this.context = context.getApplicationContext();
    }

    /** object 为 null 时删除 */
    public void saveObject(String key, Object object) {
        if (object == null) {
            context.getSharedPreferences("data_cache", Context.MODE_PRIVATE).edit().remove(key).apply();
        } else {
            context.getSharedPreferences("data_cache", Context.MODE_PRIVATE).edit()
                    .putString(key, new Gson().toJson(object)).apply();
        }
    }

    public void saveString(String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
