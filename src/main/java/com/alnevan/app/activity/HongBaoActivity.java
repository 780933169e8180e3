/*
 * Page that only passes its title, 红包, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 红包
 */
public class HongBaoActivity extends PlainScreenActivity {
    public HongBaoActivity() {
        super("红包");
    }
}
