/*
 * Writes page lifecycle events to the debug log as "page event" under the PageEvent tag.
 */
package com.alnevan.app.activity.base;

import com.alnevan.app.utils.LogUtils;

/**
 * 页面生命周期日志
 */
public class PageEventTracker {
    public static void trackPageEvent(String event, String page) {
        LogUtils.debug("PageEvent", page + " " + event);
    }
}
