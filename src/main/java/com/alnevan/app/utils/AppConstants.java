package com.alnevan.app.utils;

/**
 * 运行时的城市状态
 */
public class AppConstants {
    /** 定位得到的城市 */
    public static String locationCity;
    /** 用户选中的城市 */
    public static String selectedCity;

    /** 城市为空时使用的城市 */
    public static final String DEFAULT_CITY = "北京";
    /** 应用版本名 */
    public static String versionName = "1.0";
}
