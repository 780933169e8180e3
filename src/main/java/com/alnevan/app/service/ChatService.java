/*
 * Marks chat as available while the service is alive and sends chat messages on one background
 * thread, writing each outcome back to the local chat table. onCreate sets running, onDestroy
 * clears it, and isRunning reads it. defaultUsername is created and stored in SharedPreferences
 * when the class first loads.
 */
package com.alnevan.app.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.alnevan.app.CKghApp;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.net.ApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 聊天服务。运行期间聊天可用。
 */
public class ChatService extends Service {
    /**
     * Shared between the lifecycle callbacks and isRunning.
     */
    static boolean running = false;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    public static boolean isRunning() {
        return running;
    }

    // ---------- 发消息 ----------

    /** 未登录用户的聊天用户名：“客户”加数字（聊天记录据此认出自己的消息），首次使用时生成并存下 */
    public static String defaultUsername = anonymousName();

    /**
     * Runs from the static initializer, so CKghApp.getInstance() must return a live application
     * when this class first loads.
     */
    private static String anonymousName() {
        SharedPreferences prefs = CKghApp.getInstance().getSharedPreferences("chat", Context.MODE_PRIVATE);
        if (!prefs.contains("defaultUsername")) {
            // The number ranges from 0 to 99999999. It is stored only once, so later loads reuse
            // the same name.
            prefs.edit().putString("defaultUsername", "客户" + new Random().nextInt(100000000)).apply();
        }
        // apply updates the in-memory preferences at once, so the value written above is read back
        // here before it reaches disk.
        return prefs.getString("defaultUsername", null);
    }

    /**
     * A single thread, so messages are posted one at a time in the order sendChat was called.
     */
    private static final ExecutorService sender = Executors.newSingleThreadExecutor();

    /** 消息的结果 */
    public static class SendResult {
        public String ret_code;
        public String messageid;
    }

    /**
     * 在后台把消息发给聊天接口（sf2014.jsp 的 sendChat）；结果写回本地 chat 表中该消息的 falg（"1" 成功，"2" 失败）
     */
    public static void sendChat(final Chat chat) {
        // The values are copied out of chat now, so later changes to chat do not change the
        // request. Null fields are dropped by ApiClient.query.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("messagename", "sendChat");
        params.put("command", chat.command);
        params.put("chattype", chat.chattype);
        params.put("form", chat.form);
        params.put("sendto", chat.sendto);
        params.put("houseid", chat.houseid);
        params.put("agentname", chat.agentname);
        params.put("type", chat.type);
        params.put("message", chat.message);
        params.put("msgContent", chat.msgContent);
        params.put("dataname", chat.dataname);
        params.put("messagekey", chat.messagekey);
        params.put("sendtime", chat.sendtime);
        params.put("loginname", chat.loginname);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // Starts as failure, so an exception or a reply without ret_code "0" leaves "2".
                String falg = "2";
                try {
                    SendResult result = ApiClient.post(params, SendResult.class, null, "sf2014.jsp");
                    if (result != null && "0".equals(result.ret_code)) {
                        falg = "1";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Without a messagekey there is no row to update, so the result is discarded.
                if (chat.messagekey != null && CKghApp.getInstance() != null) {
                    CKghApp.getInstance().getDbManager().updateChatFlag(chat.messagekey, falg);
                }
            }
        });
    }
}
