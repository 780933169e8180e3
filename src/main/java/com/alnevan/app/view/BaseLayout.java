/*
 * Builds a page from base_layout. It inflates the shared frame, stores the header and loading
 * views in public fields, inserts the page's own layout into the content container, and sets
 * visibility from the bit flags in type.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * BaseActivity 的页面骨架：type 的第 1 位显示标题栏，第 2 位在内容上叠加加载页。
 */
public class BaseLayout extends LinearLayout {
    public View headerBar;
    public Button backButton;
    public TextView headerTitle;
    public Button headerButton;
    public TextView headerTip;
    public View progressLayout;
    public PageLoadingView40 progressView;
    public TextView progressText;
    public Button retryButton;

    public BaseLayout(Context context, int layoutRes, int type) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.base_layout, this, true);
        headerBar = findViewById(R.id.rl_header_bar);
        backButton = (Button) findViewById(R.id.btn_header_back);
        headerTitle = (TextView) findViewById(R.id.tv_header_title);
        headerButton = (Button) findViewById(R.id.btn_header_right);
        headerTip = (TextView) findViewById(R.id.tv_header_tip);
        progressLayout = findViewById(R.id.ll_progress);
        progressView = (PageLoadingView40) findViewById(R.id.plv_progress);
        progressText = (TextView) findViewById(R.id.tv_progress);
        retryButton = (Button) findViewById(R.id.btn_progress_retry);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_base_content);
        // With attachToRoot false the container's layout params apply without adding the view;
        // index 0 then places it below any children the container already has from base_layout, so
        // those draw over it.
        content.addView(inflater.inflate(layoutRes, content, false), 0);
        // Bit flags: type 3 shows both parts, 1 only the header, 2 only the loading layer, and 0
        // neither.
        headerBar.setVisibility((type & 1) != 0 ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility((type & 2) != 0 ? View.VISIBLE : View.GONE);
    }
}
