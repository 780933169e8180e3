/*
 * Passes page views and click events to FUTAnalytics, keyed by page name.
 */
package com.alnevan.app.utils;

import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计：页面和点击事件
 */
public class AnalyticsTracker {

    public static void trackEvent(String page, String action, String label) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("label", label);
        FUTAnalytics.recordEvent(page, params);
    }

    public static void trackPage(String page) {
        // A page view is recorded as an event with no parameters.
        FUTAnalytics.recordEvent(page, new HashMap<String, String>());
    }
}
