/*
 * Wraps a page's own layout in a shared frame that also holds a loading overlay and an optional
 * title bar. Their views are exposed as public fields for the page to drive. Both constructors
 * first run init, which inflates the frame, inserts the page layout and looks up every field, and
 * only then adjust the title bar. The fields can therefore be used as soon as construction
 * returns.
 */
package com.alnevan.app.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 页面内容加上覆盖其上的加载页（转圈、提示、刷新按钮、无数据和出错视图），可带标题栏。
 */
public class ListLoadingView extends LinearLayout {
    public View loadingLayout;
    public PageLoadingView40 progressView;
    public TextView tipView;
    public Button refreshButton;
    public View emptyView;
    public View errorView;
    // 标题栏
    public Button backButton;
    public TextView titleView;
    public Button rightButton1;
    public Button rightButton2;
    public ImageView rightImage1;
    public ImageView rightImage2;

    /** 无标题栏，加载页高度为 screenHeight */
    public ListLoadingView(Activity activity, LayoutInflater inflater, int pageContentId, int screenHeight) {
        super(activity);
        init(inflater, pageContentId);
        // Must run after init, because the title bar exists only once the frame has been inflated.
        findViewById(R.id.rl_list_title).setVisibility(View.GONE);
        // Keeps the overlay at least one screen tall, even when the page content is shorter.
        loadingLayout.setMinimumHeight(screenHeight);
    }

    /** 带标题栏，标题取自字符串资源 hintTitle */
    public ListLoadingView(Activity activity, int layout, int hintTitle) {
        super(activity);
        init(LayoutInflater.from(activity), layout);
        // setText with an int treats it as a string resource id and shows the resolved text.
        titleView.setText(hintTitle);
    }

    private void init(LayoutInflater inflater, int pageContentId) {
        setOrientation(VERTICAL);
        inflater.inflate(R.layout.list_loading_view, this, true);
        FrameLayout content = (FrameLayout) findViewById(R.id.fl_list_content);
        // Inserted at index 0, so the page content is drawn first, underneath the loading views
        // that share the FrameLayout.
        content.addView(inflater.inflate(pageContentId, content, false), 0);
        loadingLayout = findViewById(R.id.ll_list_loading);
        progressView = (PageLoadingView40) findViewById(R.id.plv_list_loading);
        tipView = (TextView) findViewById(R.id.tv_list_tip);
        refreshButton = (Button) findViewById(R.id.btn_refresh);
        emptyView = findViewById(R.id.tv_list_empty);
        errorView = findViewById(R.id.tv_list_error);
        backButton = (Button) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_list_title);
        rightButton1 = (Button) findViewById(R.id.btn_right1);
        rightButton2 = (Button) findViewById(R.id.btn_right2);
        rightImage1 = (ImageView) findViewById(R.id.img_right1);
        rightImage2 = (ImageView) findViewById(R.id.img_right2);
    }

    public void setTitleAndButton(String title) {
        titleView.setText(title);
    }
}
