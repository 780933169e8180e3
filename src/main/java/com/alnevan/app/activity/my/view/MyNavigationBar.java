/*
 * Horizontal bar that builds one equal-width TextView tab per title and tracks which tab is open.
 * Clicking a closed tab opens it and reports select 1. Clicking the open tab again closes it and
 * reports 0.
 */
package com.alnevan.app.activity.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 快筛栏：一排等宽的标签，点击时告诉监听是第几个标签、是打开（1）还是再次点击收起（0）。
 */
public class MyNavigationBar extends LinearLayout {

    public interface OnNavigationBarClickListener {
        void onNavigationBarClick(int type, int select);
    }

    private OnNavigationBarClickListener listener;
    /**
     * -1 means no tab is open; setTitles does not reset it.
     */
    private int openIndex = -1;

    public MyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNavigationBarClick(OnNavigationBarClickListener listener) {
        this.listener = listener;
    }

    /** 按标题重建标签 */
    public void setTitles(String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFF333333);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, tap 2 gives (2,1) and tapping 2 again gives (2,0); tapping 0
                    // then 1 gives (0,1) then (1,1), so switching tabs never reports a close.
                    int select = openIndex == index ? 0 : 1;
                    openIndex = select == 1 ? index : -1;
                    if (listener != null) {
                        listener.onNavigationBarClick(index, select);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of the bar.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
