/*
 * A HorizontalScrollView that holds one horizontal LinearLayout filled from a ListAdapter. Any
 * change to the adapter, its data or the click listener calls fill, which discards all row views
 * and builds them again from getView. No views are recycled, so each fill costs one getView call
 * per item.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：把 adapter 的各行横向排开，可左右滑动；数据变化时重建各行
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    /**
     * Both change and invalidation trigger a full rebuild.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A ScrollView-type parent holds only one child, so every row goes inside this container.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter first, so it no longer triggers fills here.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    /**
     * Rebuilds everything: all old children are removed, and a null adapter leaves the list empty.
     */
    private void fill() {
        container.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so the adapter creates a new view for every row.
            final android.view.View child = adapter.getView(i, null, container);
            final int position = i;
            // The listener is read at fill time, which is why setting it calls fill again.
            if (itemClickListener != null) {
                child.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        itemClickListener.onItemClick(child, position);
                    }
                });
            }
            container.addView(child);
        }
    }

    /** 第 i 行 */
    public android.view.View getItemView(int i) {
        return container.getChildAt(i);
    }

    /** 点了第 position 行 */
    public interface OnListItemClickListener {
        void onItemClick(android.view.View view, int position);
    }

    private OnListItemClickListener itemClickListener;

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        itemClickListener = listener;
        // Refilling attaches the new listener to the existing rows; it also rebuilds the row
        // views.
        fill();
    }
}
