/*
 * LinearLayout with the two standard view constructors; it declares a listener for a selected mode
 * string but holds no listener.
 */
package com.alnevan.app.chat.utils.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 拍照 / 摄像模式的指示条
 */
public class CameraModeIndicator extends LinearLayout {
    public interface ModeListener {
        void onModeSelected(String mode);
    }

    public CameraModeIndicator(Context context) {
        super(context);
    }

    public CameraModeIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
