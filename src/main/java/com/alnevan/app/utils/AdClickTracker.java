package com.alnevan.app.utils;

import com.alnevan.app.net.ApiClient;

import java.util.HashMap;

/**
 * 业务统计：把 Tongji_* 消息在后台发给接口，不关心结果
 */
public class AdClickTracker {

    public void report(final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.getString(params, null, null);
                } catch (Exception e) {
                    LogUtils.e("AdClickTracker", String.valueOf(e));
                }
            }
        }).start();
    }
}
