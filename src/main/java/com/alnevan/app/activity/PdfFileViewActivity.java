/*
 * Both static helpers start this page with the url extra, and openPdf also adds a title. onCreate
 * shows only the title, in the plain_screen layout.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.alnevan.app.R;

/**
 * 协议文件查看：显示文件标题和地址
 */
public class PdfFileViewActivity extends Activity {

    public static void openPdf(Activity from, String url, boolean showTitle, String title) {
        from.startActivity(new Intent(from, PdfFileViewActivity.class).putExtra("url", url).putExtra("title", title));
    }

    public static void openUrl(Activity from, String url) {
        from.startActivity(new Intent(from, PdfFileViewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_screen);
        // openUrl passes no title, so this is null and the page shows 协议.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_plain_title)).setText(title != null ? title : "协议");
    }
}
