/*
 * Holds the views of one chat row so they are found once. release clears the head image so the row
 * no longer references its drawable.
 */
package com.alnevan.app.chatManager.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 一条聊天消息行的控件
 */
public class ChatItemHolder {
    public TextView nameView;
    public TextView timeView;
    public TextView messageView;
    public ImageView headView;

    /** 释放行中的图片 */
    public void release() {
        if (headView != null) {
            headView.setImageDrawable(null);
        }
    }
}
