/*
 * Bottom popup with a text field for a reject reason and cancel and confirm buttons. Confirm trims
 * the text and closes the popup only when the result is non-empty. It always passes the text to
 * the listener, so the listener gets "" for blank input while the popup stays open.
 */
package com.alnevan.app.activity.kgh.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alnevan.app.R;

/**
 * 驳回原因：填写后点“确定”回调原因，原因不为空时收起
 */
public class RejectReasonPopup {
    private final PopupWindow popup;

    public interface OnConfirmListener {
        void onConfirm(String reason);
    }

    public RejectReasonPopup(Activity activity, final OnConfirmListener listener) {
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_reject_reason, null);
        final EditText reasonEdit = (EditText) root.findViewById(R.id.et_reject_reason);
        // Full width and content height; focusable so the EditText can take keyboard input.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        root.findViewById(R.id.btn_reject_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        root.findViewById(R.id.btn_reject_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String reason = reasonEdit.getText().toString().trim();
                if (reason.length() > 0) {
                    popup.dismiss();
                }
                listener.onConfirm(reason);
            }
        });
    }

    /**
     * Only the anchor's window is used; the popup is always placed at the bottom, so the anchor
     * must already be attached.
     */
    public void show(View anchor) {
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
