package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.model.CollectItem;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 收藏列表。编辑模式下每行有勾选框，一次最多勾选 35 条。
 */
public class CollectListAdapter extends BaseAdapter {
    /** 一次最多可删除的条数 */
    public static final int MAX_SELECTED = 35;

    public static class ViewHolder {
        public TextView nameView, infoView, priceView, remarkView;
        public CheckBox checkBox;
    }

    private final Context context;
    /** 0 为我的收藏列表 */
    private final int type;
    private ArrayList<CollectItem> list;
    private final ArrayList<Boolean> selections = new ArrayList<Boolean>();
    private boolean editMode = false;

    public CollectListAdapter(Context context, ArrayList<CollectItem> list, int type) {
        this.context = context;
        this.type = type;
        updateList(list);
    }

    public void updateList(ArrayList<CollectItem> list) {
        this.list = list;
        while (selections.size() < list.size()) {
            selections.add(false);
        }
        while (selections.size() > list.size()) {
            selections.remove(selections.size() - 1);
        }
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        for (int i = 0; i < selections.size(); i++) {
            selections.set(i, false);
        }
        notifyDataSetChanged();
    }

    /** 切换第 position 行的勾选；已勾满 35 条时不再勾选并返回 false */
    public boolean toggleSelection(int position) {
        if (!selections.get(position)) {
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
        selections.remove(position);
    }

    /** 与列表一一对应的勾选状态 */
    public ArrayList<Boolean> getSelections() {
        return selections;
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
        ViewHolder holder;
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
        holder.priceView.setText(StringUtils.isEmpty(item.price) ? "" : item.price + (item.pricetype == null ? "" : item.pricetype));
        holder.remarkView.setText(StringUtils.joinParts(new String[]{item.remarkTag, item.remark}));
        holder.remarkView.setVisibility(type == 0 && holder.remarkView.length() > 0 ? View.VISIBLE : View.GONE);
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(selections.get(position));
        return convertView;
    }
}
