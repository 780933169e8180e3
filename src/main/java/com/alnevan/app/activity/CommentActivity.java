/*
 * Page that only passes its title, 写评价, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 写评价
 */
public class CommentActivity extends PlainScreenActivity {
    public CommentActivity() {
        super("写评价");
    }
}
