/*
 * An ImageView subclass that adds nothing and has only the constructor used when inflating from
 * XML.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像图片
 */
public class CircularImage extends ImageView {
    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
