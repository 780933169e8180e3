/*
 * Page that only passes its title, 交易资料, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 交易资料
 */
public class TransferDataActivity extends PlainScreenActivity {
    public TransferDataActivity() {
        super("交易资料");
    }
}
