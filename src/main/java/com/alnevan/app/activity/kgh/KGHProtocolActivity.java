/*
 * Title-only service agreement screen.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 服务协议
 */
public class KGHProtocolActivity extends PlainScreenActivity {
    public KGHProtocolActivity() {
        super("服务协议");
    }
}
