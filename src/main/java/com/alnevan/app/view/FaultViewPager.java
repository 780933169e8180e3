/*
 * A ViewPager that catches IllegalArgumentException from the framework's touch handling. When the
 * exception is caught, the touch methods return false instead of letting it crash the app.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 容错的 ViewPager：多点触控时 ViewPager 偶发的 IllegalArgumentException 不再抛出
 */
public class FaultViewPager extends ViewPager {
    public FaultViewPager(Context context) {
        super(context);
    }

    public FaultViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false means the pager does not take over this event, so it still goes to
            // the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports the event as not handled, so the current gesture is dropped.
            return false;
        }
    }
}
