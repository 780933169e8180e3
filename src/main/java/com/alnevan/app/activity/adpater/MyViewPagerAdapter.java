/*
 * Pages through a fixed list of prebuilt views. instantiateItem adds the view at a position to the
 * pager and returns that view as its key, isViewFromObject compares by identity, and destroyItem
 * removes the view again. The same view objects are reused and never rebuilt.
 */
package com.alnevan.app.activity.adpater;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 固定几页视图的 PagerAdapter
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private final ArrayList<View> views;

    public MyViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adding a view that still has a parent throws. This relies on destroyItem having removed
        // the view before the pager asks for that page again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
