/*
 * A horizontal row of icon cells. setData replaces all cells with one cell per item, and every
 * cell gets an equal share of the width.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.alnevan.app.model.FocusItem;

import java.util.List;

/**
 * 首页焦点图：一行横排的图文入口
 */
public class HomeFocusView extends LinearLayout {

    public HomeFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<FocusItem> items) {
        removeAllViews();
        for (FocusItem item : items) {
            // A width of 0 with weight 1 splits the width evenly; 4 items each get a quarter.
            addView(HomeIconCell.create(getContext(), this, item.title, item.imagePath, item.url),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
