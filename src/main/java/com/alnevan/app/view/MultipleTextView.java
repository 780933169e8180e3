/*
 * Lays out keyword history entries as clickable tags, three to a horizontal row. fill rebuilds
 * every child whenever the data or the flags change. When the collapsible flag is set and there
 * are more than six entries, only the first two rows show, followed by a toggle tag. The toggle
 * flips the expanded state, rebuilds, and then tells its listener. Each tag click reports that
 * entry's index in the data list.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.db.KeywordHistory;

import java.util.ArrayList;

/**
 * 一组关键词标签，每行三个。有搜索历史时先只显示两行，“展开更多”显示全部，“收起”再收起。
 */
public class MultipleTextView extends LinearLayout {

    public interface OnMultipleTVItemClickListener {
        void onRecentItemClick(View v, int pos);
    }

    public interface OnMoreItemClickListener {
        /** title 为点击时按钮上的文字：“展开更多”或“收起” */
        void onMoreToggle(String title);
    }

    private static final int PER_ROW = 3;
    private static final int COLLAPSED_ROWS = 2;

    private ArrayList<KeywordHistory> data = new ArrayList<KeywordHistory>();
    /**
     * Set from hasHistory. Without it every entry is shown and no toggle is added.
     */
    private boolean collapsible;
    private boolean expanded;
    private OnMultipleTVItemClickListener itemClickListener;
    private OnMoreItemClickListener moreClickListener;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnMoreItemClickListener(OnMoreItemClickListener listener) {
        moreClickListener = listener;
    }

    public void setData(ArrayList<KeywordHistory> data, boolean refresh) {
        // A null list becomes an empty list, so fill can always read its size.
        this.data = data == null ? new ArrayList<KeywordHistory>() : data;
        // With refresh false the data is only stored; it appears at the next fill, for example
        // from setFlags.
        if (refresh) {
            fill();
        }
    }

    /** hasHistory：有搜索历史时先收起；expanded：是否展开 */
    public void setFlags(boolean hasHistory, boolean expanded) {
        this.collapsible = hasHistory;
        this.expanded = expanded;
        fill();
    }

    private void fill() {
        // Removes the previous rows first, so repeated calls do not stack duplicate tags.
        removeAllViews();
        int shown = data.size();
        // With 8 entries, collapsible and collapsed, 6 tags show in two rows plus "展开更多". When
        // expanded, all 8 show in rows of 3, 3 and 2, plus "收起".
        boolean hasMore = collapsible && data.size() > PER_ROW * COLLAPSED_ROWS;
        if (hasMore && !expanded) {
            shown = PER_ROW * COLLAPSED_ROWS;
        }
        LinearLayout row = null;
        for (int i = 0; i < shown; i++) {
            // Every third index starts a new row, so row is never null when a tag is added to it.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            TextView tag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.sift_item, row, false);
            tag.setText(data.get(i).keyword);
            final int pos = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRecentItemClick(v, pos);
                    }
                }
            });
            row.addView(tag);
        }
        if (hasMore) {
            final TextView more = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.sift_item, this, false);
            more.setText(expanded ? "收起" : "展开更多");
            more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before fill rebuilds the views, so the listener gets the label that was
                    // tapped, not the new one.
                    String title = more.getText().toString();
                    expanded = !expanded;
                    fill();
                    if (moreClickListener != null) {
                        moreClickListener.onMoreToggle(title);
                    }
                }
            });
            addView(more);
        }
    }
}
