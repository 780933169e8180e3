/*
 * Horizontal paged container: onLayout places the children side by side, each one container width
 * wide, and scrolls to the current screen. snapToScreen animates the scroll through a Scroller
 * that computeScroll advances frame by frame, while setToScreen jumps at once. When setChange
 * enables it, a horizontal drag beyond 16 px is taken from the children, and on release a swipe
 * over a third of the width moves one screen.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分屏容器：每个子视图占满一屏，左右滑动或 snapToScreen 切换屏。
 */
public class ScrollLayout extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageChanged(int viewIndex);
    }

    private final Scroller scroller;
    private int currentScreen = 0;
    /** 是否允许手指滑动切换 */
    private boolean canChange = false;
    private OnPageChangeListener listener;
    private float downX;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public void setChange(boolean change) {
        canChange = change;
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Each child gets the container's own measure specs, so it is measured to fill one
            // screen.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // Applying the scroll again after layout keeps the current screen in view when the width
        // changes.
        scrollTo(currentScreen * width, 0);
    }

    /** 立即切到第 index 屏，不通知监听 */
    public void setToScreen(int index) {
        // Clamped: with 3 children, index 5 becomes 2 and -1 becomes 0; with no children the
        // result is 0.
        currentScreen = Math.max(0, Math.min(index, getChildCount() - 1));
        scrollTo(currentScreen * getWidth(), 0);
    }

    /** 滑到第 index 屏，屏变了时通知监听 */
    public void snapToScreen(int index) {
        index = Math.max(0, Math.min(index, getChildCount() - 1));
        int dx = index * getWidth() - getScrollX();
        // The duration in ms equals the distance in px, so going from screen 0 to 1 on a 1080 px
        // wide layout runs 1080 ms; the listener is told before the scroll ends.
        scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
        invalidate();
        if (index != currentScreen) {
            currentScreen = index;
            if (listener != null) {
                listener.onPageChanged(index);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canChange) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The down event goes to the child, so downX is recorded here for onTouchEvent to use
            // once the move is intercepted.
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canChange) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A leftward swipe (negative dx) goes to the next screen. Below the threshold
                // nothing moves, because the content did not follow the finger during the move.
                float dx = ev.getX() - downX;
                // 滑过三分之一屏宽才换屏
                if (dx < -getWidth() / 3f) {
                    snapToScreen(currentScreen + 1);
                } else if (dx > getWidth() / 3f) {
                    snapToScreen(currentScreen - 1);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
