/*
 * A no-title dialog with a title, a message and two optional buttons, assembled by the nested
 * AlertDialogBuilder. The builder stores the values, and create inflates a new CustomDialog and
 * copies them into its views. A button whose text is null is hidden. Clicking a button calls its
 * listener with the dialog and the standard DialogInterface button code, or dismisses the dialog
 * if there is no listener. The views are looked up once in the constructor so the builder can
 * reach them directly.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 提示对话框：标题、内容和左右两个按钮（左为 negative，右为 positive），未设置的部分不显示。
 */
public class CustomDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        messageView = (TextView) findViewById(R.id.tv_dialog_message);
        negativeButton = (Button) findViewById(R.id.btn_dialog_negative);
        positiveButton = (Button) findViewById(R.id.btn_dialog_positive);
    }

    /**
     * Applies one button's settings. which is passed through to the listener so one listener can
     * tell the two buttons apart.
     */
    private void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        // Null text means no button: it is hidden and gets no click handler.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is supplied, the dialog is not dismissed automatically; the
                // listener must call dismiss itself if it wants the dialog to close.
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }

    /** 依次设置标题、内容和按钮后生成对话框 */
    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Cancelable defaults to true, the same as a plain Dialog.
         */
        private boolean cancelable = true;
        /**
         * The most recent dialog from create, which show reuses.
         */
        private CustomDialog dialog;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Only cancelable is pushed to a dialog that already exists; the other setters take
            // effect only on the next create.
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        public CustomDialog create() {
            // Each call builds a new dialog and replaces the one held before, so calling create
            // twice gives two separate dialogs.
            dialog = new CustomDialog(context);
            dialog.setCancelable(cancelable);
            dialog.titleView.setText(title);
            // Only the title is hidden when null; the message view stays visible even with no
            // text.
            dialog.titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
            dialog.messageView.setText(message);
            // BUTTON_NEGATIVE and BUTTON_POSITIVE come from DialogInterface, which Dialog
            // implements, so listeners get the usual codes -2 and -1.
            dialog.setButton(dialog.negativeButton, negativeText, negativeListener, BUTTON_NEGATIVE);
            dialog.setButton(dialog.positiveButton, positiveText, positiveListener, BUTTON_POSITIVE);
            return dialog;
        }

        /** 显示 create 生成的对话框，未生成时先生成 */
        public CustomDialog show() {
            // If create was already called, that same dialog is shown, and setter changes made
            // since then (apart from cancelable) do not appear.
            if (dialog == null) {
                create();
            }
            dialog.show();
            return dialog;
        }
    }
}
