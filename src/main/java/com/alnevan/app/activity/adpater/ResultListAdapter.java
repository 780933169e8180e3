/*
 * Feeds a list view with one row per entry of a KeywordResult's list, showing a display name and
 * an approximate count. The name comes from the parallel names list when it has an entry at that
 * position, and falls back to the entry's own keyword. The count comes from the parallel counts
 * list and is left blank when absent, so the three lists may differ in length.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.KeywordResult;
import com.alnevan.app.entity.db.KeywordHistory;

/**
 * 关键词搜索的分类结果：每个类别一行，名称和条数
 */
public class ResultListAdapter extends BaseAdapter {
    private final Context context;
    private final KeywordResult result;

    public ResultListAdapter(Context context, KeywordResult result) {
        this.context = context;
        this.result = result;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows rather than failing.
        return result.list == null ? 0 : result.list.size();
    }

    @Override
    public KeywordHistory getItem(int position) {
        return result.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.keyword_history_item, parent, false);
        // names and counts are matched to list by index. The name text is parsed as HTML before
        // display, and a null name shows as empty.
        String name = result.names != null && position < result.names.size() ? result.names.get(position) : getItem(position).keyword;
        ((TextView) view.findViewById(R.id.tv_keyword)).setText(Html.fromHtml(name == null ? "" : name));
        String count = result.counts != null && position < result.counts.size() ? result.counts.get(position) : null;
        ((TextView) view.findViewById(R.id.tv_keyword_type)).setText(count == null ? "" : "约" + count + "条");
        return view;
    }
}
