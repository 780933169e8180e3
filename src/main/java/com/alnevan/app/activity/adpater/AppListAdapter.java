/*
 * BaseAdapter that shows the name of each AppInfo in an item_more_app row. The list is fixed at
 * construction and there is no update method, so the caller changes the list and calls
 * notifyDataSetChanged itself.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.e.AppInfo;

import java.util.List;

/**
 * 更多应用列表
 */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppInfo> list;

    public AppListAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.list = list;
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
        // Only new rows are inflated; the name is set again on every call, so a reused row never
        // shows a name left over from another position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_app_name)).setText(list.get(position).name);
        return convertView;
    }
}
