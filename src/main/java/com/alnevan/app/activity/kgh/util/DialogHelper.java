/*
 * Shows the dialog only if both are non-null and the activity is not finishing.
 */
package com.alnevan.app.activity.kgh.util;

import android.app.Activity;
import android.app.Dialog;

/**
 * 页面仍在时显示对话框
 */
public class DialogHelper {

    public static void show(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.show();
        }
    }
}
