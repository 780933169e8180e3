/*
 * A generic RecyclerView adapter that inflates the same layout for every item. Each bind is handed
 * to the subclass's convert with the item and its position, and the subclass fills the row through
 * CommonHolder's id-based setters.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView 通用适配器：每项用 layoutRes 布局，由子类在 convert 中填写
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonHolder> {
    protected List<T> list;
    protected Context context;
    private final int layoutRes;

    public CommonAdapter(List<T> list, Context context, int layoutRes) {
        this.list = list;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    /**
     * Runs on every bind, including for recycled holders, so it has to set every view it uses.
     */
    public abstract void convert(CommonHolder holder, T item, int position);

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        convert(holder, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind ever reaches list.get.
        return list == null ? 0 : list.size();
    }
}
