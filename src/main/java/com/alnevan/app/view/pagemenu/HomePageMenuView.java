/*
 * Paged icon grid: setData splits the icons into pages of perPage, each a vertical stack of rows
 * of COLUMNS cells. The pages are kept in a list, and a new adapter adds and removes those stored
 * views as the pager needs them.
 */
package com.alnevan.app.view.pagemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alnevan.app.model.IconInfo;
import com.alnevan.app.view.HomeIconCell;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页分页菜单：每页 perPage 个图标，每行 4 个，左右翻页
 */
public class HomePageMenuView extends ViewPager {
    private static final int COLUMNS = 4;
    private final List<View> pages = new ArrayList<View>();

    public HomePageMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(int perPage, List<IconInfo> icons) {
        pages.clear();
        // perPage must be positive, since the loop advances by it. Example: perPage 8 with 10
        // icons gives one page of two full rows and one page with a single row of 2.
        for (int start = 0; start < icons.size(); start += perPage) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            for (int i = start; i < Math.min(start + perPage, icons.size()); i++) {
                // A new row starts at each multiple of COLUMNS counted from the page start; the
                // first index always qualifies, so row is set before it is used.
                if ((i - start) % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    page.addView(row);
                }
                IconInfo icon = icons.get(i);
                // Width 0 with weight 1 splits the row evenly among its cells, so a short last row
                // of 2 cells gives each cell half the width.
                row.addView(HomeIconCell.create(getContext(), row, icon.title, icon.imagePath, icon.url),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            pages.add(page);
        }
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
    }
}
