/*
 * Builds a dialog with no title and a running loading animation. The constructor is private, so
 * create is the only way to get one.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.alnevan.app.R;

/**
 * 加载中的小对话框
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    /** 创建但不显示 */
    public static LoadingDialog create(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // Not cancelable, so the back key does not close it and callers must dismiss it
        // themselves.
        dialog.setCancelable(false);
        ((PageLoadingView40) dialog.findViewById(R.id.plv_dialog_loading)).startLoading();
        return dialog;
    }
}
