/*
 * Share sheet popup: it inflates share_popup at full width and content height on a white
 * background. Clicks on every listed target, cancel included, go to the one listener passed in,
 * which tells them apart by view id.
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
 * 底部分享框：各分享渠道、复制链接和取消，点击交给页面的监听处理。
 */
public class SharePopupWindow extends PopupWindow {
    private static final int[] TARGETS = {R.id.ll_email, R.id.iv_sina, R.id.iv_txwb, R.id.iv_qzone, R.id.iv_wxhy,
            R.id.iv_pyquan, R.id.iv_share_sms, R.id.iv_qq, R.id.iv_copylink, R.id.btn_cancel};

    public SharePopupWindow(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.share_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        for (int id : TARGETS) {
            // Every id in TARGETS must exist in share_popup, since the lookup result is used
            // without a null check.
            getContentView().findViewById(id).setOnClickListener(listener);
        }
    }
}
