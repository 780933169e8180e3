/*
 * Shows incoming chat messages as a short toast, holding one static reference so only the newest
 * one stays on screen.
 */
package com.alnevan.app.service;

import android.content.Context;
import android.widget.Toast;

import com.alnevan.app.chatManager.tools.Chat;

/**
 * 新消息提示：同一时间只保留一个提示
 */
public class ChatServiceHelper {
    private static Toast toast;

    public static void showChatToast(Context context, Chat chat) {
        if (chat == null) {
            return;
        }
        // The previous toast is cancelled first, so quick messages replace each other instead of
        // queuing.
        release();
        // With a null sender only the message text is shown.
        toast = Toast.makeText(context, (chat.form == null ? "" : chat.form + "：") + chat.message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /** 取消当前的提示 */
    public static void release() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
