/*
 * Pager adapter for an ad carousel that turns each PlaceInfo into one ImageView page. Each page
 * loads the item's Src image with a default placeholder and carries the item as its tag. setItems
 * replaces the backing list and refreshes the pager.
 */
package com.alnevan.app.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alnevan.app.R;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：每个广告位一页，显示广告图片
 */
public class AdPagerAdapter extends PagerAdapter {
    private final Context context;
    /**
     * Never null: it starts empty and setItems swaps null for an empty list, so getCount can
     * always call size().
     */
    private List<PlaceInfo> items = new ArrayList<PlaceInfo>();

    public AdPagerAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<PlaceInfo> items) {
        // The given list is kept by reference, so later changes to it show only after another
        // notifyDataSetChanged.
        this.items = items == null ? new ArrayList<PlaceInfo>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is the ImageView itself, because instantiateItem returns the view
        // it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Tags the page with its PlaceInfo so code holding the view can find which ad it shows.
        image.setTag(items.get(position));
        ImageLoader.display(items.get(position).Src, image, R.drawable.housedefault);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the ImageView returned by instantiateItem, so removing it undoes exactly that
        // page.
        container.removeView((View) object);
    }
}
