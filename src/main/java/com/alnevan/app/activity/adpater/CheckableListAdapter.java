/*
 * Keeps one checkbox state per list row, and the check follows the row object rather than its
 * position. updateList rebuilds the shared selections by looking each new item up in
 * selectionRows, which is a snapshot of the previous list. Subclasses and callers read and change
 * selections by index. setEditMode clears every state, and bindCheckBox is what a subclass row
 * view calls to show the box.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;

/**
 * 编辑模式下每行有勾选框的列表：勾选状态与列表一一对应，进出编辑模式时全部取消。
 * 更新列表时勾选跟着行走：删掉的行带走它的勾选，其余行保留各自的勾选。
 */
public abstract class CheckableListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected ArrayList<T> list;
    protected final ArrayList<Boolean> selections = new ArrayList<Boolean>();
    /** 与 selections 一一对应的行 */
    protected ArrayList<T> selectionRows = new ArrayList<T>();
    private boolean editMode = false;

    protected CheckableListAdapter(Context context, ArrayList<T> list) {
        this.context = context;
        updateList(list);
    }

    /**
     * Rows are matched with indexOf, so equals decides which row is which, and a duplicate item
     * takes the state of its first occurrence. Example: rows [A,B,C] checked [false,true,false]
     * and a new list [B,D] give [true,false].
     */
    public void updateList(ArrayList<T> list) {
        this.list = list;
        // The copy is needed because selections is cleared in place. Keeping the same final list
        // object means references returned by getSelections stay valid.
        ArrayList<Boolean> old = new ArrayList<Boolean>(selections);
        selections.clear();
        for (T item : list) {
            int i = selectionRows.indexOf(item);
            selections.add(i >= 0 && old.get(i));
        }
        selectionRows = new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    public void setEditMode(boolean editMode) {
        // Every state is reset whether edit mode is turned on or off.
        this.editMode = editMode;
        for (int i = 0; i < selections.size(); i++) {
            selections.set(i, false);
        }
        notifyDataSetChanged();
    }

    /** 与列表一一对应的勾选状态 */
    public ArrayList<Boolean> getSelections() {
        return selections;
    }

    /** 行的勾选框：编辑模式下显示第 position 行的勾选状态 */
    protected void bindCheckBox(CheckBox checkBox, int position) {
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selections.get(position));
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
}
