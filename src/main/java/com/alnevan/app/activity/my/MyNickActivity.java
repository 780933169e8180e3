/*
 * Nickname screen; it only passes its title to PlainScreenActivity.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 设置昵称
 */
public class MyNickActivity extends PlainScreenActivity {
    public MyNickActivity() {
        super("设置昵称");
    }
}
