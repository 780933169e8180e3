/*
 * Answers whether a username is on the chat blacklist by reading the stored name set from
 * preferences on every call. The singleton keeps no state, so changes to the set apply on the next
 * call.
 */
package com.alnevan.app.chatManager.tools;

import android.content.Context;

import com.alnevan.app.CKghApp;

import java.util.Collections;
import java.util.Set;

/**
 * 黑名单：用户名集合存于 SharedPreferences "chat_blacklist" 的 "users"
 */
public class BlackListManager {
    private static BlackListManager instance;

    public static synchronized BlackListManager getInstance() {
        if (instance == null) {
            instance = new BlackListManager();
        }
        return instance;
    }

    public boolean isBlackMember(String username) {
        Set<String> users = CKghApp.getInstance().getSharedPreferences("chat_blacklist", Context.MODE_PRIVATE)
                .getStringSet("users", Collections.<String>emptySet());
        // A null username is never blacklisted, and with no stored set the empty default lets
        // every name pass.
        return username != null && users.contains(username);
    }
}
