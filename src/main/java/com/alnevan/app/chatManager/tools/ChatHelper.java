/*
 * Reports chat readiness by asking the chat service whether it is running.
 */
package com.alnevan.app.chatManager.tools;

import android.content.Context;

import com.alnevan.app.service.ChatService;

public class ChatHelper {
    /** 聊天服务是否已在运行 */
    public static boolean isChatReady(Context context) {
        return ChatService.isRunning();
    }
}
