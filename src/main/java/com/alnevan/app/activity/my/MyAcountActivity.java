/*
 * Account info screen that only passes its title to PlainScreenActivity.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 账户信息
 */
public class MyAcountActivity extends PlainScreenActivity {
    public MyAcountActivity() {
        super("账户信息");
    }
}
