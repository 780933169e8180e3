/*
 * A ViewPager that advances to the next ad page on a main-thread Handler timer. setAdData installs
 * the adapter and restarts the timer, and the runnable schedules itself again after each step.
 * release cancels any pending step.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.manager.AdPagerAdapter;

import java.util.List;

/**
 * 广告轮播：多于一个广告时每 4 秒换下一页，release 后停止
 */
public class CommonAdViewPager extends ViewPager {
    private static final long INTERVAL = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while the adapter has more than one page, so with one page or none the
     * cycle simply stops.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // Wraps around: with 3 pages and page 2 showing, (2 + 1) % 3 = 0 goes back to the
                // first page, with a smooth scroll.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
                handler.postDelayed(this, INTERVAL);
            }
        }
    };

    public CommonAdViewPager(Context context) {
        super(context);
    }

    public CommonAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdData(AdPagerAdapter adapter, List<PlaceInfo> items) {
        adapter.setItems(items);
        setAdapter(adapter);
        // Removing the pending step first keeps repeated calls from running two timer chains at
        // once.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    public void release() {
        handler.removeCallbacks(next);
    }
}
