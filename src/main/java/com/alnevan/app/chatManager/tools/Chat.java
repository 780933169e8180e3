/*
 * Holds one chat message as public fields, so it can be serialized, stored as a row of the local
 * chat table and filled from a server JSON object. The JSON constructor copies values by
 * reflection onto fields with the same name. The no-argument constructor leaves every field at its
 * default for callers to set. Several string fields carry coded values, which are described on the
 * fields themselves.
 */
package com.alnevan.app.chatManager.tools;

import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * 一条聊天消息
 */
public class Chat implements Serializable {
    /** 发送者 */
    public String form;
    public String message;

    /** 本地库中的行号 */
    public long _id;
    /** 消息类型：chat、img、video、voice、location… */
    public String command;
    /** 会话类型："0" 单聊，"1" 群聊，"2" 与新房置业顾问 */
    public String chattype;
    public String username;
    public String loginname;
    public String sendto;
    public String tousername;
    public String agentname;
    public String agenthead;
    public String agentcity;
    public String HouseForAgent;
    /** 群聊时为群号 */
    public String houseid;
    /** kghc 为登录用户，client 为匿名用户 */
    public String type;
    public String msgContent;
    /** 图片、位置等消息的附带数据（本地文件、图片地址） */
    public String dataname;
    /** 会话的键：单聊为对方用户名，群聊为 group_群号 */
    public String user_key;
    public String messageid;
    public String messagekey;
    public String sendtime;
    public String messagetime;
    /** 显示的时间 */
    public String datetime;
    public String state;
    /** 发送结果："1" 成功，"2" 失败 */
    public String falg;
    public String messagetype;
    public String videoInfo;
    public String NewChatType;
    /** 0 为自己发的，1 为收到的 */
    public int isComMsg;
    public int newcount;
    public boolean isMsgHistory;
    /** 一起转发的消息 */
    public ArrayList<Chat> list;

    public Chat() {
    }

    /**
     * 由服务器的 JSON 消息生成：同名字段取 JSON 的值，缺少的字符串字段为 ""。
     *
     * @param isSend 是否为自己发出的消息（决定 isComMsg）
     */
    public Chat(JSONObject json, boolean isSend) {
        // getDeclaredFields also returns static members, so those are skipped and only instance
        // state is filled. Example: the JSON {"message":"hi","newcount":3} sets message to "hi"
        // and newcount to 3, and every other String field becomes "". _id keeps 0 because its key
        // is absent.
        for (Field f : Chat.class.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            try {
                if (f.getType() == String.class) {
                    // isNull is true both for a missing key and for JSON null, so either case
                    // gives "". Boolean and list fields are not read from JSON, so isMsgHistory
                    // stays false and list stays null.
                    f.set(this, json.isNull(f.getName()) ? "" : json.optString(f.getName(), ""));
                } else if (f.getType() == long.class && json.has(f.getName())) {
                    f.setLong(this, json.optLong(f.getName()));
                } else if (f.getType() == int.class && json.has(f.getName())) {
                    f.setInt(this, json.optInt(f.getName()));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set after the loop, so any isComMsg value in the JSON is overwritten: 0 when this user
        // sent the message, 1 when it was received.
        isComMsg = isSend ? 0 : 1;
    }
}
