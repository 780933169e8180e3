/*
 * Holds location results and device settings as process-wide static fields that other code reads
 * and sets.
 */
package com.alnevan.app.utils;

import android.os.Environment;

import com.alnevan.app.entity.LocationInfo;

/**
 * 运行时的定位结果和设备配置
 */
public class AppConfig {
    /** 纬度 */
    public static String latitude;
    /** 经度 */
    public static String longitude;
    public static LocationInfo location;
    /** 外部存储是否可用 */
    public static boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    /** 界面语言，zh_CN 简体或 zh_TW 繁体 */
    public static String language = "zh_CN";
    /** 设备号，取不到时为 null */
    public static String IMEI;
}
