/*
 * Settings screen; it only passes its title to PlainScreenActivity.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 设置
 */
public class MyMoreActivity extends PlainScreenActivity {
    public MyMoreActivity() {
        super("设置");
    }
}
