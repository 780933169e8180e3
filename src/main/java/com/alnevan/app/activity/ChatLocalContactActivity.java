/*
 * Shows the user's stored chats as a pick list and forwards the chat passed in the intent under
 * "chat" to the contact the user picks. onCreate must set dataHelper before loadData, because
 * LoadContactsTask reads stored chats through it and looks each counterpart up in the "saler"
 * table to fill in photo and display name. onPostExecute hands the chats to buildContacts, which
 * fills contacts on a worker thread and posts the adapter to the main thread. A tap stores the
 * row's chat in selectedChat and opens a confirm dialog. On confirm, prepareChat rewrites
 * sourceChat in place for that target, and the result is saved, sent through ChatService and
 * returned to the caller.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.ContactAdapter;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.chatManager.tools.BlackListManager;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatUtils;
import com.alnevan.app.entity.AgentInfo2;
import com.alnevan.app.entity.ContactItem;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.CustomDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ChatLocalContactActivity extends Activity {
    private ListView contactList;
    private TextView cancelButton;
    /**
     * Built by buildContacts on a worker thread and read by tap position in the click handler;
     * positions match because the adapter is built from this same list.
     */
    private ArrayList<ContactItem> contacts;
    private Context context;
    private CKghApp app;
    private ArrayList<Chat> chatList = new ArrayList<Chat>();
    /**
     * Target chosen by the latest tap; the confirm handler reads it, so it must be set before the
     * dialog opens.
     */
    private Chat selectedChat;
    /**
     * The chat to forward; prepareChat mutates this object and returns it, so the sent, saved and
     * returned chat are all this instance.
     */
    private Chat sourceChat;
    private DbManager dataHelper;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_local_contact);
        context = this;
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        contactList = (ListView) findViewById(R.id.lv_local_contact);
        // The caller must supply a Chat under "chat" with a non-null list, or the loop below
        // throws before the screen is set up.
        sourceChat = (Chat) getIntent().getSerializableExtra("chat");
        for (Chat chat : (ArrayList<Chat>) (ArrayList) sourceChat.list) {
            chatList.add(chat);
        }

        initListeners();

        app = CKghApp.getInstance();
        // Must be assigned before loadData, since LoadContactsTask and findAgentByUsername both
        // query through it.
        if (dataHelper == null) {
            dataHelper = app.getDbManager();
        }
        loadData();
    }

    private void initListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String name = "";
                // arg2 indexes contacts directly, which works because ContactAdapter is built over
                // that list in the same order.
                ContactItem item = contacts.get(arg2);
                selectedChat = item.getChat();
                // Type "1" rows are single chats and fall back to preUsername when realname is
                // empty; type "0" rows are groups named by their group name; a row of any other
                // type opens no dialog.
                if ("1".equals(item.getType())) {
                    name = StringUtils.isNullOrEmpty(item.realname) ? item.preUsername : item.realname;
                    showSendDialog(name);
                } else if ("0".equals(item.getType())) {
                    name = item.realname;
                    showSendDialog(name);
                }
            }

        });
    }

    private void showSendDialog(final String name) {
        CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(context);
        builder.setMessage("发送给" + name).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent reIntent = new Intent();

                // Set before the blacklist check so the blacklist branch still carries a flag;
                // prepareChat later resets it to "1" on the forwarding path.
                sourceChat.falg = ToastUtils.isNetworkAvailable(context) ? "1" : "2";// 是否发送成功标识
                // Group targets (chattype "1") skip the blacklist check; single targets on the
                // blacklist return "blackmember" and nothing is sent.
                if (!"1".equals(selectedChat.chattype) && BlackListManager.getInstance().isBlackMember(selectedChat.tousername)) {
                    // 如果对方在自己黑名单中，不能转发
                    reIntent.putExtra("blackmember", true);
                } else {
                    // prepareChat returns sourceChat itself, so chat and sourceChat are the same
                    // object from here on.
                    Chat chat = prepareChat(name, selectedChat, sourceChat);
                    try {
                        boolean addFlag = true;
                        // Network is checked again; when offline the chat is flagged "2", neither
                        // saved nor sent, and the caller gets advanceExamine false.
                        if (!ToastUtils.isNetworkAvailable(context)) {
                            addFlag = false;
                            chat.falg = "2";
                        }
                        if (addFlag) {
                            reIntent.putExtra("chat", chat);
                            reIntent.putExtra("advanceExamine", true);
                            // Saving happens before msgContent is replaced, so saveChat receives
                            // the chat with its prior content and only the send gets the cardtitle
                            // JSON built from dataname.
                            dataHelper.saveChat(chat);
                            chat.msgContent = "{\"cardtitle\":\"" + chat.dataname + "\"}";
                            ChatService.sendChat(chat);

                        } else {
                            reIntent.putExtra("advanceExamine", false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // The result is always RESULT_OK, even when blocked, offline or after a caught
                // exception; the caller tells cases apart by the "blackmember", "advanceExamine"
                // and "chat" extras.
                setResult(RESULT_OK, reIntent);
                finish();

            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

        builder.show();
    }

    private Chat prepareChat(String name, Chat to, Chat from) {
        from.command = ("1".equals(from.chattype)) ? from.command.replaceAll("group_", "") : from.command;
        from.chattype = to.chattype;
        from.agentname = name;
        // Group targets get an empty sendto, the target's houseid, the sender's nickname (or login
        // name) and command "group_batchchat"; "2" targets route through toSalerUsername; "0"
        // targets use tousername as is; other types keep the old sendto.
        if ("1".equals(to.chattype)) {
            from.sendto = "";
            from.houseid = to.houseid;
            from.agentname = !StringUtils.isNullOrEmpty(ChatUtils.getNickname()) ? ChatUtils.getNickname() : ChatUtils.getLoginName();
            from.command = "group_batchchat";
        } else if ("2".equals(to.chattype)) {
            from.sendto = ChatUtils.toSalerUsername(to.tousername);
            from.agentname = name;
            from.houseid = null;
        } else if ("0".equals(to.chattype)) {
            from.sendto = to.tousername;
            from.agentname = name;
            from.houseid = null;
        }
        // Sender name goes into both form and username, and tousername mirrors the sendto chosen
        // above.
        from.form = getSenderName();
        from.username = from.form;
        from.tousername = from.sendto;
        if (app.getUserInfo() != null) {
            from.type = "kghc";
        } else {
            from.type = "client";
        }
        // Location messages carry their dataname as the message content.
        if (from.command.contains("location")) {
            from.msgContent = from.dataname;
        }
        from.agentcity = to.agentcity;
        from.user_key = to.user_key;
        // A fresh random key gives the forwarded copy its own identity, separate from the source
        // message.
        from.messagekey = UUID.randomUUID().toString();
        try {
            // Local time is shifted by the app's time offset and formatted to milliseconds; on any
            // failure ChatUtils.getNowTime is used instead.
            long time = new Date().getTime() + CKghApp.getInstance().getTimeOffset();
            Date date = new Date(time);
            from.sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(date);
        } catch (Exception e) {
            from.sendtime = ChatUtils.getNowTime();
            e.printStackTrace();
        }
        // messagetime and datetime both come from the same sendtime, so all three stay consistent.
        from.messagetime = from.sendtime;
        from.datetime = ChatUtils.getDateTime(from.sendtime);
        from.state = "0";
        from.newcount = 0;
        from.isComMsg = 0;
        from.loginname = ChatUtils.getLoginName();
        from.falg = "1"; // 是否发送成功标识

        return from;
    }

    /**
     * Logged-in users are addressed as "kc:" plus their username, and everyone else by
     * ChatService.defaultUsername.
     */
    public String getSenderName() {
        return (app.getUserInfo() != null) ? "kc:" + app.getUserInfo().username : ChatService.defaultUsername;
    }

    private void loadData() {
        new LoadContactsTask().execute();
    }

    private class LoadContactsTask extends AsyncTask<Void, Integer, ArrayList<Chat>> {
        @Override
        protected ArrayList<Chat> doInBackground(Void... arg0) {
            // 返回的是查询出的所有的chat列表
            ArrayList<Chat> chatlist = dataHelper.queryChats(1000000000L, "");
            for (int i = 0; i < chatlist.size(); i++) {

                Chat chat = chatlist.get(i);
                // Group chats get an empty head and skip the agent lookup entirely.
                if ("1".equals(chat.chattype)) {
                    chat.agenthead = "";
                    continue;
                } else if (chat == null || StringUtils.isNullOrEmpty(chat.tousername)) {
                    continue;
                }

                // For chattype "2" the stored username is converted with toSalerUsername before
                // the saler lookup.
                String name = ("2".equals(chat.chattype)) ? ChatUtils.toSalerUsername(chat.tousername) : chat.tousername;
                AgentInfo2 agent = findAgentByUsername(name);
                if (agent == null) {
                    continue;
                }

                String agenthead = agent.picture;
                String agentcname = agent.realname;
                String agenthostname = agent.titlename;
                String houseforagent = agent.houseforagent;
                String agentname = agent.username;

                if (agenthead != null) {
                    chat.agenthead = agenthead;
                }
                if (houseforagent != null) {
                    chat.HouseForAgent = agent.houseforagent;
                }
                // Chattype "2" prefers titlename and falls back to realname; other types prefer
                // realname and fall back to titlename; either may end up as "".
                if ("2".equals(chat.chattype)) {
                    if (StringUtils.isNullOrEmpty(agenthostname)) {
                        agenthostname = StringUtils.isNullOrEmpty(agentcname) ? "" : agentcname;
                    }
                    chat.agentname = agenthostname;
                } else {

                    if (StringUtils.isNullOrEmpty(agentcname)) {
                        agentcname = StringUtils.isNullOrEmpty(agenthostname) ? "" : agenthostname;
                    }
                    chat.agentname = agentcname;
                }

                // 防止经纪人姓名为空
                if (StringUtils.isNullOrEmpty(chat.agentname)) {
                    chat.agentname = agentname;
                    if (agentname.contains(":")) {
                        chat.agentname = agentname.substring(agentname.lastIndexOf(":") + 1);
                    }
                }

                if (!StringUtils.isNullOrEmpty(chat.agenthead) && !StringUtils.isNullOrEmpty(chat.agentname)) {

                }
            }
            return chatlist;
        }

        @Override
        protected void onPostExecute(ArrayList<Chat> result) {
            super.onPostExecute(result);
            // onPostExecute runs on the main thread, and buildContacts moves the list building to
            // a new thread.
            buildContacts(result);
        }

        protected void buildContacts(final ArrayList<Chat> chats) {
            if (chats != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // contacts is replaced on the worker thread, and the adapter is created
                        // only in the posted runnable on the main looper.
                        contacts = new ArrayList<ContactItem>();
                        Handler handler = new Handler(Looper.getMainLooper());
                        for (Chat chat : chats) {
                            ContactItem item = new ContactItem();
                            // Groups become type "0" rows keyed by houseid; chattypes "3" and "4"
                            // are dropped; "0" and "2" become type "1" rows; any other chattype is
                            // still added with only a photo set.
                            if ("1".equals(chat.chattype)) {
                                // 群聊聊天行
                                item.preUsername = chat.houseid;
                                item.realname = ChatUtils.getGroupName(chat.houseid);
                                item.setType("0");
                                item.setChat(chat);
                            } else if ("3".equals(chat.chattype) || "4".equals(chat.chattype)) {
                                continue;
                            } else if ("0".equals(chat.chattype) || "2".equals(chat.chattype)) {
                                // 普通聊天行
                                item.preUsername = "2".equals(chat.chattype) ? ChatUtils.toSalerUsername(chat.tousername) : chat.tousername;
                                item.realname = chat.agentname;
                                item.setType("1");
                                item.setChat(chat);
                            }
                            item.photo = chat.agenthead;
                            contacts.add(item);
                        }

                        // 通知用户更新联系人列表界面
                        handler.post(new Runnable() {
                            public void run() {
                                ContactAdapter adapter = new ContactAdapter(context, contacts, false);
                                contactList.setAdapter(adapter);
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private AgentInfo2 findAgentByUsername(String username) {
        // 转义单引号，防止拼接的查询条件被篡改
        String safeUsername = username == null ? null : username.replace("'", "''");
        String where = "username='" + safeUsername + "'";
        List<AgentInfo2> list = dataHelper.query(AgentInfo2.class, "saler", where);

        // Returns null when the query gives null or no rows; with several matches the first is
        // used.
        if (list == null || list.size() == 0) {
            return null;
        }

        return list.get(0);
    }

}
