package com.alnevan.app.utils;

import com.alnevan.app.entity.LocationInfo;

/**
 * 运行时的定位结果
 */
public class AppConfig {
    /** 纬度 */
    public static String latitude;
    /** 经度 */
    public static String longitude;
    public static LocationInfo location;
}
