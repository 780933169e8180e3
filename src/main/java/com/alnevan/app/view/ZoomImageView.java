/*
 * Image view that feeds its touches to a GestureDetector: a confirmed single tap calls the
 * listener, and a double tap toggles the view's scale between 1 and 2 while zoomable is true.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击在原大和 2 倍之间切换，单击交给 SingleTapListener
 */
public class ZoomImageView extends ImageView {
    public interface SingleTapListener {
        void onSingleTapUp();
    }

    protected SingleTapListener singleTapListener;
    protected boolean zoomable = true;
    private final GestureDetector detector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapUp();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomable) {
                    // This scales the whole view about its pivot: at 2 the next double tap returns
                    // to 1, and at 1 it goes to 2.
                    float scale = getScaleX() > 1f ? 1f : 2f;
                    setScaleX(scale);
                    setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // super comes first in the expression, so it runs on every event even when the detector
        // has handled it.
        return super.onTouchEvent(event) || handled;
    }
}
