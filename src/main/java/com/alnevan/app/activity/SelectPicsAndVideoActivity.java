/*
 * Page that only passes its title, 选择照片和视频, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 选择照片和视频
 */
public class SelectPicsAndVideoActivity extends PlainScreenActivity {
    public SelectPicsAndVideoActivity() {
        super("选择照片和视频");
    }
}
