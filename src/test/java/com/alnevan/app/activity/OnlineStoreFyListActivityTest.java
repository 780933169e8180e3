/*
 * Exercises the agent's online-store house list: paging on scroll, the chat, call and SMS contact
 * buttons, the offline retry path, an empty rental list, and a failed second page. start() puts an
 * AgentAdInfo built by agent() into the intent, together with type, city and agent id extras. The
 * tests reach into screen fields such as houseList, scrollListener, isLoading and baseLayout and
 * poll them with await, because requests run off the main thread. Some steps point
 * ApiConfig.baseUrl at an unreachable local port to force failures, then restore it.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.e.AgentAdInfo;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineStoreFyListActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Builds the agent extra that the screen reads for its header and contact buttons. Company,
     * photo and the two "1" flags are fixed, so only id, name, manager and phone vary between
     * tests.
     */
    static AgentAdInfo agent(String id, String name, String manager, String phone) {
        AgentAdInfo ad = new AgentAdInfo();
        ad.agentid = id;
        ad.agentname = name;
        ad.managername = manager;
        ad.mobilecode = phone;
        ad.comname = "好房地产";
        ad.photourl = "";
        ad.isckghbang = "1";
        ad.isOnLine = "1";
        return ad;
    }

    /** Lets the phone's SMS app take smsto: links. */
    static void installSmsApp(Context context, String number) {
        // Robolectric's package manager resolves no activity for an smsto: intent until one is
        // registered. This registers one for that exact number, so the SMS click below has a
        // handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.sms";
        info.activityInfo.name = "Sms";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)), info);
    }

    private static OnlineStoreFyListActivity start(String type, String agentId) {
        // The agent id is passed twice: inside the adinfo object and as its own agentId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineStoreFyListActivity.class)
                .putExtra("adinfo", agent(agentId, "王经纪", "wangjj", "13800000000"))
                .putExtra("type", type).putExtra("city", "北京").putExtra("agentId", agentId);
        return Robolectric.buildActivity(OnlineStoreFyListActivity.class, intent).setup().get();
    }

    @Test
    public void listsTheAgentsHousesPageByPageAndContactsTheAgent() {
        OnlineStoreFyListActivity screen = start("esf", "a1");
        ListView list = (ListView) screen.findViewById(R.id.lv_fangyuan);
        // The first page holds 20 of the agent's 25 second-hand houses.
        await(() -> screen.houseList.size() == 20);
        assertEquals("共有25套二手房源", ((TextView) screen.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("a1", server.lastRequest("esflist").get("agentid"));
        layOutTall(list);
        // After the tall layout the last row is in view, so an idle scroll state makes the screen
        // request page 2, which brings the list to 25.
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> screen.houseList.size() == 25);
        assertEquals("王经纪(好房地产)", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());

        screen.findViewById(R.id.iv_sms).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The parts are joined into one string, so a single assert checks the chat target (the
        // manager name), agent id, city and prefilled message together.
        assertEquals("wangjj a1 北京 我正在关注你店铺中的二手房源", chat.getStringExtra("to") + " " + chat.getStringExtra("agentId")
                + " " + chat.getStringExtra("agentcity") + " " + chat.getStringExtra("message"));
        // The ad statistic is reported in the background, so the test polls until the latest
        // report has type chat.
        await(() -> server.lastRequest("Tongji_agenterAD") != null && "chat".equals(server.lastRequest("Tongji_agenterAD").get("type")));
        assertEquals("onlinestore", server.lastRequest("Tongji_agenterAD").get("location"));

        screen.findViewById(R.id.iv_call).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认拨打13800000000", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dial intent is started only after the main looper runs the work posted by the dialog
        // button.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tel:13800000000", shadowOf(screen).getNextStartedActivity().getDataString());
        // 在线咨询的 Tongji_houseinfo 也在另一线程上报，可能还没到或比这次的晚到
        await(() -> server.requests().stream().anyMatch(r -> "Tongji_houseinfo".equals(r.get("messagename")) && "call".equals(r.get("type"))));

        // The resolver is registered just before the SMS click, for the same number the agent
        // carries.
        installSmsApp(screen, "13800000000");
        screen.findViewById(R.id.iv_msg).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("smsto:13800000000", sms.getDataString());
        assertEquals("我想咨询你店铺中的房源，请尽快与我联系【手机3385网友】", sms.getStringExtra("sms_body"));
    }

    @Test
    public void offlineReloadsOnceThenShowsTheErrorAndAnEmptyListShowsItsText() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be put back for the second screen. Setting
        // it to null makes the app see no connection.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // An unreachable local port also makes the request itself fail, not only the connectivity
        // check.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        OnlineStoreFyListActivity offline = start("esf", "a1");
        await(() -> offline.baseLayout.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("网络不可用，系统已自动为您重新加载一次！", ShadowToast.getTextOfLatestToast());
        // Exactly one toast is shown: the screen reloads once on its own and then shows the retry
        // button instead of retrying again.
        assertEquals(1, ShadowToast.shownToastCount());

        AppTestSupport.server();
        shadowOf(cm).setActiveNetworkInfo(connected);
        // Agent a9's rental (zf) list comes back empty, so the progress text shows the no-rentals
        // message instead of rows.
        OnlineStoreFyListActivity empty = start("zf", "a9");
        await(() -> "暂无租房房源".equals(empty.baseLayout.progressText.getText().toString()));
    }

    @Test
    public void aFailedLaterPageKeepsTheListAndIsFetchedAgain() {
        OnlineStoreFyListActivity screen = start("esf", "a1");
        ListView list = (ListView) screen.findViewById(R.id.lv_fangyuan);
        await(() -> screen.houseList.size() == 20);
        // The live address is saved so it can be restored for the retry.
        String live = ApiConfig.baseUrl;
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        layOutTall(list);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The test waits on isLoading rather than the list size, because a failed page leaves the
        // size at 20.
        await(() -> !screen.isLoading);
        // A failed later page hides the progress layout and keeps the 20 rows already loaded.
        assertEquals(View.GONE, screen.baseLayout.progressLayout.getVisibility());
        assertEquals(20, screen.houseList.size());

        ApiConfig.baseUrl = live;
        layOutTall(list);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> screen.houseList.size() == 25);
        // The retry asks for page 2 again, which shows the failed page did not move the page
        // counter forward.
        assertEquals("2", server.lastRequest("esflist").get("page"));
    }
}
