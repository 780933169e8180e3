/*
 * Animates a view's height between 0 and its content height, toggling whichever state it finds.
 * The constructor decides the direction from the view's visibility when the animation is created
 * and, for an expand, prepares the view before the first frame. applyTransformation then resizes
 * the view on each frame. The view must already have a parent and layout params.
 */
package com.alnevan.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 展开或收起一个视图：GONE 的视图展开到其内容高度，显示中的视图收起到 0 后置为 GONE。
 */
public class CollapseAnimation extends Animation {
    /**
     * The view whose layout params height is changed on every frame.
     */
    private final View view;
    /**
     * Fixed in the constructor: true when the view was not VISIBLE at creation time.
     */
    private final boolean expand;
    /**
     * The full height in pixels: the measured content height for an expand, or the current height
     * for a collapse.
     */
    private final int targetHeight;

    public CollapseAnimation(View view, int duration) {
        this.view = view;
        this.expand = view.getVisibility() != View.VISIBLE;
        setDuration(duration);
        if (expand) {
            // Measures at the parent's width so wrapped text gets its real height; if the parent
            // is not laid out yet (width 0), the width is left unconstrained instead.
            int width = ((View) view.getParent()).getWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            targetHeight = view.getMeasuredHeight();
            // Height is set to 0 before the view is made visible, so it does not appear at full
            // size for one frame before the animation starts.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            targetHeight = view.getHeight();
        }
    }

    /** true 时这次是展开 */
    public boolean willExpand() {
        return expand;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime < 1f) {
            // Worked example: targetHeight 200 at interpolatedTime 0.25 gives 50 when expanding
            // and 150 when collapsing.
            view.getLayoutParams().height = (int) (targetHeight * (expand ? interpolatedTime : 1 - interpolatedTime));
        } else if (expand) {
            // At the end, the height goes back to WRAP_CONTENT, so the expanded view can still
            // resize when its content changes.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The collapsed view also gets WRAP_CONTENT back, and is hidden with GONE so it takes
            // no space.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setVisibility(View.GONE);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that the view's bounds change on every frame.
        return true;
    }
}
