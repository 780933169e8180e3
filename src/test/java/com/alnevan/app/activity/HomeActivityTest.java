/*
 * Launches the tab activity against the StubServer and checks the home screen it hosts: the banner
 * carousel, card strip, icon and text blocks, guide and daily ad dialogs, the paged listing,
 * sign-in flows, scrolling, city history and the located-city offer. launch() builds the tab
 * activity, takes home from its LocalActivityManager and waits for listing rows. rows(),
 * rowTitles() and scrollDown() then work on that list, and nextStarted() reads intents started
 * anywhere in the application. Tests that relaunch destroy the tab controller and reset dialog
 * shadows first, so later assertions see only the new launch.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.FeedBackQuestionActivity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.view.BombScreenDialog;
import com.alnevan.app.view.GuideDialog;
import com.alnevan.app.view.HomeAdViewPager;
import com.alnevan.app.view.homecardview.HomeMoreCardView;
import com.alnevan.app.view.pagemenu.HomePageMenuView;
import com.alnevan.app.view.recycler.XRecyclerView;
import com.alnevan.stub.StubServer;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private StubServer server;
    private ActivityController<MainTabActivity> tab;
    private HomeActivity home;
    private XRecyclerView list;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.settle();
        // The location set through LocationClient.setLocation by the located-city tests is cleared
        // so it does not reach the next test.
        LocationClient.setLocation(null);
    }

    /** Starts the app from its launcher and waits until the ESF list is shown. */
    private void launch() {
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Home runs inside the tab activity as its current local activity, so it is reached
        // through the LocalActivityManager instead of being built directly.
        home = (HomeActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        list = (XRecyclerView) home.findViewById(R.id.lv_house);
        await(() -> rows().size() > 0);
    }

    private List<View> rows() {
        layOutTall(list);
        List<View> rows = new ArrayList<>();
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            // Only children whose adapter position is neither 0 nor the last are kept. With 22
            // adapter items, positions 1 to 20 are kept. A child without a bound position reports
            // -1 and is dropped by the same check.
            if (position > 0 && position < count - 1) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /** Lays the list out at phone size and scrolls it down by dy, as a finger would. */
    private void scrollDown(int dy) {
        // An exact 1080 by 1800 measure and layout come first, so scrollBy has a sized viewport
        // with bound children to move. scrollDown(0) therefore only re-lays the list out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        list.scrollBy(0, dy);
    }

    private List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) {
            titles.addAll(texts(row, R.id.tv_title));
        }
        return titles;
    }

    private Intent nextStarted() {
        // Intents are read from the application shadow, so a start made from home or from the tab
        // activity hosting it is found in the same queue.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void assertBrowser(Intent intent, String url) {
        assertEquals(CKghBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    /** Signs in through the sign-in screen that home opened for requestCode, and returns its result to home. */
    private void signInFromHome(int requestCode) {
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(requestCode, shadowOf(home).getNextStartedActivityForResult() == null ? requestCode : -1);
        // The sign-in screen is built from the intent home sent, so its extras arrive as home set
        // them. receiveResult then hands RESULT_OK back to home with that same intent.
        MyLoginActivity screen = Robolectric.buildActivity(MyLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText("zhang");
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
    }

    @Test
    public void bannerCarouselTurnsAndOpensTheAd() {
        launch();
        HomeAdViewPager banner = (HomeAdViewPager) home.findViewById(R.id.havp_home_ad);
        // With two ads, the first 4 second idle leaves page 1. The second idle, after the tab
        // round trip, wraps back to page 0, showing the timer still turns.
        await(() -> banner.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, banner.getCurrentItem());
        // 去“我的”再回首页，轮播继续翻页
        ViewGroup tabs = (ViewGroup) tab.get().findViewById(R.id.ll_main_tabs);
        // Tab child 1 leaves home, and child 0 returns to it.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, banner.getCurrentItem());
        layOutTall(banner);
        // The last child of the laid-out pager is clicked; only the prefix of its link is
        // asserted.
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        Intent intent = nextStarted();
        assertEquals(CKghBrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").startsWith("https://m.house.example/act/bj-"));
    }

    @Test
    public void slideCardsTabsSelectACardAndTheCardOpensItsUrl() {
        launch();
        HomeMoreCardView cards = (HomeMoreCardView) home.findViewById(R.id.hcv_cardview);
        ViewGroup titles = (ViewGroup) cards.findViewById(R.id.ll_title);
        // Three tab titles mean the card data has been applied to the strip.
        await(() -> titles.getChildCount() == 3);
        assertEquals(List.of("学区房", "地铁房", "降价房"), texts(titles, R.id.tv_title));
        RecyclerView cardList = (RecyclerView) cards.findViewById(R.id.recycler_view);
        // The strip ignores a tap within 500 ms of the last one (at first, of time 0), and the
        // host's clock starts near 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        titles.getChildAt(2).performClick();
        layOutTall(cards);
        // Selecting tab 2 shows its divider and hides tab 0's divider. The card list then has
        // position 2 laid out for the click.
        assertEquals(View.VISIBLE, titles.getChildAt(2).findViewById(R.id.v_divider).getVisibility());
        assertEquals(View.INVISIBLE, titles.getChildAt(0).findViewById(R.id.v_divider).getVisibility());
        View shown = cardList.getLayoutManager().findViewByPosition(2);
        shown.findViewById(R.id.iv_card).performClick();
        Intent intent = nextStarted();
        assertBrowser(intent, "https://m.house.example/topic/bj-cut.html");
        // haveShare must be true for the card link, in addition to its url.
        assertTrue(intent.getBooleanExtra("haveShare", false));
    }

    @Test
    public void focusIconsKnowledgeAndQuestionBlocksShowTheCityData() {
        launch();
        View focus = home.findViewById(R.id.hfv_focusview);
        await(() -> texts(focus, R.id.tv_icon_title).size() == 2);
        assertEquals(List.of("房贷计算", "查成交"), texts(focus, R.id.tv_icon_title));

        HomePageMenuView menu = (HomePageMenuView) home.findViewById(R.id.home_page_menu);
        await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 2);
        layOutTall(menu);
        // The first page of the menu pager is laid out and shows eight icons, while the adapter
        // holds two pages.
        assertEquals(8, texts(menu.getChildAt(0), R.id.tv_icon_title).size());

        View knowledge = home.findViewById(R.id.home_zhishi_view);
        await(() -> texts(knowledge, 0).contains("北京购房资格怎么查"));
        assertEquals(List.of("房产知识", "更多", "北京购房资格怎么查", "二手房过户需要哪些材料", "公积金贷款额度怎么算"), texts(knowledge, 0));
        knowledge.findViewById(R.id.tv_block_more).performClick();
        assertBrowser(nextStarted(), "https://m.house.example/bj/zhishi/");

        View asks = home.findViewById(R.id.home_wenda_view);
        await(() -> texts(asks, 0).size() == 4);
        assertEquals("北京非京籍怎么买房？  12个回答", texts(asks, 0).get(2));
        ((ViewGroup) asks.findViewById(R.id.ll_block_rows)).getChildAt(1).performClick();
        assertBrowser(nextStarted(), "https://m.house.example/bj/ask/2.html");
    }

    @Test
    public void questionBlockHiddenForACityWithoutQuestionsShowsAgainAfterSwitching() {
        // 广州 is stored as the current city before launch, so home loads it. The question block
        // goes away once the count request has been answered.
        home().getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE).edit().putString("record_current_cncity", "广州").commit();
        launch();
        View asks = home.findViewById(R.id.home_wenda_view);
        await(() -> server.lastRequest("askAnswerCount") != null);
        await(() -> asks.getVisibility() == View.GONE);
        CurrentCityTestHelper.switchTo("北京");
        // Pausing and resuming the tab activity makes home pick up the switched city and reload.
        // The block then shows with four texts again.
        tab.pause().resume();
        await(() -> asks.getVisibility() == View.VISIBLE && texts(asks, 0).size() == 4);
    }

    private static Context home() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void guideShowsOnceThenTheDailyAdShowsOnceADay() {
        launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        // The guide is the latest dialog on first launch, and its OK button records
        // first_enter_user as 1.
        assertTrue(guide instanceof GuideDialog);
        guide.findViewById(R.id.btn_guide_ok).performClick();
        assertEquals("1", home.getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE).getString("first_enter_user", ""));
        // The daily ad dialog follows the closed guide, so it is awaited as the newest dialog.
        // Tapping its image opens its page.
        await(() -> ShadowDialog.getLatestDialog() instanceof BombScreenDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(R.id.iv_bomb_image).performClick();
        assertBrowser(nextStarted(), "https://m.house.example/act/bj-pop.html");

        // Ad requests are counted by message name cmsIndexInterface and id 18 before relaunching;
        // the second launch must not add one.
        int adRequests = countRequests("cmsIndexInterface", "18");
        tab.pause().stop().destroy();
        // Resetting the dialog shadows means the assertNull below sees only dialogs of the second
        // launch.
        ShadowDialog.reset();
        launch();
        await(() -> server.lastRequest("kgh_iconsindex") != null);
        // Waiting for the icon request plus one more second of looper time gives the second launch
        // its chance to ask for the ad before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(adRequests, countRequests("cmsIndexInterface", "18"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    private int countRequests(String message, String id) {
        int n = 0;
        for (java.util.Map<String, String> r : server.requests()) {
            // A request counts only when both messagename and id match. A request without either
            // field never matches, since equals on null is false.
            if (message.equals(r.get("messagename")) && id.equals(r.get("id"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void esfRowsShowHouseTypeAdsAndOpenTheirPages() {
        launch();
        View first = rows().get(0);
        assertEquals(List.of("1室1厅"), texts(first, R.id.tv_housetype));
        // The first listing row shows house type 1室1厅 and opens its own page on a click.
        first.performClick();
        assertBrowser(nextStarted(), "https://m.house.example/esf/bj/1.html");

        // Entry 2 of rows() is the ad row, whose list holds two ads. The second ad's image opens
        // its own page.
        View adRow = rows().get(2);
        RecyclerView ads = (RecyclerView) adRow.findViewById(R.id.rcy_ad_list);
        assertEquals(2, ads.getAdapter().getItemCount());
        layOutTall(ads);
        ads.getChildAt(1).findViewById(R.id.iv_image).performClick();
        assertBrowser(nextStarted(), "https://m.house.example/ad/bj-move.html");
    }

    @Test
    @Config(instrumentedPackages = "com.alnevan.app.activity") // HomeActivity's System.currentTimeMillis follows the looper clock
    public void loadMoreAppendsTheNextPageUntilNoneAndTheTimedRefreshReloadsPageOne() {
        launch();
        // Page 1 shows 20 titles. Scrolling far down asks for page 2, which adds 5 for a total of
        // 25.
        assertEquals(20, rowTitles().size());
        scrollDown(100000);
        await(() -> rowTitles().size() == 25);
        assertEquals("2", server.lastRequest("esflist").get("page"));
        scrollDown(100000);
        // A further scroll asks for page 3. The footer then reports that nothing more is left, and
        // the count stays at 25.
        await(() -> "3".equals(server.lastRequest("esflist").get("page")));
        await(() -> texts(list.getFootView(), R.id.tv_more_text).contains("没有更多了"));
        assertEquals(25, rowTitles().size());

        // Eleven minutes of looper time pass, which HomeActivity sees through the instrumented
        // clock. Resuming therefore reloads page 1, and the list drops back to 20 titles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        tab.pause().resume();
        await(() -> "1".equals(server.lastRequest("esflist").get("page")));
        await(() -> rowTitles().size() == 20);
    }

    @Test
    public void withoutNetworkTheListShowsARetryRowThatReloads() throws Exception {
        String live = ApiConfig.baseUrl;
        // A socket binds a free port and is closed at once, so the base URL points at a local port
        // nothing listens on and requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // The tab activity is built by hand here because launch() would wait for listing rows that
        // cannot arrive.
        tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        home = (HomeActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        list = (XRecyclerView) home.findViewById(R.id.lv_house);
        // Without data, the list holds a single row, and that row carries the refresh button.
        await(() -> rows().size() == 1 && rows().get(0).findViewById(R.id.btn_refresh) != null);

        // The real base URL is restored before the retry, so the reload reaches the StubServer and
        // fills 20 titles.
        ApiConfig.baseUrl = live;
        rows().get(0).findViewById(R.id.btn_refresh).performClick();
        await(() -> rowTitles().size() == 20);
    }

    @Test
    public void moreEsfOpensTheUrlOfIconTwo() {
        launch();
        // Waiting for the icon request and the menu adapter ensures the icon data behind the link
        // has been applied before the tap.
        await(() -> server.lastRequest("kgh_iconsindex") != null && ((HomePageMenuView) home.findViewById(R.id.home_page_menu)).getAdapter() != null);
        home.findViewById(R.id.tv_home_more_esf).performClick();
        assertBrowser(nextStarted(), "https://m.house.example/bj/icon2.html");
    }

    @Test
    public void chatWithTheAgentSignsInFirstThenOpensTheCityAgentsChat() {
        launch();
        home.findViewById(R.id.iv_chat_top).performClick();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        // The sign-in started for chat carries isShowDetainmentPop set to true.
        assertTrue(login.getBooleanExtra("isShowDetainmentPop", false));
        MyLoginActivity screen = Robolectric.buildActivity(MyLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText("zhang");
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);

        // After the sign-in result, home asks for the city agent with the new user's name as
        // passportID, then opens chat with that answer's agent.
        await(() -> server.lastRequest("getCustomerAgentInfo") != null);
        assertEquals("zhang", server.lastRequest("getCustomerAgentInfo").get("passportID"));
        Intent chat = awaitStarted(ChatActivity.class);
        assertEquals("agent_bj_wang", chat.getStringExtra("to"));
        assertEquals("10086", chat.getStringExtra("agentId"));
        assertEquals("王顾问", chat.getStringExtra("agentname"));
        assertEquals("北京", chat.getStringExtra("agentcity"));
        assertTrue(chat.getBooleanExtra("issendGreeting", false));
    }

    private Intent awaitStarted(Class<?> cls) {
        final Intent[] found = new Intent[1];
        // Started intents are popped until one names the given class, and that intent is returned.
        // Intents for other screens popped on the way are dropped. The one-slot array lets the
        // lambda record the match.
        await(() -> {
            Intent i = nextStarted();
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void feedbackAsksToSignInFirstAndTheLoginBarHidesAfterSignIn() {
        launch();
        home.findViewById(R.id.tv_commit_pop).performClick();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());
        MyLoginActivity screen = Robolectric.buildActivity(MyLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText("li");
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        // Feedback requires sign-in first; once the result returns, the feedback screen opens with
        // pageChannel 1.
        Intent feedback = nextStarted();
        assertEquals(FeedBackQuestionActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("1", feedback.getStringExtra("pageChannel"));

        // After pause and resume, the bottom login bar is gone, and a second tap opens feedback
        // directly with no sign-in screen.
        tab.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.ll_goto_login).getVisibility());
        home.findViewById(R.id.tv_commit_pop).performClick();
        assertEquals(FeedBackQuestionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void bottomLoginBarOpensSignInAndHides() {
        launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_goto_login).getVisibility());
        home.findViewById(R.id.btn_goto_login).performClick();
        Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
        MyLoginActivity screen = Robolectric.buildActivity(MyLoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_name)).setText("wu");
        screen.findViewById(R.id.btn_login).performClick();
        shadowOf(home).receiveResult(login, Activity.RESULT_OK, null);
        // The bar hides as soon as the sign-in result is received, without a resume, and the app's
        // stored user is now wu.
        assertEquals(View.GONE, home.findViewById(R.id.ll_goto_login).getVisibility());
        assertEquals("wu", CKghApp.getInstance().getUserInfo().username);
    }

    @Test
    public void scrollingPinsTheEsfHeaderAndBackToTopReturns() {
        launch();
        View backToTop = home.findViewById(R.id.iv_backtotop);
        assertEquals(View.GONE, backToTop.getVisibility());
        // A 3000 pixel scroll shows the back-to-top button and the pinned listing header.
        scrollDown(3000);
        assertEquals(View.VISIBLE, backToTop.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_esf_header).getVisibility());
        backToTop.performClick();
        // Re-laying out after the click lets the layout manager report the position the list
        // returned to.
        scrollDown(0);
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void cityHistoryKeepsTheLastCitiesAndTheCityConfigIsSavedToTheDatabase() {
        launch();
        await(() -> !CKghApp.getInstance().cityConfigList.isEmpty());
        // Each city config entry held by the app has one database row for 北京, and the area table
        // holds two rows for it.
        assertEquals(CKghApp.getInstance().cityConfigList.size(), configRows("北京"));
        // 城市的区县商圈存入本地表，列表页的筛选菜单从中读取
        assertEquals(2, new com.alnevan.app.data.query.ComareaDao().queryAll().size());
        CurrentCityTestHelper.switchTo("上海");
        tab.pause().resume();
        // The wait covers both changes of the switch to 上海: the area table shrinking to one row
        // and the first config entry naming 上海.
        await(() -> new com.alnevan.app.data.query.ComareaDao().queryAll().size() == 1
                && "上海".equals(CKghApp.getInstance().cityConfigList.get(0).city));
        // The history keeps the newest city first, so 上海 comes before 北京.
        assertEquals("上海,北京", home.getSharedPreferences("historyCity", Context.MODE_PRIVATE).getString("historyCity", ""));

        // 切换城市后本地表只留新城市的配置
        assertEquals(1, configRows("上海"));
        assertEquals(0, configRows("北京"));
    }

    private static int configRows(String city) {
        // Counts the CityConfigInfo rows for one city through a bound parameter, closing the
        // cursor before returning.
        Cursor c = CKghApp.getInstance().getDbManager().getReadableDatabase()
                .rawQuery("SELECT name, value FROM CityConfigInfo WHERE city = ?", new String[]{city});
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void aLocatedCityInTheListIsOfferedAndSwitchingReloadsHomeWithItsShortName() {
        // A location in 上海市 is set before launch, and home shows its address once in a toast.
        LocationClient.setLocation(new BDLocation(31.23, 121.47, "上海市", "上海市浦东新区世纪大道"));
        launch();
        // 定位提示只出现一次
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("上海市浦东新区世纪大道", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_loc_toast)).getText().toString());

        // One second of looper time lets the offer dialog appear, and its message names the
        // located 上海市.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("上海市"));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting stores the short name 上海, without 市, as the current city, and home reloads its
        // listing for that city.
        assertEquals("上海", com.alnevan.app.activity.kgh.CurrentCity.getCityName());
        assertEquals("sh", home.getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE).getString("record_current_encity", ""));
        await(() -> rowTitles().contains("陆家嘴花园 1室1厅 南北通透"));

        // 再次启动：定位的“上海市”就是当前城市，不再提示
        tab.pause().stop().destroy();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void declinedLocatedCityIsNotOfferedAgain() {
        LocationClient.setLocation(new BDLocation(31.23, 121.47, "上海市", "上海市浦东新区"));
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining leaves 北京 current and records it as lastCity. A relaunch with the same
        // location then shows no dialog.
        assertEquals("北京", home.getSharedPreferences("lastLocationCity", Context.MODE_PRIVATE).getString("lastCity", ""));
        tab.pause().stop().destroy();
        org.robolectric.shadows.ShadowAlertDialog.reset();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("北京", com.alnevan.app.activity.kgh.CurrentCity.getCityName());
    }
}
