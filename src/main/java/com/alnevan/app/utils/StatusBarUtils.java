/*
 * Sets the status bar colour; on API levels below 21, where the window has no such setter, it does
 * nothing.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.os.Build;

public class StatusBarUtils {
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
