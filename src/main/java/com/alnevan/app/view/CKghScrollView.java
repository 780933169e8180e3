/*
 * A plain ScrollView subclass with no added behavior; the two-argument constructor lets it be
 * inflated from layout XML.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面里的滚动区域
 */
public class CKghScrollView extends ScrollView {

    public CKghScrollView(Context context) {
        super(context);
    }

    public CKghScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
