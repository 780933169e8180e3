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
}
