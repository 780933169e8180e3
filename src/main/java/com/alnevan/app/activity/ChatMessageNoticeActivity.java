/*
 * Shows a notice page headed by the intent's "title" with its "message" as body text, and closes
 * immediately when either extra is null or empty.
 */
package com.alnevan.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;

public class ChatMessageNoticeActivity extends BaseActivity {
    TextView noticeText;
    String message = "";
    String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setView(R.layout.chat_message_notice, 1);
        noticeText = (TextView) findViewById(R.id.tv_notice);

        message = getIntent().getStringExtra("message");
        title = getIntent().getStringExtra("title");

        if (StringUtils.isNullOrEmpty(title) || StringUtils.isNullOrEmpty(message)) {
            this.finish();
        } else {
            setHeaderBar(title);
            noticeText.setText(message);
        }
    }
}
