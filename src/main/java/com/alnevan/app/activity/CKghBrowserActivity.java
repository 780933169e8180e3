/*
 * The static open method puts the url in an intent and starts this page. The page loads that url
 * into a WebView that it builds in code.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnevan.app.utils.StringUtils;

/**
 * 网页浏览：在 WebView 中打开 url
 */
public class CKghBrowserActivity extends Activity {

    /** 在浏览器页打开 url，url 为空时不做任何事 */
    public static void open(Context context, String url) {
        if (StringUtils.isNotEmpty(url)) {
            Intent intent = new Intent(context, CKghBrowserActivity.class);
            intent.putExtra("useWapTitle", true);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        // Checked again here because the page can be started by intents that do not come from
        // open.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
