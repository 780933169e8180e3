/*
 * Reads two stored long counts, under the keys "esf" and "zf", from the house_count preferences. A
 * missing key gives 0.
 */
package com.alnevan.app.data.local;

import android.content.Context;

import com.alnevan.app.CKghApp;

/**
 * 本地记下的房源总数（SharedPreferences house_count），没有记录时为 0
 */
public class HouseCountCache {

    private long get(String key) {
        return CKghApp.getInstance().getSharedPreferences("house_count", Context.MODE_PRIVATE).getLong(key, 0);
    }

    public long getEsfCount() {
        return get("esf");
    }

    public long getZfCount() {
        return get("zf");
    }
}
