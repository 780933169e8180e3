/*
 * Reads the screen width and height in pixels from the context's display metrics into a small
 * mutable holder, measured fresh on every call.
 */
package com.alnevan.app.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ResourceUtils {

    public static class ScreenSize {
        public int width;
        public int height;
    }

    /** 屏幕的宽高，像素 */
    public static ScreenSize getScreenSize(Context context) {
        // The values follow the current orientation, so width and height swap after a rotation.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ScreenSize size = new ScreenSize();
        size.width = dm.widthPixels;
        size.height = dm.heightPixels;
        return size;
    }
}
