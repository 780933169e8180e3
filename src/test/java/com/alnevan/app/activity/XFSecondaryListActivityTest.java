/*
 * Robolectric tests drive XFSecondaryListActivity through intents shaped like its two entry
 * points, the new-house list row and the search page, then check the parameters the StubServer
 * recorded, the rendered rows and headers, and the intents the activity starts. Most tests go
 * through open, which builds the activity and blocks in awaitLoaded until an "xflist" request has
 * been recorded and the activity's isLoading flag is false. awaitLoaded then drains the main
 * looper. The tab, pick and search helpers click filter tabs, menu entries and the keyword box,
 * while lastSearch reads the request log backwards. setUp fetches the server before each test and
 * settle runs AppTestSupport.settle after each one.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.row;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alnevan.stub.DataStore.field;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 新房电商列表：按新房列表楼盘行（电商入口）和搜索页的方式打开，杭州的楼盘、区域和广告来自替身服务器和本地城市表。
 */
@RunWith(RobolectricTestRunner.class)
public class XFSecondaryListActivityTest {
    /**
     * Request log and data that every test reads; assigned in setUp from AppTestSupport for the
     * current run.
     */
    private StubServer server;
    /**
     * Activity under test, set by open or directly by a test; the view helpers read it, so they
     * are only usable after the activity has been built.
     */
    private XFSecondaryListActivity list;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** 切到杭州，本地城市表里放杭州的区县商圈（城市数据下载后的样子） */
    private void inHangzhou() {
        // The city is switched first so the activity and the Comarea rows, which all carry city
        // "杭州", refer to the same city; the rows go into the "Comarea" table.
        CurrentCityTestHelper.switchTo("杭州");
        CKghApp.getInstance().getDbManager().insertAll(Arrays.asList(
                comarea("天河", "113.33,23.12", "[珠江新城,113.32,23.11];[体育中心,113.32,23.13]"),
                comarea("海珠", "113.30,23.09", "[江南西,113.27,23.09]")), "Comarea");
    }

    /**
     * district_point holds a comma-separated coordinate pair, and comarea holds bracketed
     * "[name,x,y]" entries joined by ";", for example two business areas under 天河 and one under
     * 海珠.
     */
    private static Comarea comarea(String district, String point, String comareas) {
        Comarea c = new Comarea();
        c.city = "杭州";
        c.district = district;
        c.district_point = point;
        c.comarea = comareas;
        return c;
    }

    /** 新房列表的电商入口行：当前条件、已选快筛和学校等 */
    private Intent fromXfList(ArrayList<String> chips, ArrayList<String> keys) {
        // The school and israilway extras are put as explicit null Strings, so the keys exist with
        // null values. price is copied from the app's shared Sift at call time, which is why
        // withSift changes the Sift before calling this. siftlist and siftkey are parallel: entry
        // i of one pairs with entry i of the other, for example "90-110平米" with "面积".
        return new Intent(RuntimeEnvironment.getApplication(), XFSecondaryListActivity.class)
                .putExtra("from", "新房热点列表").putExtra("isQudao", true)
                .putExtra("schoolname", (String) null).putExtra("schooltype", (String) null)
                .putExtra("schoolid", (String) null).putExtra("israilway", (String) null).putExtra("roomororder", 0)
                .putStringArrayListExtra("siftlist", chips).putStringArrayListExtra("siftkey", keys)
                .putExtra("price", CKghApp.getInstance().getSift().price);
    }

    /** 搜索页：带着搜索条件打开 */
    private Intent fromSearch(String keyword) {
        // Uses a fresh Sift rather than the app's shared one, so this entry carries only type,
        // city and keyword; bannerAdOpensItsPage passes a null keyword.
        Sift sift = new Sift();
        sift.type = "xf";
        sift.city = "杭州";
        sift.keyword = keyword;
        return new Intent(RuntimeEnvironment.getApplication(), XFSecondaryListActivity.class)
                .putExtra("sift", sift).putExtra("comeFromSearch", true).putExtra("from", "首页大搜索");
    }

    private void open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first requests are
        // sent before awaitLoaded starts waiting.
        list = Robolectric.buildActivity(XFSecondaryListActivity.class, intent).setup().get();
        awaitLoaded();
    }

    /** 等这一次请求的楼盘回来并显示完 */
    private void awaitLoaded() {
        // The request check stops the wait from ending before any search was sent, and the
        // isLoading check waits for the reply to be handled. An older xflist entry also satisfies
        // the first check, so search clears the log before it waits.
        await(() -> server.lastRequest("xflist") != null && !list.isLoading);
        // Runs the UI work posted on the main looper, so the adapter rows exist before any
        // assertion reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 最后一次楼盘搜索（不算价格待定楼盘的推荐） */
    private Map<String, String> lastSearch() {
        List<Map<String, String>> all = server.requests();
        // Walks newest-first, so the most recent plain search wins; it returns null when no entry
        // matches.
        for (int i = all.size() - 1; i >= 0; i--) {
            if ("xflist".equals(all.get(i).get("messagename")) && !all.get(i).containsKey("strPrice")) {
                return all.get(i);
            }
        }
        return null;
    }

    private ListView listView() {
        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // Forces a layout so the ListView creates its child row views for texts to read.
        layOutTall(rows);
        return rows;
    }

    private List<String> rows() {
        return texts(listView(), R.id.tv_house_title);
    }

    @Test
    public void opensFromTheHotEntryAndShowsNoProjectsForAnEmptyCity() {
        // Shenzhen gets no Comarea rows, and the list is expected to show no projects.
        CurrentCityTestHelper.switchTo("深圳");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XFSecondaryListActivity.class)
                .putExtra("from", "新房热点列表").putExtra("isQudao", true);
        list = Robolectric.buildActivity(XFSecondaryListActivity.class, intent).setup().get();

        // The test waits on the AppSalepos and newhouseGuesslike requests for the same city
        // instead of calling awaitLoaded, then reads the xflist request. isqudao "1" matches the
        // isQudao extra set to true.
        await(() -> server.lastRequest("AppSalepos") != null && "深圳".equals(server.lastRequest("AppSalepos").get("city")));
        await(() -> server.lastRequest("newhouseGuesslike") != null
                && "深圳".equals(server.lastRequest("newhouseGuesslike").get("city")));
        Map<String, String> request = server.lastRequest("xflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("1", request.get("isqudao"));
        assertEquals("1", request.get("page"));
        assertTrue(rows().isEmpty());
    }

    @Test
    public void pagesOnScrollAndStartsAgainAtPageOneForANewSearch() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        // The first page from the server data holds 20 projects.
        assertEquals(20, rows().size());

        ListView rows = listView();
        AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
        // Reports the last five rows as visible (first 15, count 5, total 20 for the first page),
        // then an idle scroll state; together these make the activity request page 2.
        scroll.onScroll(rows, rows.getCount() - 5, 5, rows.getCount());
        scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        awaitLoaded();
        // lastSearch is used here because other xflist requests that carry strPrice may follow the
        // page-2 search.
        assertEquals("2", lastSearch().get("page"));
        List<String> all = rows();
        assertTrue(all.toString(), all.containsAll(Arrays.asList("珠江花园1期", "琶洲待售二号")));

        // A new keyword restarts paging at "1" and replaces the rows, so the first row now comes
        // from the new result.
        search("海珠湾");
        assertEquals("1", server.lastRequest("xflist").get("page"));
        assertEquals("海珠湾1号", rows().get(0));
    }

    /** 在搜索框里输入关键词并搜索 */
    private void search(String keyword) {
        // Clearing the log first makes awaitLoaded wait for the xflist request of this search and
        // not an earlier one.
        server.clearRequests();
        EditText box = (EditText) list.findViewById(R.id.et_nav_keyword);
        // Focus, text, then IME_ACTION_SEARCH, which is the sequence the keyboard's search key
        // would deliver.
        box.requestFocus();
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitLoaded();
    }

    @Test
    public void searchBoxSearchesTheTypedKeyword() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        search("海珠湾");
        assertEquals("海珠湾", server.lastRequest("xflist").get("keyword"));
        // 结果不满一页，后面跟着猜你喜欢（列表回来后另一次请求的答复）
        await(() -> rows().size() > 10);
        // The ten keyword matches fill indices 0 to 9, and index 10 is the first project from the
        // later guess-you-like reply.
        assertTrue(rows().subList(0, 10).stream().allMatch(t -> t.startsWith("海珠湾")));
        assertEquals("珠江花园1期", rows().get(10));
    }

    @Test
    public void hotKeywordRowFollowsTheFifthProject() {
        inHangzhou();
        open(fromSearch("珠江"));
        // The hot-keyword row comes from a separate esf_searchKeywords request, so the test waits
        // for it to appear.
        await(() -> rows().contains("热门搜索"));
        assertEquals("杭州", server.lastRequest("esf_searchKeywords").get("city"));
        // Index 5: five projects take positions 0 to 4, so the hot row is the sixth title.
        assertEquals("热门搜索", rows().get(5));
    }

    @Test
    public void aKeywordWithoutProjectsListsMatchingCommunities() {
        inHangzhou();
        open(fromSearch("金沙"));
        // sv_gotoesf becomes visible only after the keyword search comes back empty. The community
        // names come from the lplist request that carries the same keyword.
        await(() -> list.findViewById(R.id.sv_gotoesf).getVisibility() == View.VISIBLE);
        assertEquals("金沙", server.lastRequest("lplist").get("keyword"));
        assertEquals(Arrays.asList("金沙洲小区", "金沙湾花园"), texts(list.findViewById(R.id.ll_project_item), R.id.tv_title));
        assertEquals("没有找到“金沙”的新房楼盘", ((TextView) list.findViewById(R.id.tv_empty_tip)).getText().toString());
    }

    private Intent withSift(String district, String price) {
        // Changes the app's shared Sift, and the change stays for the rest of the test; fromXfList
        // then reads price from it.
        Sift sift = CKghApp.getInstance().getSift();
        sift.district = district;
        sift.price = price;
        return fromXfList(new ArrayList<>(), new ArrayList<>());
    }

    private List<String> headers() {
        return texts(listView(), R.id.tv_house_header);
    }

    @Test
    public void fewProjectsAreFollowedByGuessYouLike() {
        inHangzhou();
        open(withSift("海珠", null));
        // The guess-you-like header appears only after its own request returns, so the test waits
        // for it instead of relying on awaitLoaded.
        await(() -> headers().contains("猜你喜欢"));
        assertEquals("杭州", server.lastRequest("newhouseGuesslike").get("city"));
        assertEquals("珠江花园1期", rows().get(12));
    }

    @Test
    public void aPriceFilterIsFollowedByProjectsWithoutPrice() {
        inHangzhou();
        // The price takes the form "label;value": "6000元/平以上" is the label and "6000," the value.
        // quickFiltersNarrowTheList shows that value sent as price.
        open(withSift("海珠", "6000元/平以上;6000,"));
        await(() -> headers().contains("待售楼盘推荐"));
        List<String> rows = rows();
        assertEquals(Arrays.asList("琶洲待售一号", "琶洲待售二号"), rows.subList(rows.size() - 2, rows.size()));
        // This is the strPrice request that lastSearch skips; lastRequest returns it here because
        // it is the latest xflist entry.
        assertEquals("9999999999,9999999999", server.lastRequest("xflist").get("strPrice"));
    }

    @Test
    public void brandAdOfTheKeywordOpensItsPage() {
        inHangzhou();
        open(fromSearch("珠江"));
        // The media ad row is shown once the GetBrandAd request for the keyword has been answered.
        await(() -> listView().findViewById(R.id.ll_media_ad).getVisibility() == View.VISIBLE);
        assertEquals("珠江", server.lastRequest("GetBrandAd").get("name"));
        assertEquals("珠江花园", ((TextView) listView().findViewById(R.id.tv_ad_loupan)).getText().toString());
        listView().findViewById(R.id.tv_xf_score).performClick();
        // The click loads the brand URL into the activity's own webView01 and starts no activity.
        assertEquals("http://m.house.example/brand/zhujiang", shadowOf((WebView) list.findViewById(R.id.webView01)).getLastLoadedUrl());
    }

    @Test
    public void bannerAdOpensItsPage() {
        inHangzhou();
        open(fromSearch(null));
        // The test waits until iv_ad has a tag, taken as the sign that the banner is bound. The
        // click then starts CKghBrowserActivity with the ad URL as the "url" extra.
        await(() -> listView().findViewById(R.id.iv_ad).getTag() != null);
        assertEquals(View.VISIBLE, listView().findViewById(R.id.rl_adpic2).getVisibility());
        listView().findViewById(R.id.iv_ad).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CKghBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.house.example/ad/gz1", next.getStringExtra("url"));
    }

    @Test
    public void agentsOnlineStatusReachesTheirProjects() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        // isOnLine stays null until the getAgentStatus_newhouse reply is applied; the request
        // joins the agents' usernames with ";".
        await(() -> item("珠江花园1期").isOnLine != null);
        assertEquals("zygw_lin;zygw_chen", server.lastRequest("getAgentStatus_newhouse").get("zygwusername"));
        assertEquals("1", item("珠江花园1期").isOnLine);
        assertEquals("0", item("珠江花园2期").isOnLine);
    }

    /**
     * Scans adapter items rather than child views, so it finds rows in any position, and it fails
     * with the project name when none matches.
     */
    private HouseInfo2 item(String name) {
        ListView rows = listView();
        for (int i = 0; i < rows.getCount(); i++) {
            Object o = rows.getItemAtPosition(i);
            if (o instanceof HouseInfo2 && name.equals(((HouseInfo2) o).projname)) {
                return (HouseInfo2) o;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void openingSoonBarShowsTheCitysNews() {
        inHangzhou();
        open(fromSearch(null));
        await(() -> listView().findViewById(R.id.rl_kaipan_item).getVisibility() == View.VISIBLE);
        // The bar is filled in after the city's opening-soon reply, so the test waits for it to
        // become visible before reading the message.
        assertEquals("开盘预告 | 本月 2 个楼盘开盘",
                ((TextView) listView().findViewById(R.id.tv_xf_kaipan_message)).getText().toString());
    }

    @Test
    public void topSlotsOpenTheirPages() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        TextView second = (TextView) list.findViewById(R.id.tv_xfzy_title2);
        // The top slots fill after their own reply, so the test waits until the second title reads
        // "海珠湾".
        await(() -> "海珠湾".equals(second.getText().toString()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_xfziying).getVisibility());
        second.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CKghBrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("海珠湾", next.getStringExtra("headerTitle"));
        // The click opens CKghBrowserActivity with the slot's title as headerTitle and its page as
        // url.
        assertEquals("http://m.house.example/house/1020101", next.getStringExtra("url"));
    }

    /** 点快筛标签，等筛选菜单出来 */
    private void tab(int id) {
        // Idling after the click lets the filter menu open and fill before pick lays it out.
        list.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在筛选菜单的某一列里点名为 name 的一项 */
    private void pick(int column, String name) {
        View menu = list.findViewById(R.id.sift_zhezhao);
        // The menu is laid out so the column ListView has child views. Only laid-out children are
        // searched, and the failure lists the column's texts.
        layOutTall(menu);
        ListView items = (ListView) menu.findViewById(column);
        for (int i = 0; i < items.getChildCount(); i++) {
            View row = items.getChildAt(i);
            if (texts(row, R.id.tv_pop_menu_name).contains(name)) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + name + " in " + texts(items, 0));
    }

    @Test
    public void quickFiltersNarrowTheList() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        tab(R.id.rl_district_navigationbar);
        // In the district tab, listView2 lists districts and listView3 lists that district's
        // areas; "天河全部" selects the whole district and renames the tab.
        pick(R.id.listView2, "天河");
        pick(R.id.listView3, "天河全部");
        awaitLoaded();
        assertEquals("天河", server.lastRequest("xflist").get("district"));
        assertEquals("珠江花园13期", rows().get(12));
        assertEquals("天河", ((TextView) list.findViewById(R.id.tv_nav_tab1)).getText().toString());

        tab(R.id.rl_price_navigationbar);
        pick(R.id.listView2, "6000元/平以上");
        awaitLoaded();
        // 列表回来后还接着取猜你喜欢和待售楼盘推荐（listPosition 是还没回来的个数），等它们都回来再换条件
        await(() -> list.listPosition == 0);
        // Room type allows several choices, so the room_selected_btn confirm is needed before a
        // search is sent.
        tab(R.id.rl_type_navigationbar);
        pick(R.id.listView, "二居");
        list.findViewById(R.id.room_selected_btn).performClick();
        awaitLoaded();
        tab(R.id.rl_order_navigationbar);
        View menu = list.findViewById(R.id.sift_zhezhao);
        layOutTall(menu);
        // The area is chosen with a checkbox in the order menu and applied with sift_confirm.
        checkBox(menu, "90-110平米").performClick();
        menu.findViewById(R.id.sift_confirm).performClick();
        awaitLoaded();

        // The last search carries all four filters built up by the steps above. The area ends in
        // "[90,110]", taken from the "90-110平米" choice, and that choice is the only chip shown.
        Map<String, String> request = lastSearch();
        assertEquals("天河", request.get("district"));
        assertEquals("6000,", request.get("price"));
        assertEquals("2", request.get("strRoom"));
        assertTrue(request.get("area"), request.get("area").endsWith("[90,110]"));
        assertEquals("quick_list", request.get("searchLocationInApp"));
        assertEquals(Arrays.asList("90-110平米"), texts(list.findViewById(R.id.hlv_list_sift), 0));
    }

    private static View checkBox(View root, String text) {
        // Depth-first search that returns the first CheckBox whose text equals text, or null when
        // there is none.
        if (root instanceof CheckBox && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = checkBox(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** 新房列表“更多”里选过的条件（已选快筛），"值,分组" 以分号分隔 */
    private static void chips(String chips) {
        // commit writes synchronously, so the chips are stored before the activity opens and reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("kuaishai", 0).edit().putString("0", chips).commit();
    }

    @Test
    public void tappingAChipDropsItsCondition() {
        inHangzhou();
        // Two chips are stored, "90-110平米" in group 面积 and "近地铁" in group 特色; the Sift and the
        // intent lists are set to the same pair.
        chips("90-110平米,面积;近地铁,特色;");
        Sift sift = CKghApp.getInstance().getSift();
        sift.area = "90-110平米;[90,110]";
        sift.character = "近地铁";
        open(fromXfList(new ArrayList<>(Arrays.asList("90-110平米", "近地铁")), new ArrayList<>(Arrays.asList("面积", "特色"))));
        server.clearRequests();
        ((HorizontalListView) list.findViewById(R.id.hlv_list_sift)).getItemView(1).performClick();
        awaitLoaded();
        Map<String, String> request = server.lastRequest("xflist");
        assertEquals("[90,110]", request.get("area"));
        assertNull(request.get("character"));
        assertEquals(Arrays.asList("90-110平米"), texts(list.findViewById(R.id.hlv_list_sift), 0));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("kuaishai", 0).getString("0", "").contains("近地铁"));
    }

    @Test
    public void rowsTrackTheirTapAndTheEcommerceRowOpensItsList() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        ListView rows = listView();
        // Position headerViewsCount is the first project row; its tap is recorded through
        // Tongji_houseinfo with newcode "1020001".
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        await(() -> server.lastRequest("Tongji_houseinfo") != null);
        assertEquals("1020001", server.lastRequest("Tongji_houseinfo").get("newcode"));

        // Offset 13 is the e-commerce entry row in this data, and it opens another
        // XFSecondaryListActivity with isQudao true.
        rows.performItemClick(null, rows.getHeaderViewsCount() + 13, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(XFSecondaryListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isQudao", false));
    }

    @Test
    public void subscribesWithACheckedPhone() {
        // Logs in as "lin" first, so checkPhoneBind and the subscription both carry that user id.
        MyLoginActivity login = Robolectric.buildActivity(MyLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("lin");
        login.findViewById(R.id.btn_login).performClick();
        Map<String, String> request = subscribeWithCode("13800138000");
        assertEquals(Arrays.asList("13800138000", "lin"), Arrays.asList(server.lastRequest("checkPhoneBind").get("phone"),
                server.lastRequest("checkPhoneBind").get("userid")));
        assertEquals(Arrays.asList("lin", "13800138000", "杭州"), Arrays.asList(request.get("UserId"), request.get("Phone"), request.get("City")));
        assertEquals("您已订阅成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsTheFilterToTheNewHouseList() {
        inHangzhou();
        Sift sift = new Sift();
        sift.type = "xf";
        sift.city = "杭州";
        // The secondary list is opened from XFListActivity so that it is started for a result, the
        // route a back press must return through.
        XFListActivity newHouses = Robolectric.buildActivity(XFListActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                XFListActivity.class).putExtra("sift", sift).putExtra("comeFromSearch", true).putExtra("from", "首页大搜索")).setup().get();
        await(() -> server.lastRequest("xflist") != null);
        ListView newHouseRows = (ListView) newHouses.findViewById(R.id.lv_xp);
        await(() -> {
            layOutTall(newHouseRows);
            return texts(newHouseRows, R.id.tv_house_title).contains("海珠湾1号");
        });
        for (int i = 0; i < newHouseRows.getCount(); i++) {
            Object row = newHouseRows.getItemAtPosition(i);
            if (row instanceof HouseInfo2 && "海珠湾1号".equals(((HouseInfo2) row).projname)) {
                // Clicks every row whose project name matches.
                newHouseRows.performItemClick(null, i, i);
            }
        }
        ShadowActivity.IntentForResult opened = shadowOf(newHouses).getNextStartedActivityForResult();
        // Request code 7 is the one the secondary list later returns as its result code.
        assertEquals(7, opened.requestCode);

        // Builds the secondary list from the intent XFListActivity produced, then picks 海珠 as the
        // district.
        open(opened.intent);
        tab(R.id.rl_district_navigationbar);
        pick(R.id.listView2, "海珠");
        pick(R.id.listView3, "海珠全部");
        awaitLoaded();
        server.clearRequests();
        // Back finishes the activity with result code 7. receiveResult hands that result to
        // XFListActivity, which then searches again with district 海珠.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(list.isFinishing());
        assertEquals(7, shadowOf(list).getResultCode());
        shadowOf(newHouses).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        await(() -> server.lastRequest("xflist") != null);
        assertEquals("海珠", server.lastRequest("xflist").get("district"));
    }

    @Test
    public void redPacketRuleOpensAndTheLayerCloses() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        list.findViewById(R.id.tv_redbag_rule).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals("http://m.listing.example/house/ec/WAPRedBag/RedBagRule", next.getStringExtra("url"));
        // Tapping the first-visit red-packet layer hides it.
        list.findViewById(R.id.rl_redbag_firstin).performClick();
        assertEquals(View.GONE, list.findViewById(R.id.rl_redbag_firstin).getVisibility());
    }

    /** 热门搜索行的每个词各自搜索自己 */
    @Test
    public void eachHotKeywordSearchesItsOwnWord() {
        inHangzhou();
        open(fromSearch("珠江"));
        await(() -> rows().contains("热门搜索"));
        ((ViewGroup) row(listView(), R.id.tv_house_title, "热门搜索").findViewById(R.id.ll_house_keywords)).getChildAt(1).performClick();
        await(() -> "珠江花园".equals(lastSearch().get("keyword")));
    }

    /** 顾问在线的楼盘行标出“顾问在线”，不在线的不标 */
    @Test
    public void rowsOfOnlineAgentsCarryTheOnlineMark() {
        inHangzhou();
        open(fromXfList(new ArrayList<>(), new ArrayList<>()));
        await(() -> item("珠江花园1期").isOnLine != null);
        // Only the online agent's row shows the "顾问在线" mark.
        assertEquals(Arrays.asList("顾问在线"), texts(row(listView(), R.id.tv_house_title, "珠江花园1期"), R.id.tv_house_online));
        assertTrue(texts(row(listView(), R.id.tv_house_title, "珠江花园2期"), R.id.tv_house_online).isEmpty());
    }

    /** 搜“金沙”没有结果的页上点通知我，填手机号、取验证码、填替身记下的验证码后提交，返回订阅请求 */
    private Map<String, String> subscribeWithCode(String phone) {
        inHangzhou();
        open(fromSearch("金沙"));
        await(() -> list.findViewById(R.id.sv_gotoesf).getVisibility() == View.VISIBLE);
        TextView subscribe = (TextView) list.findViewById(R.id.btn_new_dingyue);
        subscribe.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dingyue_phone)).setText(phone);
        dialog.findViewById(R.id.btn_dingyue_valicode).performClick();
        // Waits until the server's lists_phones table holds a vcode for this phone, then types
        // that code into the dialog.
        await(() -> !server.data.select("lists_phones", "vcode", e -> phone.equals(field(e, "phone"))).isEmpty());
        String code = field(server.data.select("lists_phones", "vcode", e -> phone.equals(field(e, "phone"))).get(0), "vcode");
        ((EditText) dialog.findViewById(R.id.et_dingyue_valicode)).setText(code);
        dialog.findViewById(R.id.tv_dingyue_submit).performClick();
        // The subscribe button stops being clickable once the submission is handled; the
        // informLoupanInfo request is then returned.
        await(() -> !subscribe.isClickable());
        return server.lastRequest("informLoupanInfo");
    }

    /** 没登录：验证码对了以后不再崩溃，用填的手机号订阅 */
    @Test
    public void subscribesAGuestWithTheCheckedPhone() {
        Map<String, String> request = subscribeWithCode("13800139000");
        // Without a login, UserId is sent as null while Phone and City come from the form and the
        // current city.
        assertEquals(Arrays.asList(null, "13800139000", "杭州"), Arrays.asList(request.get("UserId"), request.get("Phone"), request.get("City")));
    }
}
