package com.alnevan.app.chat;

import com.alnevan.app.activity.base.PlainScreenActivity;

/**
 * 聊天
 */
public class ChatActivity extends PlainScreenActivity {
    public ChatActivity() {
        super("聊天");
    }
}
