package com.alnevan.app.chatManager.tools;

import java.io.Serializable;

/**
 * 一条聊天消息
 */
public class Chat implements Serializable {
    /** 发送者 */
    public String form;
    public String message;
}
