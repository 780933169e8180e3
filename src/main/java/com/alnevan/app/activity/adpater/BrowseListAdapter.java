/*
 * Browse-history rows built on CheckableListAdapter, which supplies the context, the list, the
 * selections and bindCheckBox. Each row's views are cached in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.db.BrowseHouse;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 浏览历史列表。编辑模式下每行有勾选框。
 */
public class BrowseListAdapter extends CheckableListAdapter<BrowseHouse> {

    /**
     * Holds the views of one row so getView looks them up only when the row is first inflated.
     */
    public static class ViewHolder {
        public TextView titleView, infoView, priceView;
        public CheckBox checkBox;
    }

    public BrowseListAdapter(Context context, ArrayList<BrowseHouse> list) {
        super(context, list);
    }

    /**
     * Flips the flag at position, so false becomes true and true becomes false. selections must
     * have an entry for every row. Nothing is refreshed here, so the caller must call
     * notifyDataSetChanged.
     */
    public void toggleSelection(int position) {
        selections.set(position, !selections.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_browse, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_browse_title);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_browse_info);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_browse_price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_browse);
            convertView.setTag(holder);
        } else {
            // A recycled row brings the holder that was stored in its tag when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        BrowseHouse house = list.get(position);
        holder.titleView.setText(house.title);
        // District, business area, layout and rent type are passed to StringUtils.joinParts in
        // that order.
        holder.infoView.setText(StringUtils.joinParts(new String[]{house.district, house.comarea, house.huxing, house.zftype}));
        // A null or empty price shows blank. Otherwise pricetype is appended, or nothing when it
        // is null; for example, price "300" with pricetype null shows "300".
        holder.priceView.setText(StringUtils.isEmpty(house.price) ? "" : house.price + (house.pricetype == null ? "" : house.pricetype));
        // Bound on every call, so a recycled row's checkbox shows this position's selection.
        bindCheckBox(holder.checkBox, position);
        return convertView;
    }
}
