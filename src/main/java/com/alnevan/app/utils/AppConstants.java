package com.alnevan.app.utils;

/**
 * 运行时的城市状态
 */
public class AppConstants {
    /** 定位得到的城市 */
    public static String locationCity = "";
    /** 用户选中的城市 */
    public static String selectedCity;
    /** 为 1 时拍摄的视频带上位置（AppConfig 中的经纬度和位置描述） */
    public static int locationType = 0;

    /** 默认城市 */
    public static final String DEFAULT_CITY = "北京";
    /** 应用版本名 */
    public static String versionName = "1.0";
    /** 为 1 时已定位成功 */
    public static int locationState = 0;
    /** 为 1 时“附近”按距离筛选 */
    public static int nearbyMode = 1;
    /** 设备号，读不到时用的默认值 */
    public static String imei = "";
}
