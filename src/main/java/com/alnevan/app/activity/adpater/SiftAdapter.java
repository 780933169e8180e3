/*
 * Lists chosen filter conditions, each string drawn as its own label from the sift_item layout. A
 * null list gives zero rows.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;

import java.util.ArrayList;

/**
 * 已选的筛选条件，一个条件一个标签，点标签可以去掉这个条件
 */
public class SiftAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> list;

    public SiftAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        // The inflated sift_item root is cast to TextView, so that layout's root must be a
        // TextView. A recycled view is reused only when it is one.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.sift_item, parent, false);
        view.setText(list.get(position));
        return view;
    }
}
