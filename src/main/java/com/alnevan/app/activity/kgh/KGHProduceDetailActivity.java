/*
 * Title-only service detail screen.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 服务详情
 */
public class KGHProduceDetailActivity extends PlainScreenActivity {
    public KGHProduceDetailActivity() {
        super("服务详情");
    }
}
