/*
 * Shows an adviser shop's projects, one row per QueryListItem with the main item's title, its
 * project name and its number of sub-items as a layout count. A total line sits in every row's
 * layout but is visible only on the first row, so it reads as one header above the list.
 * setTotalCount only stores the number, so call it before the list draws or call
 * notifyDataSetChanged afterwards.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.DouFangMediaItem;
import com.alnevan.app.entity.DouFangMediaSubItem;
import com.alnevan.app.entity.QueryListItem;

import java.util.List;

/**
 * 顾问店铺的楼盘：标题、楼盘名和户型数，第一行上方显示总数
 */
public class ShopListAdapter extends BaseAdapter {
    private final Context context;
    private final List<QueryListItem<DouFangMediaItem, DouFangMediaSubItem>> list;
    /**
     * Zero until setTotalCount runs, so the header reads 0 before then.
     */
    private int totalCount;

    public ShopListAdapter(Context context, List<QueryListItem<DouFangMediaItem, DouFangMediaSubItem>> list) {
        this.context = context;
        this.list = list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_shop_list, parent, false);
        QueryListItem<DouFangMediaItem, DouFangMediaSubItem> item = list.get(position);
        TextView total = (TextView) row.findViewById(R.id.tv_shop_total);
        // Recycled rows may come from any position, so visibility is set both ways on every bind.
        total.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        total.setText("共" + totalCount + "个楼盘");
        ((TextView) row.findViewById(R.id.tv_shop_title)).setText(item.getItem().title);
        ((TextView) row.findViewById(R.id.tv_shop_projname)).setText(item.getItem().projName);
        ((TextView) row.findViewById(R.id.tv_shop_count)).setText(item.getSubList().size() + "个户型");
        return row;
    }
}
