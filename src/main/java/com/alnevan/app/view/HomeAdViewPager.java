/*
 * A ViewPager with its own built-in adapter for home-screen banners. setData replaces the banner
 * list, rebuilds the pages and starts the turning timer. reset stops the timer and leaves a single
 * placeholder page. Each page is an ImageView loaded from the banner's image path that opens the
 * banner's link in the in-app browser when tapped. Timing is delegated to the shared TimerUtils
 * instance.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.entity.BannerInfo;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.TimerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播广告：多于一张时每 4 秒翻页，点击在浏览器中打开广告地址
 */
public class HomeAdViewPager extends ViewPager {
    private static final long PERIOD_MS = 4000;
    /**
     * The list is owned here; setData copies into it, so later changes to the caller's list have
     * no effect.
     */
    private final List<BannerInfo> banners = new ArrayList<BannerInfo>();
    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // Never returns less than 1: with no banners there is still one page, which shows the
            // placeholder.
            return Math.max(banners.size(), 1);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes every existing page be destroyed and created again on
            // notifyDataSetChanged, so new banner data replaces the old images.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Empty means the single placeholder page from getCount, which gets no click handler.
            if (banners.isEmpty()) {
                image.setImageResource(R.drawable.loading_bg);
            } else {
                // position is in range here because getCount equals banners.size() whenever the
                // list is not empty.
                final BannerInfo banner = banners.get(position);
                ImageLoader.display(banner.imagePath, image, R.drawable.loading_bg);
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CKghBrowserActivity.open(getContext(), banner.url);
                    }
                });
            }
            // The view itself is the page key, matching the check in isViewFromObject.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    };

    public HomeAdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setData(List<BannerInfo> list) {
        banners.clear();
        // A null list throws here, since addAll needs a collection.
        banners.addAll(list);
        adapter.notifyDataSetChanged();
        // Starts turning on every data update; with one banner or none, startTurning does nothing.
        startTurning();
    }

    /** 多于一张时开始翻页；首页离开时停止，回到首页时再调用 */
    public void startTurning() {
        // Turning only starts when there is more than one banner.
        if (banners.size() > 1) {
            TimerUtils.getInstance().start(new Runnable() {
                @Override
                public void run() {
                    // Wraps to the first page: with 3 banners on page 2, (2 + 1) % 3 = 0.
                    setCurrentItem((getCurrentItem() + 1) % banners.size());
                }
            }, PERIOD_MS);
        }
    }

    /** 清空广告，只显示占位图 */
    public void reset() {
        // The timer is stopped before the list is cleared, so no step runs against an empty list.
        TimerUtils.getInstance().stop();
        banners.clear();
        adapter.notifyDataSetChanged();
    }
}
