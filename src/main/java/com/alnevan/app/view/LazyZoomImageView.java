/*
 * Adds setters for the zoom switch and the tap callback to the zoom image view. Both tap setters
 * write the same singleTapListener field, so whichever is called last wins.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 大图：可关闭缩放的 ZoomImageView，单击交给监听
 */
public class LazyZoomImageView extends ZoomImageView {
    public LazyZoomImageView(Context context) {
        super(context);
    }

    public LazyZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewSingleTapUpListerner(SingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        // Turning zoom off also resets any current scale to 1 on both axes.
        if (!zoomable) {
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    public void setOnViewTapListener(final ZoomViewHost.ZoomTapListener listener) {
        this.singleTapListener = new SingleTapListener() {
            @Override
            public void onSingleTapUp() {
                // Reports the centre of the view rather than the touch point; a 400×300 view gives
                // (200, 150).
                listener.onViewTap(LazyZoomImageView.this, getWidth() / 2f, getHeight() / 2f);
            }
        };
    }
}
