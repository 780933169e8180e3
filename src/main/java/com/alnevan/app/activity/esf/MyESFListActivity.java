/*
 * Title-only screen for the user's own second-hand houses.
 */
package com.alnevan.app.activity.esf;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 我的二手房
 */
public class MyESFListActivity extends PlainScreenActivity {
    public MyESFListActivity() {
        super("我的二手房");
    }
}
