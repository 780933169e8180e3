/*
 * A first-launch guide dialog. Every dismissal records first_enter_user = "1" in the private
 * common_sp_xml preferences, whether it comes from the OK button or from any other path through
 * dismiss.
 */
package com.alnevan.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alnevan.app.R;

/**
 * 首次进入的引导，关闭后在 common_sp_xml 中记下 first_enter_user=1，以后不再显示。
 */
public class GuideDialog extends Dialog {

    public GuideDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_guide);
        findViewById(R.id.btn_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden dismiss below, so the flag is written.
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Written after super.dismiss. commit saves synchronously, and the value is the string
        // "1", not a boolean.
        getContext().getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE).edit()
                .putString("first_enter_user", "1").commit();
    }
}
