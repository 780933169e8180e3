/*
 * Robolectric tests for the new-house list screen XFListActivity, opened with the intents its
 * callers use and driven against the shared StubServer. Helpers set up Guangzhou (local district
 * rows plus the loaded city configuration), build sifts and intents, and open the screen into the
 * list and rows fields. loaded(page) then waits until the latest main list request is for that
 * page and the progress view is hidden. The tests drive the filter bar through
 * PopMenuFragmentTest's tap helpers, and they also use rows, dialogs and activity results. They
 * check the parameters the server recorded, the rows shown, toasts, started intents, and records
 * the server's data store gained from submissions.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.row;
import static com.alnevan.app.AppTestSupport.texts;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tap;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tapBox;
import static com.alnevan.stub.DataStore.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.BaseActivityUtils;
import com.alnevan.app.data.query.ConfigManager;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 新房列表按调用方的方式打开（sift、from 及学校、地铁、户型、排序参数），对着替身服务器做各项工作：
 * 列表、翻页、附带内容、快筛、已选条件、点行、广告、通知我、导航栏、别的页面的结果。
 */
@RunWith(RobolectricTestRunner.class)
public class XFListActivityTest {
    /**
     * Shared server whose recorded requests the helpers scan; tests call clearRequests before an
     * action so that only its requests remain.
     */
    private StubServer server;
    /**
     * Set by open and set again after recreate, because recreation replaces the activity instance.
     */
    private XFListActivity list;
    /**
     * The screen's lv_xp list, which holds header rows, project rows and inserted rows such as ads
     * and keyword suggestions.
     */
    private ListView rows;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** 广州：本地区县表里有天河、越秀（应用自带的数据），城市基础配置已取到 */
    private void guangzhou() {
        // Makes Guangzhou the current city before its local data is written.
        CurrentCityTestHelper.switchTo("广州");
        ArrayList<Comarea> areas = new ArrayList<>();
        // Each entry is a district name, its centre point, and its business areas written as
        // bracketed name-and-coordinate groups separated by semicolons.
        for (String[] a : new String[][]{{"天河", "113.33,23.13", "[珠江新城,113.32,23.12];[天河北,113.33,23.14]"},
                {"越秀", "113.27,23.13", "[北京路,113.27,23.12];[东山口,113.29,23.13]"}}) {
            Comarea c = new Comarea();
            c.city = "广州";
            c.district = a[0];
            c.district_point = a[1];
            c.comarea = a[2];
            areas.add(c);
        }
        // Written into the local Comarea table so the district menu can list 天河 and 越秀 and their
        // business areas.
        CKghApp.getInstance().getDbManager().insertAll(areas, "Comarea");
        BaseActivityUtils.loadBaseData();
        // Loading base data runs in the background; waiting for cityConfigList makes
        // city-dependent parts, such as the bottom bar entries, available before the screen opens.
        await(() -> !CKghApp.getInstance().cityConfigList.isEmpty());
    }

    private static Sift sift(String city) {
        Sift sift = new Sift();
        // "xf" marks the sift as a new-house search.
        sift.type = "xf";
        sift.city = city;
        return sift;
    }

    private ActivityController<XFListActivity> open(Intent intent) {
        // setup takes the activity through create, start and resume, so it has already sent its
        // first list request when this returns.
        ActivityController<XFListActivity> controller = Robolectric.buildActivity(XFListActivity.class, intent).setup();
        list = controller.get();
        rows = (ListView) list.findViewById(R.id.lv_xp);
        return controller;
    }

    private static Intent intent(Sift sift) {
        // The "from" value travels on to screens opened from the list; for example, the school
        // history entry later passes "首页大搜索" on to XFSecondaryListActivity.
        return new Intent(RuntimeEnvironment.getApplication(), XFListActivity.class).putExtra("sift", sift).putExtra("from", "首页大搜索");
    }

    /** 等列表请求了第 page 页并显示出来，返回这个请求（不是随后查待售楼盘的请求） */
    private Map<String, String> loaded(String page) {
        // Both conditions are checked again on each poll, because listRequest scans the recorded
        // requests afresh every time.
        await(() -> listRequest() != null && page.equals(listRequest().get("page"))
                && list.findViewById(R.id.houselist_progress).getVisibility() == View.GONE);
        return listRequest();
    }

    private Map<String, String> listRequest() {
        List<Map<String, String>> all = server.requests();
        // Scans from the newest request back, so the latest list call wins. xflist calls that
        // carry strPrice are skipped.
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("xflist".equals(all.get(i).get("messagename")) && !all.get(i).containsKey("strPrice")) {
                return all.get(i);
            }
        }
        // Null until the screen has sent a list request; await treats that as not loaded yet.
        return null;
    }

    private List<String> titles() {
        // Lays the list out at full height first so the row views exist to be read.
        layOutTall(rows);
        return texts(rows, R.id.tv_house_title);
    }

    /** 滑到列表底部停下 */
    private void scrollToEnd() {
        layOutTall(rows);
        AbsListView.OnScrollListener listener = shadowOf(rows).getOnScrollListener();
        // Reports the current position through onScroll before the idle state change, in the same
        // order a real scroll delivers them.
        listener.onScroll(rows, rows.getFirstVisiblePosition(), rows.getChildCount(), rows.getCount());
        listener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** 点筛选栏的一个标签，返回打开的菜单 */
    private View menu(View tab) {
        tab.performClick();
        // Idles so the pop menu fragment is attached before popFragment is looked up.
        PopMenuFragmentTest.idle();
        return menu();
    }

    private View menu() {
        return list.findViewById(R.id.popFragment);
    }

    /** 列表里名为 title 的楼盘 */
    private HouseInfo2 house(String title) {
        // Walks every adapter position, header rows included. The instanceof check skips rows that
        // are not projects.
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof HouseInfo2 && title.equals(((HouseInfo2) item).projname)) {
                return (HouseInfo2) item;
            }
        }
        // Throwing AssertionError makes a missing project fail the test with its name.
        throw new AssertionError("no row " + title);
    }

    /** 点列表里名为 title 的一行 */
    private void tapRow(String title) {
        HouseInfo2 house = house(title);
        layOutTall(rows);
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) == house) {
                // A child's index is the adapter position minus the first visible position. Laying
                // out the list first makes sure that child exists.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
                return;
            }
        }
    }

    private Intent next() {
        // Each call takes the next started intent off the shadow, so consecutive calls return
        // successive launches.
        return shadowOf(list).getNextStartedActivity();
    }

    /** 天河搜“白云”没有新房：显示关键词楼盘、通知我和提交新楼盘 */
    private void openNoResultPage() {
        guangzhou();
        Sift sift = sift("广州");
        sift.keyword = "白云";
        sift.district = "天河";
        open(intent(sift));
        // A keyword with no new-house result in the chosen district makes the screen ask lplist
        // for projects matching the keyword and show sv_gotoesf.
        await(() -> server.lastRequest("lplist") != null && list.findViewById(R.id.sv_gotoesf).getVisibility() == View.VISIBLE);
    }

    @Test
    public void opensFromSearchAndShowsNoProjectsForAnEmptyCity() {
        CurrentCityTestHelper.switchTo("深圳");
        // comeFromSearch marks the screen as opened from the search page; the city has no
        // projects, so page 1 comes back empty.
        Intent intent = intent(sift("深圳")).putExtra("comeFromSearch", true);
        open(intent);

        // The ad request for the city is used as the sign that the first load has gone out.
        await(() -> server.lastRequest("getAdList") != null && "深圳".equals(server.lastRequest("getAdList").get("city")));
        Map<String, String> request = server.lastRequest("xflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("1", request.get("page"));
        assertTrue(titles().isEmpty());
    }

    @Test
    public void opensWithTheCallersSchoolRailRoomAndSortAndAgainOnANewIntent() {
        guangzhou();
        Sift sift = sift("广州");
        sift.room = "两居";
        sift.price = "100-200万;100,200";
        // Each caller extra maps to a request parameter checked below: schoolid sets isxuequ "1",
        // israilway passes through, and opensort "1" gives orderby "saledate". The sift's price
        // "100-200万;100,200" gives pricetype "总价".
        ActivityController<XFListActivity> controller = open(intent(sift).putExtra("schoolid", "3001").putExtra("schoolname", "华师附中").putExtra("schooltype", "高中")
                .putExtra("israilway", "1").putExtra("roomororder", 1).putExtra("opensort", "1"));

        Map<String, String> request = loaded("1");
        assertEquals("1", request.get("isxuequ"));
        assertEquals("3001", request.get("schoolid"));
        assertEquals("1", request.get("israilway"));
        assertEquals("saledate", request.get("orderby"));
        assertEquals("两居", request.get("strRoom"));
        assertEquals("总价", request.get("pricetype"));
        // When a school is given, the district slot of the navigation bar shows the school name.
        assertEquals("华师附中", list.navigationBar.districtText.getText().toString());
        assertEquals(Arrays.asList("天河云府1期", "越秀雅苑1期", "海珠雅苑2期", "天河公馆4期", "越秀公馆5期"), titles().subList(0, 5));

        // Cleared so loaded sees only the request made for the new intent.
        server.clearRequests();
        Sift next = sift("广州");
        next.room = "五居以上";
        // The new intent carries only a room type. The request drops isxuequ and goes back to
        // orderby "zhiding", so the first intent's school and sort do not carry over.
        controller.newIntent(intent(next));
        request = loaded("1");
        assertEquals("五居以上", request.get("strRoom"));
        assertNull(request.get("isxuequ"));
        assertEquals("zhiding", request.get("orderby"));
        assertEquals(Arrays.asList("越秀华庭1期", "天河壹号1期", "海珠华庭2期"), titles().subList(0, 3));
    }

    @Test
    public void loadsTheFirstPageAndAppendsTheNextPagesWhenScrolledToTheEnd() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        assertEquals(20, titles().size());
        assertEquals("天河云府1期", titles().get(0));
        // The count toast uses a custom view, so its text is read from tv_toast_count_title.
        Toast count = ShadowToast.getLatestToast();
        assertEquals("共48个楼盘", ((TextView) count.getView().findViewById(R.id.tv_toast_count_title)).getText().toString());
        // The opening message arrives through a separate request after the list, so each poll lays
        // the list out again before reading it.
        await(() -> {
            layOutTall(rows);
            return texts(rows, R.id.tv_xf_kaipan_message).contains("下月 2 个楼盘开盘");
        });

        // 48 projects come in three pages of 20, 20 and 8. Each idle scroll at the end asks for
        // the next page.
        scrollToEnd();
        loaded("2");
        await(() -> titles().size() == 40);
        scrollToEnd();
        loaded("3");
        await(() -> titles().size() == 48);
        assertEquals("越秀待售三号", titles().get(47));
        // A scroll after the last page sends no fourth-page request, so the latest list request is
        // still for page 3.
        scrollToEnd();
        assertEquals("3", listRequest().get("page"));
    }

    @Test
    public void firstPageBringsTheHeaderAdSpecialOffersTheFurnishingAdAndAgentsOnlineStatus() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        // The online status comes from a second request made after the page loads; its answer
        // updates isOnLine on the project objects.
        await(() -> server.lastRequest("getAgentStatus_newhouse") != null && "1".equals(house("越秀雅苑1期").isOnLine));
        // The agent user names of the loaded projects are sent joined with semicolons.
        assertEquals("gz_agent1;gz_agent5;gz_agent9;gz_agent13;gz_agent17", server.lastRequest("getAgentStatus_newhouse").get("zygwusername"));
        assertEquals("0", house("海珠名邸1期").isOnLine);
        assertEquals("广州", server.lastRequest("newhouselisttejia").get("strCity"));

        // The furnishing ad is inserted as the twelfth item after the header rows and is marked by
        // category "jiajuAD".
        await(() -> rows.getItemAtPosition(rows.getHeaderViewsCount() + 11) instanceof HouseInfo2
                && "jiajuAD".equals(((HouseInfo2) rows.getItemAtPosition(rows.getHeaderViewsCount() + 11)).category));
        assertEquals("jiaju_gz_1", ((HouseInfo2) rows.getItemAtPosition(rows.getHeaderViewsCount() + 11)).adplaceid);
        layOutTall(rows);
        // The header ad view carries its PlaceInfo as its tag, and the ad place is read from that
        // tag.
        View ad = rows.findViewById(R.id.iv_ad_head);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("ad_xf_gz1", ((PlaceInfo) ad.getTag()).PlaceID);
    }

    @Test
    public void keywordSearchBringsKeywordSuggestionsTheBrandAdAndGuessYouLike() {
        guangzhou();
        Sift sift = sift("广州");
        sift.keyword = "天河";
        open(intent(sift));
        loaded("1");
        // 17 个楼盘加热门搜索已有 18 行；猜你喜欢是另一次请求的答复，等它的标题出来
        await(() -> server.lastRequest("GetBrandAd") != null && server.lastRequest("newhouseGuesslike") != null
                && titles().contains("热门搜索") && titles().size() > 17 && texts(rows, R.id.tv_house_header).contains("猜你喜欢"));
        // The keyword suggestions come from esf_searchKeywords, sent with the sift's keyword.
        assertEquals("天河", server.lastRequest("esf_searchKeywords").get("keyword"));
        List<String> shown = titles();
        // The suggestion row sits after the first five projects, and 天河待售二号 ends up at index 17.
        assertEquals("热门搜索", shown.get(5));
        assertEquals("天河待售二号", shown.get(17));
        layOutTall(rows);
        // row finds the row whose title is "热门搜索"; its ll_house_keywords children hold one
        // suggestion each.
        assertEquals(Arrays.asList("天河公园", "天河体育中心", "天河北路"), texts(row(rows, R.id.tv_house_title, "热门搜索").findViewById(R.id.ll_house_keywords), 0));
        assertTrue(texts(rows, R.id.tv_house_header).contains("猜你喜欢"));
        await(() -> texts(rows, R.id.tv_pinpai_name).contains("天河置业品牌馆"));
        // Reading every row's texts shows the tag, name and unit price drawn for 天河云府1期.
        assertTrue(texts(rows, 0).containsAll(Arrays.asList("城芯住宅", "天河云府1期", "35000 元/平")));
    }

    @Test
    public void quickFiltersPickDistrictPriceIncludingCustomAndRoom() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");

        // District first: choosing 天河 and then "天河全部" applies the whole district with no business
        // area.
        tap(menu(list.navigationBar.districtLayout), R.id.listView2, "天河");
        tap(menu(), R.id.listView3, "天河全部");
        // The price tab switches to unit price before a range is chosen from the second list.
        tap(menu(list.navigationBar.historyLayout2), R.id.listView, "单价");
        tap(menu(), R.id.listView2, "30000-50000元/平");
        tap(menu(list.navigationBar.firstLayout), R.id.listView, "二居");
        // The room menu applies its choice only when its confirm button is pressed.
        menu().findViewById(R.id.room_selected_btn).performClick();

        Map<String, String> request = loaded("1");
        assertEquals("天河", request.get("district"));
        // The label "30000-50000元/平" is sent as "30000,50000", and 二居 as strRoom "2".
        assertEquals("30000,50000", request.get("price"));
        assertEquals("单价", request.get("pricetype"));
        assertEquals("2", request.get("strRoom"));
        await(() -> titles().size() > 4);
        assertEquals(Arrays.asList("天河湾畔1期", "天河名邸2期", "天河御景2期", "天河湾畔4期"), titles().subList(0, 4));
        // The navigation bar shows district, price and room in that order; the price shows in
        // typeText and the room in priceText.
        assertEquals(Arrays.asList("天河", "30000-50000元/平", "二居"), Arrays.asList(list.navigationBar.districtText.getText().toString(),
                list.navigationBar.typeText.getText().toString(), list.navigationBar.priceText.getText().toString()));

        server.clearRequests();
        ((EditText) menu(list.navigationBar.historyLayout2).findViewById(R.id.et_sift_price_min)).setText("40000");
        menu().findViewById(R.id.bt_sift_price_confirm).performClick();
        request = loaded("1");
        assertEquals("40000,", request.get("price"));
        await(() -> titles().size() > 2);
        assertEquals(Arrays.asList("天河湾畔1期", "天河御景2期"), titles().subList(0, 2));
    }

    @Test
    public void removingAChipRebuildsTheFiltersFromTheRestAndReloads() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        // item4 opens the more-filters menu. It is laid out so tapBox can find its check boxes.
        layOutTall(menu(list.navigationBar.item4));
        tapBox(menu(), "近地铁");
        tapBox(menu(), "别墅");
        menu().findViewById(R.id.sift_confirm).performClick();
        Map<String, String> request = loaded("1");
        assertEquals("近地铁", request.get("character"));
        assertEquals("别墅", request.get("purpose"));
        layOutTall(list.navigationBar.historyGrid);
        // Each applied filter shows as a chip in historyGrid, in the order it was picked.
        assertEquals(Arrays.asList("近地铁", "别墅"), texts(list.navigationBar.historyGrid, 0));

        server.clearRequests();
        // Tapping the second chip removes 别墅. The filters are rebuilt from the chips that are
        // left, so purpose disappears from the request.
        list.navigationBar.historyGrid.getItemView(1).performClick();
        request = loaded("1");
        assertEquals("近地铁", request.get("character"));
        assertNull(request.get("purpose"));
        // The "kuaishai" preferences under key "0" now hold only the remaining chip with its
        // group, in the form ";近地铁,特色;".
        assertEquals(";近地铁,特色;", RuntimeEnvironment.getApplication().getSharedPreferences("kuaishai", 0).getString("0", null));
        layOutTall(list.navigationBar.historyGrid);
        assertEquals(Arrays.asList("近地铁"), texts(list.navigationBar.historyGrid, 0));
        await(() -> titles().size() > 2);
        assertEquals(Arrays.asList("天河云府1期", "越秀雅苑1期", "天河湾畔1期"), titles().subList(0, 3));
    }

    @Test
    public void tappingARowReportsItAndAShopEntryOpensTheShopListForItsResult() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        tapRow("天河云府1期");
        // Tapping an ordinary project row sends a Tongji_houseinfo click report with the project's
        // newcode, the city and the "houselist" channel.
        await(() -> server.lastRequest("Tongji_houseinfo") != null);
        Map<String, String> report = server.lastRequest("Tongji_houseinfo");
        assertEquals(Arrays.asList("2010001", "广州", "click", "xf", "houselist"), Arrays.asList(report.get("newcode"),
                report.get("city"), report.get("type"), report.get("housetype"), report.get("channel")));

        // This row is a shop entry, so it opens XFSecondaryListActivity for a result with request
        // code 7 instead of reporting a click.
        tapRow("海珠花园1期");
        IntentForResult shop = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(7, shop.requestCode);
        assertEquals(XFSecondaryListActivity.class.getName(), shop.intent.getComponent().getClassName());
        assertEquals("新房热点列表", shop.intent.getStringExtra("from"));
        assertTrue(shop.intent.getBooleanExtra("isQudao", false));
        // No filters are active, so the list passed in siftlist is empty. The app-wide sift still
        // holds the city.
        assertTrue(shop.intent.getStringArrayListExtra("siftlist").isEmpty());
        assertEquals("广州", CKghApp.getInstance().getSift().city);
    }

    @Test
    public void adTapsOpenTheBrowserAndReportTheClick() {
        guangzhou();
        Sift sift = sift("广州");
        sift.keyword = "天河";
        open(intent(sift));
        loaded("1");
        await(() -> {
            layOutTall(rows);
            View ad = rows.findViewById(R.id.iv_ad_head);
            // The header ad's tag and the brand row come from different requests, so the wait
            // covers both.
            return ad != null && ad.getTag() != null && texts(rows, R.id.tv_pinpai_name).contains("天河置业品牌馆");
        });
        rows.findViewById(R.id.iv_ad_head).performClick();
        // An ad tap first logs the click with the ad's URL and then opens the browser with from
        // "ad".
        await(() -> server.lastRequest("addlog_clickAD_index") != null);
        assertEquals("http://m.house.example/ad/gz1", server.lastRequest("addlog_clickAD_index").get("adurl"));
        Intent browser = next();
        assertEquals(CKghBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://m.house.example/ad/gz1", browser.getStringExtra("url"));
        assertEquals("ad", browser.getStringExtra("from"));

        // The brand row's score view opens the brand page, using the brand name as the browser
        // title.
        rows.findViewById(R.id.tv_xf_score).performClick();
        browser = next();
        assertEquals("http://m.house.example/brand/tianhe", browser.getStringExtra("url"));
        assertEquals("天河置业品牌馆", browser.getStringExtra("headerTitle"));
    }

    @Test
    public void notifyMeSubscribesTheFiltersForTheSignedInUser() {
        UserInfo user = new UserInfo();
        user.userid = "u1001";
        user.username = "小王";
        user.mobilephone = "13800001111";
        // A signed-in user with a phone number, so the dialog opens with that number already
        // filled in.
        CKghApp.getInstance().setUserInfo(user);
        openNoResultPage();
        View projects = list.findViewById(R.id.ll_item_new_tuijian);
        await(() -> texts(projects, R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("白云山庄", "白云花园"), texts(projects, R.id.tv_title));

        TextView notify = (TextView) list.findViewById(R.id.btn_new_dingyue);
        notify.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13800001111", ((TextView) dialog.findViewById(R.id.et_dingyue_phone)).getText().toString());
        dialog.findViewById(R.id.tv_dingyue_submit).performClick();
        // The notify button stops being clickable once the subscription succeeds, and the test
        // waits on that.
        await(() -> !notify.isClickable());
        Map<String, String> request = server.lastRequest("informLoupanInfo");
        assertEquals(Arrays.asList("u1001", "13800001111", "广州", "天河", "xfxzlp"), Arrays.asList(request.get("UserId"),
                request.get("Phone"), request.get("City"), request.get("Dist"), request.get("SubscribeType")));
        // The server's data store gains exactly one subscription record for this user.
        assertEquals(1, server.data.select("lists_subscriptions", "subscription", e -> "u1001".equals(field(e, "UserId"))).size());
        assertEquals("您已订阅成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newProjectFormSubmitsTheProject() {
        // No user is signed in; the new-project form needs no account.
        openNoResultPage();
        View form = list.findViewById(R.id.commit_lp);
        ((EditText) form.findViewById(R.id.et_loupan_commit_name)).setText("白云新苑");
        ((EditText) form.findViewById(R.id.et_loupan_commit_address)).setText("白云大道 1 号");
        ((EditText) form.findViewById(R.id.et_loupan_commit_cellphone)).setText("13900002222");
        View submit = form.findViewById(R.id.tv_loupan_commit_dingyue);
        submit.performClick();
        // As with the notify button, an unclickable submit marks a completed submission.
        await(() -> !submit.isClickable());
        Map<String, String> request = server.lastRequest("xf_newhouseLoupanSubmit");
        assertEquals(Arrays.asList("广州", "白云新苑", "白云大道 1 号", "13900002222"),
                Arrays.asList(request.get("city"), request.get("projname"), request.get("address"), request.get("phone")));
        // The submission adds one record to the server's new-projects list.
        assertEquals(1, server.data.records("lists_newprojects", "project").size());
    }

    @Test
    public void bottomBarShowsTheCitysGuideEntries() {
        guangzhou();
        open(intent(sift("广州")));
        View bar = list.findViewById(R.id.ll_xfbottom);
        // The guide entries depend on the loaded city configuration, so the test waits for the
        // floor-plan entry to show.
        await(() -> bar.findViewById(R.id.rb_huxingzhaofang).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.rb_dongtai).getVisibility());
        assertEquals(View.GONE, bar.findViewById(R.id.rl_kft).getVisibility());
        assertEquals("找房顾问", ((TextView) bar.findViewById(R.id.rb_faxian)).getText().toString());
    }

    @Test
    public void searchBarSearchesTheKeywordAndBackClearsTheChipsAndGoesHome() {
        guangzhou();
        SharedPreferences chips = RuntimeEnvironment.getApplication().getSharedPreferences("kuaishai", 0);
        // A chip is stored in advance so the test can show that going back clears the stored
        // chips.
        chips.edit().putString("0", ";近地铁,特色;").commit();
        open(intent(sift("广州")));
        loaded("1");
        server.clearRequests();
        list.navigationBar.searchInput.setText("越秀");
        // The keyboard's search action runs the typed keyword as a new page-1 search.
        list.navigationBar.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("越秀", loaded("1").get("keyword"));
        await(() -> titles().size() > 1);
        assertEquals(Arrays.asList("越秀雅苑1期", "越秀华庭1期"), titles().subList(0, 2));

        KeywordHistory school = new KeywordHistory();
        school.keyword = "华师附中";
        school.searchtype = "学校";
        school.schoolid = "3001";
        school.purpose = "高中";
        // A school entry from the history opens XFSecondaryListActivity with the school's name, id
        // and type, and passes along the intent's "from".
        list.onHistorySelected(school);
        Intent shop = next();
        assertEquals(XFSecondaryListActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(Arrays.asList("首页大搜索", "华师附中", "3001", "高中"), Arrays.asList(shop.getStringExtra("from"),
                shop.getStringExtra("schoolname"), shop.getStringExtra("schoolid"), shop.getStringExtra("schooltype")));

        // Back clears the "kuaishai" preferences, opens MainTabActivity on tab 0, and finishes the
        // list.
        list.navigationBar.backButton.performClick();
        assertTrue(chips.getAll().isEmpty());
        Intent home = next();
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, home.getIntExtra("switchid", -1));
        assertTrue(list.isFinishing());
    }

    @Test
    public void theShopListsResultShowsItsChipsAndReloads() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        tapRow("海珠花园1期");
        IntentForResult shop = shadowOf(list).getNextStartedActivityForResult();
        // 电商列表改的是同一份条件，返回时带上已选条件
        CKghApp.getInstance().getSift().character = "学区房";
        server.clearRequests();
        // The shop list's result carries the chip text in siftlist and its group in siftkey. The
        // list reloads with character "学区房" and stores "学区房,特色;".
        shadowOf(list).receiveResult(shop.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("siftlist", new ArrayList<>(Arrays.asList("学区房")))
                .putStringArrayListExtra("siftkey", new ArrayList<>(Arrays.asList("特色"))));
        assertEquals("学区房", loaded("1").get("character"));
        layOutTall(list.navigationBar.historyGrid);
        assertEquals(Arrays.asList("学区房"), texts(list.navigationBar.historyGrid, 0));
        assertEquals("学区房,特色;", RuntimeEnvironment.getApplication().getSharedPreferences("kuaishai", 0).getString("0", null));
    }

    @Test
    public void keywordTapSearchesItTheKeyboardHidesTheBottomBarAndTheFilterSurvivesRecreation() {
        guangzhou();
        Sift sift = sift("广州");
        sift.keyword = "天河";
        ActivityController<XFListActivity> controller = open(intent(sift));
        loaded("1");
        await(() -> titles().contains("热门搜索"));
        server.clearRequests();
        layOutTall(rows);
        ((ViewGroup) row(rows, R.id.tv_house_title, "热门搜索").findViewById(R.id.ll_house_keywords)).getChildAt(1).performClick();
        assertEquals("天河体育中心", loaded("1").get("keyword"));
        assertEquals("天河体育中心", list.navigationBar.searchInput.getText().toString());

        View root = list.findViewById(R.id.rootview);
        // The first layout at 470 sets the full height. Shrinking to 200, as an open keyboard
        // does, hides the bottom bar, and going back to 470 shows it again.
        root.layout(0, 0, 320, 470);
        root.layout(0, 0, 320, 200);
        assertEquals(View.GONE, list.findViewById(R.id.ll_xfbottom).getVisibility());
        root.layout(0, 0, 320, 470);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_xfbottom).getVisibility());

        // Recreation builds a new activity, so list is fetched again. The keyword survives in the
        // app-wide sift and in the search box.
        controller.recreate();
        list = controller.get();
        assertEquals("天河体育中心", CKghApp.getInstance().getSift().keyword);
        assertEquals("天河体育中心", list.navigationBar.searchInput.getText().toString());
    }

    @Test
    public void theSettingsResultSubscribesWhenNotificationsWereOff() {
        // With "open" set to false in the "notification" preferences, submitting asks the user to
        // turn notifications on instead of subscribing at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("notification", 0).edit().putBoolean("open", false).commit();
        UserInfo user = new UserInfo();
        user.userid = "u1002";
        user.mobilephone = "13800003333";
        CKghApp.getInstance().setUserInfo(user);
        openNoResultPage();
        list.findViewById(R.id.btn_new_dingyue).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dingyue_submit).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        // The second dialog offers "去设置" and reuses the tv_dingyue_submit id for its button.
        assertTrue(texts(settings.getWindow().getDecorView(), 0).contains("去设置"));
        settings.findViewById(R.id.tv_dingyue_submit).performClick();
        IntentForResult screen = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(77, screen.requestCode);
        assertEquals(NotifiSettingActivity.class.getName(), screen.intent.getComponent().getClassName());
        // Nothing is subscribed while the settings screen is open.
        assertNull(server.lastRequest("informLoupanInfo"));

        // A RESULT_OK from the settings screen sends the subscription with the user's id, phone
        // and the district.
        shadowOf(list).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        await(() -> server.lastRequest("informLoupanInfo") != null);
        assertEquals(Arrays.asList("u1002", "13800003333", "天河"), Arrays.asList(server.lastRequest("informLoupanInfo").get("UserId"),
                server.lastRequest("informLoupanInfo").get("Phone"), server.lastRequest("informLoupanInfo").get("Dist")));
    }

    // ---------- 各项工作所依赖的规则中的错误 ----------

    /** 城市有学校数据时打开列表不再出错（schoolTypeMap 未建）；地铁、学校快筛发出线路站点和学校编号 */
    @Test
    public void aCityWithSchoolDataOpensAndFiltersBySubwayAndSchool() {
        // The subway line and school rows are written to the local tables before the screen opens,
        // so its district menu can list them.
        ArrayList<Subwaynew> lines = new ArrayList<>();
        Subwaynew line = new Subwaynew();
        line.city = "广州";
        line.subway = "3号线";
        line.sort = "3";
        line.stand = "[体育西路,113.32,23.13];[珠江新城,113.32,23.12]";
        lines.add(line);
        CKghApp.getInstance().getDbManager().insertAll(lines, "Subwaynew");
        ArrayList<XFXuequInfo> schools = new ArrayList<>();
        XFXuequInfo school = new XFXuequInfo();
        school.city = "广州";
        school.schoolType = "高中";
        // Schools are listed as name-and-id pairs separated by semicolons, so picking 执信中学 sends
        // schoolid "3002".
        school.school = "华师附中,3001;执信中学,3002";
        school.schoolValue = "4";
        schools.add(school);
        CKghApp.getInstance().getDbManager().insertAll(schools, "XFXuequInfo");
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");

        View menu = menu(list.navigationBar.districtLayout);
        tap(menu, R.id.listView, "地铁");
        tap(menu, R.id.listView2, "3号线");
        tap(menu, R.id.listView3, "体育西路");
        // The subway path is applied with the menu's confirm button, and the request carries the
        // line and the station.
        menu.findViewById(R.id.bt_sift_confirm).performClick();
        Map<String, String> request = loaded("1");
        assertEquals(Arrays.asList("3号线", "体育西路"), Arrays.asList(request.get("railway"), request.get("railway_station")));
        assertEquals("共1个楼盘", count());
        assertEquals("天河云府1期", titles().get(0));

        server.clearRequests();
        menu = menu(list.navigationBar.districtLayout);
        tap(menu, R.id.listView, "学校");
        tap(menu, R.id.listView2, "高中");
        tap(menu, R.id.listView3, "执信中学");
        // Picking a school reloads without a confirm button. The request switches to the school,
        // and the earlier station is dropped.
        request = loaded("1");
        assertEquals(Arrays.asList("1", "3002", null), Arrays.asList(request.get("isxuequ"), request.get("schoolid"), request.get("railway_station")));
        assertEquals("共2个楼盘", count());
        assertEquals(Arrays.asList("越秀华庭1期", "越秀云府2期"), titles().subList(0, 2));
        assertEquals("执信中学", list.navigationBar.districtText.getText().toString());
    }

    /** 调用方给的类型和排序在离开本页（去电商列表）再回来重新加载时还在（onPause 用缓存覆盖了它们） */
    @Test
    public void theCallersTypeAndSortSurviveATripToTheShopList() {
        guangzhou();
        Sift sift = sift("广州");
        sift.purpose = "住宅";
        ActivityController<XFListActivity> controller = open(intent(sift).putExtra("opensort", "1"));
        loaded("1");
        tapRow("海珠花园1期");
        IntentForResult shop = shadowOf(list).getNextStartedActivityForResult();
        // Pausing and stopping before the result arrives matches leaving for the shop list. The
        // reload after resume must still use the caller's sort and purpose.
        controller.pause().stop();
        server.clearRequests();
        shadowOf(list).receiveResult(shop.intent, Activity.RESULT_OK, new Intent());
        controller.restart().resume();
        Map<String, String> request = loaded("1");
        assertEquals("saledate", request.get("orderby"));
        assertEquals("住宅", request.get("purpose"));
    }

    // ---------- 列表行画出适配器拿到的内容 ----------

    /** 顾问在线的楼盘行标出“顾问在线”，不在线的不标 */
    @Test
    public void rowsOfOnlineAgentsCarryTheOnlineMark() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        await(() -> "1".equals(house("越秀雅苑1期").isOnLine));
        // Only rows whose project has isOnLine "1" show the online mark.
        assertEquals(Arrays.asList("顾问在线"), texts(row(rows, R.id.tv_house_title, "越秀雅苑1期"), R.id.tv_house_online));
        assertTrue(texts(row(rows, R.id.tv_house_title, "海珠名邸1期"), R.id.tv_house_online).isEmpty());
    }

    /** 特价房显示在第一行上方，点击打开特价房链接 */
    @Test
    public void specialOffersShowAboveTheFirstRowAndOpenTheirLink() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        await(() -> !texts(row(rows, R.id.tv_house_title, "天河云府1期"), R.id.tv_house_tejia).isEmpty());
        View offers = row(rows, R.id.tv_house_title, "天河云府1期").findViewById(R.id.tv_house_tejia);
        // The special-offer block lists a count line, one line per offer with its unit price, and
        // a link line.
        assertEquals("特价房 2 个\n天河特价一号 19800元/平\n海珠特价二号 16800元/平\n查看全部特价房 >", ((TextView) offers).getText().toString());
        offers.performClick();
        assertEquals("http://m.house.example/tejia/gz", next().getStringExtra("url"));
    }

    /** 家居广告行显示广告图和标题（不是价格待定的楼盘），点击打开 ClickUrl */
    @Test
    public void theFurnishingAdRowShowsTheAdAndOpensItsLink() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");
        await(() -> {
            layOutTall(rows);
            return texts(rows, R.id.tv_house_ad_title).contains("整装套餐 9.9 万起");
        });
        // The ad row shows only its title text and the ad image, with no price.
        View ad = row(rows, R.id.tv_house_ad_title, "整装套餐 9.9 万起");
        assertEquals(Arrays.asList("整装套餐 9.9 万起"), texts(ad, 0));
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_house_ad).getVisibility());
        // The click position is taken from the row view so that it counts the header rows.
        rows.performItemClick(ad, rows.getPositionForView(ad), 0);
        Intent browser = next();
        assertEquals(CKghBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://m.house.example/jiaju/gz1", browser.getStringExtra("url"));
    }

    /** 搜索框打开时列出搜索页存下的新房搜索，点一条就按它搜索；取消和清空交给列表，列表收起筛选菜单 */
    @Test
    public void theSearchBoxListsSavedNewHouseSearchesAndHandsOverItsControls() {
        guangzhou();
        // Two saved searches are stored: one new-house search and one second-hand search.
        for (String[] saved : new String[][]{{"越秀", "xf"}, {"天河二手房", "esf"}}) {
            KeywordHistory row = new KeywordHistory();
            row.keyword = saved[0];
            row.type = saved[1];
            row.isOnlyKeyWord = "1";
            new ConfigManager().saveKeyword(row);
        }
        open(intent(sift("广州")));
        loaded("1");
        NewNavigationBar bar = list.navigationBar;
        bar.searchInput.requestFocus();
        layOutTall(bar.historyListView);
        // Only the new-house search is listed, followed by the clear-history row.
        assertEquals(Arrays.asList("越秀", "清空搜索历史"), texts(bar.historyListView, 0));
        server.clearRequests();
        // An item click with no view at position 0 runs the saved keyword.
        bar.historyListView.performItemClick(null, 0, 0);
        assertEquals("越秀", loaded("1").get("keyword"));
        assertEquals("越秀", bar.searchInput.getText().toString());

        View mask = list.findViewById(R.id.sift_zhezhao);
        // Opening a filter menu shows the mask. Reset and clear history each hide it again.
        menu(bar.districtLayout);
        bar.searchInput.requestFocus();
        bar.resetButton.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        menu(bar.districtLayout);
        bar.searchInput.requestFocus();
        bar.clearHistoryButton.performClick();
        assertEquals(View.GONE, mask.getVisibility());
        // Clear history empties the saved searches in ConfigManager.
        assertTrue(new ConfigManager().findAll().isEmpty());
    }

    /** 替身记下的发给 phone 的验证码 */
    private String sentCode(String phone) {
        // Reads the code the server stored for that phone, taking the first matching record.
        return field(server.data.select("lists_phones", "vcode", e -> phone.equals(field(e, "phone"))).get(0), "vcode");
    }

    /** 没有结果的页上点通知我，填手机号取验证码，等验证码发出 */
    private Dialog askCode(String phone) {
        openNoResultPage();
        list.findViewById(R.id.btn_new_dingyue).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dingyue_phone)).setText(phone);
        dialog.findViewById(R.id.btn_dingyue_valicode).performClick();
        // Waits for the toast that confirms the code was sent, so the code is stored before tests
        // read it.
        await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return dialog;
    }

    /** 没登录：对话框的各项错误有提示；验证码对了以后不再崩溃，用填的手机号订阅 */
    @Test
    public void notifyMeSubscribesAGuestWithTheCheckedPhone() {
        // No user is signed in, so the dialog's own checks decide what is sent.
        Dialog dialog = askCode("13800002222");
        EditText phone = (EditText) dialog.findViewById(R.id.et_dingyue_phone);
        EditText code = (EditText) dialog.findViewById(R.id.et_dingyue_valicode);
        CheckBox agreement = (CheckBox) dialog.findViewById(R.id.cb_release_agreement);
        View submit = dialog.findViewById(R.id.tv_dingyue_submit);
        // With no code the toast asks for one before any other check.
        submit.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        code.setText("000000");
        submit.performClick();
        // A wrong code is reported only after the server check, so the test waits for that toast.
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A short phone number is rejected before the server is asked.
        phone.setText("1380000");
        submit.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phone.setText("13800002222");
        code.setText(sentCode("13800002222"));
        // With the right code and phone, an unchecked agreement still blocks the subscription.
        agreement.setChecked(false);
        submit.performClick();
        assertEquals("您须同意《3385服务协议》《隐私权政策》才可以进行下一步操作", ShadowToast.getTextOfLatestToast());
        agreement.setChecked(true);
        submit.performClick();
        await(() -> !list.findViewById(R.id.btn_new_dingyue).isClickable());
        Map<String, String> request = server.lastRequest("informLoupanInfo");
        // A guest's subscription carries no UserId, only the checked phone and the district.
        assertEquals(Arrays.asList(null, "13800002222", "天河"), Arrays.asList(request.get("UserId"), request.get("Phone"), request.get("Dist")));
        assertEquals("您已订阅成功", ShadowToast.getTextOfLatestToast());
    }

    /** 没登录、通知关着：验证码对了去设置，回来用填的手机号订阅，不崩溃 */
    @Test
    public void aGuestSubscribesWithTheCheckedPhoneAfterTheSettingsScreen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("notification", 0).edit().putBoolean("open", false).commit();
        Dialog dialog = askCode("13800005555");
        ((EditText) dialog.findViewById(R.id.et_dingyue_valicode)).setText(sentCode("13800005555"));
        dialog.findViewById(R.id.tv_dingyue_submit).performClick();
        // Waits until the settings prompt has replaced the code dialog before tapping its button.
        await(() -> ShadowDialog.getLatestDialog() != dialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dingyue_submit).performClick();
        IntentForResult screen = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).receiveResult(screen.intent, Activity.RESULT_OK, new Intent());
        await(() -> server.lastRequest("informLoupanInfo") != null);
        // The guest's checked phone is still sent after the trip to the settings screen.
        assertEquals(Arrays.asList(null, "13800005555"), Arrays.asList(server.lastRequest("informLoupanInfo").get("UserId"),
                server.lastRequest("informLoupanInfo").get("Phone")));
    }

    /** 登录了但账号没有手机号：验证过的手机号记到用户上并随订阅发出 */
    @Test
    public void notifyMeSendsTheVerifiedPhoneForAUserWithoutOne() {
        UserInfo user = new UserInfo();
        user.userid = "u1003";
        // The signed-in user has no phone number, so the dialog needs one to be verified.
        CKghApp.getInstance().setUserInfo(user);
        Dialog dialog = askCode("13800004444");
        ((EditText) dialog.findViewById(R.id.et_dingyue_valicode)).setText(sentCode("13800004444"));
        dialog.findViewById(R.id.tv_dingyue_submit).performClick();
        await(() -> !list.findViewById(R.id.btn_new_dingyue).isClickable());
        Map<String, String> request = server.lastRequest("informLoupanInfo");
        assertEquals(Arrays.asList("u1003", "13800004444"), Arrays.asList(request.get("UserId"), request.get("Phone")));
        // The verified phone is stored on the signed-in user as well as sent with the
        // subscription.
        assertEquals("13800004444", user.mobilephone);
    }

    /** 新用户在列表上选商圈、销售状态和排序：每次请求带上所选的条件，替身服务器按它收窄或排好楼盘 */
    @Test
    public void comareaSaleStatusAndSortPicksNarrowOrOrderTheProjects() {
        guangzhou();
        open(intent(sift("广州")));
        loaded("1");

        server.clearRequests();
        View menu = menu(list.navigationBar.districtLayout);
        tap(menu, R.id.listView2, "天河");
        tap(menu, R.id.listView3, "珠江新城");
        // Picking the business area 珠江新城 under 天河 sends comarea and narrows the list to 10
        // projects.
        menu.findViewById(R.id.bt_sift_confirm).performClick();
        assertEquals("珠江新城", loaded("1").get("comarea"));
        assertEquals("共10个楼盘", count());
        assertEquals(Arrays.asList("天河云府1期", "天河湾畔1期", "天河花园2期"), titles().subList(0, 3));

        server.clearRequests();
        layOutTall(menu(list.navigationBar.item4));
        tapBox(menu(), "待售");
        menu().findViewById(R.id.sift_confirm).performClick();
        // The 待售 box is sent as saling "2", which leaves two projects.
        assertEquals("2", loaded("1").get("saling"));
        assertEquals("共2个楼盘", count());
        assertEquals(Arrays.asList("天河待售一号", "天河待售二号"), titles().subList(0, 2));

        server.clearRequests();
        layOutTall(menu(list.navigationBar.item4));
        // Tapping 待售 again unchecks it. Adding the low-to-high price sort sends orderby "price",
        // and the projects come back in price order.
        tapBox(menu(), "待售");
        tapBox(menu(), "价格从低到高");
        menu().findViewById(R.id.sift_confirm).performClick();
        assertEquals("price", loaded("1").get("orderby"));
        assertEquals(Arrays.asList("天河云府1期", "天河花园2期", "天河华庭3期", "天河湾畔4期"), titles().subList(0, 4));
    }

    /** 列表加载后提示的楼盘数 */
    private static String count() {
        // Reads the count from the latest toast's custom view; it assumes the count toast is the
        // most recent one shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_count_title)).getText().toString();
    }
}
