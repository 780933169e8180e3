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

    public static void onPageEnter(android.app.Activity activity, String page, String refer, String reRefer) {
        Log.d("FUTAnalytics", "enter " + page + " from " + refer + " " + reRefer);
    }

    public static void onPageLeave() {
        Log.d("FUTAnalytics", "leave");
    }

    public static void onPageEnd() {
        Log.d("FUTAnalytics", "end");
    }
}
