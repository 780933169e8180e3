/*
 * A RecyclerView subclass that adds no behaviour; its two constructors only pass the context and
 * the layout attributes on to RecyclerView.
 */
package com.alnevan.app.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在外层列表中的子列表
 */
public class ChildRecyclerView extends RecyclerView {
    public ChildRecyclerView(Context context) {
        super(context);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
