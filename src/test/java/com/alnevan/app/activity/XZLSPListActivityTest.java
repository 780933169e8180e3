/*
 * Robolectric tests open the office and shop list activity the way the home search does, with a
 * Sift carrying the type and city plus a "from" extra. They drive its filter bar, search box,
 * rows, location strip and back key, and check both the rows shown and the parameters the stub
 * server recorded. setUp fixes the city to 北京 and seeds the area and subway tables the area menu
 * reads. tearDown restores the shared global values some tests change. Loading is asynchronous, so
 * assertions wait through await on a view or request condition.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.idle;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tap;
import static com.alnevan.app.view.fragment.popMenu.PopMenuFragmentTest.tapBox;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.BaseActivityUtils;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subway;
import com.alnevan.app.utils.AppConfig;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 写字楼、商铺列表按搜索页的方式打开（sift 的 type、from）：出租、出售、新盘列表，筛选，切换，定位，返回。
 */
@RunWith(RobolectricTestRunner.class)
public class XZLSPListActivityTest {
    /**
     * Records every request the activity sends as a map of parameters; the assertions read
     * lastRequest, requests and their counts.
     */
    private StubServer server;

    @Before
    public void setUp() {
        // Its url() is kept because tearDown writes it back to ApiConfig.baseUrl after a test has
        // pointed that at another address.
        server = AppTestSupport.server();
        // The seeded rows below and the lists opened by most tests all use 北京, so the current city
        // has to match.
        CurrentCityTestHelper.switchTo("北京");
        // 城市的写字楼区县、商圈和地铁线路在本地表里，第一版里没有写入它们的类，这里直接写入
        CKghApp.getInstance().getDbManager().insertAll(Arrays.asList(
                comarea("朝阳", "116.44,39.92", "[国贸,116.46,39.91];[望京,116.48,39.99]"),
                comarea("海淀", "116.30,39.96", "[中关村,116.31,39.98]")), "Comarea");
        // One subway line; 国贸 is both a station here and a business area of 朝阳, and the subway
        // test picks it through the line menu.
        Subway line = new Subway();
        line.city = "北京";
        line.subway = "1号线";
        line.sort = "1";
        // Stations use the same "[name,lng,lat]" entries joined by ";" as the business areas in
        // comarea().
        line.stand = "[国贸,116.46,39.91];[大望路,116.48,39.91]";
        CKghApp.getInstance().getDbManager().insertAll(Arrays.asList(line), "Subway");
    }

    @After
    public void tearDown() {
        // Runs before any global value is reset, so queued work finishes under the test's own
        // settings.
        AppTestSupport.settle();
        // A later test gets no position unless it sets one itself.
        LocationClient.setLocation(null);
        // failedLoadRetriesOnceThenTheButtonLoadsOnce points the base URL at an unreachable port;
        // later tests need the stub again.
        ApiConfig.baseUrl = server.url();
        // A static flag outlives the activity, so it is cleared here.
        XZLSPListBaseActivity.skipReloadOnResume = false;
    }

    /**
     * Builds an office (写字楼) area row: district_point is "lng,lat", and comarea lists the business
     * areas as "[name,lng,lat]" joined by ";". For example, 朝阳 has the point "116.44,39.92", and
     * after the switch to sale that longitude comes back as x1 "116.44".
     */
    private static Comarea comarea(String district, String point, String comareas) {
        Comarea c = new Comarea();
        c.city = "北京";
        c.purpose = "写字楼";
        c.district = district;
        c.district_point = point;
        c.comarea = comareas;
        return c;
    }

    /**
     * setup() creates, starts and resumes the activity, but the list request is still in flight
     * when it returns, so each caller awaits the rows.
     */
    private static XZLSPListActivity open(String type, String city) {
        Sift sift = new Sift();
        sift.type = type;
        sift.city = city;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XZLSPListActivity.class)
                .putExtra("sift", sift).putExtra("from", "首页大搜索");
        return Robolectric.buildActivity(XZLSPListActivity.class, intent).setup().get();
    }

    /**
     * Lays the ListView out tall before reading each row's tv_house_title, so rows below a normal
     * screen height also have views to read.
     */
    private static List<String> titles(XZLSPListActivity list) {
        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        layOutTall(rows);
        return texts(rows, R.id.tv_house_title);
    }

    /** 打开筛选栏的一个标签，返回弹出的菜单 */
    private static View menu(XZLSPListActivity list, int tab) {
        // idle() lets the click attach the pop menu fragment; afterwards popMenuFragment holds it,
        // and the back test expects it to be null once closed.
        list.findViewById(tab).performClick();
        idle();
        return list.popMenuFragment.getView();
    }

    /** 收到的某页列表请求数（不算自营入口的请求） */
    private long requests(String message, String page) {
        // Counts matching requests by messagename and page. Requests with an isEntrance parameter
        // are left out, so the sale list's separate entrance call is not counted.
        return server.requests().stream().filter(r -> message.equals(r.get("messagename")) && page.equals(r.get("page"))
                && r.get("isEntrance") == null).count();
    }

    /** 最近一次点击统计（Tongji_houseinfo，type=click），没有时为 null */
    private Map<String, String> lastClick() {
        // reduce((a, b) -> b) keeps the last matching request in recorded order.
        return server.requests().stream().filter(r -> "Tongji_houseinfo".equals(r.get("messagename"))
                && "click".equals(r.get("type"))).reduce((a, b) -> b).orElse(null);
    }

    /**
     * The location toast and the count toast use different layouts, so each helper reads its own
     * TextView from the latest toast only.
     */
    private static String locToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_loc_toast)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_count_title)).getText().toString();
    }

    @Test
    public void opensAnOfficeRentListAndSaysNothingMatches() {
        // Switched before opening, so the request carries city 深圳 instead of the 北京 set in setUp.
        CurrentCityTestHelper.switchTo("深圳");
        XZLSPListActivity list = open("zf_xzl", "深圳");

        TextView message = (TextView) list.findViewById(R.id.tv_load_error);
        // startsWith because the empty-list message may carry more text after this prefix.
        await(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().startsWith("没有符合条件的房源"));
        Map<String, String> request = server.lastRequest("zflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("写字楼", request.get("purpose"));
        assertEquals("1", request.get("page"));
    }

    /** 出租列表先取广告，再取第一页 20 条并提示总数，置顶广告记展示；滑到底才取下一页，每页只请求一次 */
    @Test
    public void rentListShowsAdsAndPagesOnScroll() {
        XZLSPListActivity list = open("zf_xzl", "北京");

        // The first page holds 20 rows, while the toast reports the total of 25.
        await(() -> titles(list).size() == 20);
        assertEquals("xzllb", server.lastRequest("esf_getAdinfoList").get("type"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ad_view).getVisibility());
        assertEquals("共25条房源", toast());
        await(() -> server.lastRequest("Tongji_houseinfo") != null);
        assertEquals("show", server.lastRequest("Tongji_houseinfo").get("type"));
        assertEquals("2021001", server.lastRequest("Tongji_houseinfo").get("houseid"));

        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // Calls the activity's scroll listener directly with SCROLL_STATE_IDLE. The count going
        // from 20 to 25 means page 2 held the remaining 5 rows.
        list.scrollListener.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> titles(list).size() == 25);
        // Exactly one request per page: the extra idle event must not repeat page 1 or send page 2
        // twice.
        assertEquals(1, requests("zflist", "1"));
        assertEquals(1, requests("zflist", "2"));
    }

    /** 出售列表先取一套自营房源，插在第一条普通房源前并标出 */
    @Test
    public void saleListPutsTheEntranceHouseFirst() {
        XZLSPListActivity list = open("esf_xzl", "北京");

        await(() -> titles(list).size() == 5);
        // get() throws if no request had isEntrance "1", so the test fails when the entrance call
        // is never made.
        Map<String, String> entrance = server.requests().stream().filter(r -> "1".equals(r.get("isEntrance"))).findFirst().get();
        assertEquals("DS", entrance.get("housetype"));
        assertEquals("写字楼", server.lastRequest("esflist").get("purpose"));
        assertEquals("望京SOHO自营写字楼", titles(list).get(0));
        assertEquals(Arrays.asList("自营房源"), texts(list.findViewById(R.id.lv_house), R.id.tv_house_header));
        assertEquals("共5条房源", toast());
    }

    /** 新盘列表请求写字楼新盘并提示楼盘数；点楼盘只发统计 */
    @Test
    public void newProjectListCountsProjectsAndATapSendsStatistics() {
        XZLSPListActivity list = open("xf_xzl", "北京");

        // Three projects come back, matching the "共3个楼盘" count in the toast.
        await(() -> titles(list).size() == 3);
        Map<String, String> request = server.lastRequest("shopNewHouse");
        assertEquals("写字楼", request.get("purpose"));
        assertEquals("1", request.get("isShopNewhouse"));
        assertEquals("共3个楼盘", toast());

        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // Taps position 2, the third row; the statistics request carries that project's houseid
        // and district.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        await(() -> lastClick() != null);
        assertEquals("1010005", lastClick().get("houseid"));
        assertEquals("朝阳", lastClick().get("district"));
        // No activity was started: a tap on a new-project row only sends statistics.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** 点出租房源发点击统计，详情的 Intent 带上房源（代码没有写详情页的类） */
    @Test
    public void rowTapSendsTheClickAndBuildsTheDetailIntent() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // Position 2 gives houseid 2021002, and the detail Intent's order extra is "2", the same
        // as the tapped position.
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        await(() -> lastClick() != null);
        assertEquals("2021002", lastClick().get("houseid"));
        assertEquals("zf_xzl", lastClick().get("housetype"));
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("2021002", detail.getStringExtra("houseid"));
        assertEquals("2", detail.getStringExtra("order"));
    }

    /** 出售列表点自营入口，Intent 的 type 为 esf_xzl */
    @Test
    public void entranceTapOnASaleListMarksTheEntranceType() {
        XZLSPListActivity list = open("esf_xzl", "北京");
        await(() -> titles(list).size() == 5);

        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // On the sale list, position 1 gives houseid 2022002, and the Intent's type matches the
        // list type esf_xzl.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("2022002", detail.getStringExtra("houseid"));
        assertEquals("esf_xzl", detail.getStringExtra("type"));
    }

    /** 新用户：出租列表按区域商圈和租金筛选，再切到出售（切换保留坐标，清掉其余条件） */
    @Test
    public void rentListFilteredByDistrictAndRentThenSwitchedToSale() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        View area = menu(list, R.id.rl_district_navigationbar);
        // In the area menu, listView2 holds districts and listView3 the business areas of the
        // chosen district; nothing is applied until bt_sift_confirm.
        tap(area, R.id.listView2, "朝阳");
        tap(area, R.id.listView3, "国贸");
        area.findViewById(R.id.bt_sift_confirm).performClick();
        await(() -> titles(list).size() == 9);
        assertEquals("国贸", server.lastRequest("zflist").get("comarea"));
        // The tab shows the business area, not the district.
        assertEquals("国贸", list.navigationBar.districtText.getText().toString());

        // The tab ids do not follow their menus: rl_type_navigationbar opens the price menu,
        // rl_price_navigationbar the type menu, and rl_order_navigationbar the "more" menu.
        tap(menu(list, R.id.rl_type_navigationbar), R.id.listView, "2-4元/平米·天");
        await(() -> titles(list).size() == 2);
        Map<String, String> request = server.lastRequest("zflist");
        // The district from the earlier area choice is still sent with the new price.
        assertEquals("朝阳", request.get("district"));
        // The label "2-4元/平米·天" is sent as the range "2,4".
        assertEquals("2,4", request.get("price"));
        assertEquals("2-4元/平米·天", list.navigationBar.priceText.getText().toString());

        // Switching to sale keeps the coordinate x1 = "116.44", the 朝阳 district point, but drops
        // district and price.
        list.navigationBar.saleRadio.performClick();
        await(() -> titles(list).size() == 5);
        request = server.lastRequest("esflist");
        assertEquals("写字楼", request.get("purpose"));
        assertEquals("116.44", request.get("x1"));
        assertNull(request.get("district"));
        assertNull(request.get("price"));
        assertEquals("写字楼出售", list.navigationBar.saleRadio.getText().toString());
    }

    /** 地铁线路和站点 */
    @Test
    public void subwayLineAndStationFilterTheList() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        View area = menu(list, R.id.rl_district_navigationbar);
        // Choosing 地铁 in the first column changes the next columns to lines and then stations.
        tap(area, R.id.listView, "地铁");
        tap(area, R.id.listView2, "1号线");
        tap(area, R.id.listView3, "国贸");
        area.findViewById(R.id.bt_sift_confirm).performClick();
        // The wait is on the station parameter, because the row count for this filter is not fixed
        // here.
        await(() -> "国贸".equals(server.lastRequest("zflist").get("railway_station")));
        assertEquals("国贸", list.navigationBar.districtText.getText().toString());
        Map<String, String> request = server.lastRequest("zflist");
        assertEquals("1号线", request.get("railway"));
        assertEquals("国贸", request.get("railway_station"));
        // A subway choice also sends a distance of "2".
        assertEquals("2", request.get("distance"));
    }

    /** 房源类型 */
    @Test
    public void typeFilterShowsOnlyThatType() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        // One tap applies the type, with no confirm button.
        tap(menu(list, R.id.rl_price_navigationbar), R.id.listView, "商住楼");
        await(() -> titles(list).size() == 8);
        assertEquals("商住楼", server.lastRequest("zflist").get("housetype"));
        assertEquals("商住楼", list.navigationBar.typeText.getText().toString());
    }

    /** 出售单价自定义区间；再打开清空两个框确定，取消价格条件 */
    @Test
    public void customSalePriceAndClearingIt() {
        XZLSPListActivity list = open("esf_xzl", "北京");
        await(() -> titles(list).size() == 5);

        View price = menu(list, R.id.rl_type_navigationbar);
        ((EditText) price.findViewById(R.id.tv_sift_price_min)).setText("1000");
        ((EditText) price.findViewById(R.id.tv_sift_price_max)).setText("3000");
        // Min and max are typed into the custom fields and applied with a separate confirm button,
        // bt_sift_price_confirm.
        price.findViewById(R.id.bt_sift_price_confirm).performClick();
        await(() -> titles(list).size() == 1);
        // Sent as "1000,3000"; the tab label becomes "1000-3000元/平米".
        assertEquals("1000,3000", server.lastRequest("esflist").get("price"));
        assertEquals("1000-3000元/平米", list.navigationBar.priceText.getText().toString());

        price = menu(list, R.id.rl_type_navigationbar);
        // The reopened menu shows the earlier min again.
        assertEquals("1000", ((EditText) price.findViewById(R.id.tv_sift_price_min)).getText().toString());
        ((EditText) price.findViewById(R.id.tv_sift_price_min)).setText("");
        ((EditText) price.findViewById(R.id.tv_sift_price_max)).setText("");
        // Confirming with both fields empty removes the price parameter, and the tab label goes
        // back to "单价".
        price.findViewById(R.id.bt_sift_price_confirm).performClick();
        await(() -> titles(list).size() == 5);
        assertNull(server.lastRequest("esflist").get("price"));
        assertEquals("单价", list.navigationBar.priceText.getText().toString());
    }

    /** 新盘的总价 */
    @Test
    public void newProjectTotalPrice() {
        XZLSPListActivity list = open("xf_xzl", "北京");
        await(() -> titles(list).size() == 3);

        View price = menu(list, R.id.rl_type_navigationbar);
        // Choosing 总价 in the first column lists total-price ranges; one tap in the second column
        // applies the range.
        tap(price, R.id.listView, "总价");
        tap(price, R.id.listView2, "300-500万");
        await(() -> "300,500".equals(server.lastRequest("shopNewHouse").get("price")));
        assertEquals("总价", server.lastRequest("shopNewHouse").get("pricetype"));
        // A total-price request also sends pricetype 总价 and ishxlowestprice "1".
        assertEquals("1", server.lastRequest("shopNewHouse").get("ishxlowestprice"));
        assertEquals("300-500万", list.navigationBar.priceText.getText().toString());
    }

    /** 更多里的排序和面积 */
    @Test
    public void moreFilterSortsAndLimitsTheArea() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        View more = menu(list, R.id.rl_order_navigationbar);
        // tapBox checks options by their text; the "more" menu applies them only on sift_confirm.
        tapBox(more, "价格从低到高");
        tapBox(more, "100-200平米");
        more.findViewById(R.id.sift_confirm).performClick();
        await(() -> titles(list).size() == 6);
        Map<String, String> request = server.lastRequest("zflist");
        assertEquals("priceasc", request.get("orderby"));
        assertEquals("100,200", request.get("area"));
        // The label counts the chosen options: one sort and one area give "更多 (2)".
        assertEquals("更多 (2)", list.navigationBar.moreText.getText().toString());
    }

    /** 新盘的更多里选开盘时间 */
    @Test
    public void newProjectMoreFilterByOpeningDate() {
        XZLSPListActivity list = open("xf_xzl", "北京");
        await(() -> titles(list).size() == 3);

        View more = menu(list, R.id.rl_order_navigationbar);
        tapBox(more, "本月开盘");
        more.findViewById(R.id.sift_confirm).performClick();
        await(() -> "1".equals(server.lastRequest("shopNewHouse").get("kaiPanDateType")));
        // One chosen option gives "更多 (1)".
        assertEquals("更多 (1)", list.navigationBar.moreText.getText().toString());
    }

    /** 搜索框搜关键词；切到出售时保留关键词 */
    @Test
    public void keywordSearchAndTheKeywordStaysOnTabSwitch() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        EditText input = list.navigationBar.searchInput;
        // The search runs on the IME search action; focus is requested first, as a user would.
        input.requestFocus();
        input.setText("国贸");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> titles(list).size() == 9);
        assertEquals("国贸", server.lastRequest("zflist").get("keyword"));
        // The toast adds the keyword in quotes after the count: 9 rows give "共9条房源-\"国贸\"".
        assertEquals("共9条房源-\"国贸\"", toast());

        list.navigationBar.saleRadio.performClick();
        await(() -> titles(list).size() == 1);
        // The keyword is kept on the switch to sale, unlike the district and price conditions.
        assertEquals("国贸", server.lastRequest("esflist").get("keyword"));
    }

    /** 位置到了显示定位条；点重新定位先申请权限（726），允许后定位；定位失败有提示 */
    @Test
    public void locateAsksForThePermissionThenShowsThePlace() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);
        TextView place = (TextView) list.findViewById(R.id.tv_dingwei);
        LocationClient.setLocation(new BDLocation(39.91, 116.46, "北京", "朝阳区建国路"));
        CKghApp.getInstance().getLocationManager().startLocate();
        // The strip shows the city and the address joined by a comma.
        await(() -> "北京,朝阳区建国路".equals(place.getText().toString()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_list_dingwei).getVisibility());

        LocationClient.setLocation(new BDLocation(39.99, 116.48, "北京", "朝阳区望京街"));
        list.findViewById(R.id.iv_refresh).performClick();
        // Robolectric records the permission request but does not answer it, so the test grants
        // the permission and calls onRequestPermissionsResult with code 726 itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(list).getLastRequestedPermission();
        assertEquals(726, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        list.onRequestPermissionsResult(726, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> "北京,朝阳区望京街".equals(place.getText().toString()));

        // With no location set, locating fails: "正在定位中..." shows at once, and "定位失败!" follows
        // later.
        LocationClient.setLocation(null);
        list.findViewById(R.id.iv_refresh).performClick();
        assertEquals("正在定位中...", locToast());
        await(() -> "定位失败!".equals(locToast()));
    }

    /** 返回键先关菜单，再收起搜索框，再关页面 */
    @Test
    public void backClosesTheMenuThenTheSearchThenTheScreen() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);
        // The same ACTION_DOWN back event is sent three times, and each press undoes one layer.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        menu(list, R.id.rl_price_navigationbar);
        list.dispatchKeyEvent(back);
        idle();
        // The first press closes the pop menu, clears the fragment field and hides the
        // sift_zhezhao mask.
        assertNull(list.popMenuFragment);
        assertEquals(View.GONE, list.findViewById(R.id.sift_zhezhao).getVisibility());

        list.navigationBar.searchInput.requestFocus();
        assertTrue(list.navigationBar.isKeyboardShown());
        // The second press only hides the keyboard; the activity is not finishing yet.
        list.dispatchKeyEvent(back);
        assertFalse(list.navigationBar.isKeyboardShown());
        assertFalse(list.isFinishing());

        list.dispatchKeyEvent(back);
        assertTrue(list.isFinishing());
    }

    /** 请求码 1160 返回成功时重新加载 */
    @Test
    public void resultOfRequest1160Reloads() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        // Request code 1160 with RESULT_OK triggers a reload even with null data; the reload shows
        // as a second page-1 request.
        list.onActivityResult(1160, Activity.RESULT_OK, null);
        await(() -> requests("zflist", "1") == 2);
    }

    /** 有经纪人的房源查在线状态，写进房源；列表只取一页 */
    @Test
    public void agentOnlineStatusIsLookedUpOnce() {
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> server.lastRequest("getAgenterStatus") != null);

        // Usernames are joined with commas in row order, and a repeated agent stays in:
        // agent_bj_wang appears twice.
        assertEquals("agent_bj_wang,agent_bj_zhao,agent_bj_wang", server.lastRequest("getAgenterStatus").get("username"));
        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        // The status is written into the rows: row 2 becomes online "1" and row 3 stays "0".
        await(() -> "1".equals(((HouseInfo) rows.getItemAtPosition(2)).isOnLine));
        assertEquals("0", ((HouseInfo) rows.getItemAtPosition(3)).isOnLine);
        // The status lookup causes no extra list request: pages 1 and 2 together count 1.
        assertEquals(1, requests("zflist", "1") + requests("zflist", "2"));
        assertEquals(View.GONE, list.findViewById(R.id.houselist_progress).getVisibility());
    }

    /** 第一页失败时自动重试一次，再失败显示重新加载；点重新加载只取一次列表 */
    @Test
    public void failedLoadRetriesOnceThenTheButtonLoadsOnce() {
        // Port 1 on the local host refuses connections, so every list request fails.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        XZLSPListActivity list = open("zf_xzl", "北京");
        TextView error = (TextView) list.findViewById(R.id.tv_load_error);
        await(() -> "加载数据失败,请检查您的网络".equals(error.getText().toString()));
        // The first failure sends one retry on its own and says so in a toast; the error text
        // appears after the retry also fails.
        assertTrue(ShadowToast.showedToast("网络不可用，系统已自动为您重新加载一次！"));

        ApiConfig.baseUrl = server.url();
        list.findViewById(R.id.btn_refresh).performClick();
        await(() -> titles(list).size() == 20);
        idle();
        // The failed calls went to the unreachable address, so the stub records only the one
        // page-1 request sent after btn_refresh.
        assertEquals(1, requests("zflist", "1"));
    }

    /** 城市数据取到后，出租列表按区域里的附近（定位点 2 公里内）、更多里的特色和类别筛选，每次请求带上所选条件 */
    @Test
    public void nearbyFeatureAndClassNarrowTheRentList() {
        // City config and the location both have to be ready before the list opens, because 附近
        // uses AppConfig.longitude.
        BaseActivityUtils.loadBaseData();
        await(() -> !CKghApp.getInstance().cityConfigList.isEmpty());
        LocationClient.setLocation(new BDLocation(39.91, 116.46, "北京", "朝阳区建国路"));
        CKghApp.getInstance().getLocationManager().startLocate();
        await(() -> "116.46".equals(AppConfig.longitude));
        XZLSPListActivity list = open("zf_xzl", "北京");
        await(() -> titles(list).size() == 20);

        // 附近 applies on a single tap, with no confirm, and sends district 附近.
        tap(menu(list, R.id.rl_district_navigationbar), R.id.listView2, "附近");
        await(() -> "附近".equals(server.lastRequest("zflist").get("district")) && titles(list).size() == 9);
        // x1 is the located longitude, 116.46, not a district point.
        assertEquals("116.46", server.lastRequest("zflist").get("x1"));
        assertTrue(titles(list).stream().allMatch(t -> t.startsWith("国贸")));

        View more = menu(list, R.id.rl_order_navigationbar);
        tapBox(more, "近地铁");
        more.findViewById(R.id.sift_confirm).performClick();
        // 近地铁 is sent as the character parameter; three rows come back.
        await(() -> "近地铁".equals(server.lastRequest("zflist").get("character")) && titles(list).size() == 3);
        assertEquals(Arrays.asList("国贸商住楼80平米出租", "国贸纯写字楼300平米出租", "国贸纯写字楼80平米出租"), titles(list));

        // The menu is opened again and 近地铁 tapped once more before 甲级; the wait checks only
        // buildclass and a count of 4.
        more = menu(list, R.id.rl_order_navigationbar);
        tapBox(more, "近地铁");
        tapBox(more, "甲级");
        more.findViewById(R.id.sift_confirm).performClick();
        await(() -> "甲级".equals(server.lastRequest("zflist").get("buildclass")) && titles(list).size() == 4);
        assertEquals("国贸甲级写字楼整层出租", titles(list).get(3));
    }
}
