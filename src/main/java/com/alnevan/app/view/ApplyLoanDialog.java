/*
 * Wraps a confirm dialog built with CustomDialog's builder; only the positive button reaches the
 * caller, through OnConfirmListener.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 申请贷款确认框：点“立即申请”时回调
 */
public class ApplyLoanDialog {
    private final CustomDialog dialog;

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ApplyLoanDialog(Context context, final OnConfirmListener listener) {
        dialog = new CustomDialog.AlertDialogBuilder(context).setTitle("申请贷款")
                .setMessage("由专业顾问为您办理贷款，是否现在申请？")
                .setNegativeButton("取消", null)
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog is dismissed before onConfirm runs; listener is not
                        // null-checked, so a null one throws NullPointerException on this tap.
                        d.dismiss();
                        listener.onConfirm();
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
