package com.alnevan.app.utils;

import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件和页面，交给统计 SDK
 */
public class AnalyticsTracker {

    public static void trackEvent(String page, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("label", label);
        FUTAnalytics.recordEvent(page, params);
    }

    public static void trackPage(String page) {
        FUTAnalytics.recordEvent(page, null);
    }
}
