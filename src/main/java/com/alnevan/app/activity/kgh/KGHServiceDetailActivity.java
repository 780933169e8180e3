/*
 * Title-only screen for viewing an application.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 查看申请
 */
public class KGHServiceDetailActivity extends PlainScreenActivity {
    public KGHServiceDetailActivity() {
        super("查看申请");
    }
}
