/*
 * Loads network images into ImageViews with Glide. The display methods show defaultRes directly
 * when the URL is empty, skip the load when the view belongs to a destroyed Activity, and
 * otherwise use defaultRes as both the placeholder and the error image. The ProgressBar variant
 * also shows the bar until Glide reports either success or failure.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 网络图片加载
 */
public class ImageLoader {

    /**
     * Sets no placeholder or error image.
     */
    public static void loadImage(String url, ImageView view) {
        // Glide refuses to start a load for a destroyed Activity, so this check must come first.
        if (!pageDestroyed(view)) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }

    /** 加载中和地址为空时显示 defaultRes */
    public static void display(String url, ImageView view, int defaultRes) {
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            return;
        }
        if (pageDestroyed(view)) {
            return;
        }
        // defaultRes 为 0 时不要占位图
        Drawable placeholder = defaultRes == 0 ? null : view.getContext().getResources().getDrawable(defaultRes);
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder).into(view);
    }

    /** 页面已关闭时不再加载（后台任务可能在页面关闭后才返回） */
    private static boolean pageDestroyed(ImageView view) {
        // Only Activity contexts are checked; any other context always passes.
        return view.getContext() instanceof Activity && ((Activity) view.getContext()).isDestroyed();
    }

    /** 同 display，加载期间显示 progress，结束后隐藏 */
    public static void display(String url, ImageView view, int defaultRes, final android.widget.ProgressBar progress) {
        if (StringUtils.isEmpty(url)) {
            view.setImageResource(defaultRes);
            // The bar is hidden here as well, because no load will run to hide it.
            progress.setVisibility(android.view.View.GONE);
            return;
        }
        if (pageDestroyed(view)) {
            return;
        }
        // Shown only once a load is actually going to start.
        progress.setVisibility(android.view.View.VISIBLE);
        Drawable placeholder = defaultRes == 0 ? null : view.getContext().getResources().getDrawable(defaultRes);
        Glide.with(view.getContext()).load(url).placeholder(placeholder).error(placeholder)
                .listener(new com.bumptech.glide.request.RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model,
                                                com.bumptech.glide.request.target.Target<Drawable> target, boolean isFirstResource) {
                        progress.setVisibility(android.view.View.GONE);
                        // Returning false lets Glide still put the error drawable into the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, com.bumptech.glide.request.target.Target<Drawable> target,
                                                   com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                        progress.setVisibility(android.view.View.GONE);
                        // Returning false lets Glide set the image on the view as usual.
                        return false;
                    }
                }).into(view);
    }
}
