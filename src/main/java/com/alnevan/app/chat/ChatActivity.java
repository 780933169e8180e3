/*
 * Chat screen for a one-to-one or group conversation. onCreate reads the intent extras into
 * fields, builds the views, sets the title and loads the stored messages for the conversation key.
 * It sends an initial message when the intent asks for one. Each send saves a Chat row through
 * dbManager, hands it to ChatService and reloads the list from the database. Greetings come from
 * the inherited greetings list, and editing them round-trips through ChatGreetingsActivity for a
 * result.
 */
package com.alnevan.app.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.ChatBaseActivity;
import com.alnevan.app.activity.ChatGreetingsActivity;
import com.alnevan.app.activity.ChatPersonalDataActivity;
import com.alnevan.app.activity.adpater.ChatAdapter;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatUtils;
import com.alnevan.app.entity.AgentInfo;
import com.alnevan.app.entity.db.ChatGreetings;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 聊天页：与经纪人、顾问、好友单聊，或群聊。
 * 标题栏按聊天类型显示；消息存于本地 chat 表，发出的经 ChatService 发给聊天接口；
 * 常用语可一点发送，也可进入常用语页编辑。
 */
public class ChatActivity extends ChatBaseActivity {
    /** uiHandler 的消息：群详情（obj 为 AgentInfo）已取到 */
    public static final int MSG_GROUP_INFO = 12;
    /**
     * Must match the check in onActivityResult, or edited greetings are never taken back.
     */
    private static final int REQUEST_GREETINGS = 100;

    private ListView messageListView;
    private EditText inputView;
    private LinearLayout greetingsLayout;
    private ChatAdapter adapter;

    /** 对方的用户名（单聊） */
    private String toUsername;
    /** 对方显示的名字 */
    private String partnerName;
    private String agentId;
    private String agentCity;
    private int chatClass;

    /** 主线程消息：群详情到达后标题显示群名和人数 */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GROUP_INFO && msg.obj instanceof AgentInfo) {
                AgentInfo info = (AgentInfo) msg.obj;
                // groupUserCount is inherited state; ellipsizeText gets the suffix so the name can
                // be shortened to leave room for the count.
                String suffix = "(" + groupUserCount + ")";
                String name = StringUtils.isEmpty(info.groupname) ? getGroupName() : info.groupname;
                headView.setText(ellipsizeText(name, suffix) + suffix);
            }
        }
    };

    /** 打开聊天页的 Intent */
    public static class IntentBuilder {
        private String groupId;

        /** 群聊的群号 */
        public IntentBuilder setGroupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, ChatActivity.class);
            // Only the group id is put, so an activity opened this way sees its other extras as
            // absent: chatClass -1, toUsername null.
            intent.putExtra("groupid", groupId);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        groupId = intent.getStringExtra("groupid");
        toUsername = intent.getStringExtra("to");
        agentId = intent.getStringExtra("agentId");
        agentCity = intent.getStringExtra("agentcity");
        // Missing class gives -1; chatSource clamps it with Math.max, so -1 becomes 0 and 2 stays
        // 2.
        chatClass = intent.getIntExtra("chatClass", -1);
        fromPage = intent.getStringExtra("fromActivity");
        // Falls back from nickname to agent name to the username without its prefix, and to "" if
        // all are empty.
        partnerName = firstNotEmpty(intent.getStringExtra("tonickname"), intent.getStringExtra("agentname"), StringUtils.removePrefix(toUsername));
        // Group mode depends only on a non-empty group id; every later branch between group and
        // single chat reads this flag.
        isGroup = !StringUtils.isEmpty(groupId);
        isGroupFriend = intent.getBooleanExtra("isFriendChat", false);
        chatSource = Math.max(chatClass, 0);

        initChatViews();
        refreshChatType();
        // The group title is set later by uiHandler, once the group info arrives.
        if (!isGroup) {
            headView.setText(ellipsizeText(partnerName, ""));
        }
        loadMessages();

        String message = intent.getStringExtra("message");
        // Auto-send needs both the "send" flag and a non-empty message.
        if (intent.getBooleanExtra("send", false) && !StringUtils.isEmpty(message)) {
            sendMessage(message);
        }
    }

    /** 标题栏的个人资料按钮：打开对方的资料页 */
    @Override
    protected void onRightButton1Click() {
        Intent intent = new Intent(this, ChatPersonalDataActivity.class);
        intent.putExtra("agentId", agentId);
        intent.putExtra("username", toUsername);
        intent.putExtra("city", agentCity);
        intent.putExtra("chatClass", chatClass);
        startActivityWithAnim(intent);
    }

    /**
     * Returns the first argument that StringUtils does not consider empty, or "" when none
     * qualifies.
     */
    private static String firstNotEmpty(String... values) {
        for (String v : values) {
            if (!StringUtils.isEmpty(v)) {
                return v;
            }
        }
        return "";
    }

    private void initChatViews() {
        messageListView = (ListView) findViewById(R.id.lv_chat_message);
        inputView = (EditText) findViewById(R.id.et_chat_input);
        greetingsLayout = (LinearLayout) findViewById(R.id.ll_chat_greetings);
        adapter = new ChatAdapter(this);
        adapter.setAgentInfo(partnerName, null);
        messageListView.setAdapter(adapter);
        backBtn.setOnClickListener(this);
        rightBtn1.setOnClickListener(this);
        findViewById(R.id.btn_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputView.getText().toString();
                // Blank input is ignored and left in the box; the box is cleared only after a
                // send.
                if (!StringUtils.isBlank(text)) {
                    sendMessage(text);
                    inputView.setText("");
                }
            }
        });
        findViewById(R.id.btn_chat_greetings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleGreetings();
            }
        });
    }

    /** 本会话在 chat 表中的键：群聊为 group_群号，单聊为对方用户名 */
    private String userKey() {
        return isGroup ? getGroupKey(groupId) : toUsername;
    }

    private void loadMessages() {
        // Reads up to 50 rows for this conversation; a null cursor shows an empty list, and the
        // selection then scrolls to the last row.
        Cursor cursor = queryChatMessages(userKey(), "0", "0", " limit 50");
        adapter.setChats(cursor == null ? new ArrayList<Chat>() : dbManager.readList(cursor, Chat.class));
        messageListView.setSelection(adapter.getCount() - 1);
    }

    /** 存入本地并发出一条文字消息 */
    private void sendMessage(String text) {
        Chat chat = new Chat();
        // Group messages use command "group_chat", type "1", an empty recipient and the group id
        // as houseid; single chats use "chat", "0" and the partner's username.
        chat.command = isGroup ? "group_chat" : "chat";
        chat.chattype = isGroup ? "1" : "0";
        chat.message = text;
        chat.msgContent = text;
        chat.form = getUsername();
        chat.username = chat.form;
        chat.loginname = ChatUtils.getLoginName();
        chat.sendto = isGroup ? "" : toUsername;
        chat.tousername = chat.sendto;
        chat.houseid = isGroup ? groupId : null;
        chat.agentname = isGroup ? getGroupName() : partnerName;
        chat.agentcity = agentCity;
        chat.type = app.getUserInfo() != null ? "kghc" : "client";
        chat.user_key = userKey();
        // A fresh random UUID keys each message.
        chat.messagekey = UUID.randomUUID().toString();
        chat.sendtime = ChatUtils.getNowTime();
        chat.messagetime = chat.sendtime;
        chat.datetime = ChatUtils.getDateTime(chat.sendtime);
        chat.isComMsg = 0;
        chat.state = "0";
        chat.falg = "1";
        // Saving before sending lets the reload below show the new message straight away.
        dbManager.saveChat(chat);
        ChatService.sendChat(chat);
        loadMessages();
    }

    /** 显示或收起常用语：点一条发出，最后一行进入常用语页 */
    private void toggleGreetings() {
        // Works as a toggle: a visible panel is hidden. When no greetings are loaded, the panel
        // stays hidden.
        if (greetingsLayout.getVisibility() == View.VISIBLE || greetings == null) {
            greetingsLayout.setVisibility(View.GONE);
            return;
        }
        greetingsLayout.removeAllViews();
        // Iterates a copy, so the rows are built from a snapshot of the greetings list.
        for (final ChatGreetings g : new ArrayList<ChatGreetings>(greetings)) {
            addGreetingRow(g.message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    greetingsLayout.setVisibility(View.GONE);
                    sendMessage(g.message);
                }
            });
        }
        addGreetingRow("编辑常用语", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                greetingsLayout.setVisibility(View.GONE);
                Intent intent = new Intent(ChatActivity.this, ChatGreetingsActivity.class);
                // Hands the editor a copy; the result read back in onActivityResult replaces the
                // list as a whole.
                intent.putExtra("greetingslist", new ArrayList<ChatGreetings>(greetings));
                startActivityForResultWithAnim(intent, REQUEST_GREETINGS);
            }
        });
        greetingsLayout.setVisibility(View.VISIBLE);
    }

    private void addGreetingRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(this);
        int pad = StringUtils.dpToPx(this, 12);
        row.setPadding(pad, pad, pad, pad);
        row.setText(text);
        row.setOnClickListener(listener);
        greetingsLayout.addView(row);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GREETINGS && resultCode == RESULT_OK && data != null) {
            // The list is replaced only on RESULT_OK with data; the cast is unchecked.
            greetings = (ArrayList<ChatGreetings>) data.getSerializableExtra("greetingslist");
        }
    }
}
