/*
 * Debug logging gated by the isDebug flag, together with page URL constants and a public test-mode
 * flag with its setter.
 */
package com.alnevan.app.utils;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtils {
    public static boolean isDebug = true;

    public static void debug(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null", so Log is never given a
            // null msg.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        // Error logs are written whether or not isDebug is set.
        Log.e(tag, String.valueOf(msg));
    }

    /** 网页地址前缀 */
    public static final String URL_PREFIX = "https://m.house.example/";
    /** 我的问答 */
    public static final String QUESTION_URL = URL_PREFIX + "my/question.html";
    /** 合同与放款 */
    public static final String CONTRACT_URL = URL_PREFIX + "my/contract.html";

    /** 是否在用测试接口 */
    public static boolean testMode = false;

    public static void setTestMode(boolean test) {
        testMode = test;
    }
}
