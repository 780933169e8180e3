/*
 * Adds the shared request parameters, app version and platform, to a map and keeps any values the
 * caller has already set.
 */
package com.alnevan.app.net;

import com.alnevan.app.utils.AppConstants;

import java.util.HashMap;

/**
 * 请求的公共参数
 */
public class ParamsHelper {

    /** 补上版本号和平台，已有的不覆盖 */
    public static void prepare(HashMap<String, String> params) {
        if (!params.containsKey("version")) {
            params.put("version", AppConstants.versionName);
        }
        if (!params.containsKey("os")) {
            params.put("os", "android");
        }
    }
}
