/*
 * Robolectric tests that drive the chat screens against the stub server and the app's local
 * database. They cover agent and group chats, the saved-phrase list and editor, joining a group by
 * QR data, forwarding, notices, and paged history. Tests seed rows or build intents, click views
 * or send synthetic touches, then check started intents, stored rows and the server's logged
 * requests. Several screens load or send on background threads, so tests poll with
 * AppTestSupport.await, sometimes also waiting until AppTestSupport.running reports that a class's
 * code has finished. The helpers openChat, sent and storedGreetings hold the steps the tests
 * share.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.AgentInfo2;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.ChatGreetings;
import com.alnevan.app.service.ChatService;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    /**
     * A fresh stub backend for each test; sent and the lastRequest checks read its request log.
     */
    private StubServer server;
    /**
     * The app's shared DbManager, used both to seed rows before a screen opens and to check what a
     * screen stored.
     */
    private DbManager db;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        db = CKghApp.getInstance().getDbManager();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    private static void login(String name) {
        // Puts a UserInfo holding only a username on the app singleton. Tests that never call this
        // expect data filed under ChatService.defaultUsername, as in the phrase and history tests.
        UserInfo user = new UserInfo();
        user.username = name;
        CKghApp.getInstance().setUserInfo(user);
    }

    private static Intent agentChat() {
        // Every agent-chat test builds its intent here, so a chat reopened later in the same test
        // talks to the same partner and reads the same phrases.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("issendGreeting", true);
        intent.putExtra("to", "agent_bj_wang");
        intent.putExtra("agentId", "10086");
        intent.putExtra("agentcity", "北京");
        intent.putExtra("agentname", "王顾问");
        intent.putExtra("tonickname", "王顾问");
        return intent;
    }

    private static ChatActivity openChat(Intent intent) {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // 常用语由后台线程读出（首次还要存入 3 条默认的、倒序），greetings 一有值就已可见：等该线程走完
        await(() -> chat.greetings != null && !AppTestSupport.running(ChatBaseActivity.class.getName()));
        return chat;
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** 手指从 fromY 拖到 toY */
    private static void drag(View view, float fromY, float toY) {
        // Sends DOWN at fromY, then ten MOVEs every 10 ms of event time, each a tenth of the way,
        // then UP at 120 ms, all at x 100. For example, 10 to 500 moves in steps of 49 px.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        // Advances the main looper 100 ms so that scroll or refresh work posted by the gesture
        // runs before the caller checks the list.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** 服务器收到的最后一条文字为 message 的消息 */
    private Map<String, String> sent(String message) {
        // Scans the whole log and keeps the last match, so the newest of repeated sends wins. It
        // returns null until the message arrives, which is why callers poll it with await.
        Map<String, String> found = null;
        for (Map<String, String> r : server.requests()) {
            if ("sendChat".equals(r.get("messagename")) && message.equals(r.get("message"))) {
                found = r;
            }
        }
        return found;
    }

    private List<ChatGreetings> storedGreetings(String user) {
        // Orders by updatatime cast to an integer because the field holds text: compared as
        // strings, "10" would sort before "3". Newest comes first, matching the order the chat
        // shows.
        return db.queryList(ChatGreetings.class, "username='" + user + "' ORDER BY CAST(updatatime AS INTEGER) DESC");
    }

    // 与经纪人单聊：标题为经纪人，首次使用存入 3 条默认常用语，点一条即发出
    @Test
    public void agentChatShowsTheAgentSeedsThreePhrasesAndSendsATappedOne() {
        ChatActivity chat = openChat(agentChat());
        assertEquals("王顾问", chat.headView.getText().toString());
        // In this agent chat without a chatClass extra, the header button that opens the profile
        // stays hidden.
        assertEquals(View.GONE, chat.rightBtn1.getVisibility());
        // Nobody is signed in, so the three default phrases seeded on first use are stored under
        // ChatService.defaultUsername.
        assertEquals(3, storedGreetings(ChatService.defaultUsername).size());

        chat.findViewById(R.id.btn_chat_greetings).performClick();
        LinearLayout panel = (LinearLayout) chat.findViewById(R.id.ll_chat_greetings);
        // The three phrases come first in the panel and the fourth row is the edit entry, so index
        // 3 is always that entry here.
        List<String> rows = texts(panel, 0);
        assertEquals("我的订单现在办理进度是什么？", rows.get(0));
        assertEquals("编辑常用语", rows.get(3));
        // Tapping a phrase sends it directly, without going through the input box.
        panel.getChildAt(0).performClick();

        await(() -> sent("我的订单现在办理进度是什么？") != null);
        Map<String, String> sent = sent("我的订单现在办理进度是什么？");
        assertEquals("我的订单现在办理进度是什么？", sent.get("message"));
        assertEquals("agent_bj_wang", sent.get("sendto"));
        // The sender travels under the key form, and while signed out it is the default username.
        assertEquals(ChatService.defaultUsername, sent.get("form"));
        ListView list = (ListView) chat.findViewById(R.id.lv_chat_message);
        // The new message is the only row, because this partner has no stored history.
        assertEquals(1, list.getAdapter().getCount());
        // 消息存入时 falg 已是 "1"：等发送线程处理完服务器的答复（ChatService 的代码跑完）再看结果
        await(() -> !AppTestSupport.running(ChatService.class.getName()) && "1".equals(db.queryChats(10, "agent_bj_wang").get(0).falg));
    }

    // 群聊：标题先为“群聊天”，群名和人数经 ChatManager 取到后显示，并存入 chat_groups
    @Test
    public void groupChatShowsTheGroupNameAndCountFromChatManager() {
        // The title starts as a placeholder and is replaced once the group info arrives: name plus
        // member count in brackets, for example 3 members gives "(3)".
        ChatActivity chat = openChat(new ChatActivity.IntentBuilder().setGroupId("1001").build(RuntimeEnvironment.getApplication()));
        assertTrue(chat.isGroupChat());
        await(() -> chat.headView.getText().toString().equals("望京业主交流群(3)"));
        assertEquals(3, chat.groupUserCount);
        // The fetched name is also stored in chat_groups under the group id, for screens that
        // later read names locally.
        assertEquals("望京业主交流群", db.queryColumn("chat_groups", "groupid='1001'", "groupname").get(0));
        // A group's key is group_ plus the id, so 1001 gives group_1001.
        assertEquals("group_1001", chat.getGroupKey(chat.getGroupId()));
    }

    // 辅助方法读本地表：聊天记录（含群聊好友的查询）、群名、saler 字段
    @Test
    public void helpersReadTheChatGroupAndSalerTables() {
        login("tester");
        // Seeds three chats for one friend, with distinct messagetimes so their order is fixed.
        // The third uses the card command.
        for (int i = 1; i <= 3; i++) {
            Chat c = new Chat();
            c.user_key = "kc:zhang";
            c.command = i == 3 ? "chat_agent_card" : "chat";
            c.message = "消息" + i;
            c.messagekey = "k" + i;
            c.messagetime = "2024-06-0" + i + " 10:00:00.000";
            db.saveChat(c);
        }
        AgentInfo2 saler = new AgentInfo2();
        saler.username = "saler_li";
        saler.realname = "李顾问";
        // A saler row lets querySalerField find a realname by username.
        db.insert(saler, "saler");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("to", "kc:zhang");
        intent.putExtra("isFriendChat", true);
        intent.putExtra("tonickname", "小张");
        ChatActivity chat = openChat(intent);
        assertTrue(chat.isGroupChatFriend());
        // Three rows are stored but the list shows two, so this friend chat leaves the row with
        // the card command out.
        assertEquals(2, ((ListView) chat.findViewById(R.id.lv_chat_message)).getAdapter().getCount());

        // The last argument is appended as a SQL suffix, so limit 1 returns one row. The cursor is
        // closed here because the caller owns it.
        Cursor c = chat.queryChatMessages("kc:zhang", "0", "0", " limit 1");
        assertNotNull(c);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals("李顾问", chat.querySalerField("saler_li", "realname"));
        // An unknown username returns null instead of throwing.
        assertNull(chat.querySalerField("nobody", "realname"));
        // Group 1002 has no chat_groups row in this test, so getGroupName returns the generic
        // group text. getChatKey joins username, group id and _chat: tester and 1002 give
        // tester_1002_chat.
        chat.groupId = "1002";
        assertEquals("群消息", chat.getGroupName());
        assertEquals("tester_1002_chat", chat.getChatKey());
    }

    // 常用语页列出常用语；添加打开编辑页；删除默认常用语只做标记，返回时带回列表
    @Test
    public void greetingsPageListsAddsAndMarksADeletedDefault() {
        ChatActivity chat = openChat(agentChat());
        // The chat has already loaded its phrases, so the extra phrase is written to both the
        // database and the in-memory list that the panel is built from.
        ChatGreetings own = new ChatGreetings();
        own.username = ChatService.defaultUsername;
        own.message = "明天方便看房吗？";
        own.defalt = "1";
        own.deletedefalt = "0";
        own.updatatime = "3";
        own.uuid = "own-1";
        db.insert(own, "ChatGreetings");
        chat.greetings.add(0, own);
        chat.findViewById(R.id.btn_chat_greetings).performClick();
        LinearLayout panel = (LinearLayout) chat.findViewById(R.id.ll_chat_greetings);
        // The last panel row is always the edit entry, and it opens ChatGreetingsActivity.
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        Intent toList = nextStarted();
        assertEquals(ChatGreetingsActivity.class.getName(), toList.getComponent().getClassName());

        ActivityController<ChatGreetingsActivity> controller = Robolectric.buildActivity(ChatGreetingsActivity.class, toList).setup();
        ChatGreetingsActivity page = controller.get();
        LinearLayout list = (LinearLayout) page.findViewById(R.id.ll_list);
        // The four rows are the three seeded defaults plus the added phrase, which sorts first.
        assertEquals(4, list.getChildCount());
        assertEquals("明天方便看房吗？", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());

        page.findViewById(R.id.bnt_add).performClick();
        Intent add = nextStarted();
        assertEquals(ChatNewGreetingsEditActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("new", add.getStringExtra("newgreetings"));
        // The add intent marks the editor as new and carries maxId 4 while four phrases are
        // stored.
        assertEquals(4, add.getIntExtra("maxId", -1));

        // 删除第二行（默认常用语）
        list.getChildAt(1).findViewById(R.id.img_edit).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The row being deleted is a default phrase, and the popup still offers delete for it.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.bnt_delete).getVisibility());
        popup.getContentView().findViewById(R.id.bnt_delete).performClick();
        assertEquals(3, list.getChildCount());
        // The row leaves the page but stays in the database with deletedefalt set to 1, so three
        // of the four stored phrases remain unmarked.
        assertEquals(3, storedGreetings(ChatService.defaultUsername).stream().filter(g -> !"1".equals(g.deletedefalt)).count());

        // The back key returns RESULT_OK with the three remaining phrases in greetingslist.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(3, ((ArrayList<?>) shadowOf(page).getResultIntent().getSerializableExtra("greetingslist")).size());

        // 回到聊天页后只剩 3 条
        ChatActivity again = openChat(agentChat());
        // A reopened chat reads the database and skips the marked default, leaving three.
        assertEquals(3, again.greetings.size());
    }

    // 从聊天的常用语新建常用语：空白文字提示且不保存，保存后未登录时以同一用户名读回
    @Test
    public void newPhraseIsRefusedWhenBlankAndSavedUnderTheNameItIsLoadedWith() {
        ChatActivity chat = openChat(agentChat());
        chat.findViewById(R.id.btn_chat_greetings).performClick();
        LinearLayout panel = (LinearLayout) chat.findViewById(R.id.ll_chat_greetings);
        panel.getChildAt(panel.getChildCount() - 1).performClick();
        // Walks from the chat to the phrase list to the editor, building each screen from the
        // intent the previous click started.
        Robolectric.buildActivity(ChatGreetingsActivity.class, nextStarted()).setup().get().findViewById(R.id.bnt_add).performClick();
        ChatNewGreetingsEditActivity edit = Robolectric.buildActivity(ChatNewGreetingsEditActivity.class, nextStarted()).setup().get();
        ((EditText) edit.findViewById(R.id.tv_message)).setText("   ");
        edit.baseLayout.headerButton.performClick();
        assertEquals("文字不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertNull(shadowOf(edit).getResultIntent());

        ((EditText) edit.findViewById(R.id.tv_message)).setText("可以视频看房吗？");
        edit.baseLayout.headerButton.performClick();
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        ChatGreetings saved = (ChatGreetings) shadowOf(edit).getResultIntent().getSerializableExtra("newgreetings");
        // The saved phrase gets updatatime 3 when the three seeded defaults are the only phrases
        // before it.
        assertEquals("3", saved.updatatime);

        ChatActivity again = openChat(agentChat());
        // The reopened chat lists four phrases with the new one first. This shows the editor
        // stored it under the same username the chat reads with while signed out.
        assertEquals(4, again.greetings.size());
        assertEquals("可以视频看房吗？", again.greetings.get(0).message);
    }

    // 扫码结果页：向服务器发签名的 preJoinGroup，显示群，加群后打开群聊
    @Test
    public void scannedGroupIsShownAndJoiningOpensTheGroupChat() {
        // Signed in as tester, the request carries the IM name with the kc: prefix added.
        login("tester");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatGroupScanningResultActivity.class);
        intent.putExtra("groupid", "1001");
        intent.putExtra("qr_id", "qr1001");
        intent.putExtra("qr_imusername", "kc:zhang");
        intent.putExtra("qr_sign", "s1001");
        ChatGroupScanningResultActivity page = Robolectric.buildActivity(ChatGroupScanningResultActivity.class, intent).setup().get();
        TextView join = (TextView) page.findViewById(R.id.tv_join_group);
        // The join button is shown only once the preJoinGroup answer has filled in the group.
        await(() -> join.getVisibility() == View.VISIBLE);
        assertEquals("望京业主交流群", ((TextView) page.findViewById(R.id.tv_group_name)).getText().toString());
        assertEquals("共3人", ((TextView) page.findViewById(R.id.tv_group_number)).getText().toString());
        Map<String, String> pre = server.lastRequest("ChatInterface");
        assertEquals("preJoinGroup", pre.get("command"));
        assertEquals("kc:tester", pre.get("im_username"));
        // Only the shape of the sign is checked: 32 lowercase hex characters.
        assertTrue(pre.get("sign").matches("[0-9a-f]{32}"));

        // Joining sends joinGroupByQrCode, finishes the page and opens the group chat with its id
        // and name.
        join.performClick();
        await(page::isFinishing);
        Intent open = nextStarted();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1001", open.getStringExtra("groupid"));
        assertEquals("望京业主交流群", open.getStringExtra("groupname"));
        assertEquals("joinGroupByQrCode", server.lastRequest("ChatInterface").get("command"));
    }

    // 转发：列出本地会话，点一个并确认后经 ChatService 发出，返回结果
    @Test
    public void forwardPickerListsConversationsAndForwardsToTheChosenOne() {
        // Seeds three conversations: an agent (chattype 0), group 1002 (chattype 1) and a notice
        // (chattype 3). The picker lists two of them, leaving out the notice.
        Chat agent = new Chat();
        agent.chattype = "0";
        agent.tousername = "agent_bj_wang";
        agent.user_key = "agent_bj_wang";
        agent.command = "chat";
        agent.messagekey = "a1";
        db.saveChat(agent);
        Chat group = new Chat();
        group.chattype = "1";
        group.houseid = "1002";
        group.user_key = "group_1002";
        group.command = "group_chat";
        group.messagekey = "g1";
        db.saveChat(group);
        Chat notice = new Chat();
        notice.chattype = "3";
        notice.user_key = "notice";
        notice.messagekey = "n1";
        db.saveChat(notice);
        // The group row takes its title from saveGroup, and the agent row takes its title from the
        // saler realname.
        db.saveGroup("1002", "陆家嘴购房群");
        AgentInfo2 saler = new AgentInfo2();
        saler.username = "agent_bj_wang";
        saler.realname = "王顾问";
        db.insert(saler, "saler");

        Chat source = new Chat();
        source.command = "house";
        source.chattype = "0";
        source.message = "望京花园 两居";
        source.dataname = "望京花园";
        // The forwarded source is a house card; its dataname becomes the card title in the sent
        // payload.
        source.list = new ArrayList<Chat>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatLocalContactActivity.class).putExtra("chat", source);
        ChatLocalContactActivity page = Robolectric.buildActivity(ChatLocalContactActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_local_contact);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Row order is not asserted, so the loop finds the agent row by name and checks that the
        // other row is the group.
        int row = 0;
        for (int i = 0; i < 2; i++) {
            TextView name = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_contact_name);
            if ("王顾问".equals(name.getText().toString())) {
                row = i;
            } else {
                assertEquals("陆家嘴购房群", name.getText().toString());
            }
        }
        // Tapping a row opens a confirm dialog whose message names the chosen conversation.
        list.performItemClick(null, row, row);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发送给王顾问", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();

        // Confirming finishes the picker with advanceExamine set and the chat addressed to the
        // agent. The forward itself goes out through ChatService, so the test polls the server log
        // for it.
        assertTrue(page.isFinishing());
        Intent result = shadowOf(page).getResultIntent();
        assertTrue(result.getBooleanExtra("advanceExamine", false));
        assertEquals("agent_bj_wang", ((Chat) result.getSerializableExtra("chat")).sendto);
        await(() -> sent("望京花园 两居") != null);
        assertEquals("{\"cardtitle\":\"望京花园\"}", sent("望京花园 两居").get("msgContent"));
        assertEquals("agent_bj_wang", sent("望京花园 两居").get("sendto"));
    }

    // 通知页显示标题和内容；缺一个就关闭
    @Test
    public void noticeShowsTitleAndMessageAndClosesWithoutThem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMessageNoticeActivity.class)
                .putExtra("title", "系统通知").putExtra("message", "您的订单已受理");
        ChatMessageNoticeActivity page = Robolectric.buildActivity(ChatMessageNoticeActivity.class, intent).setup().get();
        // The title goes to the header and the message goes to tv_notice.
        assertEquals("系统通知", page.baseLayout.headerTitle.getText().toString());
        assertEquals("您的订单已受理", ((TextView) page.findViewById(R.id.tv_notice)).getText().toString());

        Intent noTitle = new Intent(RuntimeEnvironment.getApplication(), ChatMessageNoticeActivity.class).putExtra("message", "x");
        // A notice without a title finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(ChatMessageNoticeActivity.class, noTitle).setup().get().isFinishing());
    }

    // 聊天记录：先取最新一页，下拉取更早的一页（带 messageid）
    @Test
    public void historyLoadsTheNewestPageThenOlderOnPullDown() {
        login("tester");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgHistoryActivity.class)
                .putExtra("from", "tester").putExtra("sendto", "agent_bj_wang").putExtra("agenthead", "");
        ChatMsgHistoryActivity page = Robolectric.buildActivity(ChatMsgHistoryActivity.class, intent).setup().get();
        ListView list = (ListView) page.findViewById(R.id.lv_chat_msg_history);
        // 表头一行加消息
        await(() -> list.getAdapter().getCount() == 1 + 9);
        Map<String, String> first = server.lastRequest("getChatRecord");
        // The first page is requested with the kc: prefixed name as both user and sender, and
        // without a messageid.
        assertEquals("kc:tester", first.get("im_username"));
        assertEquals("kc:tester", first.get("from"));
        assertNull(first.get("messageid"));

        // 先滑到顶部，再下拉
        drag(list, 10, 2000);
        assertEquals(0, list.getFirstVisiblePosition());
        drag(list, 10, 500);
        // The older page adds five rows, taking the count from 1 + 9 to 1 + 14.
        await(() -> list.getAdapter().getCount() == 1 + 14);
        Map<String, String> older = server.lastRequest("getChatRecord");
        // The older request carries messageid 6 and fn p, so the page is anchored on an already
        // shown message.
        assertEquals("6", older.get("messageid"));
        assertEquals("p", older.get("fn"));
        // Runs any main-thread work left by the refresh before teardown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在聊天页发出 message，再打开与该经纪人的聊天记录：返回最后一行显示的发送者 */
    private String historySenderOf(String message, String from) {
        // Sends the text through the input box and send button and waits until the server has
        // logged it. It then opens history as from and returns the sender label of the row that
        // holds the message.
        ChatActivity chat = openChat(agentChat());
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(message);
        chat.findViewById(R.id.btn_chat_send).performClick();
        await(() -> sent(message) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMsgHistoryActivity.class)
                .putExtra("from", from).putExtra("sendto", "agent_bj_wang").putExtra("agenthead", "");
        ListView list = (ListView) Robolectric.buildActivity(ChatMsgHistoryActivity.class, intent).setup().get().findViewById(R.id.lv_chat_msg_history);
        await(() -> list.getAdapter().getCount() > 1 && texts(lastRow(list), R.id.tv_chat_message).contains(message));
        return texts(lastRow(list), R.id.tv_chat_name).get(0);
    }

    private static View lastRow(ListView list) {
        // Asks the adapter for a fresh row view at the last position instead of reading on-screen
        // children, which may not be laid out yet.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    // 在聊天中自己发的消息，未登录和登录时在聊天记录里都显示为“我”发的
    @Test
    public void historyShowsMessagesSentInTheChatAsMineSignedOutAndIn() {
        // Signed out, the sender is the default username; signed in, it is tester. In both cases
        // the sent message must show as the user's own.
        assertEquals("我", historySenderOf("未登录时问一下", ChatService.defaultUsername));
        login("tester");
        assertEquals("我", historySenderOf("登录后再问一下", "tester"));
    }
}
