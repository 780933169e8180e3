/*
 * Holds only the callback interface for a long press on chat text.
 */
package com.alnevan.app.view;

/**
 * 聊天文字的点击回调
 */
public class ChatTextView {

    public interface ClickCallback {
        /** 按住超过 200 毫秒 */
        void onLongPress();
    }
}
