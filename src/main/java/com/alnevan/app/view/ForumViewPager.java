/*
 * A plain ViewPager subclass with no added behavior; the two-argument constructor allows inflation
 * from layout XML.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 图集的翻页容器
 */
public class ForumViewPager extends ViewPager {

    public ForumViewPager(Context context) {
        super(context);
    }

    public ForumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
