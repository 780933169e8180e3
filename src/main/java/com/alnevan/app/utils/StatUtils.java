/*
 * Records a custom analytics event named page + "-" + type, with city, count and extra as its
 * parameters; type appears only in the event name.
 */
package com.alnevan.app.utils;

import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义标签统计
 */
public class StatUtils {

    public void track(String city, String page, String type, String count, String extra) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city", city);
        params.put("count", count);
        params.put("extra", extra);
        FUTAnalytics.recordEvent(page + "-" + type, params);
    }
}
