package com.alnevan.app.config;

/**
 * 接口地址配置。baseUrl 指向本机的接口服务，测试和启动器把它改为替身服务的地址。
 */
public class ApiConfig {
    public static String baseUrl = "http://127.0.0.1:8080/";

    /**
     * 按 fangapp_patch 中的 https 开关重设接口地址的协议：true 用 https（正式接口），false 用 http（测试接口）。
     */
    public static void reload(android.content.Context context) {
        boolean https = context.getSharedPreferences("fangapp_patch", android.content.Context.MODE_PRIVATE)
                .getBoolean("https", false);
        baseUrl = (https ? "https" : "http") + baseUrl.substring(baseUrl.indexOf(':'));
    }
}
