/*
 * Static chat helpers: the current user's nickname and login name, time strings, group names from
 * the local group table, JSON string reads, unread counts from preferences, and map-to-JSON
 * conversion. Each call reads the current app state without caching, so results follow login and
 * logout.
 */
package com.alnevan.app.chatManager.tools;

import android.content.Context;

import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天用的用户名、时间和群名
 */
public class ChatUtils {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /** 登录用户的昵称，未登录为 null */
    public static String getNickname() {
        UserInfo user = CKghApp.getInstance().getUserInfo();
        return user == null ? null : user.nickname;
    }

    /** 登录用户的用户名（不带 "kc:"），否则为匿名用户名 */
    public static String getLoginName() {
        UserInfo user = CKghApp.getInstance().getUserInfo();
        // Falls back to the chat service's default name when nobody is signed in, so anonymous
        // users still get a sender name.
        return user != null ? user.username : ChatService.defaultUsername;
    }

    /** 置业顾问的用户名（saler 表中的名字）：去掉聊天用户名的前缀 */
    public static String toSalerUsername(String username) {
        return StringUtils.removePrefix(username);
    }

    public static String getNowTime() {
        // Uses millisecond precision in the device locale. A new formatter is made on each call
        // because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    /** 显示用的时间 yyyy-MM-dd HH:mm；格式不对时原样返回 */
    public static String getDateTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return time;
        }
        try {
            // parse reads from the start and ignores trailing text, so a value with milliseconds
            // from getNowTime still yields its minute form. A time without seconds throws and is
            // returned unchanged.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /** 本地 chat_groups 表中的群名，没有时为 "群消息" */
    public static String getGroupName(String groupId) {
        // A null id is queried as an empty string. Only the first row is used, and saveGroup keeps
        // a single row per id.
        List<String> names = CKghApp.getInstance().getDbManager().queryColumn("chat_groups", "groupid=?", "groupname", groupId == null ? "" : groupId);
        return names.isEmpty() || StringUtils.isEmpty(names.get(0)) ? "群消息" : names.get(0);
    }

    /** JSON 中的字符串，没有时为 "" */
    public static String getString(JSONObject json, String key) {
        // Either a missing key or a JSON null gives an empty string.
        return json == null || json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getUnreadCount(String name) {
        // A missing count reads as 0.
        return CKghApp.getInstance().getSharedPreferences("chat_unread", Context.MODE_PRIVATE).getInt(name, 0);
    }

    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
