/*
 * Toggles visibility of filter-menu parts: one call shows or hides three layouts together, and the
 * bottom-bar helpers show a bar and make it clickable.
 */
package com.alnevan.app.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 筛选菜单的布局辅助
 */
public class ViewUtils {

    /** 菜单顶部、指向所在列的箭头和下方留白一起显示或隐藏 */
    public static void applyArrowVisibility(boolean visible, LinearLayout top, LinearLayout arrows, LinearLayout hide) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        top.setVisibility(visibility);
        arrows.setVisibility(visibility);
        hide.setVisibility(visibility);
    }

    /** 显示自定义价格的底栏，点在底栏空白处不透到下面的蒙版 */
    public static void initBottomLayout(LinearLayout bottom) {
        bottom.setVisibility(View.VISIBLE);
        // A clickable view consumes taps, so touches on its empty area stop here instead of
        // reaching the views behind it.
        bottom.setClickable(true);
    }

    /** 同上，总价提示放在底栏的最上层 */
    public static void adjustLayout(TextView tip, FrameLayout bottom) {
        bottom.setVisibility(View.VISIBLE);
        bottom.setClickable(true);
        // bringToFront raises tip so that it draws above its siblings in the same parent.
        tip.bringToFront();
    }
}
