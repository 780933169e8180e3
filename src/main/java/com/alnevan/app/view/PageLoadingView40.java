/*
 * Spinning loading icon: shows the loading_circle drawable and, between startLoading and
 * stopLoading, rotates it one full turn every 800 ms.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.alnevan.app.R;

/**
 * 转圈的加载图标
 */
public class PageLoadingView40 extends ImageView {

    public PageLoadingView40(Context context) {
        this(context, null);
    }

    public PageLoadingView40(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.loading_circle);
    }

    public void startLoading() {
        // The pivot at half the view's own width and height turns the icon in place, and the
        // linear interpolator keeps the speed even across repeats.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(800);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopLoading() {
        clearAnimation();
    }
}
