/*
 * Caches the screen width and height in pixels in static fields; they stay 0 until measureScreen
 * runs and keep the orientation of that moment.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class WindowUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static void measureScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
