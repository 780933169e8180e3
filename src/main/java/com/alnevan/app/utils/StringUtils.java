/*
 * Static helpers for string checks, number formatting, unit lookup, image URL sizing and
 * dp/sp-to-pixel conversion. Each method works only on its own arguments, except that the pixel
 * conversions also read the display density.
 */
package com.alnevan.app.utils;

import android.content.Context;
import android.content.res.Resources;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串、数字和尺寸换算
 */
public class StringUtils {

    /**
     * A string made only of spaces is not empty here; isBlank covers that case.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** null、空串或只有空白 */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 整数或小数 */
    public static boolean isNumeric(String s) {
        // Accepts "-12.5" and "7"; rejects "+1", ".5", "1." and "1e3".
        return s != null && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** 保留两位小数，如 89.5 → "89.50" */
    public static String formatNumber(double value) {
        // BigDecimal.valueOf works from the double's shortest decimal form, so 2.675 becomes
        // "2.68" rather than the "2.67" its binary value would round to.
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 城市使用的单位。kind 0 为面积，1 为单价。各城市都用默认单位。
     */
    public static String unitForCity(String city, int kind, String defaultUnit) {
        return defaultUnit;
    }

    /** 图片地址加上宽高参数 */
    public static String resizeImageUrl(String url, int width, int height, boolean... options) {
        if (isEmpty(url)) {
            return url;
        }
        // e.g. "a.jpg" becomes "a.jpg?w=200&h=150", and "a.jpg?v=1" becomes
        // "a.jpg?v=1&w=200&h=150".
        return url + (url.contains("?") ? "&" : "?") + "w=" + width + "&h=" + height;
    }

    /** 用空格连接非空的部分 */
    public static String joinParts(String[] parts) {
        StringBuilder sb = new StringBuilder();
        // Null and empty entries are skipped, so {"3室", null, "", "2厅"} gives "3室 2厅"; a null
        // array throws NullPointerException.
        for (String part : parts) {
            if (isNotEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /** 去掉用户名最后一个冒号及之前的前缀，如 "kc:abc" 为 "abc" */
    public static String removePrefix(String name) {
        if (name == null) {
            return null;
        }
        // With no colon, lastIndexOf gives -1, so the whole name is returned; "a:b:c" gives "c".
        return name.substring(name.lastIndexOf(':') + 1);
    }

    public static int spToPx(float sp) {
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** 推送打开的页面：请求带上推送来源 */
    public static void appendPushParams(java.util.Map<String, String> params) {
        params.put("frompush", "1");
    }

    /** 价格取 separator 之前的部分，如 ("12000.50", ".") → "12000" */
    public static String formatPrice(String price, String separator) {
        if (isEmpty(price)) {
            return "";
        }
        int i = price.indexOf(separator);
        // An empty separator matches at index 0 and yields "".
        return i < 0 ? price : price.substring(0, i);
    }
}
