package com.alnevan.app.chatManager.tools;

import android.content.Context;

import com.alnevan.app.CKghApp;

import org.json.JSONObject;

import java.util.Map;

/**
 * 聊天工具：未读消息数（聊天模块按会话名记在 chat_unread 中）和参数转 JSON
 */
public class ChatUtils {

    public static int getUnreadCount(String name) {
        return CKghApp.getInstance().getSharedPreferences("chat_unread", Context.MODE_PRIVATE).getInt(name, 0);
    }

    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
