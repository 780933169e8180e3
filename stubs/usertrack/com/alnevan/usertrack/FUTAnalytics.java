package com.alnevan.usertrack;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the usertrack analytics SDK (not served by any registry): events are only logged.
 */
public class FUTAnalytics {
    public static void recordEvent(String event, Map<String, String> params) {
        Log.d("FUTAnalytics", event + " " + params);
    }

    public static void trackPageParams(Map<String, String> params) {
        Log.d("FUTAnalytics", "page " + params);
    }
}
