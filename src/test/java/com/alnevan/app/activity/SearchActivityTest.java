/*
 * The helpers build every step of the search tests. open() keeps the controller so tests can pause
 * and resume the activity, as when coming back from a started list. typeAndAwaitSuggestions types
 * text and polls the suggestion list fragment nested in mainFragment. submit presses the keyboard
 * search action, and awaitChooser waits for the category chooser (childFragment) to be resumed.
 * Because screens are started only after asynchronous replies, awaitNextStarted polls the
 * application's shadow for the next intent, and assertOpens checks its target and the
 * comeFromSearch flag. Stored history is checked both on screen and through
 * ConfigManager.findAll().
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.fragments.SearchChildFragment;
import com.alnevan.app.activity.fragments.SearchListFragment;
import com.alnevan.app.data.query.ConfigManager;
import com.alnevan.app.entity.SearchAdHint;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * 搜索页按首页的方式打开（不带参数），在北京搜索：联想词、关键词分类、搜索历史、最近热搜，以及打开对应的列表。
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Each test checks the city and keyword sent to this stub server, reading them by message
     * name.
     */
    private StubServer server;
    /**
     * Kept so tests can pause, resume or destroy the activity they opened.
     */
    private ActivityController<SearchActivity> controller;
    private SearchActivity search;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        // Every test starts in Beijing, which is the city the suggestion, search and hot-word
        // requests then carry. Some tests switch city again before open().
        CurrentCityTestHelper.switchTo("北京");
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    private void open() {
        controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        search = controller.get();
    }

    private EditText input() {
        return (EditText) search.findViewById(R.id.et_keyword);
    }

    /** 输入文字，等联想词列表显示出来，第一行为 first */
    private ListView typeAndAwaitSuggestions(String text, String first) {
        input().requestFocus();
        input().setText(text);
        Fragment main = search.getSupportFragmentManager().findFragmentByTag("mainFragment");
        SearchListFragment list = (SearchListFragment) main.getChildFragmentManager().findFragmentByTag("searchListFragment");
        // The list is laid out again on every poll, because its rows exist only once laid out. A
        // list with header views is not accepted, and indexOf(first) == 0 requires the expected
        // word to be the very first text.
        await(() -> {
            layOutTall(list.getListView());
            // 请求期间列表收起（显示加载），所以上一次的联想词不算
            return list.isVisible() && list.getListView().isShown() && list.getListView().getHeaderViewsCount() == 0
                    && texts(list.getListView(), 0).indexOf(first) == 0;
        });
        return list.getListView();
    }

    /** 按软键盘上的“搜索” */
    private void submit(String text) {
        input().setText(text);
        // This goes through the field's editor action listener, as the keyboard's search key does.
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private SearchChildFragment awaitChooser() {
        // Both checks are needed: the fragment can be found by tag before it is resumed, and
        // callers use its view right away.
        await(() -> search.getSupportFragmentManager().findFragmentByTag("childFragment") != null
                && search.getSupportFragmentManager().findFragmentByTag("childFragment").isResumed());
        return (SearchChildFragment) search.getSupportFragmentManager().findFragmentByTag("childFragment");
    }

    private Intent awaitNextStarted() {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it read. getNextStartedActivity
        // removes each intent as it returns it, so this yields the oldest start not yet consumed.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Every list opened from search carries comeFromSearch set to true.
        assertTrue(intent.getBooleanExtra("comeFromSearch", false));
    }

    /** 搜索首页的热词任务已处理完答复 */
    private boolean hotWordTaskFinished() {
        // The main fragment's hotWordTask field is read through AppTestSupport.field, because an
        // empty reply causes no visible change to wait for.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) AppTestSupport.field(search.getSupportFragmentManager().findFragmentByTag("mainFragment"), "hotWordTask");
        // A null task has not been created yet, so it counts as not finished.
        return task != null && task.getStatus() == AsyncTask.Status.FINISHED;
    }

    private View historyList() {
        return search.findViewById(R.id.lv_ssls);
    }

    @Test
    public void aCityWithoutHotWordsShowsOnlyTheSearchBox() {
        CurrentCityTestHelper.switchTo("深圳");
        open();

        // The wait is for a request carrying Shenzhen specifically, so a leftover request for
        // another city does not end it.
        await(() -> server.lastRequest("getHotSearchWord") != null
                && "深圳".equals(server.lastRequest("getHotSearchWord").get("city")));
        // 热词区本来就是隐藏的，空的答复也不改变它：等热词任务处理完答复
        await(() -> hotWordTaskFinished() && search.findViewById(R.id.tv_zjrs).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, input().getVisibility());
        assertTrue(historyList().getVisibility() != View.VISIBLE);
    }

    @Test
    public void homeSearchBoxOpensTheSearchPage() {
        ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        HomeActivity home = (HomeActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        home.findViewById(R.id.ll_search).performClick();

        // The home search box starts the page through the application, so the intent is read from
        // the application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        await(() -> server.lastRequest("getHotSearchWord") != null && "北京".equals(server.lastRequest("getHotSearchWord").get("city")));
        assertEquals("搜索", ((TextView) search.findViewById(R.id.tv_list_title)).getText().toString());

        // 首页各块的加载都回来后再结束，不把它们留给下一个测试：服务器一秒内没有再收到请求
        long[] last = {0, -1};
        // last[1] is the request count last seen and last[0] the time it last changed. Starting
        // last[1] at -1 forces the first poll to record a time. Example: if the count stays at 7
        // from t=5000 ms, the wait ends on the first poll after t=6000.
        await(() -> {
            long n = server.requests().size();
            if (n != last[1]) {
                last[1] = n;
                last[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[0] > 1000;
        });
    }

    @Test
    public void typedDistrictShowsHighlightedSuggestionsAndTheTapOpensItsNewHouses() {
        open();
        ListView list = typeAndAwaitSuggestions("朝阳", "朝阳");

        assertEquals("北京", server.lastRequest("PingYinPrompt").get("city"));
        assertEquals("朝阳", server.lastRequest("PingYinPrompt").get("q"));
        // 房源数为 0 的“朝阳 出租”不显示
        assertEquals(List.of("朝阳", "区县 约2条", "朝阳", "区县 约12条", "朝阳公园", "楼盘 约3条"), texts(list, 0));
        Spanned first = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_keyword)).getText();
        // Exactly one colour span covers the first two characters, which are the typed text in the
        // first suggestion.
        assertEquals(1, first.getSpans(0, 2, ForegroundColorSpan.class).length);

        // A district suggestion opens the new-house list with the district set in the Sift, not a
        // keyword.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = awaitNextStarted();
        assertOpens(XFSecondaryListActivity.class, intent);
        Sift sift = (Sift) intent.getSerializableExtra("sift");
        assertEquals("xf", sift.type);
        assertEquals("朝阳", sift.district);
        assertEquals("北京", sift.city);
    }

    @Test
    public void keywordWithSeveralCategoriesOpensTheChooserAndThePickOpensItsList() {
        open();
        submit("望京");
        SearchChildFragment chooser = awaitChooser();

        assertEquals("望京", server.lastRequest("SearchPrompt").get("q"));
        assertEquals("北京", server.lastRequest("SearchPrompt").get("city"));
        ListView categories = (ListView) chooser.getView().findViewById(R.id.lv_searchchild_bg);
        layOutTall(categories);
        // The header text carries the total of 18 (2+5+1+8+1+1). After it comes one category and
        // its count per row.
        assertEquals(List.of("望京 共18个搜索结果，请选择类别查看", "新房", "约2条", "二手房", "约5条", "别墅出售二手房", "约1条", "写字楼出租", "约8条",
                "写字楼出售二手房", "约1条", "商铺出售二手房", "约1条"),
                texts(categories, 0));

        // Position 1 is the first category row (new houses), because position 0 is the header.
        categories.performItemClick(categories.getChildAt(1), 1, 0);
        Intent intent = awaitNextStarted();
        assertOpens(XFSecondaryListActivity.class, intent);
        assertEquals("望京", ((Sift) intent.getSerializableExtra("sift")).keyword);
        // Picking a category sets the app-wide entry type to 1. Leaving the page later resets it
        // to -1.
        assertEquals(1, CKghApp.getInstance().getEntryType());
    }

    @Test
    public void routedKeywordIsInTheHistoryOnTheWayBackAndCanBeSearchedAgainThenCleared() {
        open();
        submit("望京");
        ListView categories = (ListView) awaitChooser().getView().findViewById(R.id.lv_searchchild_bg);
        categories.performItemClick(null, 1, 0);
        awaitNextStarted();

        // 从列表回来，再返回到搜索首页：历史里有选过的“望京 新房”和搜过的“望京”
        controller.pause().resume();
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(() -> historyList().isShown());
        ListView history = (ListView) historyList();
        layOutTall(history);
        // Each history row gives its keyword, and the routed row also gives its count. The clear
        // item comes last.
        assertEquals(List.of("望京", "约2条", "望京", "清空搜索历史"), texts(history, 0));

        history.performItemClick(null, 0, 0);
        assertOpens(XFSecondaryListActivity.class, awaitNextStarted());
        // Reopening a stored entry adds no row, so the store still holds 2.
        assertEquals(2, new ConfigManager().findAll().size());

        // Clearing the recorded requests means the next SearchPrompt check can only match a
        // request made by the history tap.
        server.clearRequests();
        // Row 1 is the plain keyword. Tapping it repeats the search, which again finds several
        // categories and so opens the chooser.
        history.performItemClick(null, 1, 1);
        await(() -> server.lastRequest("SearchPrompt") != null && "望京".equals(server.lastRequest("SearchPrompt").get("q")));
        awaitChooser();
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        await(history::isShown);

        history.findViewById(R.id.tv_history_clear).performClick();
        assertEquals("当前城市的搜索历史已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, historyList().getVisibility());
        // Clearing deletes the stored rows as well as hiding the list.
        assertTrue(new ConfigManager().findAll().isEmpty());
    }

    @Test
    public void emptyInputAsksForTextAndAKeywordOfOneCategoryOpensItsListAtOnce() {
        open();
        // Empty input is rejected before any request is made: a toast appears and no SearchPrompt
        // is sent.
        submit("");
        assertEquals("请输入搜索内容!", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("SearchPrompt"));

        // This keyword has only one category, so its list opens at once and no chooser is added.
        submit("学府");
        Intent intent = awaitNextStarted();
        assertOpens(XFSecondaryListActivity.class, intent);
        assertEquals("学府", ((Sift) intent.getSerializableExtra("sift")).keyword);
        assertNull(search.getSupportFragmentManager().findFragmentByTag("childFragment"));
        // 加载提示随后收起
        Fragment main = search.getSupportFragmentManager().findFragmentByTag("mainFragment");
        await(() -> main.getChildFragmentManager().findFragmentByTag("searchDialogFragment").isHidden());
    }

    @Test
    public void hotWordTapOpensItsList() {
        open();
        View hotWords = search.findViewById(R.id.mtv_rs);
        // The hot words become visible only after the getHotSearchWord reply has been handled.
        await(() -> hotWords.getVisibility() == View.VISIBLE);
        assertEquals(List.of("望京新城", "回龙观", "国贸"), texts(hotWords, 0));

        ((android.view.ViewGroup) ((android.view.ViewGroup) hotWords).getChildAt(0)).getChildAt(0).performClick();
        Intent intent = awaitNextStarted();
        assertOpens(XFSecondaryListActivity.class, intent);
        assertEquals("望京新城", ((Sift) intent.getSerializableExtra("sift")).keyword);
    }

    @Test
    public void officeAndSchoolSuggestionsOpenTheirLists() {
        open();
        ListView list = typeAndAwaitSuggestions("国贸", "国贸");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent office = awaitNextStarted();
        assertOpens(XZLSPListActivity.class, office);
        // An office suggestion routes to the office and shop list with type zf_xzl.
        assertEquals("zf_xzl", ((Sift) office.getSerializableExtra("sift")).type);
        assertEquals("国贸", ((Sift) office.getSerializableExtra("sift")).keyword);

        // Pinyin input gives a school suggestion, so the expected first row is the school name.
        list = typeAndAwaitSuggestions("zhongguancun", "中关村第一小学");
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent school = awaitNextStarted();
        assertEquals(XFSecondaryListActivity.class.getName(), school.getComponent().getClassName());
        // School suggestions pass name, id and type as plain string extras.
        assertEquals("中关村第一小学", school.getStringExtra("schoolname"));
        assertEquals("501", school.getStringExtra("schoolid"));
        assertEquals("九年一贯制(小+初)", school.getStringExtra("schooltype"));
    }

    @Test
    public void backHidesTheSuggestionsFirstAndHeaderBackLeavesTheChooserThenThePage() {
        open();
        ListView suggestions = typeAndAwaitSuggestions("望京", "望京");
        // The first back press only hides the suggestions; the activity keeps running.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(search.isFinishing());
        await(() -> !suggestions.isShown());

        // The field still holds 望京, so searching now opens the chooser.
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitChooser();
        // With the chooser open, header back removes it and shows the main fragment again.
        search.findViewById(R.id.btn_back).performClick();
        await(() -> search.getSupportFragmentManager().findFragmentByTag("childFragment") == null);
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());
        assertFalse(search.isFinishing());

        // A second header back finishes the page and resets the entry type to -1.
        search.findViewById(R.id.btn_back).performClick();
        assertTrue(search.isFinishing());
        assertEquals(-1, CKghApp.getInstance().getEntryType());
        // The controller is driven through destroy so the finished activity is torn down within
        // this test.
        controller.pause().stop().destroy();
    }

    // ---------- 这些功能依赖的规则 ----------

    @Test
    public void aKeywordSearchedAgainAfterClearingIsInTheHistoryAgain() {
        open();
        ListView list = typeAndAwaitSuggestions("海淀", "海淀");
        // Tapping the first suggestion routes the search and stores it in history.
        list.performItemClick(null, 0, 0);
        awaitNextStarted();
        controller.pause().resume();
        ListView history = (ListView) historyList();
        await(history::isShown);
        history.findViewById(R.id.tv_history_clear).performClick();

        list = typeAndAwaitSuggestions("海淀", "海淀");
        list.performItemClick(null, 0, 0);
        awaitNextStarted();
        controller.pause().resume();
        // After clearing, the same keyword searched again is stored as exactly one row, and the
        // same history view is shown again.
        assertEquals(1, new ConfigManager().findAll().size());
        assertTrue(history.isShown());
    }

    /** 带搜索框广告提示词打开（首页不带这个参数） */
    private void openWithHint(SearchAdHint hint) {
        // The hint arrives as the showingSearchHint extra, and the field shows its Title as the
        // hint text.
        controller = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchActivity.class).putExtra("showingSearchHint", hint)).setup();
        search = controller.get();
        assertEquals(hint.Title, input().getHint().toString());
        // The search runs with an empty field, so the result comes from the hint's data rather
        // than the empty-input toast.
        input().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void adHintWithAProjectOpensItsListAndOneWithOnlyALinkOpensTheAd() {
        SearchAdHint project = new SearchAdHint();
        project.Title = "望京新城 现房在售";
        project.newcode = "1010001";
        project.Linkurl = "https://m.house.example/ad/click/1010001";
        project.type = "xf";
        project.searchtype = "楼盘";
        project.keyword = "望京新城";
        // A hint with project data (type, searchtype and keyword) opens that list and is saved to
        // history under its keyword.
        openWithHint(project);
        Intent list = awaitNextStarted();
        assertOpens(XFSecondaryListActivity.class, list);
        assertEquals("望京新城", ((Sift) list.getSerializableExtra("sift")).keyword);
        assertEquals("望京新城", new ConfigManager().findAll().get(0).keyword);

        SearchAdHint link = new SearchAdHint();
        link.Title = "望京精装样板间";
        link.Linkurl = "https://m.house.example/ad/wangjing.html";
        // A hint with only a Title and a Linkurl opens the link in the in-app browser. This call
        // replaces controller and search with a new activity.
        openWithHint(link);
        Intent ad = awaitNextStarted();
        assertEquals(CKghBrowserActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("https://m.house.example/ad/wangjing.html", ad.getStringExtra("url"));
    }

    @Test
    public void aSchoolSearchAfterAKeywordSearchOpensTheSchoolListWithoutThatKeyword() {
        open();
        submit("学府");
        awaitNextStarted();
        Fragment main = search.getSupportFragmentManager().findFragmentByTag("mainFragment");
        // The test waits until the first search's loading indicator is hidden before typing the
        // school query.
        await(() -> main.getChildFragmentManager().findFragmentByTag("searchDialogFragment").isHidden());
        ListView list = typeAndAwaitSuggestions("zhongguancun", "中关村第一小学");
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The started list is built so its own request can be checked: xflist must carry schoolid
        // 501 and no keyword left over from the earlier 学府 search.
        Robolectric.buildActivity(XFSecondaryListActivity.class, awaitNextStarted()).setup();
        await(() -> server.lastRequest("xflist") != null && "501".equals(server.lastRequest("xflist").get("schoolid")));
        assertNull(server.lastRequest("xflist").get("keyword"));
    }

    @Test
    public void aQuickBackAfterAOneCategorySearchFromTheChooserLeavesTheChooserWithoutACrash() {
        open();
        submit("望京");
        // The chooser has its own keyword field, and a one-category word typed there opens the
        // list directly.
        EditText chooserInput = (EditText) awaitChooser().getView().findViewById(R.id.et_keyword);
        chooserInput.setText("学府");
        chooserInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpens(XFSecondaryListActivity.class, awaitNextStarted());
        // Back is pressed right after the list starts, before the delayed cleanup runs.
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 类别页在半秒后的收尾之前已经移除
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(search.getSupportFragmentManager().findFragmentByTag("childFragment"));
        assertTrue(search.getSupportFragmentManager().findFragmentByTag("mainFragment").isVisible());
    }
}
