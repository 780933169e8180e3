package com.alnevan.app.utils;

/**
 * 运行时设置
 */
public class AppSettings {
    public static String currentValue;
}
