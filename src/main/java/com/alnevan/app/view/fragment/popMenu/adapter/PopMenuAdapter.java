package com.alnevan.app.view.fragment.popMenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

/**
 * 筛选菜单列表：选中行高亮，点击行时交给 OnItemClickListener。
 */
public class PopMenuAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final ArrayList<PopMenuItem> items;
    private final int normalBackground;
    private final int selectedBackground;
    private int selectedPosition = -1;
    private OnItemClickListener listener;

    /** normalBackground、selectedBackground 为行的背景资源，0 时用默认颜色 */
    public PopMenuAdapter(Context context, ArrayList<PopMenuItem> items, int normalBackground, int selectedBackground) {
        this.context = context;
        this.items = items;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false));
        row.setText(items.get(position).getName());
        boolean selected = position == selectedPosition;
        row.setSelected(selected);
        if (selected ? selectedBackground != 0 : normalBackground != 0) {
            row.setBackgroundResource(selected ? selectedBackground : normalBackground);
        } else {
            row.setBackgroundColor(selected ? 0xFFF2F2F2 : 0xFFFFFFFF);
        }
        row.setTextColor(selected ? 0xFFE4393C : 0xFF333333);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return row;
    }
}
