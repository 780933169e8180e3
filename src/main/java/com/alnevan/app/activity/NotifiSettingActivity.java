/*
 * Adds a checkbox to the layout that holds the title view from PlainScreenActivity. Its state is
 * read from the preference and each toggle is written straight back.
 */
package com.alnevan.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.alnevan.app.R;
import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 通知设置：一个开关“接收新楼盘通知”，存在 notification 的 open 中（默认打开），返回时结果为 RESULT_OK
 */
public class NotifiSettingActivity extends PlainScreenActivity {

    public NotifiSettingActivity() {
        super("通知设置");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the title view to exist after super.onCreate and its parent to be a LinearLayout;
        // otherwise the cast throws ClassCastException.
        LinearLayout root = (LinearLayout) findViewById(R.id.tv_plain_title).getParent();
        CheckBox open = new CheckBox(this);
        open.setText("接收新楼盘通知");
        open.setChecked(getSharedPreferences("notification", Context.MODE_PRIVATE).getBoolean("open", true));
        open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is stored before the page can close.
                getSharedPreferences("notification", Context.MODE_PRIVATE).edit().putBoolean("open", isChecked).commit();
            }
        });
        root.addView(open);
        // Set once in onCreate, so the result is RESULT_OK however the page closes and whether or
        // not the switch changed.
        setResult(RESULT_OK);
    }
}
