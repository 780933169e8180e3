/*
 * Base row holder for RecyclerView lists. Subclasses implement bind to fill their item view from
 * one item, its position, a tag and the view type.
 */
package com.alnevan.app.activity.adpater.esf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表行的基类，bind 把一条数据填进行
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position, String lastItemtag, int viewType);
}
