/*
 * Holder for a tap callback that reports the tapped view and the tap coordinates.
 */
package com.alnevan.app.view;

import android.view.View;

/**
 * 可缩放图片的点击回调
 */
public class ZoomViewHost {

    public interface ZoomTapListener {
        void onViewTap(View view, float x, float y);
    }
}
