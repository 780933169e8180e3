/*
 * Title-only feedback screen built on PlainScreenActivity.
 */
package com.alnevan.app.activity.kgh;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 意见反馈
 */
public class FeedBackQuestionActivity extends PlainScreenActivity {
    public FeedBackQuestionActivity() {
        super("意见反馈");
    }
}
