package com.alnevan.app.utils;

/**
 * 运行时配置
 */
public class AppConfig {
    /** 界面语言，zh_CN 简体或 zh_TW 繁体 */
    public static String language = "zh_CN";
    /** 设备号，取不到时为 null */
    public static String IMEI;
}
