package com.alnevan.app.activity.my;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 我的账户
 */
public class MyAcountActivity extends PlainScreenActivity {
    public MyAcountActivity() {
        super("我的账户");
    }
}
