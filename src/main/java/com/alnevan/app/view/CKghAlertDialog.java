/*
 * Gives the platform AlertDialog.Builder an app-specific name, with no added behavior.
 */
package com.alnevan.app.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用统一的提示对话框
 */
public class CKghAlertDialog {
    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
