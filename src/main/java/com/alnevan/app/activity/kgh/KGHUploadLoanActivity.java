/*
 * Loan application screen; its only code passes the title to PlainScreenActivity.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 贷款申请
 */
public class KGHUploadLoanActivity extends PlainScreenActivity {
    public KGHUploadLoanActivity() {
        super("贷款申请");
    }
}
