/*
 * Image view subclass with only the XML inflation constructor, so it is created from layouts.
 */
package com.alnevan.app.view.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可显示动图的 ImageView（动图由 Glide 解码播放）
 */
public class PowerImageView extends ImageView {

    public PowerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
