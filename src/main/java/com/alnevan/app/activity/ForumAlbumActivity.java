/*
 * Page that only passes its title, 图片, to the PlainScreenActivity constructor.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 图片
 */
public class ForumAlbumActivity extends PlainScreenActivity {
    public ForumAlbumActivity() {
        super("图片");
    }
}
