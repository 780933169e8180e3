/*
 * Serializable phrase row; the flags and the sort number are strings, so numeric ordering needs
 * parsing first.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 聊天常用语。defalt "0" 为默认的，deletedefalt "1" 为已删除的默认常用语；updatatime 为排序号
 */
public class ChatGreetings implements Serializable {
    public String username;
    public String message;
    public String defalt;
    public String deletedefalt;
    public String updatatime;
    public String uuid;
}
