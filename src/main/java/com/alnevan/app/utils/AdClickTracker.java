/*
 * Sends statistics hits to the service without waiting for or reading the results. An ad click
 * either requests a tracking URL directly or, like an ad show, becomes a Tongji_ad request, and a
 * push page open becomes Tongji_push. Each request runs on a new thread, and failures are only
 * logged.
 */
package com.alnevan.app.utils;

import com.alnevan.app.net.ApiClient;

import java.util.HashMap;

/**
 * 业务统计：把 Tongji_* 消息在后台发给接口，不关心结果
 */
public class AdClickTracker {

    /**
     * Starts a separate thread for each report. The map is read when the thread runs, so it must
     * not change after this call.
     */
    public void report(final java.util.Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A GET to the default path whose body is discarded.
                    ApiClient.getString(params, null, null);
                } catch (Exception e) {
                    LogUtils.e("AdClickTracker", String.valueOf(e));
                }
            }
        }).start();
    }

    /** 点击统计：地址直接请求，广告位编号按 Tongji_ad 上报 */
    public void trackClick(final String urlOrPlaceId) {
        if (StringUtils.isEmpty(urlOrPlaceId)) {
            return;
        }
        // Matches both http and https addresses, and anything else is treated as an ad place id.
        if (urlOrPlaceId.startsWith("http")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(urlOrPlaceId).openConnection();
                        try {
                            conn.setConnectTimeout(15000);
                            // Only the status code is fetched, which is enough to send the
                            // request. The body is never read, and only connecting has a timeout.
                            conn.getResponseCode();
                        } finally {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        LogUtils.e("AdClickTracker", String.valueOf(e));
                    }
                }
            }).start();
        } else {
            trackEvent("ad", "click", urlOrPlaceId);
        }
    }

    /** 广告展示统计，placeIds 可为逗号分隔的多个广告位 */
    public void trackShow(String placeIds) {
        if (StringUtils.isNotEmpty(placeIds)) {
            trackEvent("ad", "show", placeIds);
        }
    }

    /** 广告位事件：位置、动作（show/click）和广告编号 */
    public void trackEvent(String location, String action, String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "Tongji_ad");
        params.put("location", location);
        params.put("type", action);
        // A null value is left out of the query by ApiClient.query.
        params.put("placeid", id);
        report(params);
    }

    /** 推送打开页面的统计 */
    public void track(String city, String type) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "Tongji_push");
        params.put("city", city);
        params.put("type", type);
        report(params);
    }
}
