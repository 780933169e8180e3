/*
 * Image view that loads a remote picture by URL through ImageLoader.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示网络图片的 ImageView，图片由 ImageLoader 加载
 */
public class RemoteImageView extends ImageView {
    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 加载网络图片，defaultRes 为加载中和失败时的图片，null 时不设 */
    public void setImageUrl(String url, Integer defaultRes) {
        // A null default selects loadImage, which takes no placeholder; otherwise display receives
        // the resource id.
        if (defaultRes == null) {
            com.alnevan.app.utils.ImageLoader.loadImage(url, this);
        } else {
            com.alnevan.app.utils.ImageLoader.display(url, this, defaultRes);
        }
    }
}
