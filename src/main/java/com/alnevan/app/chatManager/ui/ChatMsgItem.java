/*
 * A vertical row container for the chat list that carries its holder object, so an adapter can
 * reuse the row together with its views.
 */
package com.alnevan.app.chatManager.ui;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 聊天列表的一行，holder 为行中的控件
 */
public class ChatMsgItem extends LinearLayout {
    public Object holder;

    public ChatMsgItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
