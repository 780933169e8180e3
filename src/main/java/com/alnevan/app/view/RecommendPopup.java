/*
 * Popup that inflates popup_recommend at full width and content height over a translucent black
 * background; it is focusable, and its close button dismisses it.
 */
package com.alnevan.app.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alnevan.app.R;

/**
 * 推荐下载：显示应用的下载说明，点“关闭”收起
 */
public class RecommendPopup extends PopupWindow {

    public RecommendPopup(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_recommend, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // The close button must exist in popup_recommend; its click only dismisses the window.
        getContentView().findViewById(R.id.btn_recommend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
