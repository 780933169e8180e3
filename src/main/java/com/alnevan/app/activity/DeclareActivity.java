/*
 * Shows one of three fixed text pages, chosen by the "to" intent extra. "kftprocess" gives an
 * activity-process page; "kftdeclare", and any other or missing value, give disclaimers built from
 * different string sets. onCreate sets the title and page tracking from target, then binds the
 * views before fillContent fills or hides the title and ten text views for that case. getPageName
 * maps the same target to a tracking page name.
 */
package com.alnevan.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.utils.AnalyticsTracker;

/**
 * 免责声明Activity
 */
public class DeclareActivity extends BaseActivity {

    private TextView titleView;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;
    private TextView textView6;
    private TextView textView7;
    private TextView textView8;
    private TextView textView9;
    private TextView textView10;
    /**
     * Holds the "to" intent extra; it may become null once onCreate reads it, and each use below
     * allows for that.
     */
    private String target = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.declare, 1);
        target = getIntent().getStringExtra("to");
        // The literal comes first in equals, so a null target falls through to the default
        // disclaimer; only the two kft targets send page tracking.
        if ("kftprocess".equals(target)) {
            setHeaderBar("活动流程");
            AnalyticsTracker.trackPage("3385-5.2.0-活动流程");
        } else if ("kftdeclare".equals(target)) {
            setHeaderBar("免责声明");
            AnalyticsTracker.trackPage("3385-5.2.0-免责声明");
        } else {
            setHeaderBar("免责声明");
        }
        // Views must be bound before fillContent writes to them.
        initViews();
        fillContent();
    }

    /**
     * 拼接和填充string内容
     */
    private void fillContent() {
        // The process page sets four texts and hides the title and texts 5 to 9; textView10 keeps
        // whatever the layout defines.
        if ("kftprocess".equals(target)) {
            textView1.setText(R.string.kftprocess_1);
            textView2.setText(R.string.kftprocess_2);
            textView3.setText(R.string.kftprocess_3);
            textView4.setText(R.string.kftprocess_4);
            textView5.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            textView6.setVisibility(View.GONE);
            textView7.setVisibility(View.GONE);
            textView8.setVisibility(View.GONE);
            textView9.setVisibility(View.GONE);
        } else if ("kftdeclare".equals(target)) {
            // kftdeclare sets texts 1 to 5 and 9, and hides the title, texts 6 to 8 and text 10.
            textView1.setText(R.string.kftdeclare);
            textView2.setText(R.string.kftdeclare_1);
            textView3.setText(R.string.kftdeclare_2);
            textView4.setText(R.string.kftdeclare_3);
            textView5.setText(R.string.kftdeclare_4);
            textView9.setText(R.string.kftdeclare_6);
            textView10.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
            textView6.setVisibility(View.GONE);
            textView7.setVisibility(View.GONE);
            textView8.setVisibility(View.GONE);
        } else {
            // The default case fills the title and all ten texts.
            titleView.setText(R.string.declare_title);
            textView1.setText(R.string.declare_1);
            textView2.setText(R.string.declare_2);
            textView3.setText(R.string.declare_3);
            textView4.setText(R.string.declare_4);
            textView5.setText(R.string.declare_5);
            textView6.setText(R.string.declare_6);
            textView7.setText(R.string.declare_7);
            textView8.setText(R.string.declare_8);
            textView9.setText(R.string.declare_9);
            textView10.setText(R.string.declare_10);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.declare_title);
        textView1 = (TextView) findViewById(R.id.declare_text);
        textView2 = (TextView) findViewById(R.id.declare_text2);
        textView3 = (TextView) findViewById(R.id.declare_text3);
        textView4 = (TextView) findViewById(R.id.declare_text4);
        textView5 = (TextView) findViewById(R.id.declare_text5);
        textView6 = (TextView) findViewById(R.id.declare_text6);
        textView7 = (TextView) findViewById(R.id.declare_text7);
        textView8 = (TextView) findViewById(R.id.declare_text8);
        textView9 = (TextView) findViewById(R.id.declare_text9);
        textView10 = (TextView) findViewById(R.id.declare_text10);
    }

    @Override
    public String getPageName() {
        String pageName = "";
        // Null is mapped to "" because a switch on a null String throws NullPointerException.
        switch (target == null ? "" : target) {
            case "kftprocess":
                pageName = "xf_kft^hdlc_app";
                break;
            case "kftdeclare":
                pageName = "xf_kft^mzsm_app";
                break;
            // Unknown targets share the kftdeclare page name, matching the default disclaimer that
            // fillContent shows for them.
            default:
                pageName = "xf_kft^mzsm_app";
                break;
        }

        return pageName;
    }
}
