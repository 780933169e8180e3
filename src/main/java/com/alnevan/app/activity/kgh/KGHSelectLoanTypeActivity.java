/*
 * Title-only screen for choosing a loan type.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 选择贷款类型
 */
public class KGHSelectLoanTypeActivity extends PlainScreenActivity {
    public KGHSelectLoanTypeActivity() {
        super("选择贷款类型");
    }
}
