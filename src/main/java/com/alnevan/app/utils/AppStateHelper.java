/*
 * Looks up stored home entry configuration by id and shortens timestamps for display.
 */
package com.alnevan.app.utils;

import com.alnevan.app.entity.BannerInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用运行中的状态：记下的首页入口配置（按入口编号取，没有记下时是空的入口）和时间显示
 */
public class AppStateHelper {
    private static final HashMap<String, BannerInfo> banners = new HashMap<String, BannerInfo>();

    public static BannerInfo getBanner(String id) {
        // A missing id returns a new empty BannerInfo each time, never null, and the map is left
        // unchanged.
        BannerInfo banner = banners.get(id);
        return banner != null ? banner : new BannerInfo();
    }

    /** "2024-03-05 10:20:30" 显示为 "2024-03-05"，不是这种格式时原样返回 */
    public static String formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Formatters are built on each call because SimpleDateFormat is not thread-safe. parse
            // accepts a matching prefix, so trailing text after the seconds is ignored.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(time));
        } catch (ParseException e) {
            return time;
        }
    }
}
