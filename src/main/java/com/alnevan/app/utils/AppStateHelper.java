package com.alnevan.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间显示
 */
public class AppStateHelper {

    /** "2024-03-05 10:20:30" 显示为 "2024-03-05"，不是这种格式时原样返回 */
    public static String formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
