/*
 * Keeps home page lists as JSON strings in the home_cache preferences and reads them back through
 * Gson. Also tracks the status bar height in a static field that refreshCache and applyStatusBar
 * update, and sets status bar text color and rounded view corners.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页数据缓存（JSON 存在 home_cache 中）和状态栏高度
 */
public class CacheUtils {

    /** 状态栏高度，未知时为 0 */
    public static int statusBarHeight = 0;

    /** 没有缓存时返回空列表 */
    public static <T> List<T> readList(Context context, String key, Class<T[]> cls) {
        // An array class such as Item[].class lets Gson recover the element type that a generic
        // List would lose.
        String json = context.getSharedPreferences("home_cache", Context.MODE_PRIVATE).getString(key, null);
        if (json != null) {
            try {
                T[] items = new Gson().fromJson(json, cls);
                if (items != null) {
                    // Copied into an ArrayList so callers get a list they can add to, unlike the
                    // fixed-size Arrays.asList view.
                    return new ArrayList<T>(Arrays.asList(items));
                }
            } catch (RuntimeException e) {
                // Unparseable JSON is logged and treated like an empty cache.
                LogUtils.e("CacheUtils", "bad cache " + key);
            }
        }
        return new ArrayList<T>();
    }

    public static void saveList(Context context, String key, List<?> list) {
        // commit writes to disk synchronously and blocks the calling thread until it finishes.
        context.getSharedPreferences("home_cache", Context.MODE_PRIVATE).edit()
                .putString(key, new Gson().toJson(list)).commit();
    }

    /** 重新读取状态栏高度 */
    public static void refreshCache(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and statusBarHeight then keeps its
        // previous value.
        if (id > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(id);
        }
    }

    /** 状态栏文字用深色（darkText）或浅色，并记下状态栏高度 */
    public static void applyStatusBar(Activity activity, boolean darkText) {
        if (activity == null) {
            return;
        }
        refreshCache(activity);
        // The light status bar flag exists from API 23, so older versions only refresh the height.
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only that one bit is set or cleared, and the other system UI flags stay as they
            // were.
            decor.setSystemUiVisibility(darkText ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** 圆角裁剪，radius 为 dp */
    public static void setRoundCorner(View view, final int radius) {
        // Converted to pixels once here. The outline reads the view's size each time it is
        // requested, so it follows layout changes.
        final float px = StringUtils.dpToPx(view.getContext(), radius);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), px);
            }
        });
        // Without clipping, the outline shapes only the shadow and not the content.
        view.setClipToOutline(true);
    }
}
