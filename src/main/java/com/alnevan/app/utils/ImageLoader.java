package com.alnevan.app.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载
 */
public class ImageLoader {

    public static void loadImage(String url, ImageView view) {
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** 加载中和地址为空时显示 defaultRes */
    public static void display(String url, ImageView view, int defaultRes) {
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            return;
        }
        Drawable placeholder = view.getContext().getResources().getDrawable(defaultRes);
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
    }
}
