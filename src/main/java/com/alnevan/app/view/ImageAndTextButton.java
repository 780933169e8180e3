/*
 * A clickable FrameLayout that stacks a centered TextView over an ImageView stretched to fill the
 * whole button. The setters pass text, text color and bitmap straight to these two children.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 图片做底、文字居中的按钮
 */
public class ImageAndTextButton extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public ImageAndTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Made clickable itself, so taps hit the frame and its pressed state and listener work.
        setClickable(true);
        imageView = new ImageView(context);
        // FIT_XY stretches the bitmap to the button size without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // Added after the image so it is drawn on top; gravity CENTER centers the text in the full
        // area.
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
