/*
 * Row adapter for a filter menu list. Selection state lives here as one position, a set of
 * positions and a set of names. getView sets each row's color, background and check from that
 * state. Marks add an indicator, and excluded positions lose their click listener. Every setter
 * calls notifyDataSetChanged so the list redraws from the new state, and row clicks go through the
 * adapter's own listener.
 */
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
import java.util.HashSet;

/**
 * 筛选菜单的列表适配器。列表按引用持有，菜单改完后调 notifyDataSetChanged。
 * 行的点击由本适配器回调（不走 ListView 的 OnItemClickListener）。
 * 选中有三种记法：单个位置、一组位置（多选）、一组名称；标记表示该行下面有非默认的选择。
 */
public class PopMenuAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private Context context;
    private ArrayList<PopMenuItem> items;
    /**
     * Positions whose rows stay visible but get no click listener; the array is scanned linearly
     * on every getView.
     */
    private int[] excludedPositions = {};
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = -1;
    private boolean multiSelect = false;
    /**
     * This flag only hides the multi-select positions; the single position and the names still
     * show as selected.
     */
    private boolean selectionShown = true;
    private HashSet<Integer> selectedPositions = new HashSet<Integer>();
    /**
     * May be the caller's own set, held by reference after setSelectedNames.
     */
    private HashSet<String> selectedNames = new HashSet<String>();
    private HashSet<Integer> markedPositions = new HashSet<Integer>();

    /**
     * 后两个参数调用方都传 0，这里不用
     */
    public PopMenuAdapter(Context context, ArrayList<PopMenuItem> items, int unused1, int unused2) {
        this.context = context;
        this.items = items;
    }

    /**
     * excludedPositions 中的行照常显示，但点了不响应
     */
    public PopMenuAdapter(Context context, ArrayList<PopMenuItem> items, int[] excludedPositions) {
        this(context, items, 0, 0);
        if (excludedPositions != null) {
            this.excludedPositions = excludedPositions;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 单选的位置，-1 为不选 */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /** 多选时选中的行显示勾 */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        notifyDataSetChanged();
    }

    public void addSelection(int position) {
        selectedPositions.add(position);
        notifyDataSetChanged();
    }

    public void removeSelection(int position) {
        // A Set has no index-based remove, so the int is boxed and removed as a value; an absent
        // position is ignored.
        selectedPositions.remove(position);
        notifyDataSetChanged();
    }

    /** 清除所有选中和标记 */
    public void clearSelection() {
        selectedPosition = -1;
        selectedPositions.clear();
        // A new set replaces the names instead of clearing them, so a set the caller passed in
        // keeps its contents and is only detached.
        selectedNames = new HashSet<String>();
        markedPositions.clear();
        notifyDataSetChanged();
    }

    /** 多选的位置是否显示出来（位置本身保留） */
    public void setSelectionShown(boolean shown) {
        this.selectionShown = shown;
        notifyDataSetChanged();
    }

    /** 按名称选中；集合按引用保存，调用方之后的增删也会显示出来 */
    public void setSelectedNames(HashSet<String> names) {
        this.selectedNames = names == null ? new HashSet<String>() : names;
        notifyDataSetChanged();
    }

    /** 按名称单选：选中同名的那一行，没有同名的行（如 null 或 ""）为不选 */
    public void setSelectedName(String name) {
        int position = -1;
        // getCount is 0 when items is null, which gives no selection. For rows A and B, name B
        // selects position 1, and with duplicate names the first match wins.
        for (int i = 0; i < getCount(); i++) {
            if (items.get(i).getName() != null && items.get(i).getName().equals(name)) {
                position = i;
                break;
            }
        }
        setSelectedPosition(position);
    }

    public void markItem(int position) {
        markedPositions.add(position);
        notifyDataSetChanged();
    }

    public void unmarkItem(int position) {
        markedPositions.remove(position);
        notifyDataSetChanged();
    }

    public boolean isSelected(int position) {
        String name = items.get(position).getName();
        // A row counts as selected if it matches the single position, a shown multi-select
        // position or a selected name. The position must lie within the list, since its item is
        // read first.
        return position == selectedPosition
                || (selectionShown && selectedPositions.contains(position))
                || (name != null && selectedNames.contains(name));
    }

    private boolean isExcluded(int position) {
        for (int excluded : excludedPositions) {
            if (excluded == position) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PopMenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every property below is set on each call, not only when the
            // row is inflated.
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_pop_menu_name);
        View mark = convertView.findViewById(R.id.iv_pop_menu_mark);
        View check = convertView.findViewById(R.id.iv_pop_menu_check);
        boolean selected = isSelected(position);
        boolean excluded = isExcluded(position);
        name.setText(items.get(position).getName());
        // The excluded color takes priority over the selected one: an excluded row that is also
        // selected shows disabled text on the selected background.
        name.setTextColor(context.getResources().getColor(excluded ? R.color.pop_menu_text_disabled
                : selected ? R.color.pop_menu_text_selected : R.color.pop_menu_text));
        convertView.setBackgroundResource(selected ? R.color.pop_menu_row_selected : R.color.pop_menu_row);
        convertView.setSelected(selected);
        mark.setVisibility(markedPositions.contains(position) ? View.VISIBLE : View.GONE);
        // The check shows only in multi-select mode, while the selected background applies in both
        // modes.
        check.setVisibility(multiSelect && selected ? View.VISIBLE : View.GONE);
        // Excluded rows get a null listener, which also clears any listener left on a recycled
        // view by another row.
        convertView.setOnClickListener(excluded ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
