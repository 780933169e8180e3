/*
 * Base for screens that only show a title. Each subclass passes its title through the constructor,
 * and onCreate puts it in the plain_screen layout's title view.
 */
package com.alnevan.app.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 只需要能打开的页面：显示页面标题
 */
public class PlainScreenActivity extends Activity {
    private final String title;

    protected PlainScreenActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        ((TextView) findViewById(R.id.tv_plain_title)).setText(title);
    }
}
