/*
 * Process-wide runtime values, with screen height read once at class load.
 */
package com.alnevan.app.utils;

/**
 * 运行时设置
 */
public class AppSettings {
    public static String currentValue;

    /** 屏幕高度（像素） */
    public static int screenHeight = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;
}
