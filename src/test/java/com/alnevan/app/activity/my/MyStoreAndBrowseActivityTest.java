/*
 * Robolectric tests of MyStoreAndBrowseActivity. Its pager holds a collect list, loaded page by
 * page from getAllMySelect, and a browse-history list read from the local database. Helpers reach
 * each list, read the CollectItem rows, count the user's collects in the server's data store,
 * choose quick filter bar menu entries and flag when a list re-binds. setUp clears the user, so
 * each test signs in through MyLoginActivity or signIn. The tests cover filtering, ordering,
 * paging on scroll, batch and full deletion, opening items by type, the on-resume check that drops
 * items no longer collected, and results from the share and remark screens.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.BrowseHouse;
import com.alnevan.app.model.CollectItem;
import com.alnevan.stub.DataStore;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyStoreAndBrowseActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        CKghApp.getInstance().setUserInfo(null);
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Sets a user whose ID and name are both the given string.
     */
    private static void signIn(String name) {
        UserInfo user = new UserInfo();
        user.userid = name;
        user.username = name;
        CKghApp.getInstance().setUserInfo(user);
    }

    /**
     * type 0 opens on the collect page and type 1 on the browse page, as the tests below use them.
     */
    private static ActivityController<MyStoreAndBrowseActivity> start(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStoreAndBrowseActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(MyStoreAndBrowseActivity.class, intent).setup();
    }

    private static ListView collectList(Activity screen) {
        return (ListView) screen.findViewById(R.id.id_my_store_list).findViewById(R.id.lv_list);
    }

    private static ListView browseList(Activity screen) {
        // Both pages hold an lv_list, so the browse list is the one in the pager child that lacks
        // id_my_store_list.
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.id_my_collcet_browse_viewPage);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.id_my_store_list) == null) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.lv_list);
            }
        }
        throw new AssertionError("no browse page");
    }

    private static List<CollectItem> collects(Activity screen) {
        ListAdapter adapter = collectList(screen).getAdapter();
        List<CollectItem> list = new ArrayList<>();
        // A null adapter counts as no rows, and entries that are not CollectItem are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CollectItem) {
                list.add((CollectItem) adapter.getItem(i));
            }
        }
        return list;
    }

    private int serverCollects(String user) {
        // Counts the items in the stub server's my_collects table whose userid matches, which is
        // the total that paging should reach.
        return server.data.select("my_collects", "item", e -> DataStore.field(e, "userid").equals(user)).size();
    }

    /** Chooses an entry of the quick filter bar's menu (tab 0 filter, tab 1 order). */
    private static void chooseMenu(Activity screen, int tab, String title) {
        ((ViewGroup) screen.findViewById(R.id.id_my_store_navigationBar)).getChildAt(tab).performClick();
        // Clicking a tab fills id_my_store_select_listView with that tab's entries, which are
        // matched by their toString.
        ListView menu = (ListView) screen.findViewById(R.id.id_my_store_select_listView);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(menu.getAdapter().getItem(i).toString())) {
                // Clicks the row the adapter builds for the matching entry, relying on that row's
                // own click listener.
                menu.getAdapter().getView(i, null, menu).performClick();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    @Test
    public void newUserSignsInFiltersDeletesTwoCollectsThenClearsTheBrowseHistory() {
        ArrayList<BrowseHouse> history = new ArrayList<>();
        for (String title : Arrays.asList("望京花园 2室1厅", "华清嘉园 3室1厅", "远洋山水 1室1厅")) {
            BrowseHouse house = new BrowseHouse();
            house.title = title;
            house.type = "esf";
            house.city = "北京";
            history.add(house);
        }
        CKghApp.getInstance().getDbManager().insertAll(history, "BrowseHouse");

        MyStoreAndBrowseActivity screen = start(0).get();
        // Opening the collect page while signed out starts MyLoginActivity for a result with
        // request code 1010.
        ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1010, login.requestCode);
        MyLoginActivity loginScreen = Robolectric.buildActivity(MyLoginActivity.class, login.intent).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_login_name)).setText("zhangsan");
        loginScreen.findViewById(R.id.btn_login).performClick();
        // The login screen's result code is delivered back by hand, because the two screens are
        // not linked by Robolectric.
        shadowOf(screen).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);

        // After login the first page holds 20 collects.
        await(() -> collects(screen).size() == 20);
        chooseMenu(screen, 0, "二手房");
        // Filtering by 二手房 resends getAllMySelect with type esf, and the wait also requires every
        // row to be esf with propertyType 0.
        await(() -> "esf".equals(server.lastRequest("getAllMySelect").get("type")) && !collects(screen).isEmpty()
                && collects(screen).stream().allMatch(c -> "esf".equals(c.type) && "0".equals(c.propertyType)));
        int before = serverCollects("zhangsan");

        screen.findViewById(R.id.iv_my_collcet_browse_edit).performClick();
        ListView list = collectList(screen);
        // The list is laid out tall enough that the rows clicked below exist as children.
        layOutTall(list);
        // The IDs are taken before clicking, so the check after deleting does not depend on the
        // new row order.
        List<String> deleted = Arrays.asList(collects(screen).get(0).myselectID, collects(screen).get(1).myselectID);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        screen.findViewById(R.id.id_my_collcet_browse_mulitDel).performClick();
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Two fewer collects on the server shows that the batch delete reached it.
        assertEquals(before - 2, serverCollects("zhangsan"));
        assertFalse(collects(screen).stream().anyMatch(c -> deleted.contains(c.myselectID)));

        screen.findViewById(R.id.btn_browse).performClick();
        ListView browse = browseList(screen);
        // the history is read from the database apart from the collect loads awaited above
        await(() -> browse.getAdapter() != null);
        assertEquals(3, browse.getAdapter().getCount());
        // The browse list is newest first, so the last title inserted leads.
        assertEquals("远洋山水 1室1厅", ((BrowseHouse) browse.getAdapter().getItem(0)).title);
        screen.findViewById(R.id.iv_my_collcet_browse_edit).performClick();
        screen.findViewById(R.id.id_my_collcet_browse_allDel).performClick();
        // Deleting all empties the BrowseHouse table, and the list shows its empty text.
        assertTrue(CKghApp.getInstance().getDbManager().queryPage(BrowseHouse.class, 20, 0).isEmpty());
        assertEquals(Arrays.asList("暂无浏览历史"), texts((View) browse.getParent(), R.id.tv_empty));
    }

    @Test
    public void aBatchDeleteOfBrowsedRowsTakesTheirTicksAndLeavesTheOtherRowsUnticked() {
        ArrayList<BrowseHouse> history = new ArrayList<>();
        for (String title : Arrays.asList("望京花园 2室1厅", "华清嘉园 3室1厅", "远洋山水 1室1厅", "方庄芳城园 3室1厅")) {
            BrowseHouse house = new BrowseHouse();
            house.title = title;
            house.type = "esf";
            history.add(house);
        }
        CKghApp.getInstance().getDbManager().insertAll(history, "BrowseHouse");
        MyStoreAndBrowseActivity screen = start(1).get();
        ListView browse = browseList(screen);
        await(() -> browse.getAdapter() != null && browse.getAdapter().getCount() == 4);
        // 编辑 is refused while the collect list (started with the screen) is loading
        await(() -> texts((View) collectList(screen).getParent(), R.id.tv_empty).contains("暂无收藏，看一看为您推荐的好房源吧！"));

        screen.findViewById(R.id.iv_my_collcet_browse_edit).performClick();
        layOutTall(browse);
        // Ticks the first two rows, which are the two newest: 方庄芳城园 and 远洋山水.
        browse.performItemClick(browse.getChildAt(0), 0, 0);
        browse.performItemClick(browse.getChildAt(1), 1, 1);
        screen.findViewById(R.id.id_my_collcet_browse_mulitDel).performClick();
        layOutTall(browse);
        // Two rows remain and neither is ticked, so the ticks of deleted rows do not pass to the
        // rows that move up.
        assertEquals(2, browse.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            assertFalse(((CheckBox) browse.getChildAt(i).findViewById(R.id.cb_browse)).isChecked());
        }
        // With nothing ticked, a second batch delete only shows the toast.
        screen.findViewById(R.id.id_my_collcet_browse_mulitDel).performClick();
        assertEquals("请选择至少一条房源", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("华清嘉园 3室1厅", "望京花园 2室1厅"),
                Arrays.asList(((BrowseHouse) browse.getAdapter().getItem(0)).title, ((BrowseHouse) browse.getAdapter().getItem(1)).title));
        assertEquals(2, CKghApp.getInstance().getDbManager().queryPage(BrowseHouse.class, 20, 0).size());
    }

    @Test
    public void collectsPageOnScrollAndFollowTheChosenOrder() {
        signIn("zhangsan");
        MyStoreAndBrowseActivity screen = start(0).get();
        await(() -> collects(screen).size() == 20);
        ListView list = collectList(screen);
        layOutTall(list);
        // An idle scroll state on the laid-out list requests the next page, which is sent as
        // Pageindex 2.
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> collects(screen).size() == serverCollects("zhangsan"));
        assertEquals("2", server.lastRequest("getAllMySelect").get("Pageindex"));

        chooseMenu(screen, 0, "二手房");
        await(() -> collects(screen).size() == 20 && collects(screen).stream().allMatch(c -> "esf".equals(c.type)));
        // Ordering by price-change time sends OrderField 1, and the first row becomes houseid e1.
        chooseMenu(screen, 1, "按调价时间排序");
        await(() -> "1".equals(server.lastRequest("getAllMySelect").get("OrderField")) && !collects(screen).isEmpty()
                && "e1".equals(collects(screen).get(0).houseid));
    }

    @Test
    public void aTapOpensByTypeAndAnItemNoLongerCollectedGoesOnResume() {
        signIn("zhangsan");
        ActivityController<MyStoreAndBrowseActivity> controller = start(0);
        MyStoreAndBrowseActivity screen = controller.get();
        await(() -> collects(screen).size() == 20);
        ListView list = collectList(screen);
        // the check of an opened item answers by re-binding the list
        boolean[] rebound = reboundFlag(list);

        // w1 is an overseas item, and tapping it opens CKghBrowserActivity with the item's URL.
        int world = indexOf(screen, "w1");
        list.performItemClick(null, world, world);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(CKghBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://m.house.example/world/o1.html", browser.getStringExtra("url"));
        // On resume the opened item is checked through IsAlreadySelect with its house ID o1.
        controller.pause().resume();
        // its answer must clear the opened item before the next one is opened, or it would take that one (s20) instead
        await(() -> server.lastRequest("IsAlreadySelect") != null && "o1".equals(server.lastRequest("IsAlreadySelect").get("HouseID"))
                && rebound[0]);

        int rented = indexOf(screen, "r2");
        list.performItemClick(null, rented, rented);
        // A rented item is not opened, and a toast is shown instead.
        assertEquals("该房源已出租", ShadowToast.getTextOfLatestToast());

        int esf = indexOf(screen, "s20");
        list.performItemClick(null, esf, esf);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The esf item starts an intent with no explicit component, carrying a BrowseHouse built
        // from the collect.
        assertNull(detail.getComponent());
        assertEquals("望京花园 20号 2室1厅", ((BrowseHouse) detail.getSerializableExtra("browse_house")).title);
        // Removing s20 from the server before resuming makes the check report it as no longer
        // collected, so it leaves the list.
        server.data.remove("my_collects", "item", e -> "s20".equals(DataStore.field(e, "myselectID")));
        controller.pause().resume();
        await(() -> indexOf(screen, "s20") < 0);
    }

    @Test
    public void anItemWhoseCheckFailsOnResumeStays() {
        signIn("zhangsan");
        ActivityController<MyStoreAndBrowseActivity> controller = start(0);
        MyStoreAndBrowseActivity screen = controller.get();
        await(() -> collects(screen).size() == 20);
        ListView list = collectList(screen);
        boolean[] rebound = reboundFlag(list);
        // With the server unreachable, each on-resume check fails.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        // 小区 is checked with JudgeMySelect, 海外 with IsAlreadySelect
        for (String id : Arrays.asList("q1", "w1")) {
            int index = indexOf(screen, id);
            list.performItemClick(null, index, index);
            controller.pause().resume();
            // The flag is cleared after each resume, so the await waits for this round's re-bind.
            rebound[0] = false;
            await(() -> rebound[0]);
            // A failed check keeps the item in the list.
            assertTrue(indexOf(screen, id) >= 0);
        }
    }

    /** A flag that turns true when the list re-binds. */
    private static boolean[] reboundFlag(ListView list) {
        // A one-element array lets the anonymous observer set the flag, and onChanged fires when
        // the adapter notifies a data change.
        boolean[] rebound = {false};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                rebound[0] = true;
            }
        });
        return rebound;
    }

    private static int indexOf(Activity screen, String myselectID) {
        List<CollectItem> list = collects(screen);
        for (int i = 0; i < list.size(); i++) {
            if (myselectID.equals(list.get(i).myselectID)) {
                return i;
            }
        }
        // Returns -1 when no row has that myselectID.
        return -1;
    }

    @Test
    public void theShareListAndTheRemarkComeBackFromTheirScreens() {
        signIn("zhangsan");
        MyStoreAndBrowseActivity screen = start(0).get();
        await(() -> collects(screen).size() == 20);

        // Request code 1012 with RESULT_OK opens the share popup for the returned link, and its
        // copy button puts the link on the clipboard.
        screen.onActivityResult(1012, Activity.RESULT_OK, new Intent().putExtra("count", 3)
                .putExtra("shareurl", "https://m.house.example/share/zhangsan").putExtra("sharepicurl", ""));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.house.example/share/zhangsan", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());

        // Request code 1 with result code 100 returns a remark for position 0, and the row shows
        // the tag, then a space, then the text.
        screen.onActivityResult(1, 100, new Intent().putExtra("result_position", 0)
                .putExtra("result_text", "采光很好").putExtra("result_tag", "南北通透"));
        layOutTall(collectList(screen));
        assertEquals("南北通透 采光很好", texts(collectList(screen).getChildAt(0), R.id.tv_collect_remark).get(0));
    }

    @Test
    public void aFailedPageLoadLeavesEditModeUsable() {
        signIn("zhangsan");
        MyStoreAndBrowseActivity screen = start(0).get();
        await(() -> collects(screen).size() == 20);
        ListView list = collectList(screen);
        layOutTall(list);
        // The next page request fails and the failure view appears.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> screen.findViewById(R.id.ll_failure).getVisibility() == View.VISIBLE);

        // Edit mode must still open after the failure, showing the batch-delete bar.
        screen.findViewById(R.id.iv_my_collcet_browse_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.id_my_collcet_browse_mulitDelLayout).getVisibility());
    }
}
