/*
 * Holds one local conversation's display fields plus its Chat; type and chat sit behind plain
 * accessors, while the name fields are public.
 */
package com.alnevan.app.entity;

import com.alnevan.app.chatManager.tools.Chat;

/**
 * 转发时可选的本地会话：type "0" 为群聊，"1" 为单聊
 */
public class ContactItem {
    public String preUsername;
    public String realname;
    public String photo;
    private String type;
    private Chat chat;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }
}
