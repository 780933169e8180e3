/*
 * Shows saved listings as rows with a name, joined details, a price and a remark, plus the
 * inherited edit-mode checkbox. toggleSelection and removeSelection change the inherited
 * selections directly. removeSelection also trims selectionRows at the same index, so the next
 * updateList still matches rows to their checks. The type passed at construction decides whether
 * remarks can appear.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.model.CollectItem;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 收藏列表。编辑模式下每行有勾选框，一次最多勾选 35 条。
 */
public class CollectListAdapter extends CheckableListAdapter<CollectItem> {
    /** 一次最多可删除的条数 */
    public static final int MAX_SELECTED = 35;

    public static class ViewHolder {
        public TextView nameView, infoView, priceView, remarkView;
        public CheckBox checkBox;
    }

    /** 0 为我的收藏列表 */
    private final int type;

    public CollectListAdapter(Context context, ArrayList<CollectItem> list, int type) {
        super(context, list);
        this.type = type;
    }

    /** 切换第 position 行的勾选；已勾满 35 条时不再勾选并返回 false */
    public boolean toggleSelection(int position) {
        // Only checking is limited. Unchecking skips the count, so with 35 rows checked a checked
        // row can still be cleared, and the call returns true.
        if (!selections.get(position)) {
            // The states are counted by scanning all of them. With 34 checked, the next check
            // passes and makes 35.
            int count = 0;
            for (Boolean b : selections) {
                if (b) {
                    count++;
                }
            }
            if (count >= MAX_SELECTED) {
                return false;
            }
        }
        selections.set(position, !selections.get(position));
        return true;
    }

    /** 列表删掉第 position 行后，去掉对应的勾选 */
    public void removeSelection(int position) {
        // Both lists shrink at the same index to stay aligned, and list itself is not changed
        // here. getView indexes selections by list position, so list and selections must have the
        // same length by the next redraw.
        selections.remove(position);
        selectionRows.remove(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The child views are looked up and cached in a ViewHolder tag only for newly inflated
        // rows. Recycled rows reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_collect, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_collect_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_collect_info);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_collect_price);
            holder.remarkView = (TextView) convertView.findViewById(R.id.tv_collect_remark);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_collect);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectItem item = list.get(position);
        holder.nameView.setText(item.name);
        holder.infoView.setText(StringUtils.joinParts(new String[]{item.district, item.huxing, item.mianji, item.address}));
        // An empty price shows empty text. Otherwise the price type is appended when present, so
        // price "300" with a null pricetype shows "300".
        holder.priceView.setText(StringUtils.isEmpty(item.price) ? "" : item.price + (item.pricetype == null ? "" : item.pricetype));
        holder.remarkView.setText(StringUtils.joinParts(new String[]{item.remarkTag, item.remark}));
        // length() reads the text set on the line above, so these two lines must stay in this
        // order. The remark shows only for type 0 with a non-empty joined remark.
        holder.remarkView.setVisibility(type == 0 && holder.remarkView.length() > 0 ? View.VISIBLE : View.GONE);
        bindCheckBox(holder.checkBox, position);
        return convertView;
    }
}
