/*
 * An ImageView subclass inflated from XML. It passes its attributes to ImageView and adds no
 * behaviour of its own.
 */
package com.alnevan.app.chatManager.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class ChatRoundRectImageView extends ImageView {
    public ChatRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
