/*
 * A vertical block with a title, an optional "more" link and a list of text rows, built from
 * home_block_view. Subclasses pass in the title and fill the rows through the protected setMore,
 * clearRows and addRow. Tapping a row or "more" opens the matching URL in the in-app browser.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.utils.StringUtils;

/**
 * 首页的文字区块：标题、“更多”链接和若干行，点击行或“更多”在浏览器中打开对应地址。
 */
public class HomeBlockView extends LinearLayout {
    private final TextView titleView;
    private final TextView moreView;
    private final LinearLayout rowsLayout;
    /**
     * Read when "more" is clicked, not when the listener is attached, so later setMore calls take
     * effect.
     */
    private String moreUrl;

    /**
     * The extra title argument means this class cannot be inflated from XML on its own; subclasses
     * supply the title.
     */
    public HomeBlockView(Context context, AttributeSet attrs, String title) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attached to this layout, so the ids below are found among its own children.
        LayoutInflater.from(context).inflate(R.layout.home_block_view, this, true);
        titleView = (TextView) findViewById(R.id.tv_block_title);
        moreView = (TextView) findViewById(R.id.tv_block_more);
        rowsLayout = (LinearLayout) findViewById(R.id.ll_block_rows);
        titleView.setText(title);
        // Hidden until setMore gets a non-empty URL.
        moreView.setVisibility(View.GONE);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CKghBrowserActivity.open(getContext(), moreUrl);
            }
        });
    }

    protected void setMore(String url) {
        moreUrl = url;
        // An empty URL hides the link again, so it can be turned off.
        moreView.setVisibility(StringUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
    }

    protected void clearRows() {
        rowsLayout.removeAllViews();
    }

    protected void addRow(String text, final String url) {
        // Inflated against rowsLayout for layout params but not attached; addView below adds it.
        TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.home_block_row, rowsLayout, false);
        row.setText(text);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CKghBrowserActivity.open(getContext(), url);
            }
        });
        rowsLayout.addView(row);
    }
}
