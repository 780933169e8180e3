/*
 * Fetches the chat history with one agent from the server through ApiClient ("getChatRecord"),
 * turns each JSON record into a Chat and shows it in a ChatAdapter. The first load replaces the
 * list; each pull-to-refresh afterwards asks for older records before lastMessageId. firstLoad and
 * lastMessageId are shared between the task, the parser and onResume, which resets firstLoad so
 * every resume reloads the newest page. The voice player is created lazily, stopped in onStop and
 * onPause, and released along with item holders on pause.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.ChatAdapter;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatSessionInfo;
import com.alnevan.app.chatManager.tools.ChatUtils;
import com.alnevan.app.chatManager.ui.ChatItemHolder;
import com.alnevan.app.chatManager.ui.ChatMsgItem;
import com.alnevan.app.entity.HistoryResponse;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatMsgHistoryActivity extends BaseActivity {
    /**
     * mode starts as MODE_FIRST and becomes MODE_NORMAL at the end of onResume, after the first
     * load has been started; getMode exposes it.
     */
    public static int MODE_NORMAL = 0;
    public static int MODE_REFRESH = 1;
    public static int MODE_FIRST = 2;;
    private int mode = MODE_FIRST;
    private PullToRefreshListView listView;

    private ChatAdapter adapter;
    private UserInfo currentUser;
    /**
     * lastMessageId is set by parseMessages to the first parsed chat's id and sent as "messageid"
     * on every load after the first.
     */
    private String fromUsername, sendTo, lastMessageId;
    private LoadHistoryTask loadTask;
    /**
     * True until the first non-failed load returns; it decides between replacing the list and
     * prepending older records.
     */
    private boolean firstLoad = true;
    private ChatSessionInfo voicePlayer;// 唯一的播放器
    private String agentHead; // 经济人头像
    private Button backButton;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_chat_msg_history);
        readIntent();
        bindViews();
        bindListeners();
        initAdapter();
    }

    @Override
    public String getPageName() {
        return "im_dl^jl_app";
    }

    private void readIntent() {
        fromUsername = getIntent().getStringExtra("from");
        sendTo = getIntent().getStringExtra("sendto");
        agentHead = getIntent().getStringExtra("agenthead");
        // The "from" extra is required; a missing one makes startsWith throw. The name is given a
        // "kc:" prefix if it lacks one.
        fromUsername = ((fromUsername.startsWith("kc:")) ? fromUsername : "kc:" + fromUsername);

    }

    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_chat_msg_history);
        backButton = (Button) findViewById(R.id.btn_back);
    }

    private void bindListeners() {
        // 下拉加载更早的记录
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After the first load, firstLoad is false, so a pull fetches the page older than
                // lastMessageId.
                loadHistory();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    private void initAdapter() {
        adapter = new ChatAdapter(this);
        listView.setAdapter(adapter);
        currentUser = CKghApp.getInstance().getUserInfo();
        String agentName = StringUtils.removePrefix(sendTo);

        adapter.setAgentInfo(agentName,agentHead);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped and voice released, with any failure logged and ignored so onStop
        // still completes.
        try {
            if (voicePlayer != null && voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            if (voicePlayer != null) {
                voicePlayer.stopVoice();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads from the newest page and replaces the adapter's chats.
        firstLoad = true;
        loadHistory();
        // Recreates the player if releaseResources nulled it during the last pause.
        getVoicePlayer();
        mode = MODE_NORMAL;
    }

    public int getMode() {
        return mode;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Relies on onResume having created the player; releaseResources may null it and the next
        // onResume makes a new one.
        voicePlayer.stopVoice();
        releaseResources();
    }

    public ChatSessionInfo getVoicePlayer() {
        if (voicePlayer == null) {
            voicePlayer = new ChatSessionInfo(this);
        }
        return voicePlayer;
    }

    // 释放列表资源
    private void releaseResources() {
        // 释放语音播放器
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.releaseVoice();
            voicePlayer = null;
        }

        // 释放所有的itemview
        int itemCount = adapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            ChatMsgItem item = (ChatMsgItem) adapter.getView(i, null, null);
            if (item != null && item.holder instanceof ChatItemHolder) {
                ChatItemHolder holder = (ChatItemHolder) item.holder;
                holder.release();
            }
        }
    }

    private void loadHistory() {
        // Completing the refresh here stops the pull indicator even though no request is made.
        if (!ToastUtils.isNetworkAvailable(this)) {
            toast("网络未连接，请连网后重试！");
            listView.onRefreshComplete();
            return;
        }
        // Any running task is cancelled with interruption so only the newest request delivers
        // results.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadHistoryTask();
        loadTask.execute();
    }

    class LoadHistoryTask extends AsyncTask<Void, Integer, ArrayList<Chat>> {

        @Override
        protected ArrayList<Chat> doInBackground(Void... params) {
            ArrayList<Chat> list = null;

            HashMap<String, String> params1 = new HashMap<String, String>();
            params1.put("sendto", sendTo);
            params1.put("publicKey", CKghApp.publicKey);
            // Later loads send the oldest known id with "fn" = "p" to page backwards.
            if (!firstLoad) {
                params1.put("messageid", lastMessageId);
                params1.put("fn", "p");
            }
            params1.put("messagename", "getChatRecord");
            try {
                // Anonymous users query as ChatService.defaultUsername in both fields. Logged-in users
                // send their "kc:" name as im_username and the intent's sender as from.
                if (currentUser == null || StringUtils.isNullOrEmpty(currentUser.username)) {
                    params1.put("im_username", ChatService.defaultUsername);
                    params1.put("from", ChatService.defaultUsername);
                } else {
                    String imUsername = currentUser.username;
                    imUsername = (imUsername.startsWith("kc:")) ? imUsername : "kc:" + imUsername;
                    params1.put("im_username", imUsername);
                    params1.put("from", fromUsername);
                }
                // A null response or missing result throws, is caught, and leaves list null, which
                // showHistory reports as a failed request.
                HistoryResponse historyResponse = ApiClient.getBean(params1, HistoryResponse.class);
                list = parseMessages(historyResponse.result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<Chat> result) {
            showHistory(result);
            super.onPostExecute(result);
        }

        protected void showHistory(ArrayList<Chat> chats) {
            listView.onRefreshComplete();
            if (chats != null) {
                // An empty page ends further paging and also clears firstLoad, even on the very
                // first load.
                if (chats.size() == 0) {
                    toast("没有更多聊天记录了");
                    firstLoad = false;
                } else {
                    // First load scrolls to index chats.size(), the end of the list; later loads
                    // scroll to one before the position returned by addHistoryChats when it is
                    // positive.
                    if (firstLoad) {// 第一次加载
                        adapter.setChats(chats);
                        listView.setSelection(chats.size());
                        firstLoad = false;
                    } else {
                        int first = adapter.addHistoryChats(chats);
                        if (first > 0) {
                            listView.setSelection(first - 1);
                        }
                    }
                }
            } else {
                toast("数据请求失败");
            }
        }

    }

    private ArrayList<Chat> parseMessages(String result) {
        ArrayList<Chat> chats = new ArrayList<Chat>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String command = ChatUtils.getString(obj, "command");
                String cust_commmand = ChatUtils.getString(obj, "purpose");
                // Records with command "chat" and purpose "xfb_refusemsg" are skipped before any
                // Chat is built.
                if ("chat".equals(command) && "xfb_refusemsg".equals(cust_commmand)) {
                    // 排斥楼盘自动回复等自动回复
                    continue;
                }
                Chat chat = new Chat(obj, false);
                chat.isMsgHistory = true;
                // Anonymous viewers treat senders matching 客户 plus digits as themselves; logged-in
                // viewers match "kc:" plus loginname. Own messages are pointed at sendTo and
                // marked outgoing with flag "1".
                if (currentUser == null) {
                    String p = "^客户([0-9]+)$";
                    Pattern pattern = Pattern.compile(p);
                    Matcher m1 = pattern.matcher(chat.form);
                    if (m1.find()) {
                        chat.isComMsg = 0;
                        chat.falg = "1";
                        chat.sendto = sendTo;
                        chat.tousername = sendTo;
                    } else {
                        // 无用户登录 非本人发的消息 不处理
                    }
                } else // 本人发的信息，强制改掉并展示
                if (chat.form.equals("kc:" + chat.loginname)) {
                    chat.sendto = sendTo;
                    chat.tousername = sendTo;
                    chat.isComMsg = 0;
                    chat.falg = "1";
                }
                // Uses isComMsg after the own-message fix above, so only outgoing "com_card"
                // records are dropped here, along with the three "_ret" commands listed.
                if ((chat.isComMsg == 0 && "com_card".equals(command)) || "movetoteam_ret".equals(command) || "black_ret".equals(command) || "addbuddy_ret".equals(command)) {
                    // 清除拉去出来的无用历史记录
                    continue;
                } else if ("img".equals(command)) {
                    chat.messagetype = "imgMessage";
                    // Image records keep their content in videoInfo as well.
                    chat.videoInfo = chat.msgContent;// 图片地址存储在videoinfo里
                } else if ("video".equals(command)) {
                    chat.messagetype = "videoMessage";
                    // 分号后的部分放入videoInfo
                    if (chat.message.contains(";")) {
                        int index = chat.message.indexOf(";");
                        chat.videoInfo = chat.message.substring(index + 1);
                        chat.message = chat.message.substring(0, index);
                    }
                } else if ("voice".equals(command)) {
                    // Voice records get flag "0" and keep their message text in videoInfo.
                    chat.falg = "0";
                    chat.messagetype = "voiceMessage";
                    chat.videoInfo = chat.message;
                } else if ("toast".equals(command) || "client_notice".equals(command)) {
                    chat.state = "0";
                } else if ("red_packets_cash".equals(command) || "group_red_packets_cash".equals(command)) {
                    // Red packet records count as outgoing only when type is "send";
                    // "red_packets_cash_ret" is always incoming.
                    chat.isComMsg = "send".equals(chat.type) ? 0 : 1;
                } else if ("red_packets_cash_ret".equals(command)) {
                    chat.isComMsg = 1;
                } else if ("chat".equals(chat.command) || "house".equals(command) || "newhouses".equals(command) || command.startsWith("com_card") || "namecard".equals(command) || "location".equals(command)
                        || "url_card".equals(chat.command) || "batchchat".equals(chat.command)) {
                    // 支持的消息类型，原样保留
                    ;
                } else {
                    // 其他单聊、群聊消息以升级提示文本展示
                    if (!StringUtils.isNullOrEmpty(chat.NewChatType) && (chat.NewChatType.equals("singlechat") || chat.NewChatType.equals("groupchat")) && !command.endsWith("_ret")
                            && !StringUtils.removePrefix(chat.form).equals(StringUtils.removePrefix(chat.sendto))) {
                        if (command.startsWith("group_")) {
                            // The JSON is edited before the Chat is rebuilt so the new Chat parses
                            // as a plain chat or group chat showing the upgrade text.
                            obj.put("command", "group_chat");
                        } else {
                            obj.put("command", "chat");
                        }
                        chat = new Chat(obj, false);
                        chat.isComMsg = 1;
                        chat.state = "1";
                        chat.message = "[该版本不支持此消息展示，请升级]";
                        if (!StringUtils.isNullOrEmpty(chat.messagetime)) {
                            chat.datetime = ChatUtils.getDateTime(chat.messagetime);
                        }
                    } else {
                        continue;
                    }
                }
                chats.add(chat);
            }

            // When every record is filtered out, lastMessageId keeps its previous value.
            if (chats.size() > 0) {
                // 记录下最早的消息id
                lastMessageId = chats.get(0).messageid;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure on an empty string gives an empty list ("no more records"); any
            // other failure, including null input, gives null ("request failed") and leaves
            // lastMessageId unchanged.
            chats = ("".equals(result)) ? chats : null;
        }
        return chats;
    }

}
