package com.alnevan.app.utils;

import android.os.Environment;

/**
 * 设备配置
 */
public class AppConfig {
    /** 外部存储是否可用 */
    public static boolean hasSdCard = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
}
