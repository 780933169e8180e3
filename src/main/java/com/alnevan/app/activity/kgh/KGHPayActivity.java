/*
 * Title-only screen for paying fees.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 支付款项
 */
public class KGHPayActivity extends PlainScreenActivity {
    public KGHPayActivity() {
        super("支付款项");
    }
}
