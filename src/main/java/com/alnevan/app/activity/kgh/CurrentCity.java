/*
 * Reads and writes the current city in the app's common_sp_xml preferences. The Chinese name
 * defaults to "北京" when none is stored.
 */
package com.alnevan.app.activity.kgh;

import android.content.Context;
import android.content.SharedPreferences;

import com.alnevan.app.CKghApp;

/**
 * 当前城市，存在 common_sp_xml 的 record_current_cncity / record_current_encity 中。
 */
public class CurrentCity {
    private static final String DEFAULT_CITY = "北京";

    private static SharedPreferences prefs() {
        return CKghApp.getInstance().getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE);
    }

    public static String getCityName() {
        return prefs().getString("record_current_cncity", DEFAULT_CITY);
    }

    public static void setCityName(String city) {
        // commit writes to disk before returning.
        prefs().edit().putString("record_current_cncity", city).commit();
    }

    public static void setEnCity(String enCity) {
        // The English name is only written; this class has no getter for it.
        prefs().edit().putString("record_current_encity", enCity).commit();
    }
}
