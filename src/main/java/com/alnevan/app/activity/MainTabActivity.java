/*
 * Creates one tab view for each TAB_NAMES entry and sends its click to switchTab. switchTab starts
 * that tab's activity through LocalActivityManager, using the index as a string id, and shows the
 * activity's decor view. currentTab records the tab on screen. onNewIntent reads switchid again
 * and uses currentTab when it is absent. TAB_CLASSES and TAB_NAMES are matched by index and must
 * stay the same length.
 */
package com.alnevan.app.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.MyInfoActivity;

/**
 * 启动页和底部标签的宿主。每个标签是一个子页面，由 LocalActivityManager 启动并嵌入内容区；
 * 启动参数 switchid 选择标签，0 为首页，1 为我的。
 */
public class MainTabActivity extends TabActivity {

    public static MainTabActivity instance;
    /** 首页是否需要刷新 */
    public static boolean needRefreshHome = false;
    /** 底部标签栏是否可见 */
    public static boolean isTabVisible = true;

    private static final Class<?>[] TAB_CLASSES = {HomeActivity.class, MyInfoActivity.class};
    private static final String[] TAB_NAMES = {"首页", "我的"};

    private FrameLayout contentLayout;
    private LinearLayout tabsLayout;
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while that call runs.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        contentLayout = (FrameLayout) findViewById(R.id.fl_main_content);
        tabsLayout = (LinearLayout) findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            TextView tab = (TextView) LayoutInflater.from(this).inflate(R.layout.main_tab_item, tabsLayout, false);
            tab.setText(TAB_NAMES[i]);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
            tabsLayout.addView(tab);
        }
        // A missing extra gives 0, and an out-of-range value is turned into 0 by switchTab.
        switchTab(getIntent().getIntExtra("switchid", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // An intent with no switchid keeps the tab that is already shown.
        switchTab(intent.getIntExtra("switchid", currentTab));
    }

    /** 切换到第 index 个标签，超出范围时回到首页 */
    public void switchTab(int index) {
        // Example: switchTab(5) shows tab 0, 首页; so does switchTab(-1).
        if (index < 0 || index >= TAB_CLASSES.length) {
            index = 0;
        }
        View content = getLocalActivityManager()
                .startActivity(String.valueOf(index), new Intent(this, TAB_CLASSES[index]))
                .getDecorView();
        // Choosing the tab already shown keeps its content, but the selected states below are
        // still refreshed.
        if (index != currentTab) {
            contentLayout.removeAllViews();
            contentLayout.addView(content);
            currentTab = index;
        }
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Only the tab at index is marked selected, which clears the previous one.
            tabsLayout.getChildAt(i).setSelected(i == index);
        }
    }
}
