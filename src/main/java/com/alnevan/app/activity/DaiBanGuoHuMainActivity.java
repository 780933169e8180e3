/*
 * Shows a description screen with an application button. The logged-in user is read from mApp when
 * the screen is created and again on every resume. Each tap on the button records a tracking
 * event.
 */
package com.alnevan.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;

public class DaiBanGuoHuMainActivity extends BaseActivity {

    private ScrollView dbghScrollView;
    private TextView priceIntroView; //价格介绍
    private TextView applicationButton; //申请代办过户

    private UserInfo user; //登录的用户信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_daibanguohu_description, 3);
        setHeaderBar("代办过户");
        initViews();
        loadUser();
        reloadData();
        registerListeners();
    }

    //用户基本信息获取
    private void loadUser() {
        // Read from the application object; null when nobody is logged in.
        user = mApp.getUserInfo();
    }

    private void reloadData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on resume, so the field matches the current login state whenever the screen
        // returns to the foreground.
        user = mApp.getUserInfo();
    }

    //初始化布局
    private void initViews() {
        priceIntroView = (TextView) findViewById(R.id.tv_price_introduction);
        applicationButton = (TextView) findViewById(R.id.tv_application);
        dbghScrollView = (ScrollView) findViewById(R.id.sv_dbgh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void registerListeners() {
        applicationButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_application:
                    // The tracking event is sent on every tap, before any check of the user's
                    // login data.
                    AnalyticsTracker.trackEvent("3385-8.1.0-我的", "点击", "代办过户-申请代办过户");
                    if (mApp.getUserInfo() != null && !StringUtils.isEmpty(mApp.getUserInfo().userid) && !StringUtils.isEmpty(mApp.getUserInfo().mobilephone) || mApp.getUserInfo() == null || StringUtils.isEmpty(mApp.getUserInfo().userid) || !StringUtils.isEmpty(mApp.getUserInfo().mobilephone)) {
                    }
                    break;
            }
        }
    };

    @Override
    protected void handleOnClickProgress() {
        // A retry from the progress view calls reloadData instead of the base handler.
        reloadData();
    }
}
