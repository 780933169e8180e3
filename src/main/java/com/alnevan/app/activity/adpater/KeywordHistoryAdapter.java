/*
 * Shows search history or suggestions as rows: the keyword, optionally with the part matching the
 * current input colored, and right-hand text built from the search type and result count. showType
 * and showCount are fixed at construction. setHighlight does not redraw, so a new query shows on
 * the next redraw, such as the one update triggers.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史和联想词：每条一行，关键词（联想词中与输入相同的部分高亮），右侧是它所属的类别和条数
 */
public class KeywordHistoryAdapter extends BaseAdapter {
    private final Context context;
    private List<KeywordHistory> list;
    /** 显示类别（联想词） */
    private final boolean showType;
    /** 显示条数 */
    private final boolean showCount;
    private boolean highlight;
    private String query;

    public KeywordHistoryAdapter(Context context, List<KeywordHistory> list, boolean showType, boolean showCount) {
        this.context = context;
        // A null list becomes an empty one. Otherwise the caller's list is kept, not copied.
        this.list = list == null ? new ArrayList<KeywordHistory>() : list;
        this.showType = showType;
        this.showCount = showCount;
    }

    /** 关键词中与 query 相同的部分高亮 */
    public void setHighlight(boolean highlight, String query) {
        this.highlight = highlight;
        this.query = query;
    }

    public void update(List<KeywordHistory> list) {
        this.list = list == null ? new ArrayList<KeywordHistory>() : list;
        notifyDataSetChanged();
    }

    public List<KeywordHistory> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public KeywordHistory getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.keyword_history_item, parent, false);
        KeywordHistory item = list.get(position);
        // A null keyword is shown as empty text.
        String keyword = item.keyword == null ? "" : item.keyword;
        SpannableString text = new SpannableString(keyword);
        // Only the first occurrence is colored; for example, keyword "望京SOHO" with query "望京"
        // spans 0 to 2. An empty query is skipped, since it would match at 0 with zero length.
        if (highlight && StringUtils.isNotEmpty(query) && keyword.contains(query)) {
            int start = keyword.indexOf(query);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
            // ends.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2B6CB0")), start, start + query.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) view.findViewById(R.id.tv_keyword)).setText(text);
        TextView type = (TextView) view.findViewById(R.id.tv_keyword_type);
        // Built fresh for each bind, so a recycled row never shows an old type or count.
        StringBuilder right = new StringBuilder();
        if (showType && StringUtils.isNotEmpty(item.searchtype)) {
            right.append(item.searchtype);
        }
        // A count that is empty or "0" is left out. For example, type "小区" with count "12" gives
        // "小区 约12条"; with showType off it gives "约12条".
        if (showCount && StringUtils.isNotEmpty(item.count) && !"0".equals(item.count)) {
            right.append(right.length() > 0 ? " " : "").append("约").append(item.count).append("条");
        }
        type.setText(right.toString());
        return view;
    }
}
