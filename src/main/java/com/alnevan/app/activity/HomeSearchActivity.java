package com.alnevan.app.activity;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 搜索
 */
public class HomeSearchActivity extends PlainScreenActivity {
    public HomeSearchActivity() {
        super("搜索");
    }
}
