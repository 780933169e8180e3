/*
 * Holds a single process-wide repeating task on the main looper. start cancels any running task
 * and schedules the new one, which reposts itself after each run until stop removes it.
 */
package com.alnevan.app.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 首页的定时任务（轮播图翻页），离开首页时停止。
 */
public class TimerUtils {
    private static final TimerUtils instance = new TimerUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    public static TimerUtils getInstance() {
        return instance;
    }

    /** 每隔 periodMs 在主线程执行一次，替换之前的任务 */
    public void start(final Runnable action, final long periodMs) {
        stop();
        task = new Runnable() {
            @Override
            public void run() {
                action.run();
                // The repost happens after action finishes, so the period counts from the end of
                // each run; e.g. with 3000 ms the first run comes 3 s after start.
                handler.postDelayed(this, periodMs);
            }
        };
        handler.postDelayed(task, periodMs);
    }

    public void stop() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
