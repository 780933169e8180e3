/*
 * Checks the 我的 tab of the main screen against a stub server: what it shows for a signed-in or
 * signed-out user, how its red dots follow local broadcasts, and which screen, page or toast each
 * row leads to. Each test starts a fresh stub server in setUp, signs in through the shared helper
 * where it needs a user, builds the tab host, and waits with await for rows that appear only after
 * the server answers. Started screens are read back one at a time through next(), so each click
 * must be followed by exactly one next() before the next click.
 */
package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.texts;
import static com.alnevan.app.activity.kgh.KghTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.MainSwitchCityActivity;
import com.alnevan.app.activity.MainTabActivity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {
    /**
     * Fresh for every test; lastRequest(name) gives the parameters of the latest call with that
     * message name.
     */
    private StubServer server;
    /**
     * Kept as a field so a test can pause and resume the tab host after changing the signed-in
     * user.
     */
    private ActivityController<MainTabActivity> tab;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** Starts the app on the 我的 tab and waits for the delayed refresh. */
    private MyInfoActivity openMyTab() {
        // The switchid extra of 1 makes the host open on the 我的 tab; the cast below fails if
        // another tab is current.
        tab = Robolectric.buildActivity(MainTabActivity.class, new Intent().putExtra("switchid", 1)).setup();
        MyInfoActivity my = (MyInfoActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        // Moves the main looper clock forward 400 ms so delayed work posted during setup runs
        // before the test reads the views.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        return my;
    }

    private static Intent next() {
        // Removes and returns the oldest start recorded by the application, or null when none is
        // left, so repeated calls walk through the starts in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndTheRedDotsFollowTheBroadcastsIncludingTheOrderScreens() {
        UserInfo user = signIn("buyer01", "");
        user.nickname = "小王";
        MyInfoActivity my = openMyTab();
        assertEquals("小王", shown(my, R.id.tv_Name));
        assertEquals("查看并编辑个人资料", shown(my, R.id.tv_user_edit));
        assertEquals(View.VISIBLE, my.findViewById(R.id.ll_my_phone_no).getVisibility());

        // The receivers are local, so the broadcasts go through the same LocalBroadcastManager
        // instance.
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(my);
        local.sendBroadcast(new Intent("com.alnevan.app.action.kgh.red.tip"));
        local.sendBroadcast(new Intent("com.alnevan.app.action.askorquestion"));
        // Delivery is posted to the main looper, so it is drained before the dots are checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_kgh_red).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_new_reply).getVisibility());

        // 打开订单详情即通知“我的”页去掉过户红点
        KGHOrderDetailTest.open("KGH1001", null);
        // Drains work posted by the order screen; only the transfer dot is expected to clear,
        // while the question dot from the earlier broadcast stays.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, my.findViewById(R.id.iv_kgh_red).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.iv_myquestion_red).getVisibility());
    }

    @Test
    public void serviceConfigRowsShowAndOpenTheirPages() {
        signIn("buyer01", "13900000001");
        MyInfoActivity my = openMyTab();
        // The service rows come from the kgh_MineConfig reply, so the test waits for the first of
        // them to become visible.
        await(() -> my.findViewById(R.id.rl_personal_custom).getVisibility() == View.VISIBLE);
        assertEquals("在线客服", shown(my, R.id.tv_service_team));
        assertEquals("金融贷款", shown(my, R.id.tv_my_loan));
        assertEquals("过户钱包", shown(my, R.id.tv_title_wallet));
        assertEquals("json", server.lastRequest("kgh_MineConfig").get("format"));
        my.findViewById(R.id.rl_personal_custom).performClick();
        // With no city chosen the row opens the bj page, matching the 北京 city the order list link
        // carries in theRowsOpenTheirScreens.
        assertEquals("https://m.house.example/kgh/service/bj.html", next().getStringExtra("url"));
    }

    @Test
    public void pickingACityOnTheCityScreenReloadsTheServiceRowsForIt() {
        signIn("buyer01", "13900000001");
        // Built without the switchid extra, so the host opens on its default tab; child 1 of the
        // tab bar is the 我的 tab.
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        ViewGroup tabs = (ViewGroup) tab.get().findViewById(R.id.ll_main_tabs);
        tabs.getChildAt(1).performClick();
        MyInfoActivity my = (MyInfoActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        await(() -> my.findViewById(R.id.rl_my_loan).getVisibility() == View.VISIBLE);
        tabs.getChildAt(0).performClick();
        // The city header on the first tab starts the city screen, whose intent next() hands to
        // the builder below.
        tab.get().getLocalActivityManager().getCurrentActivity().findViewById(R.id.ll_city_header_home).performClick();
        ListView cities = (ListView) Robolectric.buildActivity(MainSwitchCityActivity.class, next()).setup().get().findViewById(R.id.lv_city);
        assertEquals("上海", cities.getAdapter().getItem(1));
        // Position 1 is 上海, as asserted just before.
        cities.performItemClick(null, 1, 1);
        tabs.getChildAt(1).performClick();
        // Both parts are needed: the request must carry 上海 and the rows must have been redrawn
        // from its reply before the loan row and the link are checked.
        await(() -> "上海".equals(server.lastRequest("kgh_MineConfig").get("city"))
                && my.findViewById(R.id.rl_personal_custom).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, my.findViewById(R.id.rl_my_loan).getVisibility());
        my.findViewById(R.id.rl_personal_custom).performClick();
        assertEquals("https://m.house.example/kgh/service/sh.html", next().getStringExtra("url"));
    }

    @Test
    public void walletAsksToSignInThenChecksAccessOrShowsTheMessage() {
        // No one is signed in here, so the wallet row has to ask for sign-in first.
        MyInfoActivity my = openMyTab();
        await(() -> my.findViewById(R.id.rl_money).getVisibility() == View.VISIBLE);
        my.findViewById(R.id.rl_money).performClick();
        ShadowActivity.IntentForResult login = shadowOf(my).getNextStartedActivityForResult();
        assertEquals(MyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1002, login.requestCode);
        // The same sign-in start is also queued on the application; dropping it here lets the
        // later next() return the wallet page.
        next();
        Activity signInScreen = Robolectric.buildActivity(MyLoginActivity.class, login.intent).setup().get();
        ((EditText) signInScreen.findViewById(R.id.et_login_name)).setText("buyer01");
        signInScreen.findViewById(R.id.btn_login).performClick();
        // Hands the sign-in screen's result back under the same intent, which lets the page go on
        // to the isUserCanEnter check.
        shadowOf(my).receiveResult(login.intent, shadowOf(signInScreen).getResultCode(), null);
        // The access check answers asynchronously, so the wallet start only appears after the stub
        // replies.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wallet = next();
        assertEquals(CKghBrowserActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals("https://m.house.example/kgh/wallet.html", wallet.getStringExtra("url"));
        assertEquals("myhomepage", server.lastRequest("isUserCanEnter").get("AndroidPageFrom"));

        signIn("owner01", "13900000009");
        // Pausing and resuming the host makes the page pick up owner01, whom the stub refuses with
        // a toast instead of a page.
        tab.pause().resume();
        my.findViewById(R.id.rl_money).performClick();
        await(() -> "您暂未开通过户钱包".equals(ShadowToast.getTextOfLatestToast()));

        // With no active network the tap fails at once, so this toast is checked without waiting.
        shadowOf((android.net.ConnectivityManager) my.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        my.findViewById(R.id.rl_money).performClick();
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRowsOpenTheirScreens() {
        UserInfo user = signIn("buyer01", "13900000001");
        user.nickname = "";
        MyInfoActivity my = openMyTab();
        await(() -> my.findViewById(R.id.rl_my_loan).getVisibility() == View.VISIBLE);
        // The three arrays are parallel: row i should start targets[i] with url extra urls[i],
        // null where the screen takes no url.
        int[] rows = {R.id.tv_set, R.id.ll_user_info, R.id.tv_user_edit, R.id.rl_order, R.id.rl_my_askorquestion,
                R.id.rl_my_contract, R.id.rl_my_loan, R.id.bt_myorderinfo_ckqb};
        String[] targets = {"my.MyMoreActivity", "my.MyAcountActivity", "my.MyNickActivity", "CKghBrowserActivity",
                "CKghBrowserActivity", "CKghBrowserActivity", "CKghBrowserActivity", "esf.MyESFListActivity"};
        String[] urls = {null, null, null, "https://m.house.example/kgh/orderlist.html?city=北京",
                "https://m.house.example/my/question.html", "https://m.house.example/my/contract.html",
                "https://m.house.example/kgh/loan/bj.html", null};
        for (int i = 0; i < rows.length; i++) {
            // Each row must start exactly one screen; a row that starts none leaves next() null
            // and the test fails on it.
            my.findViewById(rows[i]).performClick();
            Intent started = next();
            assertEquals("com.alnevan.app.activity." + targets[i], started.getComponent().getClassName());
            assertEquals(urls[i], started.getStringExtra("url"));
        }
        // This row shows a popup rather than starting a screen, so it sits outside the loop.
        my.findViewById(R.id.rl_rec_Load).performClick();
        assertTrue(shadowOf(my.getApplication()).getLatestPopupWindow().isShowing());
        my.findViewById(R.id.rl_evaluation).performClick();
        // Opening the app market has nothing to handle it under the test runtime, so the failure
        // toast is expected.
        assertEquals("打开市场失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soldSectionShowsTheFirstHouseAndDeletingReloadsIt() {
        signIn("seller01", "13900000011");
        MyInfoActivity my = openMyTab();
        View section = my.findViewById(R.id.rl_myorderinfo_data);
        // The section shows one house; H9001 is expected first, and after it is deleted the reload
        // brings up the next one.
        await(() -> texts(section, R.id.tv_house_title).contains("望京花园 2室1厅 89.5㎡"));
        assertEquals("[在售]", texts(section, R.id.tv_house_status).toString());
        assertEquals("我卖的房", shown(my, R.id.tv_myorderinfo_title));
        assertEquals(View.VISIBLE, my.findViewById(R.id.bt_myorderinfo_ckqb).getVisibility());

        section.findViewById(R.id.btn_house_delete).performClick();
        // The delete button asks in a dialog, and only the dialog's 删除 button sends
        // kgh_deleteHouseByHouseId.
        KghTestSupport.tapDialogButton("删除");
        await(() -> texts(section, R.id.tv_house_title).contains("方庄芳城园 3室1厅 60㎡"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("H9001", server.lastRequest("kgh_deleteHouseByHouseId").get("houseid"));
        assertEquals("[暂停出售]", texts(section, R.id.tv_house_status).toString());
        // The view-all button hides when the reloaded house is paused.
        assertEquals(View.GONE, my.findViewById(R.id.bt_myorderinfo_ckqb).getVisibility());
    }

    @Test
    public void aNewUserOpensTheMyTabSignsInAndSeesTheirNameAndSoldHouse() {
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        ((ViewGroup) tab.get().findViewById(R.id.ll_main_tabs)).getChildAt(1).performClick();
        MyInfoActivity my = (MyInfoActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        // With no user the name row prompts to sign in.
        assertEquals("点击登录", shown(my, R.id.tv_Name));

        my.findViewById(R.id.ll_user_info).performClick();
        // Unlike the wallet row, this row starts sign-in without a request code, so the start is
        // read from the application queue.
        Intent login = next();
        assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity signInScreen = Robolectric.buildActivity(MyLoginActivity.class, login).setup().get();
        ((EditText) signInScreen.findViewById(R.id.et_login_name)).setText("seller02");
        signInScreen.findViewById(R.id.btn_login).performClick();
        // Resuming the host is what makes the page read the new user and reload the sold section.
        tab.pause().resume();
        await(() -> "seller02".equals(shown(my, R.id.tv_Name)));
        View section = my.findViewById(R.id.rl_myorderinfo_data);
        await(() -> texts(section, R.id.tv_house_title).contains("华清嘉园 2室2厅 52.5㎡"));
        assertEquals("[暂停出售]", texts(section, R.id.tv_house_status).toString());
    }
}
