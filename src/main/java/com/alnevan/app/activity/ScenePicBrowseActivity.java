/*
 * Page that only passes its title, 图片浏览, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 图片浏览
 */
public class ScenePicBrowseActivity extends PlainScreenActivity {
    public ScenePicBrowseActivity() {
        super("图片浏览");
    }
}
