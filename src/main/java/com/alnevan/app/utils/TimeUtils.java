/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss. A new formatter is made on every call, so no
 * SimpleDateFormat, which is not thread-safe, is shared.
 */
package com.alnevan.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间
 */
public class TimeUtils {

    /** 当前时间，如 "2024-03-05 10:20:30" */
    public static String currentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
