/*
 * Converts two longitude/latitude string pairs into a readable distance, using the haversine
 * formula on a sphere of radius 6378137 m.
 */
package com.alnevan.app.utils;

/**
 * 两点（经度 x、纬度 y）之间的距离
 */
public class DistanceUtils {

    /** 如 "850米"、"3.2公里"；坐标不全或不是数字时为 "" */
    public static String getDistanceText(String x1, String y1, String x2, String y2) {
        try {
            double lng1 = Math.toRadians(Double.parseDouble(x1));
            double lat1 = Math.toRadians(Double.parseDouble(y1));
            double lng2 = Math.toRadians(Double.parseDouble(x2));
            double lat2 = Math.toRadians(Double.parseDouble(y2));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
            // e.g. 3249 m gives 32.49, rounded to 32, then divided by 10 for "3.2公里"; 999.6 m
            // shows as "1000米" because the check uses the unrounded value.
            double meters = 2 * 6378137 * Math.asin(Math.sqrt(a));
            if (meters < 1000) {
                return Math.round(meters) + "米";
            }
            return Math.round(meters / 100) / 10.0 + "公里";
        } catch (RuntimeException e) {
            return "";
        }
    }
}
