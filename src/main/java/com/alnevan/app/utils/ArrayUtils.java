/*
 * Rewrites area option labels to use the unit returned for a city.
 */
package com.alnevan.app.utils;

/**
 * 字符串数组
 */
public class ArrayUtils {

    /** 面积选项换成城市用的面积单位（“平米” 换成 StringUtils.unitForCity 的单位），返回新数组 */
    public static String[] format(String[] names, String city) {
        if (names == null) {
            return null;
        }
        String unit = StringUtils.unitForCity(city, 0, "平米");
        String[] result = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            // Null entries stay null, every 平米 in a label is replaced, and the input array is left
            // unchanged.
            result[i] = names[i] == null ? null : names[i].replace("平米", unit);
        }
        return result;
    }
}
