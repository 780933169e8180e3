package com.alnevan.app.utils;

import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;

/**
 * 页面和点击统计，交给统计 SDK 记录
 */
public class AnalyticsTracker {

    /** 记录页面上的一次操作 */
    public static void trackEvent(String page, String action, String label) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("label", label);
        FUTAnalytics.recordEvent(page, params);
    }

    /** 记录一次页面展示 */
    public static void trackPage(String page) {
        FUTAnalytics.recordEvent(page, null);
    }
}
