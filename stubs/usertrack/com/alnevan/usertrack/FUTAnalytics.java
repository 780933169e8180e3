package com.alnevan.usertrack;

import android.app.Activity;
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

    /** 页面事件：页面、事件名和来源页、来源参数 */
    public static void onEvent(Activity page, String name, String sourcePage, String sourceParams) {
        Log.d("FUTAnalytics", page.getClass().getSimpleName() + " " + name + " " + sourcePage + " " + sourceParams);
    }

    public static void onPageStart(Activity page) {
        Log.d("FUTAnalytics", "start " + page.getClass().getSimpleName());
    }

    public static void onPageEnd() {
        Log.d("FUTAnalytics", "end");
    }
}
