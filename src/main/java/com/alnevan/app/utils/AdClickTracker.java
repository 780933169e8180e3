package com.alnevan.app.utils;

import com.alnevan.app.net.ApiClient;

import java.util.HashMap;

/**
 * 点击统计：在后台线程把参数发给统计接口，结果不影响页面
 */
public class AdClickTracker {

    public void report(final HashMap<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient.getString(params, "", "sfservice.jsp");
                } catch (Exception e) {
                    LogUtils.e("AdClickTracker", String.valueOf(e));
                }
            }
        }).start();
    }
}
