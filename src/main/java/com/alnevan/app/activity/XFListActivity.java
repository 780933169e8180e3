package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.content.Intent;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.config.ConfigManager;
import com.alnevan.app.data.config.FilterConfigReader;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.manager.PageManager;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.usertrack.FUTAnalytics;
import java.text.SimpleDateFormat;
import java.util.Locale;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.alnevan.app.view.CKghScrollView;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.data.query.ComareaDao;
import com.alnevan.app.data.query.SubwayNewDao;
import com.alnevan.app.data.query.XFXuequDao;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.ArrayUtils;
import java.util.Iterator;
import java.util.Map;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import com.alnevan.app.config.QueryStringBuilder;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.JiajuXFListADInfo;
import com.alnevan.app.manager.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import java.net.URL;
import java.io.InputStream;
import android.content.Context;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.common.DetailPageState;
import android.app.Dialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.widget.CheckBox;
import com.alnevan.app.activity.esf.ClickSpanHelper;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Xml;
import com.alnevan.app.activity.base.SiftParamBuilder;
import com.alnevan.app.net.ServiceException;
import com.alnevan.app.entity.ProjectInfo;
import com.alnevan.app.entity.SubscribeResult;
import com.alnevan.app.utils.DistanceUtils;
import java.io.StringReader;
import org.xmlpull.v1.XmlPullParser;
import android.util.DisplayMetrics;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.entity.KeywordInfo;

/**
 * 新房列表页
 */
public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {

    /**
     * Static, so every instance of this screen shares it: it holds the total result count parsed
     * from allResultNum on the last first-page response. Paging compares it with currentPage*20
     * and with the loaded list size, e.g. a total of 45 stops paging on page 3 because 45 <= 60,
     * and several follow-up loads check whether it is below 20.
     */
    public static int pageIndex = 0;
    /**
     * Static flag raised whenever a tap on this screen opens another page, such as a list row, an
     * ad, a tag entry or the nav-bar reset button.
     */
    public static boolean fromListClick = false;
    public static String[] areaLabels;
    /**
     * Static unit-price option labels for the price menu's first group. buildFilterMenus loads
     * them from the city price condition for the cached purpose or from resources, and applyFilter
     * reloads them when the "more" type changes; conditionValues holds the request value at the
     * same index.
     */
    public static String[] conditionKeys;
    public static String[] conditionValues;
    /**
     * Must be false for an idle scroll at the bottom to trigger loadMoreItems; the result handlers
     * set it back to false after every page.
     */
    public boolean hasDataLoaded;

    public String currentTitle;
    /**
     * Houses loaded by HouseListTask2 and appended to the end of houseList. The item click handler
     * uses its size to tell whether a tapped row is one of these trailing items.
     */
    public List<HouseInfo2> adInfoList;
    /**
     * Price menu tree rebuilt on every price-tab tap: a unit-price group built from conditionKeys
     * and a total-price group built from esfPriceNames.
     */
    private ArrayList<PopMenuItem> priceMenu = new ArrayList();
    private ArrayList<PopMenuItem> roomTypeMenu = new ArrayList();
    /**
     * Non-null exactly while a filter menu fragment is attached; dismissPopMenu and onKeyDown
     * remove it and set it back to null, and the scroll listener closes it when the list starts
     * moving.
     */
    private PopMenuFragment popMenuFragment = null;
    /**
     * Total-price labels for the second price group, loaded from the city's total price condition
     * with resource arrays as fallback; esfPriceValues holds the matching request values at the
     * same indexes.
     */
    private String[] esfPriceNames;
    final String pageKey = "keys";
    final String valuesKey = "values";
    private String[] noLimitOptions = new String[]{"不限"};

    // listView相关成员属性
    private ListView listView;
    /**
     * 1-based page number passed to SiftParamBuilder. resetSearch sets it back to 1, and
     * handleResult increments it only when the total still exceeds the loaded rows, so
     * loadMoreItems always requests the following page.
     */
    protected int currentPage = 1;
    /**
     * Backing list shared by reference with HouseListAdapter. Search pages, follow-up tasks and
     * placeholder rows (categories "99", "88", "hot" and "jiajuAD") are all added here, then
     * adapter.setList pushes the change to the screen.
     */
    ArrayList<HouseInfo2> houseList = new ArrayList<>();
    int currentPage2 = 0;
    private String[] priceLabels;
    /**
     * The subscribe button opens the dialog only while this is true; a saved subscription sets it
     * false and resetSearch turns it back on.
     */
    public Boolean subscribed = true;
    private Boolean hasMore2 = false;

    /**
     * Selection path of the location menu: [first-level index, second-level index, mode, chosen
     * children...]. Mode -1 means the whole second-level entry, -2 means the children listed from
     * slot 3 on, and for schools slot 2 holds the school index. Example: area menu, district 4,
     * comareas 1 and 3 gives [0, 4, -2, 1, 3].
     */
    private ArrayList<Integer> districtIndexes;
    /**
     * Price menu path: slot 0 is 0 for the unit-price group or 1 for the total-price group, and
     * slot 1 is the chosen option index, which applyFilter uses to pick the matching request
     * value.
     */
    private ArrayList<Integer> priceIndexes;
    /**
     * Working copy of roomIndexes handed to the room menu, so edits made inside the menu do not
     * touch roomIndexes; applyFilter reads it to build the room request values.
     */
    private ArrayList<Integer> roomSelection;
    /**
     * Selection state handed to the "more" menu; created as eight zeros the first time
     * buildFilterMenus runs and kept across later rebuilds.
     */
    private ArrayList<Integer> moreSelection;
    /**
     * Room option indexes derived from sift.room in buildFilterMenus; [0] when no room is chosen.
     */
    private ArrayList<Integer> roomIndexes;
    /**
     * Current tab indexes: slot 0 is the area index into areaNames and slot 1 the price option
     * index, where -1 marks a price that is set but is neither a listed option nor the
     * placeholder.
     */
    int[] selectedIndexes = new int[5];
    /**
     * Holds the item count of the most recently loaded page, set in handleResult. Click tracking
     * and guess-you-like placement treat it as the number of rows before the guess-you-like block,
     * and a value of 0 or 1 decides whether the "88" placeholder row is appended.
     */
    private int headerAdCount;
    /**
     * Opening-notice type from SearchConditionTask; "1" and "2" choose which date extra the
     * opening-notice banner sends.
     */
    private String openingDateType;
    /**
     * Tab titles for location, price and room, passed as the menu heading when those menus open.
     */
    private String[] filterTitles = new String[3];
    private GridView gridView;
    private android.widget.ListAdapter gridAdapter;
    private PopupWindow popupWindow;

    boolean flagSet = true;

    /**
     * First-page retry guard: the first null response restarts the search once and sets this true;
     * a second failure shows the retry button instead.
     */
    Boolean hasMore = false;
    /**
     * True when the last visible row is the final adapter row, as computed in onScroll; one of the
     * conditions for loading the next page.
     */
    private boolean isAtBottom = false;
    /**
     * Set in handleResult when more pages remain; the next idle scroll at the bottom consumes it
     * by calling loadMoreItems.
     */
    private boolean isLoadingMore = false;
    /**
     * In the subscribe dialog, true means the phone number must be proved with a code: the user is
     * a guest, has no phone on the account, or tapped the change-phone link.
     */
    private boolean isFirstResume = false;
	/** 地铁 */
    private List<Subwaynew> subwayList;
    boolean isSearching = false;
    /**
     * Marks that a filter change caused the next search; HouseListTask copies and clears it in
     * onPreExecute, so only that one request is treated as a changed search.
     */
    private boolean filterChanged = false;
	/** 判断是否经过搜索 */
    private boolean hasSearched = false;
    private String currentSortType = "0";
    /**
     * Total result count of the last page, parsed from allResultNum; click tracking uses it to
     * tell result lists from no-result lists.
     */
    private int searchResultCount;
    /**
     * Online status per house code, filled by AgentStatusTask and copied from there into each
     * matching HouseInfo2.
     */
    private HashMap<String, String> agentStatusMap = new HashMap<>();
    /**
     * Tag entries indexed by the position onPositionSelected receives; each entry's key picks the
     * action taken.
     */
    private List<AdItem> hotItems = new ArrayList<>();
    private boolean hasCityMatch = false;
    /**
     * True when the first page holds exactly one item and allResultNum is "0", i.e. only a
     * placeholder came back; it selects the no-result texts in handleResult and is passed to the
     * adapter with the guess-you-like data.
     */
    private Boolean hasNext = false;
    /**
     * Sent as iskuaishai=1 when true. Location and quick-filter choices and search history set it,
     * choosing a sort in the "more" menu clears it, and it also gates the nearby-results texts in
     * handleResult.
     */
    private Boolean hasPositionSearch = false;

    /**
     * Counter of follow-up requests still running: handleResult increments it before launching
     * each one and the finishing task decrements it, passing the new value to the adapter.
     */
    public int listPosition = 0;
    /**
     * False after onNewIntent, so initIntentData reuses the existing views instead of calling
     * initViews again.
     */
    private Boolean isFirstLoad2 = true;
    private Boolean hasLatestInfo = true;
    /**
     * True between onResume and onPause; showSearchDialog shows nothing while it is false.
     */
    private Boolean isDialogEnabled = true;
    private boolean isFilterChanged = false;
    private String searchText = "";
    /**
     * Set when the first page has at least five items; SearchKeywordsTask then inserts a "hot"
     * keyword row at index 5.
     */
    private boolean hasDistrictFilter = false;
    /**
     * Set when the first page has at least sixteen items, which allows SearchKeywordsTask to add a
     * second "hot" row at index 15.
     */
    private boolean hasSixteenOrMore = false;
    /**
     * Reused event-parameter map; trackEvent clears it on every call before filling it.
     */
    private HashMap selectedFilters = new HashMap();
    /**
     * Taps inside the label grid only close the popup.
     */
    AdapterView.OnItemClickListener dismissListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
        }
    };
    /**
     * Routes a list tap by the tapped HouseInfo2: placeholder rows do nothing, home-furnishing ads
     * open the browser, feed-stream entries open their page, the two shop entrances open
     * XFSecondaryListActivity, and ordinary rows are tracked and reported through trackHouseClick.
     * Analytics for position, ads and guess-you-like rows run first, independently of the route.
     */
    AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            ListView pullListView = (ListView) adapterview;
            // Footer rows sit after all adapter rows, so any position within the last
            // getFooterViewsCount() positions is ignored.
            if (pullListView.getFooterViewsCount() > 0 && i >= (pullListView.getCount() - pullListView.getFooterViewsCount())) {
                return;
            }
            // Positions count the header views, so subtracting them gives the adapter index: with
            // two headers, position 5 is item 3. Taps on a header give a negative index and are
            // ignored.
            if (i - ((ListView) pullListView).getHeaderViewsCount() >=0) {
                int orinalIndex = i - ((ListView) pullListView).getHeaderViewsCount();
                HouseInfo2 houseInfo2 = (HouseInfo2) adapter.getList().get(orinalIndex);
                if (orinalIndex == 0) {
                    // 第一个位置
                    AnalyticsTracker.trackEvent(statPageId, "点击", "列表第一个位置");
                }
                if (1 == orinalIndex) {
                    // 第二个位置
                    AnalyticsTracker.trackEvent(statPageId, "点击", "列表第二个位置");
                }
                try {
                    // HouseListTask2 rows are appended last, so a row with fewer than
                    // adInfoList.size() rows after it is one of them and num is its 1-based rank
                    // among them. Example: 30 rows, 5 such rows, tap on index 27: 2 rows follow, 2
                    // < 5, so num = 5 - 2 = 3. The catch covers a null adInfoList before
                    // HouseListTask2 has run.
                    int num = houseList.size() - orinalIndex - 1;
                    num = adInfoList.size() - num;
                    if ((houseList.size() - orinalIndex - 1) < adInfoList.size()) {
                        AnalyticsTracker.trackEvent(statPageId, "点击", "价格待定楼盘-" + num);
                    }
                } catch (Exception e) {

                }

                // Rows past the first headerAdCount belong to the guess-you-like block; they are
                // tracked as such only when no price filter is set.
                if (orinalIndex + 1 > headerAdCount && (StringUtils.isNullOrEmpty(sift.price) || "不限".equals(sift.price))) {
                    AnalyticsTracker.trackEvent(statPageId, "点击", "猜你喜欢" + (orinalIndex - headerAdCount));
                }
                // Clicks on guess-you-like rows fire their click-track URL and an event labelled
                // by whether the search had results; the shop-entrance row is excluded here.
                if (orinalIndex + 1 > headerAdCount&& !"ecommerceEntrance".equals(houseInfo2.type)) {

                    if (!StringUtils.isNullOrEmpty(houseInfo2.clicktrackurl)) {
                        new AdClickTracker().trackClick(houseInfo2.clicktrackurl);
                    }
                    if (searchResultCount > 0) {
                        trackEvent("搜索有结果猜你喜欢楼盘--" + (orinalIndex + 1 - headerAdCount), "");
                    } else {
                        trackEvent("搜索无结果猜你喜欢楼盘--" + (orinalIndex + 1 - headerAdCount), "");
                    }
                }

                if (!StringUtils.isNullOrEmpty(houseInfo2.new_keyword_ad)) {
                    if (!StringUtils.isNullOrEmpty(houseInfo2.clicktrackurl)) {
                        new AdClickTracker().trackClick(houseInfo2.clicktrackurl);
                    }
                    AnalyticsTracker.trackEvent(statPageId, "点击", "关键词广告");
                }

                // The branches are tried in order, so a row takes the first one that applies:
                // placeholder categories, home-furnishing ad, feed-stream entry, e-commerce
                // entrance, red-count entrance and finally an ordinary house.
                if (houseInfo2.category != null && ("-1".equals(houseInfo2.category) || "99".equals(houseInfo2.category)||"88".equals(houseInfo2.category)||"hot".equals(houseInfo2.category))) {
                } else if ("jiajuAD".equals(houseInfo2.category)) {
                    // 家居广告：打开广告地址
                    XFListActivity.this.startActivityWithAnim(new Intent(baseContext, CKghBrowserActivity.class)
                            .putExtra("url", houseInfo2.ClickUrl).putExtra("from", "ad").putExtra("useWapTitle", true));
                } else if (!StringUtils.isNullOrEmpty(houseInfo2.feedStreamType)) {
                    if (!StringUtils.isNullOrEmpty(houseInfo2.clicktrackurl)) {
                        new AdClickTracker().trackClick(houseInfo2.clicktrackurl);
                    }
                    // Each known feed type opens the in-app browser on its own URL field
                    // (jumpAddress for "tjf", url for the others); an unknown type only fires its
                    // click tracking.
                    switch (houseInfo2.feedStreamType) {
                        case "tjf":
                            //         特价房
                            trackEvent("列表项--" + (orinalIndex + 1), "type,特价房入口");
                            XFListActivity.this.startActivityWithAnim(
                                    new Intent(baseContext,
                                            CKghBrowserActivity.class).putExtra(
                                            "url", houseInfo2.jumpAddress)
                                            .putExtra("useWapTitle", true));
                            break;
                        case "ai":
                            //         ai专题
                            trackEvent("列表项--" + (orinalIndex + 1), "type,AI专题入口");
                            XFListActivity.this.startActivityWithAnim(
                                    new Intent(baseContext,
                                            CKghBrowserActivity.class).putExtra(
                                            "url", houseInfo2.url)
                                            .putExtra("useWapTitle", true));
                            break;
                        case "daogou":
                            //         导购入口
                            trackEvent("列表项--" + (orinalIndex + 1), "type,导购入口");
                            XFListActivity.this.startActivityWithAnim(new Intent(baseContext,
                                    CKghBrowserActivity.class).putExtra("url", houseInfo2.url)
                                    .putExtra("useWapTitle", true));
                            break;
                        case "tempActivity":
                            //         临时活动
                            trackEvent("普通列表-临时活动-" + (orinalIndex + 1), "");
                            XFListActivity.this.startActivityWithAnim(new Intent(baseContext,
                                    CKghBrowserActivity.class).putExtra("url", houseInfo2.url)
                                    .putExtra("useWapTitle", true));
                            break;
                    }
                } else if ("ecommerceEntrance".equals(houseInfo2.type)) {
                    XFListActivity.this.trackEvent("搜索无结果-猜你喜欢-优惠楼盘入口", "");
                    // The app-wide sift is reset and set to new homes before the secondary list
                    // opens, so that screen starts without this page's filters.
                    app.resetSift();

                    app.getSift().type = "xf";
                    Intent i1 = new Intent();
                    i1.setClass(baseContext, XFSecondaryListActivity.class);
                    i1.putExtra("from", "新房热点列表");
                    i1.putExtra("isQudao", true);
                    startActivity(i1);
                    fromListClick = true;
                } else if (!StringUtils.isNullOrEmpty(houseInfo2.topdsredcount)) {
                    AnalyticsTracker.trackEvent(statPageId, "点击", "电商入口");
                    XFListActivity.this.trackEvent("列表项-电商入口-", "");

                    // Unlike the branch above, this copies the current sift into the app and
                    // forwards the school fields and quick-filter chips; request code 7 brings the
                    // chips back through onActivityResult.
                    app.resetSift();

                    app.setSift(sift);
                    Intent i1 = new Intent();
                    i1.setClass(baseContext, XFSecondaryListActivity.class);
                    i1.putExtra("from", "新房热点列表");
                    i1.putExtra("isQudao", true);
                    i1.putExtra("schoolname", schoolName);
                    i1.putExtra("schooltype", schoolType);
                    i1.putExtra("schoolid", schoolId);
                    i1.putExtra("israilway", railwayFlag);
                    i1.putExtra("roomororder", roomOrOrder);
                    i1.putStringArrayListExtra("siftlist", historyList);
                    i1.putStringArrayListExtra("siftkey", siftKeys);
                    i1.putExtra("price", app.getSift().price);
                    startActivityForResult(i1, 7);


                    fromListClick = true;
                } else {
                    StringBuffer tags = new StringBuffer();

                    if (!StringUtils.isNullOrEmpty(houseInfo2.mobilepayment)) {
                        tags.append(houseInfo2.mobilepayment + " ");
                    }

                    if (!StringUtils.isNullOrEmpty(houseInfo2.character)) {
                        try {
                            tags.append(houseInfo2.character.split(",")[0]);
                        } catch (Exception e) {

                        }

                    }

                    // A row counts as an ad when it is pinned, a paid slot, a keyword ad, a
                    // data-stream ad or has app_ad_ordernum "1"; ads fire their click-track URL
                    // and a separate ad event instead of the plain position event.
                    if ((!StringUtils.isNullOrEmpty(houseInfo2.zhiding) && "1".equals(houseInfo2.zhiding)) || (!StringUtils.isNullOrEmpty(houseInfo2.isSYTG_AD) && "1".equals(houseInfo2.isSYTG_AD)) ||
                            (!StringUtils.isNullOrEmpty(houseInfo2.new_keyword_ad)) || !StringUtils.isNullOrEmpty(houseInfo2.shujuliu_platform) || (!StringUtils.isNullOrEmpty(houseInfo2.app_ad_ordernum) && "1".equals(houseInfo2.app_ad_ordernum))) {
                        if (!StringUtils.isNullOrEmpty(houseInfo2.clicktrackurl)) {
                            new AdClickTracker().trackClick(houseInfo2.clicktrackurl);
                        }
                        if (searchResultCount > 0) {
                            trackEvent("顶部广告--", "adid,"
                                    + houseInfo2.newcode);
                        } else {
                            trackEvent("搜索无结果-广告楼盘-", "");
                        }

                    } else {
                        trackEvent("列表项--" + (orinalIndex + 1), "");
                    }

                    if ("1".equals(houseInfo2.category)) {
                        LogUtils.e("devlog:", "点击位置" + orinalIndex);
                    } else if ("2".equals(houseInfo2.category)) {

                    }
                    fromListClick = true;
                    // Reports the click to the house statistics endpoint with the row's code and
                    // channel.
                    trackHouseClick(houseInfo2);

                }
            }
        }
    };

    boolean isListEmpty = false;

    /**
     * Scroll handling: closes filter menus when dragging starts, loads the next page when idle at
     * the bottom, and picks which video row may play.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollstate) {

            // Any drag or fling closes an open filter menu so it does not float over a moving
            // list.
            if (popMenuFragment != null && (scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                    scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
                dismissPopMenu();
                // 滚动时关闭筛选器
            }
            // Paging fires only when handleResult has flagged more data, the list has come to rest
            // and the last row is visible; with exactly one footer (the load-more view) the next
            // page is requested, and the flag is consumed either way.
            if (isLoadingMore && scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !hasDataLoaded && isAtBottom) {
                if (listView.getFooterViewsCount() == 1) {

                    loadMoreItems();

                }
                isLoadingMore = false;
            }
            switch (scrollstate) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    boolean doFlag = false;
                    // Video rows among the first 20 items are listed by collectVideoPositions; the
                    // first video row inside the visible range gets isNeedToShow and every other
                    // video row loses it, and the adapter is refreshed only when that changes.
                    int headerCount = listView.getHeaderViewsCount();

                    String positions = collectVideoPositions(houseList);
                    if (!StringUtils.isNullOrEmpty(positions)) {
                        String[] positionArray = positions.split(",");
                        // Visible positions include headers, so they are shifted by headerCount
                        // before comparing with item indexes. Example: one header, positions 4 to
                        // 9 on screen, videos at "2,6": the range is 3..8, index 2 is outside and
                        // 6 becomes the one shown.
                        if (absListView.getFirstVisiblePosition() < (20 + headerCount)) {

                            int firstIndex = absListView.getFirstVisiblePosition() - headerCount;
                            int lastIndex = absListView.getLastVisiblePosition() - headerCount;
                            for (int i = 0; i < positionArray.length; i++) {
                                int index = Integer.parseInt(positionArray[i]);
                                if (index >= firstIndex && index <= lastIndex) {
                                    if (!houseList.get(index).isNeedToShow) {
                                        houseList.get(index).isNeedToShow = true;
                                        for (int j = 0; j < positionArray.length; j++) {
                                            int iny = Integer.parseInt(positionArray[j]);
                                            if (iny != index) {
                                                houseList.get(iny).isNeedToShow = false;
                                            }
                                        }
                                        refreshAdapter();
                                        doFlag = true;
                                        break;
                                    } else {
                                        doFlag = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The bottom is reached when the first visible position plus the visible count covers
            // the total, e.g. 10 + 8 >= 18.
            int lastItem = firstVisibleItem + visibleItemCount;
            isAtBottom = (lastItem >= totalItemCount);
        }
    };
    /**
     * Keyword saved before a project row replaces sift.keyword; request code 9 puts it back.
     */
    private String activityTag;

    UserInfo appConfig = new CKghApp().getUserInfo();

    private Rect rect = new Rect();

    /**
     * X used in the horizontal-swipe test in dispatchTouchEvent.
     */
    private float startX = 0;

    /**
     * Y where the current vertical drag began; set on the first qualifying move and cleared on
     * ACTION_UP.
     */
    private float startY = 0;

    private Boolean interceptHandled = false;

    private Boolean touchHandled = false;


    /**
     * Click handler shared by the filter tabs, the mask, the refresh button, ad images and the
     * opening-notice row; it dispatches on the view id.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i1;
            switch (v.getId()) {
                case R.id.btn_new_esf:
                    // 跳转到二手房
                    AnalyticsTracker.trackEvent(statPageId, "点击", "去二手房看看");

                    i1 = new Intent();
                    // Switches sift to second-hand homes and sends it with request code 9;
                    // onActivityResult case 9 switches it back to "xf".
                    sift.type = "esf";
                    i1.putExtra("sift", sift);
                    i1.putExtra("type", 1);
                    startActivityForResult(i1, 9);
                    break;
                // With no second-level choice (index 0, the placeholder, or below) a tap on the
                // mask only closes the menu; otherwise tapping outside commits the pending
                // location selection and searches again.
                case R.id.sift_zhezhao:
                    // 筛选器弹出框——遮照层
                    if (districtIndexes == null || districtIndexes.size() <= 0 || districtIndexes.get(1) <= 0) {
                        dismissPopMenu();
                    } else {
                        // 确认更改筛选
                        ArrayList<String> params = new ArrayList<>();
                        params.add("");
                        if (districtIndexes.get(2) == -1) {
                            // Mode -1: the whole second-level entry is chosen, encoded as
                            // "first,second,second全部" for applyFilter.
                            params.set(0, filterMenuItems.get(districtIndexes.get(0)) + "," + filterMenuItems.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)) + "," + filterMenuItems.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)) + "全部");
                            applyFilter(params, filterMenuItems.get(districtIndexes.get(0)).toString(), 1);
                        } else if (districtIndexes.get(2) == -2) {
                            // Mode -2: specific children are chosen; their names from slot 3
                            // onwards follow the "first,second" string as extra list entries,
                            // which applyFilter joins with commas.
                            params.set(0, filterMenuItems.get(districtIndexes.get(0)) + "," + filterMenuItems.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)));

                            // The level-1 name picks the menu here, but the children are read from
                            // fixed slots: 区域 must be at filterMenuItems 0 and 地铁 at filterMenuItems 1.
                            if ("区域".equals(filterMenuItems.get(districtIndexes.get(0)).getName())) {
                                // 一级：区域
                                ArrayList<PopMenuItem> item1 = filterMenuItems.get(0).getChildren();
                                ArrayList<PopMenuItem> item2 = item1.get(districtIndexes.get(1)).getChildren();
                                for (int i = 3; i < districtIndexes.size(); i++) {
                                    params.add(params.size(), item2.get(districtIndexes.get(i)).getName());
                                }
                            } else if ("地铁".equals(filterMenuItems.get(districtIndexes.get(0)).getName())) {
                                // 一级：地铁
                                ArrayList<PopMenuItem> item1 = filterMenuItems.get(1).getChildren();
                                ArrayList<PopMenuItem> item2 = item1.get(districtIndexes.get(1)).getChildren();
                                for (int i = 3; i < districtIndexes.size(); i++) {
                                    params.add(params.size(), item2.get(districtIndexes.get(i)).getName());
                                }
                            }
                            applyFilter(params, filterMenuItems.get(districtIndexes.get(0)).toString(), 1);
                        }
                        // Marks the change, closes the menu and starts a new search with the
                        // updated sift.
                        filterChanged = true;
                        dismissPopMenu();
                        resetSearch();
                    }
                    if (ToastUtils.isKeyboardVisible(navigationBar.getRootView())) {
                        ToastUtils.hideSoftInput(XFListActivity.this);
                    }
                    break;
                // Opens the location menu positioned on the current filter: districtIndexes is
                // rebuilt from sift.district with its comareas, else from sift.subway with its
                // stations, else from the school fields, else the whole-area entry, before
                // showPopMenu displays it.
                case R.id.rl_district_navigationbar:
                    // 顶部筛选栏——区域
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-区域全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);

                    // 根据当前筛选条件，定位区域下拉选择框的选中项
                    if (!StringUtils.isNullOrEmpty(sift.district)) {
                        // 一级：区域
                        ArrayList<PopMenuItem> item1 = filterMenuItems.get(0).getChildren();
                        // Finds the district among the area menu's children; a match starts the
                        // path as [0, i, -1].
                        for (int i = 0; i < item1.size(); i++) {
                            if (sift.district.equals(item1.get(i).getName())) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(0);
                                districtIndexes.add(i);
                                districtIndexes.add(-1);
                                // 二级：商圈
                                if (!StringUtils.isNullOrEmpty(sift.comarea)) {
                                    ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                    // A comma means several comareas: mode becomes -2 and each
                                    // name matching a child appends that child's index, e.g. "A,C"
                                    // over children [placeholder, A, B, C] appends 1 and 3. A
                                    // single comarea is matched with contains, so the first child
                                    // whose name includes it wins.
                                    if (sift.comarea.indexOf(",") != -1 && item2 != null) {
                                        districtIndexes.set(2, -2);
                                        String[] strings = sift.comarea.split(",");
                                        for (int k = 0; k < strings.length; k++) {
                                            for (int j = 0; j < item2.size(); j++) {
                                                if (item2.get(j).getName().equals(strings[k])) {
                                                    districtIndexes.add(districtIndexes.size(), j);
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (item2 != null) {
                                        for (int j = 0; j < item2.size(); j++) {
                                            if (item2.get(j).getName().contains(sift.comarea)) {
                                                districtIndexes.set(2, -2);
                                                districtIndexes.add(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else if (!StringUtils.isNullOrEmpty(sift.subway)) {
                        // 一级：地铁
                        ArrayList<PopMenuItem> item1 = filterMenuItems.get(1).getChildren();
                        // Same rebuild for subway lines in slot 1 of the menu, with station names
                        // in place of comareas.
                        for (int i = 0; i < item1.size(); i++) {
                            if (sift.subway.equals(item1.get(i).getName())) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(1);
                                districtIndexes.add(i);
                                districtIndexes.add(-1);
                                // 二级：地铁站
                                if (!StringUtils.isNullOrEmpty(sift.stand)) {
                                    ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                    if (sift.stand.indexOf(",") != -1) {
                                        districtIndexes.set(2, -2);
                                        String[] names = sift.stand.split(",");
                                        for (int k = 0; k < names.length; k++) {
                                            for (int j = 0; j < item2.size(); j++) {
                                                if (item2.get(j).getName().equals(names[k])) {
                                                    districtIndexes.add(districtIndexes.size(), j);
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        for (int j = 0; j < item2.size(); j++) {
                                            if (item2.get(j).getName().contains(sift.stand)) {
                                                districtIndexes.set(2, -2);
                                                districtIndexes.add(j);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    } else if (!StringUtils.isNullOrEmpty(schoolType)) {
                        // 一级：学校
                        if (subwayList == null || subwayList.isEmpty()) {
                            // 没地铁
                            ArrayList<PopMenuItem> item1 = filterMenuItems.get(1).getChildren();
                            // Without subway data the school menu sits in slot 1, otherwise in
                            // slot 2, because buildFilterMenus adds the subway group only when
                            // lines exist. The matched school name's index goes into slot 2 of the
                            // path.
                            for (int i = 0; i < item1.size(); i++) {
                                if (schoolType.equals(item1.get(i).getName())) {
                                    districtIndexes = new ArrayList<>();
                                    districtIndexes.add(1);
                                    districtIndexes.add(i);
                                    districtIndexes.add(-1);
                                    // 二级：学校名称
                                    if (!StringUtils.isNullOrEmpty(schoolName)) {
                                        ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                        for (int j = 0; j < item2.size(); j++) {
                                            if (item2.get(j).getName().equals(schoolName)) {
                                                districtIndexes.set(2, j);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            ArrayList<PopMenuItem> item1 = filterMenuItems.get(2).getChildren();
                            for (int i = 0; i < item1.size(); i++) {
                                if (schoolType.equals(item1.get(i).getName())) {
                                    districtIndexes = new ArrayList<>();
                                    districtIndexes.add(2);
                                    districtIndexes.add(i);
                                    districtIndexes.add(-1);
                                    // 二级：学校名称
                                    if (!StringUtils.isNullOrEmpty(schoolName)) {
                                        ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                        for (int j = 0; j < item2.size(); j++) {
                                            if (item2.get(j).getName().equals(schoolName)) {
                                                districtIndexes.set(2, j);
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                    } else {
                        // 都没有，则默认选中区域的全部
                        for (int i = 0; i < areaNames.length; i++) {
                            // Nothing selected: the path points at the area menu with no
                            // second-level choice, but only if areaNames contains the "不限" entry;
                            // otherwise the previous path is kept.
                            if ("不限".equals(areaNames[i])) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(0);
                                districtIndexes.add(-1);
                                districtIndexes.add(-1);
                                break;
                            }
                        }
                    }
                    // The chip strip is hidden while a menu is open; surface position 15 and menu
                    // type 1 identify the location tab to PopMenuFragment.
                    horizontalList.setVisibility(View.GONE);
                    showPopMenu(filterMenuItems, 15, tabBackgrounds, "区域", districtIndexes, 1);
                    break;
                // The two-group price menu is rebuilt from the current option arrays on each tap,
                // so options reloaded after a purpose change are reflected.
                case R.id.rl_price_navigationbar:
                    // 顶部筛选栏——价格
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-价格全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    priceMenu.clear();

                    ArrayList<PopMenuItem> unitPriceItems = new ArrayList<>();
                    for (String value : conditionKeys) {
                        unitPriceItems.add(new PopMenuItem(false, value, null));
                    }

                    priceLabels = conditionValues;
                    ArrayList<PopMenuItem> totalPriceItems = new ArrayList<>();

                    for (String value : esfPriceNames) {
                        totalPriceItems.add(new PopMenuItem(false, value, null));
                    }
                    priceMenu.add(new PopMenuItem(true, "单价", unitPriceItems));
                    priceMenu.add(new PopMenuItem(true, "总价", totalPriceItems));
                    priceIndexes = new ArrayList<>();
                    // Java binds && before ||, so the unit group is chosen when siftpriceType is
                    // "单价" or when a price containing "平" is set; anything else opens on total
                    // price. The second slot reuses selectedIndexes[1] from buildFilterMenus.
                    if ("单价".equals(sift.siftpriceType) || !StringUtils.isNullOrEmpty(sift.price) && sift.price.contains("平")) {
                        priceIndexes.add(0);
                    } else {
                        priceIndexes.add(1);
                    }
                    priceIndexes.add(selectedIndexes[1]);
                    showPopMenu(priceMenu, 12, tabBackgrounds, filterTitles[1], priceIndexes, 2);
                    break;
                // Room menu; roomTypeMenu is cleared and refilled from roomNames on each tap.
                case R.id.rl_type_navigationbar:
                    // 顶部筛选栏——户型
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    roomTypeMenu.clear();
                    // When roomNames is null the room menu is left empty and no popup opens.
                    if (roomNames != null) {
                        for (String value : roomNames) {
                            roomTypeMenu.add(new PopMenuItem(false, value, null));
                        }
                        // Cloning keeps roomIndexes intact if the menu is closed without applying.
                        roomSelection = (ArrayList<Integer>) roomIndexes.clone();
                        showPopMenu(roomTypeMenu, 13, tabBackgrounds, filterTitles[2], roomSelection, 3);
                    }
                    break;
                case R.id.rl_order_navigationbar:
                    // 顶部筛选栏——更多
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-更多全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    // The "more" menu reuses moreMenuItems and moreSelection as built by
                    // buildFilterMenus.
                    showPopMenu(moreMenuItems, 14, tabBackgrounds, "更多", moreSelection, 4);
                    break;
                case R.id.btn_refresh:
                    // 刷新
                    restartListLoad();
                    // Reloads the list and the bottom bar's configuration.
                    bottomView.loadConfig();
                    break;

                case R.id.rl_newnavigation_arrow_down:
                    AnalyticsTracker.trackEvent(XFListActivity.this.statPageId, "点击", "标签展开");
                    dismissPopMenu();

                    // The label popup appears only once gridAdapter is set; the mask becomes
                    // visible regardless and is hidden again by the popup's dismiss listener.
                    if (gridAdapter != null) {
                        gridView.setAdapter(gridAdapter);
                        popupWindow.showAsDropDown((findViewById(R.id.ll_title)));
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.update();
                    }
                    filterContainer.setVisibility(View.VISIBLE);
                    break;
                // 关闭
                case R.id.iv_label_popup_arrow_up:
                    dismissPopMenu();
                    break;

                // The banner image carries its PlaceInfo as the view tag; a missing tag makes the
                // tap do nothing.
                case R.id.iv_ad:
                    PlaceInfo adInfo = (PlaceInfo) v.getTag();
                    if (adInfo != null) {
                        trackEvent("快筛下方-宽幅广告-", "");
                        onAdClick(adInfo);
                    }
                    break;
                // The header banner's tag is set in showHeaderAd; its PlaceID is sent as a click
                // before the shared ad handling.
                case R.id.iv_ad_head:
                    AnalyticsTracker.trackEvent("3385-8.5.3-新房普通列表页-android", "点击", "默认列表-横幅广告");
                    PlaceInfo haderAdInfo = (PlaceInfo) v.getTag();
                    if (haderAdInfo != null) {
                        if (!StringUtils.isNullOrEmpty(haderAdInfo.PlaceID)) {
                            new AdClickTracker().trackClick(haderAdInfo.PlaceID);
                        }

                        trackEvent("快筛下方-宽幅广告-", "");
                        onAdClick(haderAdInfo);
                    }
                    break;
                case R.id.rl_kaipan_item:
                    AnalyticsTracker.trackEvent("3385-8.5.5-新房普通列表页-android", "点击", "默认列表-悬浮开盘预告入口");
                    trackEvent("快筛下方-开盘预告-", "");
                    Intent intent = new Intent();
                    intent.putExtra("isOnlyMonth", true);
                    // Opening-notice type "1" requests date 0 and "2" date 1; other values send
                    // only isOnlyMonth.
                    if (!StringUtils.isNullOrEmpty(openingDateType) && "1".equals(openingDateType)) {
                        intent.putExtra("trailerType", 1);
                        intent.putExtra("date", 0);
                    }
                    if (!StringUtils.isNullOrEmpty(openingDateType) && "2".equals(openingDateType)) {
                        intent.putExtra("trailerType", 1);
                        intent.putExtra("date", 1);
                    }
                    baseContext.startActivity(intent);

                    break;
                case R.id.ll_xp_list_entrust_item:
                    AnalyticsTracker.trackEvent("3385-7.2.1-二手房源列表页", "点击", "“>”更多箭头");
                    break;
                default:
                    break;
            }
        }
    };

    // 从哪里过来
    public String fromSource;
    // 排序数组
    private String[] orderNames;
    // 房间数组
    private String[] roomBuxianNames;
    private String[] roomOptionValues;
    // 售卖状态
    private String[] saleStatusKeys;
    private String[] salingValues;
    // 区域选项数组
    private String[] areaOptions;
    // 落地楼盘cities
    private String[] luodiCities;
    private String[] cityNames;
    // 总价数组
    private String[] priceOptions;
    private SiftAdapter siftAdapter; // 条件筛选
    /**
     * Pieces of sift.room split on ';'; slot 1 is sent as the subscription house type.
     */
    private String[] roomParts;
    private String[] saleDateArray;
    // 选择的城市
    private String cityName2;
    /**
     * Static city name, cleared in onDestroy.
     */
    public static String cityName;
    // 主页面横向滚动布局
    private HorizontalListView horizontalList;
    // 底部栏
    private XFListBottomView bottomView;
    // 列表adapter
    private HouseListAdapter adapter;
    // 定义从上级页面获取的条件实体
    Sift sift;
    private KeywordHistory keywordHistory;
    private CityInfo cityInfo;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;
    protected int bizType;
    private int cityId;
    /**
     * Page id given to the navigation bar for its search tracking.
     */
    private String searchTrackName = "3385-8.0.2-楼盘搜索页-android";
    // 保存显示条件列表全部历史记录
    private SharedPreferences prefs;
    /**
     * Toast shown by showSearchDialog; cancelled before a new one appears and in onPause.
     */
    private Toast toast;
    /**
     * Subscribe button captured when it is tapped; SubmitSiftTask greys it out and disables it
     * after a saved subscription.
     */
    private TextView dingyueButton;
    /**
     * Cached sort value in "label;code" form that onPause and applyFilter write into sift.orderby;
     * the "more" menu's sort choice replaces it.
     */
    private String lastKeyword;
    /**
     * Intent extra; "1" opens the list sorted by sale date, newest first.
     */
    private String openSort;
    public static String[] conditionNames;
    public static String[] conditionCodes;
    public static boolean comeFromSearch = false;
    private ConfigManager configManager;
    /**
     * A third of the screen height; onLayoutChange treats a root height change larger than this as
     * the keyboard opening or closing.
     */
    private int listHeight;
    // 数据是否加载完成
    public static boolean dataReady;
    private HashMap<String, String[]> cachedOptions = new HashMap<String, String[]>();
    /**
     * School type to code lookup consulted by HouseListTask before it falls back to
     * ActivityNavigator.toSchoolTypeCode.
     */
    HashMap<String, String> paramsMap;
    LayoutInflater inflater;
    int[] viewLocation;
    boolean pendingRefresh;
    ConditionResult conditionResult;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static XFListActivity instance;

    /**
     * Sends a named event whose parameters come as "key,value;key,value", e.g. "adid,123;city,x"
     * gives {adid=123, city=x}. The shared map is cleared first so values never carry over between
     * events; a segment without a comma makes the [1] lookup throw ArrayIndexOutOfBoundsException.
     */
    public void trackEvent(String eventName, String params) {
        selectedFilters.clear();
        if (!StringUtils.isNullOrEmpty(params)) {
            String[] paramsleft=params.split(";");
            int count=paramsleft.length;
            for(int i=0;i<count;i++){
                System.out.println("Key: "+paramsleft[i].split(",")[0]+" Value: "+ paramsleft[i].split(",")[1]);
                selectedFilters.put(paramsleft[i].split(",")[0],paramsleft[i].split(",")[1]);
            }
        }
        FUTAnalytics.recordEvent(eventName, selectedFilters);
    }

    /**
     * 页面加载完成
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentViewWithTitle(R.layout.xp_list_new, 0);
        instance = this;
        // The content view must exist before initIntentData, which calls initViews and
        // bindClickListeners. initStringArrays must run before resetSearch, because
        // restartListLoad rebuilds the menus from the sort, sale-status, open-date and city arrays
        // it fills.
        initIntentData();
        // 搜索框
        navigationBar.updateMapButtonVisibility();
        // Fills the option arrays from resources and city config before the first menu build.
        initStringArrays();
        resetSearch();
        // The opening-notice banner is fetched only for an unfiltered list. executeOnExecutor with
        // the thread pool lets it run alongside HouseListTask, which execute() queues on the
        // serial executor.
        if (!hasAnyFilter(sift) && StringUtils.isNullOrEmpty(sift.keyword)) {
            // 搜素框初始化
            new SearchConditionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // 给根节点注册一个监听
        findViewById(R.id.rootview).addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Only the subscribe button is handled here; the base class has already handled the click
        // above.
        switch (view.getId()) {
            case R.id.btn_new_dingyue:
                // 订阅按钮
                dingyueButton = (TextView) view.findViewById(R.id.btn_new_dingyue);
                // After a saved subscription subscribed is false, so further taps do nothing.
                if (subscribed) {
                    dingyue_loupan(view);
                }
                break;
        }
    }

    /**
     * Parses city configuration strings of the form "name@code;name@code" into parallel arrays,
     * e.g. "A@1;B@2" gives names [A, B] and codes [1, 2]. An entry without '@' leaves null in both
     * arrays at its index. The area config keeps only names, and the price config is
     * comma-separated with no codes.
     */
    private void initStringArrays() {
        // 计算出列表的高度
        listHeight = getResources().getDisplayMetrics().heightPixels / 3;
        // 初始化开盘时间字符串数组
        saleDateArray = getResources().getStringArray(R.array.saledate);
        // 初始化落地楼盘cities
        luodiCities = getResources().getStringArray(R.array.roundcity);
        // 初始化房间不限字符串
        roomBuxianNames = getResources().getStringArray(R.array.roombuxianname);
        roomOptionValues = getResources().getStringArray(R.array.xfroomvaluebuxian);
        cityNames = getResources().getStringArray(R.array.esfds_city);
        // 初始化排序字符串
        String orders = new CityConfigStore().getOrderConfig();
        // An empty order config leaves orderNames and orderCodes as they were, and
        // buildFilterMenus adds no sort group while they are null.
        if (!StringUtils.isNullOrEmpty(orders)) {
            String[] priceBuf = orders.split(";");
            orderNames = new String[priceBuf.length];
            orderCodes = new String[priceBuf.length];
            for (int i = 0; i < priceBuf.length; i++) {
                String[] areaA = priceBuf[i].split("@");
                if (areaA.length > 1) {// 有数据再进行初始化
                    orderNames[i] = priceBuf[i].split("@")[0];
                    orderCodes[i] = priceBuf[i].split("@")[1];
                }
            }
        }
        // 初始化售卖状态字符串
        String saleStatus = new CityConfigStore().getSaleStatusConfig();
        if (!StringUtils.isNullOrEmpty(saleStatus)) {
            String[] priceBuf = saleStatus.split(";");
            saleStatusKeys = new String[priceBuf.length];
            salingValues = new String[priceBuf.length];
            for (int i = 0; i < priceBuf.length; i++) {
                String[] areaA = priceBuf[i].split("@");
                if (areaA.length > 1) {// 有数据再进行初始化
                    saleStatusKeys[i] = priceBuf[i].split("@")[0];
                    salingValues[i] = priceBuf[i].split("@")[1];
                }
            }
        }
        // 初始化区域字符串
        String areas = new CityConfigStore().getAreaConfig();
        if (!StringUtils.isNullOrEmpty(areas)) {
            String[] priceBuf = areas.split(";");
            areaOptions = new String[priceBuf.length];
            for (int i = 0; i < priceBuf.length; i++) {
                String[] areaA = priceBuf[i].split("@");
                if (areaA.length > 0) {// 有数据再进行初始化
                    areaOptions[i] = priceBuf[i].split("@")[0];
                }
            }
        }
        // 初始化总价/均价字符串
        String priceBuf = new FilterConfigReader().getPriceConfig();
        // A config without commas becomes a one-element array.
        if (!StringUtils.isNullOrEmpty(priceBuf)) {
            List<String> pricelist = new ArrayList<String>();
            if (priceBuf.contains(",")) {
                String[] priceArray = priceBuf.split(",");
                for (int i = 0; i < priceArray.length; i++) {
                    pricelist.add(priceArray[i]);
                }
            } else {
                pricelist.add(priceBuf);
            }
            priceOptions = (String[]) pricelist.toArray(new String[pricelist.size()]);
        }
        // 初始化开盘时间字符串
        String kaiPanDate = new CityConfigStore().getSaleDateConfig();
        // Open-date names and values; onPositionSelected and applyFilter look up a value through
        // the name's index.
        if (!StringUtils.isNullOrEmpty(kaiPanDate)) {
            String[] datebuf = kaiPanDate.split(";");
            kaiPanDateKeys = new String[datebuf.length];
            kaiPanDateValues = new String[datebuf.length];
            for (int i = 0; i < datebuf.length; i++) {
                String[] areaA = datebuf[i].split("@");
                if (areaA.length > 1) {// 有数据再进行初始化
                    kaiPanDateKeys[i] = datebuf[i].split("@")[0];
                    kaiPanDateValues[i] = datebuf[i].split("@")[1];
                }
            }
        }
    }

    /**
     * Reuses this instance for a new intent: the existing views are kept, the intent's sift
     * replaces the current one, the arrays are reloaded and a new search starts.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        isFirstLoad2 = false;
        initIntentData();
        initStringArrays();
        // 搜素框初始化设置
        resetSearch();
    }

    /**
     * Results by request code: 7 returns quick-filter chips from the secondary list, 9 returns
     * from the second-hand screen, 33 and 44 deliver picked addresses and coordinates, and 77
     * returns from notification settings to submit the subscription.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                // 条件筛选
                if (data != null) {
                    historyList = data.getStringArrayListExtra("siftlist");
                    siftKeys = data.getStringArrayListExtra("siftkey");
                }
                // Chips are stored in prefs key "0" as "label,category;" pairs, e.g. labels [a, b]
                // with categories [x, y] give "a,x;b,y;". siftKeys must be at least as long as
                // historyList here.
                if (historyList != null && historyList.size() > 0) {

                    horizontalList.setVisibility(View.VISIBLE);
                    StringBuffer buff = new StringBuffer();
                    for (int s = 0; s < historyList.size(); s++) {
                        buff.append(historyList.get(s) + "," + siftKeys.get(s) + ";");
                    }
                    String histroyString = buff.toString();
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("0", histroyString);
                    edit.commit();
                } else {
                    historyList = new ArrayList<String>();
                }
                if (siftKeys == null) {
                    siftKeys = new ArrayList<String>();
                }
                // A new adapter over the possibly replaced list keeps the chip grid in step with
                // historyList.
                siftAdapter = new SiftAdapter(baseContext, historyList);
                navigationBar.historyGrid.setAdapter(siftAdapter);
                // 搜素框初始化设置
                resetSearch();
                break;
            case 9:
                //新房搜索
                sift.type = "xf";
                // Restores the keyword that a project row replaced before opening the second-hand
                // screen.
                if (!StringUtils.isNullOrEmpty(activityTag))
                    sift.keyword = activityTag;
                break;
            case 33:
                // 录入楼盘详细地址
                if (data != null) {
                    lpCommitView.setLocation(data.getStringExtra("baidu_x"), data.getStringExtra("baidu_y"),
                            data.getStringExtra("address"));
                }
                break;
            case 44:
                // 楼栋新地址
                if (data != null) {
                    adapter.updateLocation(data.getStringExtra("address"), data.getStringExtra("baidu_x"),
                            data.getStringExtra("baidu_y"));// 保存修改后的坐标
                }
                break;
            case 77:
                // Builds the 16-slot subscription parameters that SubmitSiftTask maps to request
                // fields: 0 user id, 1 user name, 2 phone, 3 city, 4 subway line, 5 station, 6
                // district, 7 comarea, 8 room, 9 school type, 10 school name, 11 price, 12 area,
                // 13 purpose, 14 subscribe type, 15 cid.
                String[] params = new String[16];
                // 录入楼盘录入页面提交
                params[0] = app.getUserInfo() != null ? app.getUserInfo().userid : null;
                params[1] = app.getUserInfo() != null ? app.getUserInfo().username : null;
                if (app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                    params[2] = app.getUserInfo().mobilephone;
                } else {
                    // A guest or an account without a phone sends the number typed into the
                    // dialog; editText2 exists only after showSubscribeDialog has run.
                    params[2] = editText2.getText().toString().trim();
                }
                params[3] = cityName2;
                params[4] = sift.subway;
                params[5] = sift.stand;
                params[6] = sift.district;
                params[7] = sift.comarea;
                // sift.room is "labels;values"; slot 8 takes the part after ';', e.g. "2居;两居"
                // gives "两居".
                if (!StringUtils.isNullOrEmpty(sift.room)) {
                    roomParts = sift.room.split(";");
                    params[8] = roomParts[1];
                }
                params[9] = schoolType;
                params[10] = schoolName;
                // Price strings are "label;min,max[;display]". The range is written with its ends
                // swapped: "100,200" gives "[200 100]", and an open range "300," gives "[ 300]".
                if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
                    priceParts = sift.price.split(";");
                    priceRange = priceParts[1].split(",");
                    if (priceParts[1].endsWith(",")) {
                        params[11] = "[ " + priceRange[0] + "]";
                    } else {
                        params[11] = "[" + priceRange[1] + " " + priceRange[0] + "]";
                    }
                }
                // Area ranges are encoded the same way as the price slot.
                if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
                    priceParts = sift.area.split(";");
                    priceRange = priceParts[1].split(",");
                    if (priceParts[1].endsWith(",")) {
                        params[12] = "[ " + priceRange[0] + "]";
                    } else {
                        params[12] = "[" + priceRange[1] + " " + priceRange[0] + "]";
                    }
                }
                params[13] = sift.purpose;
                params[14] = "xfxzlp";
                params[15] = app.getUserInfo() != null ? app.getUserInfo().cid : null;
                new SubmitSiftTask().execute(params);
                break;
        }
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Clears the static city name and the shared list, then asks Glide to drop its memory
        // cache.
        super.onDestroy();
        cityName = "";
        try {
            if (houseList != null && houseList.size() > 0)
                houseList.clear();
        } catch (Exception e) {
        }
        System.gc();
        Glide.get(this).clearMemory();
    }

    /**
     * 界面显示到用户面前
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Enabled here and turned off in onPause, so search toasts appear only while the page is
        // in front.
        isDialogEnabled = true;
        // The navigation bar is re-bound to this activity and to the current sift on every resume.
        navigationBar.setSearchListener(this);
        navigationBar.setSift(sift);
        navigationBar.setGAString(searchTrackName);
        // 获取城市配置
        String cityname = getResources().getString(R.string.xf_radio_citys);
        // The right (map) button is enabled unless the city has isLuodi "0" or isXFLuodi "1".
        if (!"0".equals(app.getCityManager().getCityInfo().isLuodi) && !"1".equals(app.getCityManager().getCityInfo().isXFLuodi)) {
            navigationBar.setRightButtonEnable(true);
        } else {
            navigationBar.setRightButtonEnable(false);
        }
        navigationBar.loadSearchHints(baseContext, "3385-8.0.0-新房楼盘搜索页");
        navigationBar.showUnreadBadge();
        // Registered here and unregistered in onPause, so chat broadcasts only update the badge
        // while the page is visible.
        navigationBar.registerChatReceiver();
        // 底部栏
        bottomView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isDialogEnabled = false;
        if (toast != null)
            toast.cancel();
        navigationBar.unregisterChatReceiver();
        // 缓存用户点击筛选后的选项
        if (!StringUtils.isNullOrEmpty(priceFilter)) {
            // The cached filter fields win over whatever sift holds: an empty priceFilter clears
            // the price, and purpose and sort are copied from purposeCache and lastKeyword.
            sift.price = priceFilter;
        } else {
            sift.price = "";
        }
        sift.purpose = purposeCache;
        sift.orderby = lastKeyword;
        // selectedDistrict is set together with coordinates, an "x,y" pair copied into sift.x and
        // sift.y.
        if (selectedDistrict != null) {
            String[] center = coordinates.split(",");
            if (center != null && center.length == 2) {
                sift.x = center[0];
                sift.y = center[1];
            }
        }
        // Closes any filter menu and resets PopMenuFragment's shared state before the page leaves
        // the screen.
        dismissPopMenu();
        PopMenuFragment.reset();
    }

    private void initIntentData() {
        // Quick-filter chips live in the "kuaishai" prefs under key "0".
        prefs = getSharedPreferences("kuaishai", Activity.MODE_APPEND);
        configManager = new ConfigManager();
        keywordHistory = new KeywordHistory();
        // 接收搜索页传过来的参数,封面页传过来的参数
        sift = (Sift) getIntent().getSerializableExtra("sift");
        // Without a sift in the intent the app-wide filter object is used directly, so changes
        // here also change it.
        if (sift == null) {
            sift = app.getSift();
        }
        // The price type is inferred from the unit in the price text: "平" for unit price, "万" for
        // total price.
        if (!StringUtils.isNullOrEmpty(sift.price)) {
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        // 兼容处理房间
        if (!StringUtils.isNullOrEmpty(sift.room)) {
            // Bare room names are rewritten to the "label;value" form that getSelectedIndexes and
            // the subscription code split, e.g. "两居" becomes "2居;两居".
            if ("一居".equals(sift.room)) {
                sift.room = "1居;一居";
            } else if ("两居".equals(sift.room)) {
                sift.room = "2居;两居";
            } else if ("三居".equals(sift.room)) {
                sift.room = "3居;三居";
            } else if ("四居".equals(sift.room)) {
                sift.room = "4居;四居";
            } else if ("五居以上".equals(sift.room)) {
                sift.room = "5居以上;五居以上";
            }
        }
        // A bare "zhiding" sort gets its label in the same "label;code" form.
        if ("zhiding".equals(sift.orderby)) {
            sift.orderby = "综合排序;zhiding";
        }
        if (StringUtils.isNullOrEmpty(sift.type)) {
            sift.type = "xf";
        }
        fromSource = getIntent().getStringExtra("from");
        comeFromSearch = getIntent().getBooleanExtra("comeFromSearch", false);
        schoolId = getIntent().getStringExtra("schoolid");
        schoolName = getIntent().getStringExtra("schoolname");
        schoolType = getIntent().getStringExtra("schooltype");
        railwayFlag = getIntent().getStringExtra("israilway");
        roomOrOrder = getIntent().getIntExtra("roomororder", 0);
        // Created empty here; HouseListTask only uses it when it holds a code for the school type.
        paramsMap = new HashMap<String, String>();
        dataReady = false;
        isSearching = true;
        // Default sort, applied to sift when the caller sent none.
        lastKeyword = "综合排序;zhiding";
        if (StringUtils.isNullOrEmpty(sift.orderby)) {
            sift.orderby = lastKeyword;
        }
        // City name sent with subscriptions, brand URL, agent status, keyword and special-offer
        // requests.
        cityName2 = app.getCityManager().getCityInfo().cn_city;
        openSort = getIntent().getStringExtra("opensort");
        // When this intent flag is set, the nav bar back button simply finishes the page.
        isFinishOnBack = getIntent().getBooleanExtra("ischafangjia", false);
        // 跳转到开盘时间排序
        if ("1".equals(openSort)) {
            sift.orderby = "开盘时间倒序;saledate";
        }
        // onPause 把类型、排序的缓存写回 sift：缓存先取打开时的条件
        lastKeyword = sift.orderby;
        purposeCache = sift.purpose;
        inflater = LayoutInflater.from(baseContext);
        cityId = getListType();
        // 当前选择城市
        cityInfo = app.getCityManager().getCityInfo();
        // Views are built only on first creation; onNewIntent sets isFirstLoad2 false to reuse
        // them.
        if (isFirstLoad2) {
            initViews();
        }
        // Runs after initViews because it attaches listeners to the views found there.
        bindClickListeners();
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dateFormat2 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        //统计页面来源
        PageManager.getInstance().setCurrentPage(XFListActivity.class.getSimpleName(), "买新房", 1);
        AnalyticsTracker.trackPage(statPageId);
    }

	public XFListLPCommitView lpCommitView;// 楼盘订阅
	private String conditionKey;
	private String purposeCache;// 缓存类型值
	private Button mapButton;
	private LinearLayout footerLayoutOne;
	private LinearLayout footerLayoutThree;
	private LinearLayout entrustItemLayout;
	private RelativeLayout goEsfLayout;
	protected RelativeLayout emptyLayout;
	private TextView latestInfoText;

	private View entrustHeadView;
	private TextView entrustCountView;
	private TextView entrustOwnerView;
	private TextView entrustCountTextView;
	private TextView entrustTitleView;
	private TextView entrustAreaView;
	private TextView entrustDistanceView;
	private TextView entrustPriceView;
	private TextView entrustPriceUnitView;
	private ImageView distanceIcon2;
	private RemoteImageView entrustImage;
	private RelativeLayout houseImageLayout;
	private RelativeLayout entrustIncludeLayout;
	private LinearLayout siftLayout;
	private LinearLayout locationLayout;
	private RelativeLayout arrowDownLayout;
	private ArrayList<String> historyList; // 已快速筛选条件列表
	private ArrayList<String> siftKeys;// 已选筛选项的类别
	private ImageView backImage;
	protected RelativeLayout newPicLayout;

	/**
	 * Static district names parallel to districtPoints, rebuilt in buildFilterMenus with the
	 * placeholder at 0 and, when the device location is known in this city, the nearby entry at 1.
	 */
	public static String[] areaNames;

	/**
	 * headerView is the fixed first list header; anchorView is the loading and empty-state
	 * container; emptyView holds the header banner ad added by showHeaderAd.
	 */
	View headerView, anchorView, emptyView;
	View.OnClickListener onClickListener;
	private View adView;
	private Button scoreButton;
	private ImageView brandAdImage, adImage;
	private RemoteImageView adRemoteImage;
	private TextView brandAdText, adProjectView, adNumView, activeView, brandNameView,
			allBrandNameView;
	private ImageView brandAdImageAlt;
	private ImageView hideAdButton, hideAdButtonAlt;
	private TextView adProjectViewAlt;

	private View newLpView;
	private RelativeLayout adPicLayout;
	private TextView emptyText;
	private TextView descView;
	private ImageView logoView;
	private TextView emptyHintText;
	private LinearLayout filterLayout;
	private PageLoadingView40 loadingView;
	private Button bottomButton;
	private Button esfButton;
	private TextView subscribeView;

	private String adUrl;
	private TextView adAddressViewAlt;
	private String brandDisplayName;
	private Button scoreButtonAlt;
	private RelativeLayout adPicLayoutAlt;
	private ImageView headDividerView;

	private LinearLayout adBannerLayout;
	private LinearLayout allBrandLayout;
	public static boolean isFirstLoad = false;
	private RelativeLayout adPicLayoutHead;

	/**
	 * Page id passed to most AnalyticsTracker events on this screen; some handlers pass their own
	 * ids instead.
	 */
	public String statPageId = "3385-8.4.2-新房列表-android";

	/**
	 * 设置新楼盘布局
	 */
	private void initViews() {
		// 设置新版的navigationBar
		navigationBar = (NewNavigationBar) findViewById(R.id.houselist_navigationBar);
		// The navigation bar calls back into this activity for search, history, back and tag
		// events.
		navigationBar.setSearchListener(this);
		navigationBar.setupNavigation();

		bottomView = (XFListBottomView) findViewById(R.id.ll_xfbottom);

		horizontalList = (HorizontalListView) navigationBar
				.findViewById(R.id.hlv_list_sift);
		// Existing chips are written back to prefs in the "label,category;" form; without chips an
		// empty list is created so later code can add to it.
		if (historyList != null && historyList.size() > 0) {
			horizontalList.setVisibility(View.VISIBLE);
			StringBuffer stringBuffer2 = new StringBuffer();
			for (int i = 0; i < historyList.size(); i++) {
				stringBuffer2.append(historyList.get(i) + ","
						+ siftKeys.get(i) + ";");
			}
			String str = stringBuffer2.toString();
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("0", str);
			edit.commit();
		} else {
			historyList = new ArrayList<String>();
		}

		if (siftKeys == null) {
			siftKeys = new ArrayList<String>();
		}

		// The chip grid adapter wraps historyList itself, so later edits to that list only need
		// setAdapter to show.
		siftAdapter = new SiftAdapter(baseContext, historyList);
		navigationBar.historyGrid.setAdapter(siftAdapter);

		// The loading and empty-state container and its controls, toggled by showPageLoading,
		// fadeOutLoading and fadeInButtons.
		anchorView = this.findViewById(R.id.houselist_progress);

		descView = ((TextView) anchorView.findViewById(R.id.tv_des2));
		logoView = ((ImageView) anchorView
				.findViewById(R.id.iv_logo_ckgh));
		emptyHintText = ((TextView) anchorView
				.findViewById(R.id.tv_load_error));
		filterLayout = ((LinearLayout) anchorView
				.findViewById(R.id.ll_item_tuijian));
		loadingView = ((PageLoadingView40) anchorView
				.findViewById(R.id.plv_loading));
		bottomButton = ((Button) anchorView.findViewById(R.id.btn_refresh));
		esfButton = ((Button) anchorView.findViewById(R.id.btn_esf));
		scrollView = ((CKghScrollView) this
				.findViewById(R.id.sv_gotoesf));
		firstHeaderView = ((TextView) this.findViewById(R.id.tv_howmuch));
		footerTextTwo = (TextView) this.findViewById(R.id.tv_load_esf);
		footerLayoutOne = (LinearLayout) this
				.findViewById(R.id.ll_item_new_tuijian);
		entrustItemLayout = (LinearLayout) this
				.findViewById(R.id.ll_xp_list_entrust_item);
		mapButton = ((Button) this.findViewById(R.id.btn_new_esf));
		footerLayoutThree = (LinearLayout) this
				.findViewById(R.id.ll_new_esf);
		goEsfLayout = (RelativeLayout) this.findViewById(R.id.rl_go_esf);
		lpCommitView = ((XFListLPCommitView) this
				.findViewById(R.id.commit_lp));
		subscribeView = ((TextView) lpCommitView
				.findViewById(R.id.tv_loupan_commit_dingyue));
		listView = ((ListView) this.findViewById(R.id.lv_xp));
		// headerView is always the first header. adView and emptyView are inflated now but added
		// as headers only when brand or banner ads arrive.
		headerView = inflater.inflate(R.layout.sift_top, null);

		adView = inflater.inflate(R.layout.new_ad, null);
		newLpView = inflater.inflate(
				R.layout.xf_loupan_commit_newlp, null);

		brandAdText = (TextView) adView.findViewById(R.id.tv_pinpai_ad);
		brandNameView = (TextView) adView.findViewById(R.id.tv_pinpai_name);
		allBrandNameView = (TextView) adView.findViewById(R.id.tv_pinpai_name0);
		adProjectView = (TextView) adView.findViewById(R.id.tv_ad_loupan);
		adNumView = (TextView) adView.findViewById(R.id.tv_ad_num);
		activeView = (TextView) adView.findViewById(R.id.tv_ad_address);
		adProjectViewAlt = (TextView) adView.findViewById(R.id.tv_ad_loupan0);
		adAddressViewAlt = (TextView) adView.findViewById(R.id.tv_ad_address0);
		brandAdImage = (ImageView) adView.findViewById(R.id.iv_pinpai_ad);
		brandAdImageAlt = (ImageView) adView.findViewById(R.id.iv_pinpai_ad0);
		hideAdButton = (ImageView) adView.findViewById(R.id.iv_hide_ad);
		hideAdButtonAlt = (ImageView) adView.findViewById(R.id.iv_hide_ad0);
		adImage = ((ImageView) adView.findViewById(R.id.iv_ad_image));
		adPicLayout = (RelativeLayout) adView.findViewById(R.id.rl_adpic);
		adPicLayout.setVisibility(View.GONE);// 默认隐藏
		adBannerLayout = ((LinearLayout) adView.findViewById(R.id.ll_media_ad));
		allBrandLayout = ((LinearLayout) adView.findViewById(R.id.ll_media_ad0));
		scoreButton = ((Button) adView.findViewById(R.id.tv_xf_score));
		scoreButtonAlt = ((Button) adView.findViewById(R.id.tv_xf_score0));
		adPicLayoutAlt = (RelativeLayout) adView
				.findViewById(R.id.rl_adpic2);
		adRemoteImage = (RemoteImageView) adView
				.findViewById(R.id.iv_ad);

		emptyView = inflater.inflate(R.layout.xf_list_header_ad, null);
		adPicLayoutHead = (RelativeLayout) emptyView
				.findViewById(R.id.rl_adpic2);
		headAdImage = (RemoteImageView) emptyView
				.findViewById(R.id.iv_ad_head);
		headDividerView = (ImageView) emptyView
				.findViewById(R.id.iv_divider_xfad);
		// Tapping a chip removes it and rebuilds the "more" fields of sift from the chips that
		// remain, then searches again.
		horizontalList
				.setOnListItemClickListener(new HorizontalListView.OnListItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						AnalyticsTracker.trackEvent("3385-8.3.5-新房详情页-android", "点击",
								"已选快筛项-关闭");
						// All "more" fields are cleared first, so only the remaining chips set
						// them again.
						String oldPurpose = sift.purpose;
						conditionKey = "";
						purposeCache = "";
						sift.purpose = "";
						sift.area = "";
						sift.character = "";
						sift.orderby = "";
						sift.fitment = "";
						sift.saling = "";
						sift.kaiPanDateType = "";
						sift.roundStation = "";
						SharedPreferences.Editor edit = prefs.edit();
						String str = prefs.getString("0", "");
						// Removes "label,category" from the stored string and leaves its ';'
						// behind; e.g. "a,x;b,y;" minus chip a gives ";b,y;", and the empty
						// segment is skipped when FilterMenuListener reads the prefs back.
						if (historyList != null && historyList.size() > 0) {
							if (str.contains(historyList.get(position))) {
								str = str.replace(historyList.get(position)
										+ "," + siftKeys.get(position), "");
								edit.putString("0", str);
							}
							edit.commit();
							siftKeys.remove(position);
							historyList.remove(position);

							StringBuffer buffer1 = new StringBuffer();
							StringBuffer buffer2 = new StringBuffer();
							StringBuffer buffer3 = new StringBuffer();
							StringBuffer buffer4 = new StringBuffer();
							// Each remaining chip refills its field by category: type keeps the
							// last purpose, area, feature and ring-line chips are collected into
							// comma lists, opening time, sort and sale status pair the label with
							// its code by index, and fitment takes the label.
							for (int i = 0; i < siftKeys.size(); i++) {
								if ("类型".equals(siftKeys.get(i))) {
									sift.purpose = historyList.get(i) + ",";
								} else if ("面积".equals(siftKeys.get(i))) {
									// 面积-areaOptionValues
									String str2 = formatSelection(areaOptionNames,
											areaOptionValues, historyList.get(i),
											true);
									// Area chips keep their labels and bracketed values in two
									// lists, e.g. chips p and q with values 1 and 2 give area
									// "p,q;[1],[2]".
									buffer1.append(historyList.get(i) + ",");
									buffer2.append(str2 + ",");
								} else if ("特色".equals(siftKeys.get(i))) {
									// 特色
									buffer3.append(historyList.get(i) + ",");
								} else if ("装修状况".equals(siftKeys.get(i))) {
									// 装修状况
									sift.fitment = historyList.get(i);
								} else if ("开盘时间".equals(siftKeys.get(i))) {
									// findIndex returns 0 for an unknown label, so such a chip
									// gets the first configured value.
									sift.kaiPanDateType = historyList.get(i)
											+ ";"
											+ kaiPanDateValues[findIndex(
													kaiPanDateKeys,
													historyList.get(i))];
								} else if ("环线".equals(siftKeys.get(i))) {
									// 环线
									buffer4.append(historyList.get(i) + ",");
								} else if ("排序".equals(siftKeys.get(i))) {
									int index = findIndex(orderNames,
											historyList.get(i));
									sift.orderby = historyList.get(i) + ";"
											+ orderCodes[index];
								} else if ("销售状态".equals(siftKeys.get(i))) {
									int index = findIndex(saleStatusKeys,
											historyList.get(i));
									sift.saling = historyList.get(i) + ";"
											+ salingValues[index];
								}
							}
							// Trailing commas are dropped before the lists are stored.
							if (buffer1.length() >= 1 && buffer2.length() >= 1) {
								buffer1 = buffer1.deleteCharAt(buffer1.length() - 1);
								buffer2 = buffer2.deleteCharAt(buffer2.length() - 1);
								sift.area = (buffer1.toString() + ";" + buffer2
										.toString());
							}
							// sift.purpose was reset to "" above, so it is non-null here; a type
							// chip leaves "label," and the trailing comma is removed before
							// caching.
							if (sift.purpose.length() >= 1) {
								sift.purpose = sift.purpose.substring(0,
										sift.purpose.length() - 1);
								conditionKey = sift.purpose;
								purposeCache = sift.purpose;
							}
							// Price options depend on the purpose, so a purpose change also clears
							// the price.
							if (!sift.purpose.equals(oldPurpose)) {
								priceFilter = "";
								sift.price = "";
							}
							if (buffer3.length() >= 1) {
								sift.character = (buffer3.deleteCharAt(buffer3
										.length() - 1).toString());
							}
							if (buffer4.length() >= 1) {
								sift.roundStation = (buffer4.deleteCharAt(
										buffer4.length() - 1).toString());
							}
						}
						// The chip grid is hidden when no chips remain.
						if (historyList == null || historyList.size() == 0) {
							navigationBar.historyGrid.setVisibility(View.GONE);
						} else {
							navigationBar.historyGrid.setAdapter(siftAdapter);
							navigationBar.historyGrid
									.setVisibility(View.VISIBLE);
						}
						resetSearch();
					}
				});
		// The close buttons only hide their banner; the header view stays in the list.
		hideAdButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adBannerLayout.setVisibility(View.GONE);
			}
		});

		hideAdButtonAlt
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						allBrandLayout.setVisibility(View.GONE);
					}
				});
		// 点击广告区域不做处理
		adBannerLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

		// Opens the brand page URL set by BrandAdTask, titled with the brand name.
		scoreButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(baseContext, CKghBrowserActivity.class);
				intent.putExtra("url", adUrl);
				intent.putExtra("from", "xf");
				intent.putExtra("headerTitle", brandDisplayName);
				intent.putExtra("GAHeaderText", "");
				startActivity(intent);
			}
		});
		allBrandLayout
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
					}
				});
		scoreButtonAlt
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Uri uri = Uri.parse(adUrl);
						Intent intent = new Intent();
						intent.setClass(baseContext, CKghBrowserActivity.class);
						intent.putExtra("url", adUrl);
						intent.putExtra("from", "xf");
						intent.putExtra("headerTitle", brandDisplayName);
						intent.putExtra("GAHeaderText", "");
						startActivity(intent);
					}
				});

		// Count and empty-result texts in the fixed header; handleResult and the guess-you-like
		// code toggle them.
		countView = (TextView) headerView.findViewById(R.id.tv_count);
		latestInfoText = ((TextView) headerView
				.findViewById(R.id.tv_xf_kaipan_message));
		emptyLayout = ((RelativeLayout) headerView
				.findViewById(R.id.rl_kaipan_item));
		newPicLayout = ((RelativeLayout) headerView
				.findViewById(R.id.rl_newpic));
		guessLikeView = ((TextView) headerView
				.findViewById(R.id.tv_entrust_cainixihuan));
		emptyText = ((TextView) headerView
				.findViewById(R.id.tv_position_search));
		// The mask behind filter menus; taps on it go to clickListener.
		filterContainer = ((LinearLayout) this
				.findViewById(R.id.sift_zhezhao));
		initMoreView();
		if (isFirstLoad) {
		}
		// Header and footer are attached before setAdapter, which ListView requires on older
		// Android versions.
		listView.addHeaderView(headerView);
		listView.addFooterView(moreView);
		// The adapter receives houseList and sift by reference; handleResult replaces it with a
		// new one on every first page.
		adapter = new HouseListAdapter(baseContext,
				houseList, cityId, sift);
		// A keyword tapped inside a row becomes the new search keyword.
		adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

			@Override
			public void onKeywordClick(String keyword) {
				sift.keyword = keyword;
				navigationBar.setEditText(keyword);

				resetSearch();
			}
		});

		listView.setAdapter(adapter);

		// Down-arrow area that opens the label popup.
		arrowDownLayout = (RelativeLayout) findViewById(R.id.rl_newnavigation_arrow_down);
		// Header for entrust rows; its sort and location bars start hidden.
		entrustHeadView = this.inflater.inflate(R.layout.house_list_head, null);
		entrustCountView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_count));
		entrustOwnerView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_yezhuweituo));
		entrustCountTextView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_count));
		entrustTitleView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_title));
		entrustAreaView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_housecomarea));
		entrustDistanceView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_distance));
		entrustPriceView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_price));
		entrustPriceUnitView = ((TextView) entrustHeadView
				.findViewById(R.id.tv_entrust_price_unit));
		distanceIcon2 = (ImageView) entrustHeadView
				.findViewById(R.id.iv_entrust_distance);
		entrustImage = ((RemoteImageView) entrustHeadView
				.findViewById(R.id.riv_entrust_image));
		houseImageLayout = ((RelativeLayout) entrustHeadView
				.findViewById(R.id.rl_entrust_houseimage));
		entrustIncludeLayout = ((RelativeLayout) entrustHeadView
				.findViewById(R.id.rl_entrust_include));
		siftLayout = ((LinearLayout) entrustHeadView
				.findViewById(R.id.ll_sift));
		siftLayout.setVisibility(View.GONE);
		locationLayout = ((LinearLayout) entrustHeadView
				.findViewById(R.id.ll_list_dingwei));
		locationLayout.setVisibility(View.GONE);
		// Label popup spanning the width under the title bar; it is focusable and closes on
		// outside touches.
		View popupWindow_view = inflater.inflate(R.layout.label_popup, null);
		popupWindow = new PopupWindow(popupWindow_view,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(
				R.color.new_pic_header_bg));

		popupWindow.setBackgroundDrawable(dw);
		// 消失时隐藏遮罩
		popupWindow
				.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						filterContainer.setVisibility(View.GONE);
					}
				});
		// The label grid lives inside the popup; its taps go to dismissListener.
		gridView = ((GridView) popupWindow_view
				.findViewById(R.id.gv_label_popup_labels));
		backImage = ((ImageView) popupWindow_view
				.findViewById(R.id.iv_label_popup_arrow_up));
	}

    public static String currentFilter;
	/** 区域经纬度，格式 "x,y" */
    public static String[] districtPoints;
    /**
     * Static room labels, taken from a resource array in buildFilterMenus; room indexes refer to
     * positions in it.
     */
    public static String[] roomNames;
    public boolean isRefreshing;
    /**
     * School type to value pairs from XFXuequDao, filled by buildFilterMenus.
     */
    HashMap<String, String> schoolTypeMap = new HashMap<>();
    /**
     * Background drawable for each menu surface position; buildFilterMenus sets all six slots to
     * the same drawable.
     */
    private SparseArray<Integer> tabBackgrounds;
    private String[] fitmentNames;
    /**
     * Loop cursor for the "more" count computed at the end of buildFilterMenus.
     */
    private int moreIndex;
    private int moreCount;
    /**
     * Current "more" selections as {group title, value} pairs; addFilterGroup records them from
     * sift, applyFilter replaces them with the menu's choices, and showPopMenu hands them to
     * PopMenuFragment.
     */
    private ArrayList<String[]> filterValues;
    /**
     * Subway menu children: one entry per line, each with a placeholder station first.
     */
    private ArrayList<PopMenuItem> subwayMenuItems;
    /**
     * Scratch arrays for the line being built; stationPointMap keeps each line's points.
     */
    private String[] stationNames;
    private String[] stationPoints;
    private List<XFXuequInfo> schoolList;
    private ArrayList<PopMenuItem> schoolMenuItems;
    private String[] schoolNames;
    private String[] schoolValues;
    /**
     * Purpose options for the "more" menu, taken from priceOptions.
     */
    private String[] purposeNames;
    /**
     * Districts from ComareaDao with a placeholder at 0 and optionally the nearby entry at 1.
     */
    private List<Comarea> comareaList;
    /**
     * Comarea names and points; after buildFilterMenus they hold the entries of sift.district when
     * it matches, otherwise those of the last district parsed.
     */
    private String[] comareaNames;
    private String[] comareaPoints;
    private String[] roomValues;
    private CityData cityData;
    private String[] esfPriceValues;
    private String[] areaOptionNames;
    private String[] areaOptionValues;
    private String[] esfAreaNames;
    private String[] esfAreaValues;
    /**
     * Top-level location menu: area, subway and school groups, each added only when its data
     * exists, so their indexes shift when a group is missing.
     */
    private ArrayList<PopMenuItem> filterMenuItems = new ArrayList<>();
    /**
     * Groups of the "more" menu, rebuilt by buildFilterMenus through addFilterGroup.
     */
    private ArrayList<PopMenuItem> moreMenuItems = new ArrayList<>();
    /**
     * Point and value arrays keyed by district, menu title, line and school type; their indexes
     * follow the menu child indexes, placeholder included.
     */
    private HashMap<String, String[]> comareaPointMap = new HashMap<>();
    private HashMap<String, String[]> districtPointMap = new HashMap<>();
    private HashMap<String, String[]> stationPointMap = new HashMap<>();
    private HashMap<String, String[]> schoolValueMap = new HashMap<>();
    private String[] featureTags;
    boolean isMoreShown;
    Boolean isSchoolMode;

    /**
     * 面积筛选条件：落地城市优先使用数据库中的配置
     */
    private void initAreaOptions() {
        // Area options: Luodi cities use the database condition when it has more than one key and
        // matching value counts, dropping the first entry only when it equals the escaped
        // placeholder label; other cities and unusable data fall back to the resource arrays.
        // Example: keys [placeholder, a, b] give names [a, b].
        int startIndex = 1;
        // Resource names are formatted with the current city name through ArrayUtils.format.
        esfAreaNames = ArrayUtils.format(getResources().getStringArray(R.array.esf_areaname), CurrentCity.getCityName());
        esfAreaValues = getResources().getStringArray(R.array.esf_areavalue);
        if (cityInfo == null) {
            cityInfo = app.getCityManager().getCityInfo();
        }
        if ("1".equals(cityInfo.isLuodi)) {
            Map<String, String[]> options = loadLuodiAreaConditions();
            if (options != null && options.size() == 2) {
                String[] keyList = options.get("keys");
                String[] valList = options.get("values");
                if (keyList.length > 1 && keyList.length == valList.length) {
                    if (!"\u4e0d\u9650".equals(keyList[0])) {
                        startIndex = 0;
                    }
                    areaOptionNames = new String[keyList.length - startIndex];
                    System.arraycopy(keyList, startIndex, areaOptionNames, 0, keyList.length - startIndex);
                    areaOptionValues = new String[keyList.length - startIndex];
                    System.arraycopy(valList, startIndex, areaOptionValues, 0, valList.length - startIndex);
                } else {
                    areaOptionNames = esfAreaNames;
                    areaOptionValues = esfAreaValues;
                }
            } else {
                areaOptionNames = esfAreaNames;
                areaOptionValues = esfAreaValues;
            }
        } else {
            areaOptionNames = esfAreaNames;
            areaOptionValues = esfAreaValues;
        }
    }

    /**
     * Returns the area condition for the escaped purpose as a map of "keys" and "values" arrays
     * split on ';', or null when the row or its condition is missing.
     */
    private Map<String, String[]> loadLuodiAreaConditions() {
        CityData data = new CityDataDao().getAreaCondition("\u4f4f\u5b85");
        Map<String, String[]> map;
        if (data != null && data.condition != null) {
            map = new HashMap<>();
            String[] keys = data.key.split(";");
            String[] keyList = keys == null ? data.key.split(";") : keys;
            String[] valList = data.value.split(";");
            map.put("keys", keyList);
            map.put("values", valList);
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 构建区域、地铁、学校、价格、户型及更多筛选菜单
     */
    private void buildFilterMenus() {
        // Runs on every restartListLoad: rebuilds the location menu from the DAOs, restores tab
        // labels and indexes from sift, and rebuilds the "more" groups with their count. Menu
        // indexes line up with the data arrays because each list gets its placeholder inserted at
        // index 0 first.
        filterMenuItems.clear();
        // A missing city is filled from the current city info.
        if (StringUtils.isNullOrEmpty(sift.city)) {
            sift.city = cityInfo.cn_city;
        }
        // A placeholder line goes to index 0 so line i in subwayList is child i of the subway
        // menu.
        subwayList = new SubwayNewDao().queryAll();
        if (subwayList != null && !subwayList.isEmpty()) {
            Subwaynew subwaynew = new Subwaynew();
            subwaynew.subway = "\u4e0d\u9650";
            subwayList.add(0, subwaynew);
            subwayMenuItems = new ArrayList<>();
            for (int i = 0; i < subwayList.size(); i++) {
                ArrayList<PopMenuItem> list = new ArrayList<>();
                String stand = subwayList.get(i).stand;
                // A line without stations becomes a leaf only when it is the placeholder; other
                // lines get a one-entry placeholder child list.
                if (StringUtils.isNullOrEmpty(stand)) {
                    if ("\u4e0d\u9650".equals(subwayList.get(i).subway)) {
                        subwayMenuItems.add(new PopMenuItem(false, subwayList.get(i).subway, null));
                        continue;
                    }
                    stand = "";
                }
                // Stations look like "[name,x,y]" or "[name,x,y,extra]" separated by ';'. The
                // leading '[' is dropped from the name, and a fourth part is appended without its
                // trailing ']', e.g. "[A,1,2,B]" gives the name "AB". Index 0 is the placeholder
                // with point "0,0".
                String[] stations = stand.split(";");
                if (!StringUtils.isNullOrEmpty(stand) && stations.length >= 1) {
                    stationNames = new String[stations.length + 1];
                    stationPoints = new String[stations.length + 1];
                    stationNames[0] = "\u4e0d\u9650";
                    stationPoints[0] = "0,0";
                    list.add(new PopMenuItem(false, stationNames[0], null));
                    for (int j = 1; j < stations.length + 1; j++) {
                        // 站点格式：[名称,经度,纬度(,补充名称])
                        String[] parts = stations[j - 1].split(",");
                        if (parts.length <= 3) {
                            stationNames[j] = parts[0].substring(1, parts[0].length());
                        } else if (parts.length == 4) {
                            stationNames[j] = parts[0].substring(1, parts[0].length()) + parts[3].substring(0, parts[3].length() - 1);
                        }
                        stationPoints[j] = parts[1] + "," + parts[2];
                        list.add(new PopMenuItem(false, stationNames[j], null));
                    }
                    // Points are kept per line name, indexed like the line's menu children.
                    stationPointMap.put(subwayList.get(i).subway, stationPoints);
                } else {
                    stationNames = null;
                    stationPoints = null;
                    list.add(new PopMenuItem(false, "\u4e0d\u9650", null));
                    stationPointMap.put(subwayList.get(i).subway, new String[]{"0,0"});
                }
                subwayMenuItems.add(new PopMenuItem(true, subwayList.get(i).subway, list));
            }
        }
        try {
            // A DAO failure is logged and comareaList keeps its previous value.
            comareaList = new ComareaDao().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comareaList != null && comareaList.size() > 0) {
            // The placeholder district goes first with point "0,0".
            Comarea comarea = new Comarea();
            comarea.district = "\u4e0d\u9650";
            comarea.district_point = "0,0";
            comareaList.add(0, comarea);
            // With a located device in the current city, a nearby entry using the device longitude
            // and latitude is inserted at index 1.
            if (AppConstants.locationState == 1 && CurrentCity.getCityName().equals(AppConstants.locationCity)) {
                Comarea nearby = new Comarea();
                nearby.district = "\u9644\u8fd1";
                nearby.district_point = AppConfig.longitude + "," + AppConfig.latitude;
                comareaList.add(1, nearby);
            }
            // areaNames and districtPoints are parallel; applyFilter picks the district's point by
            // the same index.
            XFListActivity.areaNames = new String[comareaList.size()];
            districtPoints = new String[comareaList.size()];
            for (int i = 0; comareaList != null && i < comareaList.size(); i++) {
                XFListActivity.areaNames[i] = comareaList.get(i).district;
                districtPoints[i] = comareaList.get(i).district_point;
            }
            districtPointMap.put("\u533a\u57df", districtPoints);
            ArrayList<PopMenuItem> list = new ArrayList<>();
            for (int i = 0; i < comareaList.size(); i++) {
                ArrayList<PopMenuItem> subList = new ArrayList<>();
                String comareaText = comareaList.get(i).comarea;
                if (StringUtils.isNullOrEmpty(comareaText)) {
                    list.add(new PopMenuItem(false, comareaList.get(i).district, null));
                } else {
                    // Comareas look like "[name,x,y]" separated by ';' and get a placeholder
                    // segment with point 0,0 in front. Example: "[C,116.4,39.9]" gives names
                    // [placeholder, C] and points ["0,0", "116.4,39.9"]; brackets are stripped
                    // from both ends.
                    String[] areas = ("[\u4e0d\u9650,0,0];" + comareaText).split(";");
                    if (areas.length <= 1) {
                        comareaNames = null;
                        comareaPoints = null;
                    } else {
                        comareaNames = new String[areas.length];
                        comareaPoints = new String[areas.length];
                        for (int j = 0; j < areas.length; j++) {
                            String[] parts = areas[j].split(",");
                            comareaNames[j] = parts[0].substring(1, parts[0].length());
                            comareaPoints[j] = parts[1] + "," + parts[2].substring(0, parts[2].length() - 1);
                            subList.add(new PopMenuItem(false, comareaNames[j], null));
                        }
                        // The comarea arrays are overwritten for each district, so the labelled
                        // block below recomputes them for the district in sift.
                        comareaPointMap.put(comareaList.get(i).district, comareaPoints);
                    }
                    list.add(new PopMenuItem(true, comareaList.get(i).district, subList));
                }
            }
            filterMenuItems.add(new PopMenuItem(true, "\u533a\u57df", list));
        } else {
            // Without district data the district tab is disabled.
            navigationBar.disableDistrictTab();
        }
        // Labelled block: scans for the sift's district and rebuilds comareaNames and
        // comareaPoints from it; break findDistrict leaves early when no district matches.
        findDistrict: {
            if (!StringUtils.isNullOrEmpty(sift.district) && !StringUtils.isNullOrEmpty(sift.comarea) && comareaList != null) {
                Iterator<Comarea> iterator = comareaList.iterator();
                Comarea comarea;
                do {
                    if (!iterator.hasNext()) {
                        break findDistrict;
                    }
                    comarea = iterator.next();
                } while (!sift.district.equals(comarea.district));
                if (!StringUtils.isNullOrEmpty(comarea.comarea)) {
                    String[] areas = ("[\u4e0d\u9650,0,0];" + comarea.comarea).split(";");
                    if (areas.length <= 1) {
                        comareaNames = null;
                        comareaPoints = null;
                    } else {
                        comareaNames = new String[areas.length];
                        comareaPoints = new String[areas.length];
                        for (int i = 0; i < areas.length; i++) {
                            String[] parts = areas[i].split(",");
                            comareaNames[i] = parts[0].substring(1, parts[0].length());
                            comareaPoints[i] = parts[1] + "," + parts[2].substring(0, parts[2].length() - 1);
                        }
                    }
                }
            }
        }
        // The subway group is added after the area group, so it is child 1 only when area data
        // exists.
        if (subwayMenuItems != null && subwayMenuItems.size() > 0) {
            filterMenuItems.add(new PopMenuItem(true, "\u5730\u94c1", subwayMenuItems));
        }
        try {
            schoolList = new XFXuequDao().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // School types map to their values; a placeholder type is inserted at 0 as for subways.
        if (schoolList != null && !schoolList.isEmpty()) {
            for (XFXuequInfo info : schoolList) {
                schoolTypeMap.put(info.schoolType, info.schoolValue);
            }
            XFXuequInfo info = new XFXuequInfo();
            info.schoolType = "\u4e0d\u9650";
            schoolList.add(0, info);
            schoolMenuItems = new ArrayList<>();
            for (int i = 0; i < schoolList.size(); i++) {
                ArrayList<PopMenuItem> list = new ArrayList<>();
                String school = schoolList.get(i).school;
                if (StringUtils.isNullOrEmpty(school)) {
                    if ("\u4e0d\u9650".equals(schoolList.get(i).schoolType)) {
                        schoolMenuItems.add(new PopMenuItem(false, schoolList.get(i).schoolType, null));
                        continue;
                    }
                    school = "";
                }
                // Schools look like "name,id;name,id"; e.g. "S1,101;S2,102" gives names
                // [placeholder, S1, S2] and values ["0", "101", "102"], so applyFilter can read
                // the id at the chosen child index.
                String[] schools = school.split(";");
                if (!StringUtils.isNullOrEmpty(school) && schools.length >= 1) {
                    schoolNames = new String[schools.length + 1];
                    schoolValues = new String[schools.length + 1];
                    schoolNames[0] = "\u4e0d\u9650";
                    schoolValues[0] = "0";
                    list.add(new PopMenuItem(false, schoolNames[0], null));
                    for (int j = 1; j < schools.length + 1; j++) {
                        String[] parts = schools[j - 1].split(",");
                        schoolNames[j] = parts[0];
                        schoolValues[j] = parts[1];
                        list.add(new PopMenuItem(false, schoolNames[j], null));
                    }
                    schoolValueMap.put(schoolList.get(i).schoolType, schoolValues);
                } else {
                    schoolNames = null;
                    schoolValues = null;
                    list.add(new PopMenuItem(false, "\u4e0d\u9650", null));
                    schoolValueMap.put(schoolList.get(i).schoolType, new String[]{"0"});
                }
                schoolMenuItems.add(new PopMenuItem(true, schoolList.get(i).schoolType, list));
            }
        }
        if (schoolMenuItems != null && schoolMenuItems.size() > 0) {
            filterMenuItems.add(new PopMenuItem(true, "\u5b66\u6821", schoolMenuItems));
        }
        // Tab labels are reset to their defaults, then overwritten below from the current
        // selections.
        navigationBar.districtText.setText("\u533a\u57df");
        navigationBar.typeText.setText("\u4ef7\u683c");
        navigationBar.priceText.setText("\u6237\u578b");
        filterTitles[0] = "\u533a\u57df";
        filterTitles[1] = "\u4ef7\u683c";
        filterTitles[2] = "\u6237\u578b";
        roomNames = roomBuxianNames;
        roomValues = roomOptionValues;
        // Unit-price options depend on a single cached purpose; none, the placeholder or several
        // purposes use the default purpose. The resource arrays are the fallback when no condition
        // exists.
        if (!StringUtils.isNullOrEmpty(purposeCache) && !"\u4e0d\u9650".equals(purposeCache) && !purposeCache.contains(",")) {
            cityData = new CityDataDao().getPriceCondition(purposeCache);
        } else {
            cityData = new CityDataDao().getPriceCondition("\u4f4f\u5b85");
        }
        if (cityData != null && cityData.condition != null) {
            conditionKeys = cityData.key.split(";");
            conditionValues = cityData.value.split(";");
        } else {
            conditionKeys = getResources().getStringArray(R.array.xf_pricename);
            conditionValues = getResources().getStringArray(R.array.xf_pricevalue);
        }
        // Total-price options are always loaded for the default purpose.
        cityData = new CityDataDao().getTotalPriceCondition("\u4f4f\u5b85");
        if (cityData != null && cityData.condition != null) {
            esfPriceNames = cityData.key.split(";");
            esfPriceValues = cityData.value.split(";");
        } else {
            esfPriceNames = getResources().getStringArray(R.array.esf_pricename);
            esfPriceValues = getResources().getStringArray(R.array.esf_pricevalue);
        }
        // indexOfOption also writes the matched district label onto the tab; a real match (index
        // above 0) sets selectedDistrict and coordinates together.
        if (!StringUtils.isNullOrEmpty(sift.district) && XFListActivity.areaNames != null) {
            selectedIndexes[0] = indexOfOption(XFListActivity.areaNames, sift.district, navigationBar.districtText);
            if (selectedIndexes[0] > 0) {
                selectedDistrict = sift.district;
                coordinates = districtPoints[selectedIndexes[0]];
            }
        } else {
            selectedIndexes[0] = 0;
        }
        // A comarea with known comarea names sets the tab text; without one the area index is set
        // back to 0.
        if (!StringUtils.isNullOrEmpty(sift.comarea) && comareaNames != null && comareaNames.length > 0) {
            updateComareaText();
        } else {
            selectedIndexes[0] = 0;
        }
        // A subway choice labels the tab and fills sift.subwayId, except for the one district
        // value excluded here.
        if (!StringUtils.isNullOrEmpty(sift.subway) && !"\u4e0d\u9650".equals(sift.subway) && !"\u5730\u56fe\u4f4d\u7f6e".equals(sift.district)) {
            updateSubwayFilter();
        }
        // railwayFlag "1", set by a "不限" subway choice, overrides the tab label.
        if ("1".equals(railwayFlag)) {
            navigationBar.districtText.setText("\u5730\u94c1");
        }
        // A school choice overrides the tab label with the school name, the type, or the default
        // school label.
        if (!StringUtils.isNullOrEmpty(schoolType)) {
            if (!"\u4e0d\u9650".equals(schoolType) && !StringUtils.isNullOrEmpty(schoolName)) {
                if (!StringUtils.isNullOrEmpty(schoolName) && !"\u4e0d\u9650".equals(schoolName)) {
                    navigationBar.districtText.setText(schoolName);
                } else {
                    navigationBar.districtText.setText(schoolType);
                }
            } else {
                navigationBar.districtText.setText("\u5b66\u6821");
            }
        }
        // The price tab is restored from sift.price. Unit prices are recognised by one unit
        // character and totals by another; for a custom price the display label is part 2 of
        // "custom;min,max;label". Index -1 marks a price that is set but matches no option, and a
        // matched index also caches the price in priceFilter.
        if (!StringUtils.isNullOrEmpty(sift.price)) {
            if (sift.price.contains("\u4e0d\u9650") && "\u603b\u4ef7".equals(sift.siftpriceType)) {
                navigationBar.typeText.setText("\u603b\u4ef7");
            } else if (sift.price.contains("\u4e0d\u9650") && "\u5355\u4ef7".equals(sift.siftpriceType)) {
                navigationBar.typeText.setText("\u4ef7\u683c");
            }
            selectedIndexes[1] = 0;
            // 单价以"平"为单位，总价以"万"为单位
            if (sift.price.contains("\u5e73") && conditionKeys != null) {
                sift.siftpriceType = "\u5355\u4ef7";
                String[] priceParts = sift.price.split(";");
                if ("\u81ea\u5b9a\u4e49".equals(priceParts[0])) {
                    selectedIndexes[1] = indexOfOption(conditionKeys, priceParts[2], navigationBar.typeText);
                    navigationBar.typeText.setText(priceParts[2]);
                } else {
                    selectedIndexes[1] = indexOfOption(conditionKeys, priceParts[0], navigationBar.typeText);
                }
                if (selectedIndexes[1] > 0) {
                    priceFilter = sift.price;
                }
                if (selectedIndexes[1] == 0 && !"\u4e0d\u9650".equals(priceParts[0])) {
                    selectedIndexes[1] = -1;
                }
            } else if (sift.price.contains("\u4e07") && esfPriceNames != null) {
                sift.siftpriceType = "\u603b\u4ef7";
                String[] priceParts = sift.price.split(";");
                if ("\u81ea\u5b9a\u4e49".equals(priceParts[0])) {
                    selectedIndexes[1] = indexOfOption(esfPriceNames, priceParts[2], navigationBar.typeText);
                    navigationBar.typeText.setText(priceParts[2]);
                } else {
                    selectedIndexes[1] = indexOfOption(esfPriceNames, priceParts[0], navigationBar.typeText);
                }
                if (selectedIndexes[1] > 0) {
                    priceFilter = sift.price;
                }
                if (selectedIndexes[1] == 0 && !"\u4e0d\u9650".equals(priceParts[0])) {
                    selectedIndexes[1] = -1;
                }
            }
        } else {
            selectedIndexes[1] = 0;
        }
        // Room indexes come from sift.room through getSelectedIndexes, which also labels the tab;
        // no room means [0].
        roomIndexes = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(sift.room) && roomNames != null) {
            roomIndexes = (ArrayList) getSelectedIndexes(roomNames, sift.room, navigationBar.priceText).clone();
        } else {
            roomIndexes.add(0, Integer.valueOf(0));
        }
        // Six surface slots share one background drawable.
        tabBackgrounds = new SparseArray<>();
        tabBackgrounds.put(0, R.drawable.line_null);
        tabBackgrounds.put(1, R.drawable.line_null);
        tabBackgrounds.put(2, R.drawable.line_null);
        tabBackgrounds.put(3, R.drawable.line_null);
        tabBackgrounds.put(4, R.drawable.line_null);
        tabBackgrounds.put(5, R.drawable.line_null);
        // The area and extra option arrays must be ready before the "more" groups are built below.
        initAreaOptions();
        initExtraFilterArrays();
        moreMenuItems.clear();
        if (moreSelection == null) {
            moreSelection = new ArrayList<>();
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
        }
        // filterValues is refilled from sift by each addFilterGroup call.
        if (filterValues == null) {
            filterValues = new ArrayList<>();
        } else {
            filterValues.clear();
        }
        // Groups are added in this order: features, type, area, sale status, opening time, sort,
        // fitment, ring line; optional groups are skipped when their options are missing.
        if (!StringUtils.isNullOrEmpty(cityInfo.newhouseTags862)) {
            featureTags = cityInfo.newhouseTags862.split(",");
            addFilterGroup(null, featureTags, null, "\u7279\u8272", moreMenuItems, sift.character);
        }
        if (purposeNames != null && purposeNames.length > 0) {
            addFilterGroup(null, purposeNames, purposeNames, "\u7c7b\u578b", moreMenuItems, sift.purpose);
        }
        addFilterGroup(null, areaOptionNames, areaOptionValues, "\u9762\u79ef", moreMenuItems, sift.area);
        if (saleStatusKeys != null && saleStatusKeys.length > 0) {
            addFilterGroup(null, saleStatusKeys, salingValues, "\u9500\u552e\u72b6\u6001", moreMenuItems, sift.saling);
        }
        if (kaiPanDateKeys != null && kaiPanDateKeys.length > 0) {
            addFilterGroup(null, kaiPanDateKeys, null, "\u5f00\u76d8\u65f6\u95f4", moreMenuItems, sift.kaiPanDateType);
        }
        if (orderNames != null && orderNames.length > 0) {
            addFilterGroup(null, orderNames, orderCodes, "\u6392\u5e8f", moreMenuItems, sift.orderby);
        }
        if (fitmentNames != null && fitmentNames.length > 0) {
            addFilterGroup(null, fitmentNames, null, "\u88c5\u4fee\u72b6\u51b5", moreMenuItems, sift.fitment);
        }
        if (ringLineKeys != null) {
            addFilterGroup(null, ringLineKeys, null, "\u73af\u7ebf", moreMenuItems, sift.roundStation);
        }
        // 统计"更多"中已选条件数，多选项按逗号分隔的个数计入
        if (filterValues.size() != 0) {
            // Each recorded group counts once, and the five multi-select groups add one per extra
            // comma-separated value. Example: a feature value "a,b,c" plus a sort gives 2 + 3 - 1
            // = 4.
            this.moreCount = filterValues.size();
            moreIndex = 0;
            while (moreIndex < filterValues.size()) {
                String title = filterValues.get(moreIndex)[0];
                if ("\u7279\u8272".equals(title) || "\u9762\u79ef".equals(title) || "\u73af\u7ebf".equals(title)
                        || "\u9500\u552e\u72b6\u6001".equals(title) || "\u7c7b\u578b".equals(title)) {
                    String[] selectedValues = filterValues.get(moreIndex)[1].split(",");
                    int count = this.moreCount;
                    this.moreCount = selectedValues.length + count - 1;
                }
                moreIndex++;
            }
            if (this.moreCount > 0) {
                navigationBar.moreText.setText("\u66f4\u591a (" + this.moreCount + ")");
            } else {
                navigationBar.moreText.setText("\u66f4\u591a");
            }
        } else {
            navigationBar.moreText.setText("\u66f4\u591a");
        }
    }

    private RemoteImageView headAdImage;// 广告

    // 筛选菜单
    private ArrayList<PopMenuItem> menuItems;
    private String[] selectedCodes;
    private CKghScrollView scrollView;
    /**
     * The running first-page search, cancelled when a new one starts.
     */
    private HouseListTask refreshTask;
    /**
     * Full height of the hot-search layout, captured on the first touch and used as the collapse
     * limit.
     */
    private int maxPaddingHeight;

    /**
     * Set by ProjectListTask when no keyword projects were found; loadExtraItems then loads
     * guess-you-like houses.
     */
    private Boolean hasExtraData;
    private Boolean hasMoreData;

    /**
     * Starts a fresh search: clears the subscription form, the adapter and the empty-state
     * footers, cancels a running search, launches a new HouseListTask and rebuilds the filter
     * menus. The menus are rebuilt on the main thread right after the task is queued, before its
     * result arrives.
     */
    private void restartListLoad() {
        lpCommitView.resetForm();
        hasDistrictFilter = false;
        hasSixteenOrMore = false;
        adapter.reset();
        hasMoreData = false;
        hasExtraData = false;
        listView.removeFooterView(firstHeaderView);
        listView.removeFooterView(footerTextTwo);
        listView.removeFooterView(footerLayoutOne);
        listView.removeFooterView(entrustItemLayout);
        listView.removeFooterView(footerLayoutThree);
        descView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        // 刷新楼盘数据
        if (refreshTask != null) {
            // cancel(true) interrupts the old request; a cancelled AsyncTask does not run
            // onPostExecute, so its result cannot overwrite the new one.
            refreshTask.cancel(true);
            if (pageIndex == 0) {
            }
        }
        refreshTask = new HouseListTask();
        refreshTask.execute(new Void[0]);
        refreshAll();
    }

    /**
     * True when a filter that narrows the plain list is set: chips, a purpose other than "不限", or
     * a price other than "不限;". Location counts unless subway, station, comarea and both school
     * fields are empty and the district is empty or "不限". Room and keyword are not checked here.
     */
    private Boolean hasAnyFilter(Sift sift) {
        if (historyList != null && historyList.size() != 0) {
            return true;
        }

        if (!StringUtils.isNullOrEmpty(sift.purpose)
                && !"不限".equals(sift.purpose))
            return true;

        if (!StringUtils.isNullOrEmpty(sift.price)
                && !"不限;".equals(sift.price.trim()))
            return true;
        // Each !"不限".equals test in this condition is already true once its field is empty, so the
        // location check reduces to whether those fields are empty.
        if (StringUtils.isNullOrEmpty(sift.subway)
                && !"不限".equals(sift.subway)
                && (StringUtils.isNullOrEmpty(sift.stand) && !"不限"
                .equals(sift.stand))
                && (StringUtils.isNullOrEmpty(sift.district) || "不限".equals(sift.district))
                && (StringUtils.isNullOrEmpty(sift.comarea) && !"不限"
                .equals(sift.comarea))
                && (StringUtils.isNullOrEmpty(schoolName) && !"不限".equals(schoolName))
                && (StringUtils.isNullOrEmpty(schoolType) && !"不限".equals(schoolType))) {
            return false;
        }
        return true;
    }

    /**
     * Same checks as hasAnyFilter plus keyword and room; resetSearch and SearchConditionTask use
     * it to decide about the opening-notice banner.
     */
    private Boolean hasAnyFilterOrKeyword(Sift sift) {
        if (historyList != null && historyList.size() != 0) {
            return true;
        }
        if (!StringUtils.isNullOrEmpty(sift.keyword)) {
            return true;
        }
        if (!StringUtils.isNullOrEmpty(sift.room))
            return true;
        if (!StringUtils.isNullOrEmpty(sift.purpose)
                && !"不限".equals(sift.purpose))
            return true;

        if (!StringUtils.isNullOrEmpty(sift.price)
                && !"不限;".equals(sift.price.trim()))
            return true;
        if (StringUtils.isNullOrEmpty(sift.subway)
                && !"不限".equals(sift.subway)
                && (StringUtils.isNullOrEmpty(sift.stand) && !"不限"
                .equals(sift.stand))
                && (StringUtils.isNullOrEmpty(sift.district) || "不限".equals(sift.district))
                && (StringUtils.isNullOrEmpty(sift.comarea) && !"不限"
                .equals(sift.comarea))
                && (StringUtils.isNullOrEmpty(schoolName) && !"不限".equals(schoolName))
                && (StringUtils.isNullOrEmpty(schoolType) && !"不限".equals(schoolType))) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the JSON cannot be parsed.
     */
    private SearchResult2<PlaceInfo> loadPlaceInfo(String jsonString) {
        SearchResult2 result = null;
        try {
            result = JsonParser.parseList(jsonString, "PlaceInfo",
                    PlaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * 从url上加载一个Drawable,失败时返回null
     */
    private Drawable loadDrawableFromUrl(String url) {
        // Blocking network read, so it must run off the main thread, as it does in
        // BrandAdTask.doInBackground. try-with-resources closes the stream, and any failure yields
        // null.
        Drawable d = null;
        try {
            try (InputStream in = new URL(url).openStream()) {
                d = Drawable.createFromStream(in, "image.jpg");
            }
        } catch (Exception e) {

        }
        return d;

    }

    /**
     * Returns the index of the exact match or 0 when nothing matches, so a miss looks like the
     * placeholder at index 0; buildFilterMenus uses -1 for that case. A matched label other than
     * "不限" is also written to text when given. A null _res throws NullPointerException.
     */
    public int indexOfOption(String[] array, String _res,
                             TextView text) {
        LogUtils.debug("res", _res);
        for (int i = 0; i < array.length; i++) {
            if (_res.equals(array[i])) {
                if (text != null && !"不限".equals(_res))
                    text.setText(_res);
                return i;
            }
        }
        return 0;
    }

    /**
     * Maps a "labels;values" selection to option indexes and labels the tab. Example: options [不限,
     * 一居, 二居, 三居] and "一居,三居;1,3" give [1, 3] and "户型(2)"; "不限;" returns [0] without touching the
     * tab. Unknown labels are skipped, so no match returns an empty list and shows the label part.
     */
    public ArrayList<Integer> getSelectedIndexes(String[] pFList,
                                                 String priceSelect, TextView item) {
        // 如果没选过任何户型，就只选中“不限”.
        ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
        String selectIdStrings[] = priceSelect.split(";");
        if (selectIdStrings[0].indexOf(",") > -1) {// 选中了多个
            String ids[] = selectIdStrings[0].split(",");
            for (int h = 0; h < ids.length; h++) {
                for (int j = 0; j < pFList.length; j++) {
                    if (ids[h].equals(pFList[j])) {
                        selectedIndex.add(selectedIndex.size(), j);
                        break;
                    }
                }
            }
        } else if ("不限".equals(selectIdStrings[0])) {
            selectedIndex.add(0, 0);
            return selectedIndex;
        } else {// 选中了一个
            for (int j = 0; j < pFList.length; j++) {
                if (selectIdStrings[0].equals(pFList[j])) {
                    selectedIndex.add(selectedIndex.size(), j);
                    break;
                }
            }
        }
        if (selectedIndex.size() > 1)
            item.setText("户型" + "(" + selectedIndex.size() + ")");
        else
            item.setText(priceSelect.split(";")[0]);
        return selectedIndex;
    }

    /**
     * Labels the district tab: the default for no district or "不限", the comarea count for several,
     * e.g. "A,B" gives "区域(2)", otherwise the comarea name. A district without comarea leaves the
     * text as it is.
     */
    public void updateComareaText() {
        if (StringUtils.isNullOrEmpty(sift.district) || "不限".equals(sift.district)) {
            navigationBar.districtText.setText("区域");
        } else if (!StringUtils.isNullOrEmpty(sift.comarea)) {
            if (sift.comarea.indexOf(",") != -1) {
                String[] comareaNames = sift.comarea.split(",");
                navigationBar.districtText.setText("区域(" + comareaNames.length
                        + ")");
            } else
                navigationBar.districtText.setText(sift.comarea);
        }
    }

    /**
     * Must run after initViews. The scroll listener is wrapped in PauseOnScrollListener, which
     * pauses Universal Image Loader during flings but not during touch scrolling and forwards
     * every event to scrollListener.
     */
    private void bindClickListeners() {
        emptyLayout.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        bottomButton.setOnClickListener(clickListener);
        mapButton.setOnClickListener(clickListener);
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false,
                true, scrollListener));
        filterContainer.setOnClickListener(clickListener);
        navigationBar.districtLayout.setOnClickListener(clickListener);
        navigationBar.historyLayout2.setOnClickListener(clickListener);
        navigationBar.firstLayout.setOnClickListener(clickListener);
        navigationBar.item4.setOnClickListener(clickListener);
        gridView.setOnItemClickListener(dismissListener);
        arrowDownLayout.setOnClickListener(clickListener);
        backImage.setOnClickListener(clickListener);
        entrustItemLayout.setOnClickListener(clickListener);
        headAdImage.setOnClickListener(clickListener);
        adRemoteImage.setOnClickListener(clickListener);
    }

    @Override
    public void onPositionClick(View v, int position) {
    }

    /**
     * Reports a click to the house statistics endpoint; the channel depends on whether the
     * guess-you-like title is visible, and rows with istuijian "1" are marked as ads.
     */
    private void trackHouseClick(HouseInfo2 mHouseInfo2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "Tongji_houseinfo");
        map.put("newcode", mHouseInfo2.newcode);
        map.put("city", cityName2);
        map.put("type", "click");
        map.put("housetype", "xf");
        map.put("phone", "");
        if (guessLikeView.getVisibility() == View.VISIBLE)
            map.put("channel", "xf_searchlist");
        else
            map.put("channel", "houselist");
        if ("1".equals(mHouseInfo2.istuijian))
            map.put("housefrom", "ad");
        new AdClickTracker().report(map);
    }

    /**
     * Reports impressions for the comma-joined codes collected in handleResult, always as ad rows
     * from the plain list.
     */
    private void trackHouseShow(String newCode) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "Tongji_houseinfo");
        map.put("newcode", newCode);
        map.put("city", cityName2);
        map.put("type", "show");
        map.put("housetype", "xf");
        map.put("phone", "");
        map.put("channel", "houselist");
        map.put("housefrom", "ad");
        new AdClickTracker().report(map);
    }

    /**
     * Pushes houseList to the adapter after in-place changes such as video flags.
     */
    public void refreshAdapter() {
        adapter.setList(houseList);
    }

    /**
     * Lists the indexes among the first 20 rows whose banner or ad type is "video", comma-joined,
     * e.g. "3,12"; an empty string means none.
     */
    public String collectVideoPositions(ArrayList<HouseInfo2> houseList2) {
        String returnStr = "";
        Boolean isFirst = true;
        for (int i = 0; i < 20; i++) {
            if (houseList2 != null && i < houseList2.size()) {
                if ("video".equals(houseList2.get(i).bannertype)
                        || "video".equals(houseList2.get(i).typeAD)) {
                    if (!houseList2.get(i).isNeedToShow)
                        houseList2.get(i).isNeedToShow = false;
                    if (isFirst) {
                        returnStr = i + "";
                        isFirst = false;
                    } else
                        returnStr = returnStr + "," + i;
                }
            }
        }
        return returnStr;
    }

    /**
     * Drag-to-collapse for the hot-search bar: while the filter mask is hidden, vertical drags
     * change the bar's top padding between 0 and -maxPaddingHeight. Every event is still passed on
     * to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        if (navigationBar != null
                && navigationBar.hotSearchLayout != null
                && filterContainer.getVisibility() != View.VISIBLE) {
            float mVisiableHeight = 0;
            float y = ev.getY();
            float x = ev.getX();
            int paddingHeight = navigationBar.hotSearchLayout
                    .getHeight();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // The first touch records the bar's full height as the collapse limit.
                    if (maxPaddingHeight == 0)
                        maxPaddingHeight = navigationBar.hotSearchLayout
                                .getHeight();
                    break;
                case MotionEvent.ACTION_UP:
                    // A new gesture measures from its own first move.
                    startY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 横向滑动范围超过某个值，且垂直滑动小于这个值，认定该动作为横向滑动，不处理
                    if (!((Math.abs(x - startX) > 50 && Math
                            .abs(y - startY) < 50)
                            || (listView.getFirstVisiblePosition() > 0 && paddingHeight <= 0))) {
                        // Horizontal swipes, and drags after the list has scrolled with the bar
                        // fully collapsed, leave the padding alone. The first qualifying move sets
                        // the reference Y.
                        if (startY == 0) {
                            startY = y;
                        }
                        mVisiableHeight = y - startY;
                        // Dragging up collapses, counting the part already hidden. Example: limit
                        // 100, bar height 100, drag up 30 gives padding -30; the result is clamped
                        // to -100.
                        if (mVisiableHeight < 0 && paddingHeight > 0
                                && paddingHeight <= maxPaddingHeight) {
                            mVisiableHeight = mVisiableHeight
                                    - (maxPaddingHeight - paddingHeight);
                            if (Math.abs(mVisiableHeight) <= maxPaddingHeight) {
                                mVisiableHeight = mVisiableHeight;
                            } else {
                                mVisiableHeight = -maxPaddingHeight;
                            }
                            navigationBar.hotSearchLayout.setPadding(0, (int) mVisiableHeight,
                                    0, 0);
                        }

                        // Dragging down expands. Example: limit 100, bar height 70, drag down 20
                        // gives 20 - 100 + 70 = -10; a value that would leave the range is set to
                        // 0.
                        if (mVisiableHeight > 0
                                && paddingHeight <= maxPaddingHeight) {
                            mVisiableHeight = mVisiableHeight
                                    - maxPaddingHeight + paddingHeight;
                            if (Math.abs(mVisiableHeight + maxPaddingHeight) <= maxPaddingHeight) {
                                mVisiableHeight = mVisiableHeight;
                            } else {
                                mVisiableHeight = 0;
                            }
                            navigationBar.hotSearchLayout.setPadding(0, (int) mVisiableHeight,
                                    0, 0);

                        }
                    }

                    break;
                default:
                    return super.dispatchTouchEvent(ev);
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    // 广告点击事件
    private void onAdClick(PlaceInfo PlaceInfo) {
        AnalyticsTracker.trackEvent(statPageId,
                "点击", "广告查看详情");
        fromListClick = true;
        if ("1".equals(PlaceInfo.ReturnType)) {
            new AdClickTracker().trackClick(PlaceInfo.ClickUrl);
        }
        if ("2".equals(PlaceInfo.ReturnType)
                && PlaceInfo.ClickUrl.startsWith("http://")) {
            HashMap<String, String> commitPlaceInfo = new HashMap<String, String>();
            commitPlaceInfo.put("city", PlaceInfo.ADcity);
            commitPlaceInfo.put("adurl", PlaceInfo.ClickUrl);
            commitPlaceInfo.put("messagename", "addlog_clickAD_index");
            QueryStringBuilder queryBuilder = QueryStringBuilder.getInstance();
            String url = ApiConfig.baseUrl + "sfservice.jsp"
                    + queryBuilder.buildQuery(commitPlaceInfo);
            new AdClickTracker().trackClick(url);
            startActivityFrom(
                    new Intent(baseContext, CKghBrowserActivity.class)
                            .putExtra("url", PlaceInfo.ClickUrl).putExtra("from", "ad")
                            .putExtra("useWapTitle", true), null);
        }
    }

    /**
     * Opens the subscription dialog for the current filters and enables the phone field
     * afterwards.
     */
    public void dingyue_loupan(View v) {
        trackEvent("搜索无结果-有新楼盘通知我-", "");
        AnalyticsTracker.trackEvent(statPageId,
                "点击", "楼盘列表页-当前条件下,有新楼盘通知我");
        showSubscribeDialog();
        editText2.setEnabled(true);
    }

    /**
     * Central restart after any filter or keyword change, so callers update sift first. It hides
     * the opening-notice row when a filter or keyword is set, returns to page 1, hides both brand
     * banners, re-enables subscribing, empties the adapter and calls restartListLoad.
     */
    public void resetSearch() {
        if (hasAnyFilterOrKeyword(sift)) {
            emptyLayout.setVisibility(View.GONE);
        }
        currentPage = 1;
        adBannerLayout.setVisibility(View.GONE);
        allBrandLayout.setVisibility(View.GONE);
        subscribed = true;
        adapter.clearData();
        restartListLoad();
    }

    /**
     * Keyboard heuristic: when the root view shrinks by more than listHeight (a third of the
     * screen, e.g. 640 px on a 1920 px screen) the bottom bar hides, and it returns when the root
     * grows by as much. Zero heights from a first layout are ignored.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom) > listHeight) {
            bottomView.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom) > listHeight) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the subway line as "railway" and forwards only the listed keys with non-empty values to
     * the search event.
     */
    private void trackSearch(HashMap<String, String> map) {
        map.put("railway", sift.subway);
        HashMap<String, String> searchMap = new HashMap<String, String>();
        copyNonEmptyParams(
                map,
                searchMap,
                "district,comarea,strRoundStation,kaiPanDateType,distance,strDistrict,strComArea,railway,railway_station,schoolid,schooltype,strPrice,hxpricerange,room,character,tags,purpose,lphxarea,saleDate,strSort,saling,fitment,key");
        FUTAnalytics.recordEvent("search",
                searchMap);
    }

    /**
     * Copies each listed key whose value is non-empty. kaiPanDateType codes 1 to 6 are replaced by
     * readable labels, e.g. "2" becomes "下月开盘". A value of "zhiding" is checked on the source map
     * and skipped, so the default sort is never reported.
     */
    public void copyNonEmptyParams(Map<String, String> sourceMap,
                                   Map targetMap, String stringCollection) {
        String[] keys = stringCollection.split(",");
        for (String key : keys) {
            String value = sourceMap.get(key);
            if (!StringUtils.isNullOrEmpty(value)) {
                if ("kaiPanDateType".equals(key)) {
                    if ("1".equals(value))
                        value = "本月开盘";
                    else if ("2".equals(value))
                        value = "下月开盘";
                    else if ("3".equals(value))
                        value = "三月内开盘";
                    else if ("4".equals(value))
                        value = "六月内开盘";
                    else if ("5".equals(value))
                        value = "前三月月开盘";
                    else if ("6".equals(value))
                        value = "前六月月开盘";
                }
                // 值为zhiding的时候不上传
                if (!"zhiding".equals(sourceMap.get(key))) {
                    targetMap.put(key, value);
                }
            }
        }
    }

    /**
     * Fades the loading view out when houseList exists; otherwise shows the retry button and error
     * text.
     */
    public void updateListState() {
        if (houseList != null) {
            fadeOutLoading();
        } else if (houseList == null || houseList.size() == 0
                || houseList.isEmpty()) {
            fadeInButtons();
        } else {
            fadeOutLoading();
        }
    }

    /**
     * Adds the banner header and binds the first PlaceInfo to it. count must be numeric, since
     * Integer.valueOf throws on other text; the banner image is shown only while both brand
     * banners are hidden.
     */
    private void showHeaderAd(SearchResult2<PlaceInfo> placeInfo) {
        if (placeInfo != null) {
            int count = StringUtils.isNullOrEmpty(placeInfo.count) ? 0
                    : Integer.valueOf(placeInfo.count);
            if (placeInfo.getList() != null && placeInfo.getList().size() > 0
                    && count > 0) {
                // More than one header means ads are already attached; emptyView is removed first
                // so it is not added twice.
                if (listView.getHeaderViewsCount() > 1) {
                    listView.removeHeaderView(emptyView);
                }
                listView.addHeaderView(emptyView);
                PlaceInfo ph = (PlaceInfo) placeInfo.getList().get(0);
                if (adBannerLayout.getVisibility() == View.GONE
                        && allBrandLayout.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                    headAdImage.setTag(ph);
                    com.alnevan.app.utils.ImageLoader.loadImage(ph.Src,
                            headAdImage);
                    // The divider appears only when the opening-notice row is hidden.
                    if (emptyLayout.getVisibility() == View.GONE)
                        headDividerView.setVisibility(View.VISIBLE);
                    else
                        headDividerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 把第一条家居广告插入到楼盘列表的第12条位置
     */
    public void insertJiajuAd(ArrayList<JiajuXFListADInfo> adList) {
        // Copies the first home-furnishing ad into a HouseInfo2 of category "jiajuAD" and inserts
        // it at index 11, the twelfth row; lists of 11 rows or fewer are left alone.
        if (adList != null && adList.size() >= 1) {
            HouseInfo2 adItem = new HouseInfo2();
            adItem.category = "jiajuAD";
            adItem.isNeedToShow = false;
            adItem.img1 = adList.get(0).img1;
            adItem.img2 = adList.get(0).img2;
            adItem.img3 = adList.get(0).img3;
            adItem.gifimg1 = adList.get(0).gifimg1;
            adItem.gifimg2 = adList.get(0).gifimg2;
            adItem.gifimg3 = adList.get(0).gifimg3;
            adItem.ClickUrl = adList.get(0).ClickUrl;
            adItem.videosource = adList.get(0).videosource;
            adItem.BannerType = adList.get(0).BannerType;
            adItem.videosize = adList.get(0).videosize;
            adItem.videolength = adList.get(0).videolength;
            adItem.videodefaultpic = adList.get(0).videodefaultpic;
            adItem.typeAD = adList.get(0).typeAD;
            adItem.bigimg = adList.get(0).bigimg;
            adItem.biggifimg = adList.get(0).biggifimg;
            adItem.brand = adList.get(0).brand;
            adItem.tag = adList.get(0).tag;
            adItem.ADTitle = adList.get(0).ADTitle;
            adItem.adplaceid = adList.get(0).PlaceID;
            adItem.clicktrackurl = adList.get(0).clicktrackurl;
            if (houseList != null && houseList.size() > 11) {
                // Insertion shifts a "hot" row from 15 to 16; it is removed there and a fresh
                // "hot" row goes back to 15. Example: 20 rows with hot at 15 become 21 rows with
                // the ad at 11 and hot still at 15.
                houseList.add(11, adItem);
                // 插入广告后热门项后移一位，移回原位置
                if (houseList.size() > 16 && "hot".equals(houseList.get(16).category)) {
                    houseList.remove(16);
                    HouseInfo2 hotItem = new HouseInfo2();
                    hotItem.category = "hot";
                    houseList.add(15, hotItem);
                }
            }
        }
    }

    /**
     * Runs only after ProjectListTask found nothing: the empty-result footers are removed and
     * guess-you-like houses are loaded.
     */
    public void loadExtraItems() {
        if (hasExtraData) {
            listView.removeFooterView(firstHeaderView);
            listView.removeFooterView(footerTextTwo);
            new GuessLikeTask().execute(new String[0]);
        }
    }

    /**
     * Menu rebuild step of restartListLoad.
     */
    private void refreshAll() {
        buildFilterMenus();
    }

    /**
     * Retry button of the base page: shows the loading state and starts the search again.
     */
    @Override
    protected void onRefreshClick() {
        showPageLoading();
        restartListLoad();
    }

    /**
     * 显示loading界面一些控件的状态
     */
    protected void showPageLoading() {
        // Clears the shared list so the adapter shows nothing while loading, then shows the
        // loading view in place of the list.
        houseList.clear();
        countView.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        esfButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        anchorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        emptyHintText.setVisibility(View.INVISIBLE);
        bottomButton.setVisibility(View.INVISIBLE);
        if (navigationBar.getVisibility() == View.VISIBLE) {
            navigationBar.hideAllViews();
        }
    }

    /**
     * 更新空状态
     */
    public void updateEmptyState() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        bottomButton.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        if (!StringUtils.isNullOrEmpty(sift.keyword)) {
            hasCityMatch = false;
            for (int j = 0; j < cityNames.length; j++) {
                if (sift.city.equals(cityNames[j])) {
                    hasCityMatch = true;
                    break;
                }
            }
            if (hasCityMatch && !"别墅".equals(sift.purpose)) {
                return;
            }
            entrustItemLayout.setVisibility(View.GONE);
            return;
        }
        firstHeaderView.setText("没有找到符合条件的新房楼盘");
        hasDataLoaded = false;
        listView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        if (null != comareaList && comareaList.size() > 0) {
            navigationBar.showSearchViews();
        }
    }

	/** 浮层View */
	private LinearLayout filterContainer;

	private String[] kaiPanDateKeys; // 开盘时间 key
	private String[] kaiPanDateValues; // 开盘时间 value
	private String[] orderCodes;// 排序Codes
	/**
	 * Subway choice pending from the menu; applyFilter resets it.
	 */
	private String selectedSubway = null;
    // 楼盘中心点坐标
	private String coordinates = null;
	/**
	 * District chosen in the location menu; applyFilter and onPause copy it into sift.district and
	 * split coordinates into sift.x and sift.y.
	 */
	private String selectedDistrict = null;
	/**
	 * Comma-joined comareas chosen with the district, copied into sift.comarea by applyFilter.
	 */
	private String comareaValue = null;

	/**
	 * Brand lookup started from the tag entries; a new tap cancels the previous one.
	 */
	private BrandUrlTask brandSearchTask;
	private FragmentTransaction fragmentTransaction;
	/**
	 * menuType of the open filter menu, 0 when none; showPopMenu closes the menu when the same
	 * type is requested again.
	 */
	private int currentMenuIndex = 0;
	/** 自定义Toast中显示的文字 */
	private TextView toastCountView;
	private Boolean isFinishOnBack; // 跳转本页面时所带的back按钮是否点击finish本页

	/** 淡出加载View后显示列表 */
	protected void fadeOutLoading() {
		// Fades the loading container out over 400 ms; the list and search views appear in the end
		// callback.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(400);
		anchorView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				anchorView.setVisibility(android.view.View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (!isFirstLoad) {
				}
				if (comareaList != null && comareaList.size() > 0) {
					navigationBar.showSearchViews();
				}
			}
		});

	}

	/** Btns的动画 */
	protected void fadeInButtons() {
		// Hides the list and fades in the retry button and error text over 500 ms with one shared
		// animation; both become visible at its end.
		listView.setVisibility(View.GONE);
		loadingView.stopLoading();
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(500);
		bottomButton.startAnimation(alphaAnimation);
		emptyHintText.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomButton.setVisibility(android.view.View.VISIBLE);
				emptyHintText.setVisibility(android.view.View.VISIBLE);
			}
		});

	}

	/**
	 * An open filter menu is closed by any key and the event is consumed. Otherwise the first back
	 * press closes the keyboard if shown, returns to the main tab for push entries, or marks the
	 * return from detail, and the base class then handles the key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuIndex = 0;
			popMenuFragment = null;
			PopMenuFragment.reset();
			if (historyList == null || historyList.size() == 0) {
				navigationBar.historyGrid.setVisibility(View.GONE);
			} else {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			}
			return true;

		}
		// 当点击返回按钮并且事件没有被处理
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 捕获返回事件成功
			if (handleNavigationBack()) {
				return true;
			}
			if ("push".equals(fromSource)) {
				Intent intent = new Intent(baseContext, MainTabActivity.class);
				startActivityWithAnim(intent);
				finish();
			} else if ("detail".equals(fromSource)) {
				DetailPageState.setBackFromDetail(true);
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean handleNavigationBack() {
		// Consumes the back press while the search keyboard is up and refreshes the unread badge.
		if (navigationBar.isKeyboardShown()) {
			navigationBar.refreshUnread();
			return true;
		}
		return false;
	}

	/**
	 * Leaves the page: with a source set, entry type 0 returns to the main tab's first tab and
	 * type 1 to the search screen; type 2 and pages without a source just finish. The slide-out
	 * animation runs in every case.
	 */
	@Override
	public void onSearchBack() {
		// 有来源时按入口类型返回首页或搜索页
		if (!StringUtils.isNullOrEmpty(fromSource) && app.getEntryType() != 2) {
			if (app.getEntryType() == 0) {
				Intent intent = new Intent(baseContext, MainTabActivity.class);
				intent.putExtra("switchid", 0);
				startActivity(intent);
			} else if (app.getEntryType() == 1) {
				startActivity(new Intent(baseContext, SearchActivity.class));
			}
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Applies a search history entry. Hot searches clear all chips; school searches open the
	 * secondary list; subway searches replace the location with the line and station before
	 * searching again. Keywords naming sellable layouts or listings do nothing here.
	 */
	@Override
	public void onHistorySelected(KeywordHistory history) {
		hasSearched = true;
		if (sift == null)
			sift = app.getSift();

		// The placeholder purpose is stored as empty so it is not sent.
		if ("不限".equals(sift.purpose)) {
			sift.purpose = "";
		}

		if (!"1".equals(history.isOnlyKeyWord)){
			hasPositionSearch = true;
		}
		// A hot search starts clean: chips and their stored prefs are cleared.
		if ("true".equals(history.isHotSearch)) {
			horizontalList.setVisibility(View.GONE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			historyList.clear();
			siftKeys.clear();
		}

		// This keyword only restarts the search with the current sift.
		if (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.equals("快过户红包")) {
			fromListClick = true;
			resetSearch();
		} else {
			if (!StringUtils.isNullOrEmpty(sift.price)) {
				if (sift.price.contains("平")) {
					sift.siftpriceType = "单价";
				} else if (sift.price.contains("万")) {
					sift.siftpriceType = "总价";
				}
			}
			if (!StringUtils.isNullOrEmpty(history.searchtype) && history.searchtype.contains("学校")) {
				if ((!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售户型")) || (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售房源"))) {

				} else {
					// School search: the keyword is cleared here and the search moves to the
					// secondary list with a reset secondary sift.
					sift.keyword = "";
					navigationBar.setEditText("");
					navigationBar.keyword = "";
					app.resetSecondarySift();
					app.getSecondarySift().type = "xf";
					app.getSecondarySift().orderby = "默认排序;zhiding";
					Intent intent = new Intent();
					intent.setClass(baseContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "首页大搜索");
					intent.putExtra("schoolname", history.keyword);
					intent.putExtra("schoolid", history.schoolid);
					intent.putExtra("schooltype", history.purpose);
					startActivityWithAnim(intent);
				}
			} else {
				if ((!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售户型")) || (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售房源"))) {

				} else {
					if ("地铁".equals(history.searchtype)) {
						// Subway history: district, comarea and pending location values are
						// cleared and distance 2 is set. Only keyword-only entries set the line
						// and station: with a district the entry's district is the line and the
						// keyword the station, otherwise the keyword is the line.
						sift.district = "";
						sift.comarea = "";
						sift.subwayId = "";

						selectedDistrict = null;
						coordinates = null;
						comareaValue = null;
						selectedSubway = null;

						sift.distance = "2";
						if ("1".equals(history.isOnlyKeyWord)){
							if(!StringUtils.isNullOrEmpty(history.district)){
								sift.subway = history.district;
								sift.stand = history.keyword;
							}else {
								sift.subway = history.keyword;
								sift.stand = "";
							}
						}
						updateSubwayFilter();
					}
					resetSearch();
				}
			}
		}

	}

	/**
	 * Nav-bar back button: all stored chips are cleared, then the page returns according to where
	 * it was opened from.
	 */
	@Override
	public void onButtonSelected(Button button) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		dismissPopMenu();
		trackEvent("页面头部-返回-", "");
		AnalyticsTracker.trackEvent(statPageId, "点击", "返回");

		// Push entries open the main tab before leaving; the intent flag or the two listed sources
		// finish with the slide animation; everything else goes through onSearchBack.
		if ("push".equals(fromSource) || "push_dazhe".equals(fromSource)) {
			Intent intent = new Intent(baseContext, MainTabActivity.class);
			startActivity(intent);
			onSearchBack();
		} else if ("detail".equals(fromSource)) {
			DetailPageState.setBackFromDetail(true);
			onSearchBack();
		} else {
			if (isFinishOnBack) { // 可以finish
				finish();
			} else if ("myDNA".equals(fromSource)) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if ("zixun".equals(fromSource)) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else
				onSearchBack();
		}

	}

	@Override
	public void onButtonReset(Button button) {
		dismissPopMenu();
		fromListClick = true;
	}

	@Override
	public void onClearHistory() {
		trackEvent("页面头部-搜索框-", "");
		dismissPopMenu();
	}

	/**
	 * Luodi cities without the new-home Luodi flag update the map button when search closes;
	 * others disable the right button.
	 */
	@Override
	public void onClose() {
		if ("1".equals(app.getCityManager().getCityInfo().isLuodi) && "0".equals(app.getCityManager().getCityInfo().isXFLuodi))
			navigationBar.updateMapButtonVisibility();
		else
			navigationBar.setRightButtonEnable(false);
	}

	/**
	 * Handles a tag entry by key. A few keys restart or open pages directly, several do nothing,
	 * and every other key fills one field of the app's secondary sift and opens
	 * XFSecondaryListActivity with it.
	 */
	@Override
	public void onPositionSelected(int position) {
		if (hotItems != null && hotItems.size() > position) {
			AdItem item = hotItems.get(position);
			AnalyticsTracker.trackEvent(statPageId, "点击", "标签入口-" + item.value);

			// Brand entry: looks up the brand page URL, replacing any lookup still running.
			if ("brandsaling".equals(item.key)) {
				if (brandSearchTask != null) {
					brandSearchTask.cancel(true);
				}
				brandSearchTask = new BrandUrlTask();
				brandSearchTask.execute();
				fromListClick = true;
			} else if ("Top10Fang".equals(item.key)) {
			} else if ("butieArea".equals(item.key)) {
				// Subsidy entry filters this list in place with isyouhui "y1"; handleResult clears
				// discountFlag after the first page.
				app.resetSpecialSift();
				app.getSpecialSift().type = "xf";
				dismissPopMenu();
				discountFlag = "y1";
				resetSearch();
				fromListClick = true;
			} else if ("uniqueFang".equals(item.key)) {
			} else if ("tehuifangyuan".equals(item.key)) {
			} else if ("woyaomaifang".equals(item.key)) { // 我要卖房
				if (baseContext instanceof Activity) {
					ActivityNavigator.startSellHouse((Activity) baseContext);
				}

				fromListClick = true;
			} else if ("HuxingSearch".equals(item.key)) { // 搜索户型
				app.resetSpecialSift();
				app.getSpecialSift().type = "xf";
				dismissPopMenu();
				Intent intent = new Intent();
				startActivityWithAnim(intent);
				fromListClick = true;
			} else if ("xuequ".equals(item.key)) {
			} else { // 除开以上的列表特定情况，再做跳转

				// The secondary sift starts from defaults for new homes with the default sort,
				// then receives the tag's field.
				app.resetSecondarySift();
				app.getSecondarySift().type = "xf";
				app.getSecondarySift().orderby = "默认排序;zhiding";
				if ("character".equals(item.key)) {
					if ("教育地产".equals(item.value)) {
						AnalyticsTracker.trackEvent(statPageId, "点击", "学区房");
					}

					app.getSecondarySift().fourthSelectName = "特色";
					// 打折优惠的两种写法统一为打折优惠楼盘
					if ("打折优惠楼盘".equals(item.value) || "打折优惠".equals(item.value)) {
						app.getSecondarySift().character = "打折优惠楼盘";
						app.getSecondarySift().fourthText = "打折优惠楼盘";
					} else {
						app.getSecondarySift().character = item.value;
						app.getSecondarySift().fourthText = item.value;
					}

				} else if ("saleDate".equals(item.key)) {
					// Opening-time and sort tags look up their code by label; an unknown label
					// gets the first code because findIndex returns 0.
					app.getSecondarySift().fourthSelectName = "开盘时间";
					app.getSecondarySift().saleDate = item.value + ";"
							+ kaiPanDateValues[findIndex(kaiPanDateKeys, item.value)];
					app.getSecondarySift().fourthText = item.value;
				} else if ("room".equals(item.key)) {
					app.getSecondarySift().fourthSelectName = "户型";
					app.getSecondarySift().room = item.value;
					app.getSecondarySift().fourthText = item.value;
				} else if ("fitment".equals(item.key)) {
					app.getSecondarySift().fourthSelectName = "装修状况";
					app.getSecondarySift().fitment = item.value;
					app.getSecondarySift().fourthText = item.value;
				} else if ("strRoundStation".equals(item.key)) {
					app.getSecondarySift().fourthSelectName = "环线";
					app.getSecondarySift().roundStation = item.value;
					app.getSecondarySift().fourthText = item.value;
				} else if ("orderby".equals(item.key)) {
					app.getSecondarySift().fourthSelectName = "排序";
					app.getSecondarySift().orderby = item.value + ";"
							+ orderCodes[findIndex(orderNames, item.value)];
					app.getSecondarySift().fourthText = item.value;
				}
				// 点击后跳转之前，先dismiss掉前面可能已经打开的窗口

				dismissPopMenu();
				Intent intent = new Intent();
				intent.setClass(baseContext, XFSecondaryListActivity.class);
				intent.putExtra("from", "新房热点列表");
				// Red-packet tags add an extra flag to the same intent.
				if ("redbag".equals(item.key)) {
					AnalyticsTracker.trackEvent(statPageId, "点击", "快过户红包");
					intent.putExtra("isRedBag", true);
				}
				startActivityWithAnim(intent);
				fromListClick = true;

			}

		}

	}

	/**
	 * Index of the first exact match, 0 when none; a null item throws NullPointerException.
	 */
	private int findIndex(String argArray[], String item) {
		int index = 0;
		for (int i = 0; i < argArray.length; i++) {
			if (item.equals(argArray[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/*
	 * 以自定义Toast显示搜索提示文字
	 */
	public void showSearchDialog(Context context, String values) {
		// A centered custom toast with the given text, shown only while the page is resumed; the
		// previous toast is cancelled so messages do not queue up.
		if (isDialogEnabled) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.xf_loupan_search_dialog, null);

			toastCountView = (TextView) layout.findViewById(R.id.tv_toast_count_title);
			toastCountView.setText(values);
			if (toast != null) {
				toast.cancel();
			}
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

	public String sourceUrl2;

	private Dialog dialog;

	private EditText editText2;// 电话
	private EditText codeInput;// 验证码
	private Button button;// 获取验证码
	private TextView submitButton;// 确定按钮
	private TextView cancelButton;// 取消按钮
	private CheckBox agreementCheckBox;// 协议的勾选框
	private TextView agreementTextView; //协议文本
	private String[] priceParts;//截取价格
	private String[] priceRange;//截取价格中多选的http请求参数

	/**
	 * Phone binding helper created per dialog; its callbacks submit the subscription once the
	 * number is verified or bound.
	 */
	private PhoneBindManager phoneVerifyManager;
	private LinearLayout validateLayout;
	private TextView phoneChangeView;

	/**
	 * 弹出订阅dialog
	 */
	private void showSubscribeDialog() {
		// Builds the subscription dialog. A guest or an account without a phone gets an editable
		// number with code verification (isFirstResume true); an account with a phone sees its
		// number read-only with a change link. Every path ends in SubmitSiftTask or in the push
		// notice dialog.
		isFirstResume=false;
		View view = LayoutInflater.from(this).inflate(
				R.layout.xf_loupan_dinyue_dialog, null);
		//手机号
		editText2 = (EditText) view.findViewById(R.id.et_dingyue_phone);
		// 验证码
		codeInput = (EditText) view.findViewById(R.id.et_dingyue_valicode);
		// 获取验证码
		button = (Button) view.findViewById(R.id.btn_dingyue_valicode);
		// 提交
		submitButton = (TextView) view.findViewById(R.id.tv_dingyue_submit);
		// 取消
		cancelButton =(TextView) view.findViewById(R.id.tv_dingyue_cancle);
		//更换手机号
		phoneChangeView = (TextView) view.findViewById(R.id.tv_dingyue_phone_change);
		//验证层
		validateLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_dingyue_validate);
		//协议的checkbox
		agreementCheckBox = (CheckBox) view
				.findViewById(R.id.cb_release_agreement);
		//协议文本
		agreementTextView = (TextView) view
				.findViewById(R.id.tv_release_agreement);
		
		//设置协议文本
		setupAgreementText();
		
		// Guests and accounts without a phone must verify a code.
		if (app.getUserInfo() == null|| StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
			editText2.setFocusable(true);
			editText2.setFocusableInTouchMode(true);
			editText2.setEnabled(true);
			isFirstResume=true;
		} else {
			validateLayout.setVisibility(View.GONE);
			phoneChangeView.setVisibility(View.VISIBLE);
			editText2.setText(app.getUserInfo().mobilephone);
		}

		button.setOnClickListener(this);//获取验证码
		// The dialog cannot be closed by an outside touch; only its buttons close it.
		dialog = new Dialog(this, R.style.xf_dingyue_dialog);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		currentTitle = editText2.getText().toString().trim();
		sourceUrl2 = codeInput.getText().toString().trim();

		//判断电话号码是否存在
		if (app.getUserInfo() != null&& !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone))
			editText2.setFocusableInTouchMode(false);
		
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//更换按钮点击
		phoneChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入到验证码设置界面
				validateLayout.setVisibility(View.VISIBLE);
				phoneChangeView.setVisibility(View.GONE);
				//恢复电话可填状态
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.setEnabled(true);
				isFirstResume = true;
			}
		});
		// 手机号验证
		phoneVerifyManager = new PhoneBindManager(baseContext);
		// Binding callbacks: an unbound number gets a code sent for the account, a bound one
		// submits the subscription, and one bound to another account shows an error.
		phoneVerifyManager.setNavigationListener(new PhoneBindManager.NavigationListener() {
			@Override
			public void onUnbound() {
				// 该手机号码尚未绑定
				LogUtils.e("tester1:", "未绑定");
				// Reached through checkPhone, which the get-code button calls only for a logged-in
				// user, so getUserInfo() is non-null here.
				phoneVerifyManager.sendCode(editText2.getText().toString()
						.trim(), button, app.getUserInfo().userid, false);
			}

			// When the "open" flag in the "notification" prefs is false, the push notice dialog is
			// shown first and its buttons finish the submission; the flag defaults to true.
			@Override
			public void onBound() {
				// 已绑定，直接提交订阅条件
				if (!baseContext.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
					showPushNoticeDialog();
					dialog.dismiss();
				} else {
					String[] params = new String[16];
					params[0] = app.getUserInfo().userid;
					params[1] = app.getUserInfo().username;
					if (!StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
						params[2] = app.getUserInfo().mobilephone;
					} else {
						params[2] = editText2.getText().toString().trim();
					}
					params[3] = cityName2;
					params[4] = sift.subway;
					params[5] = sift.stand;
					params[6] = sift.district;
					params[7] = sift.comarea;
					if (!StringUtils.isNullOrEmpty(sift.room)) {
						roomParts = sift.room.split(";");
						params[8] = roomParts[1];
					}
					params[9] = schoolType;
					params[10] = schoolName;
					if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
						priceParts = sift.price.split(";");
						priceRange = priceParts[1].split(",");
						if (priceParts[1].endsWith(",")) {
							params[11] = "[ " + priceRange[0] + "]";
						} else {
							params[11] = "[" + priceRange[1] + " " + priceRange[0] + "]";
						}
					}
					if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
						priceParts = sift.area.split(";");
						priceRange = priceParts[1].split(",");
						if (priceParts[1].endsWith(",")) {
							params[12] = "[ " + priceRange[0] + "]";
						} else {
							params[12] = "[" + priceRange[1] + " " + priceRange[0] + "]";
						}
					}
					params[13] = sift.purpose;
					params[14] = "xfxzlp";
					params[15] = app.getUserInfo().cid;
					new SubmitSiftTask().execute(params);
					dialog.dismiss();					
				}
	
			}
			@Override
			public void onBoundOtherAccount() {
				// 该手机号码已经绑定到别的账号，请输入新的手机号码
				LogUtils.e("tester1:", "已绑定");
				showToast("您的手机号已经绑定别的账号，请输入新的手机号码");
			}

		});
		phoneVerifyManager
				.setPhoneVerifiedCallback(new PhoneBindManager.PhoneVerifiedCallback() {
					// After code verification the same submission runs; for a guest the user
					// fields stay null and the typed number is sent.
					@Override
					public void onPhoneVerified() {					
						if (!baseContext.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
							showPushNoticeDialog();
							dialog.dismiss();
						} else {
							String[] params = new String[16];
							params[0] = app.getUserInfo() != null ? app.getUserInfo().userid : null;
							params[1] = app.getUserInfo() != null ? app.getUserInfo().username : null;
							// Reads the account phone, which PhoneBindManager sets to the verified
							// number; a guest sends the typed number.
							params[2] = app.getUserInfo() != null ? app.getUserInfo().mobilephone : editText2.getText().toString().trim();
							params[3] = cityName2;
							params[4] = sift.subway;
							params[5] = sift.stand;
							params[6] = sift.district;
							params[7] = sift.comarea;
							if (!StringUtils.isNullOrEmpty(sift.room)) {
								roomParts = sift.room.split(";");
								params[8] = roomParts[1];
							}
							params[9] = schoolType;
							params[10] = schoolName;
							if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
								priceParts = sift.price.split(";");
								priceRange = priceParts[1].split(",");
								if (priceParts[1].endsWith(",")) {
									params[11] = "[ " + priceRange[0] + "]";
								} else {
									params[11] = "[" + priceRange[1] + " " + priceRange[0] + "]";
								}
							}
							if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
								priceParts = sift.area.split(";");
								priceRange = priceParts[1].split(",");
								if (priceParts[1].endsWith(",")) {
									params[12] = "[ " + priceRange[0] + "]";
								} else {
									params[12] = "[" + priceRange[1] + " " + priceRange[0] + "]";
								}
							}
							params[13] = sift.purpose;
							params[14] = "xfxzlp";
							params[15] = app.getUserInfo() != null ? app.getUserInfo().cid : null;
							new SubmitSiftTask().execute(params);
							dialog.dismiss();
						}
					
					}
					
					});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The agreement box must be checked before anything else happens.
				if (agreementCheckBox.isChecked()) {
					// A logged-in user who does not need verification either binds the typed
					// number with the code (no phone on the account) or submits at once.
					if( app.getUserInfo() != null && !isFirstResume){
						if(StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone) ){
							phoneVerifyManager.bindPhone(editText2.getText().toString().trim(), codeInput.getText().toString()
									.trim(),app.getUserInfo().userid);
						}else{
							if (!baseContext.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
								showPushNoticeDialog();
								dialog.dismiss();
							} else {
								String[] params = new String[16];
								params[0] = app.getUserInfo().userid;
								params[1] = app.getUserInfo().username;
								params[2] = app.getUserInfo().mobilephone;
								params[3] = cityName2;
								params[4] = sift.subway;
								params[5] = sift.stand;
								params[6] = sift.district;
								params[7] = sift.comarea;
								if (!StringUtils.isNullOrEmpty(sift.room)) {
									roomParts = sift.room.split(";");
									params[8] = roomParts[1];
								}
								params[9] = schoolType;
								params[10] = schoolName;
								if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
									priceParts = sift.price.split(";");
									priceRange = priceParts[1].split(",");
									if (priceParts[1].endsWith(",")) {
										params[11] = "[ " + priceRange[0] + "]";
									} else {
										params[11] = "[" + priceRange[1] + " " + priceRange[0] + "]";
									}
								}
								if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
									priceParts = sift.area.split(";");
									priceRange = priceParts[1].split(",");
									if (priceParts[1].endsWith(",")) {
										params[12] = "[ " + priceRange[0] + "]";
									} else {
										params[12] = "[" + priceRange[1] + " " + priceRange[0] + "]";
									}
								}
								params[13] = sift.purpose;
								params[14] = "xfxzlp";
								params[15] = app.getUserInfo().cid;
								new SubmitSiftTask().execute(params);
								dialog.dismiss();
							}
						}
					}else{
						//设置过手机不走这里
						LogUtils.e("tester1:","通知我tester:"+isFirstResume);
						// Guest or changed number: it must match "1" followed by ten digits, e.g.
						// "13800000000", differ from the account number and come with a code
						// before verification starts.
						if(!editText2.getText().toString().trim().matches("1[0-9]{10}")){
							
							// 提示用户输入有效手机号码
							showToast("请输入正确的手机号码");
						
						}
							//手机号码与已登录用户的手机号相同
						else if (app.getUserInfo() != null&& editText2.getText().toString().trim().equals(app.getUserInfo().mobilephone)) {
							// 提示该用户已经登录
							showToast("该用户已经登陆");

						}
						//手机号码合法 验证码为空
						else if (StringUtils.isNullOrEmpty(codeInput.getText().toString().trim())) {
							// 提示用户输入验证码
							showToast("请输入验证码");

						} else {

							// 校验验证码
							phoneVerifyManager.startVerify();
							phoneVerifyManager.verifyCode(editText2.getText().toString().trim(), codeInput.getText().toString()
									.trim(), null);
						}
					
					}
				
				} else {
					showToast("您须同意《3385服务协议》《隐私权政策》才可以进行下一步操作");

				}


			}
		});
		
		//获取验证码点击
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						// Get-code button: an account with a phone sends a code only for a
						// different valid number; an account without a phone first checks the
						// number's binding; a guest gets a code for any valid number.
						if( app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone) ){
							
							if (editText2.getText().toString().trim()
									.matches("1[0-9]{10}")
									&& !editText2
											.getText()
											.toString()
											.trim()
											.equals(app
													.getUserInfo().mobilephone.trim())) {
							    // 请求获取验证码
								phoneVerifyManager.sendCode(editText2
										.getText().toString().trim(), button,
										null);
								
							} else if (editText2
									.getText()
									.toString()
									.trim()
									.equals(app
											.getUserInfo().mobilephone
											.trim())) {
								// 提示该用户已经登录
								showToast("该用户已经登录");
							
							} else {
								// 提示用户输入有效手机号码
								showToast("请输入正确的手机号码");
							}
						}else if( app.getUserInfo() != null  && StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)){
							// 检查手机号的绑定情况
							phoneVerifyManager.checkPhone(editText2.getText().toString().trim());
							
						}else {
							//没登陆获取验证码
							if (editText2.getText().toString().trim().matches("1[0-9]{10}")) {
							    // 请求获取验证码
								phoneVerifyManager.sendCode(editText2
										.getText().toString().trim(), button,
										null);
								
							} else {
								// 提示用户输入有效手机号码
								showToast("请输入正确的手机号码");
							}
						}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	 /**
	  * Builds the agreement sentence from a prefix and two quoted titles and makes each title a
	  * clickable span opening its page in the in-app browser. LinkMovementMethod is needed for the
	  * spans to receive taps.
	  */
	 private void setupAgreementText() {
			StringBuilder stringBuilder = new StringBuilder(); 
			String agreement = "《3385服务协议》";
			String security = "《隐私权政策》";

			stringBuilder.append(agreement).append(security);
			stringBuilder.insert(0, "我已阅读并同意了");
			
			String string = stringBuilder.toString();
			SpannableString styledText = new SpannableString(string);

			// 可点击文字的颜色
			int defaultRed = 0xff7d9cb2;
			// Both spans use the opaque ARGB colour held in defaultRed.
			View.OnClickListener agreementClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AnalyticsTracker.trackEvent(
							"3385-8.3.4-二手房委托发布页",
							"点击", "《3385服务协议》");
					
					
					Intent intent = new Intent(); 
					intent.putExtra("url",
							"https://m.agreement-host.example/passport/Protocol.aspx");
					intent.putExtra("from", "esf");
					intent.putExtra("useWapTitle",true);//使用网页的标题
					intent.setClass(baseContext, CKghBrowserActivity.class); 
					startActivityWithAnim(intent);
					
				}
			};

			View.OnClickListener securityClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AnalyticsTracker.trackEvent(
							"3385-8.3.4-二手房委托发布页",
							"点击", "《隐私权政策》");
					
					Intent intent = new Intent(); 
					intent.putExtra("url", "https://m.agreement-host.example/my/?c=mycenter&a=privacyPolicy");
					intent.putExtra("from", "esf");
					intent.putExtra("useWapTitle",true);//使用网页的标题
					intent.setClass(baseContext, CKghBrowserActivity.class); 
					startActivityWithAnim(intent);
					
				}
			};
		
			ClickSpanHelper.setClickableSpan(styledText, string, agreement, agreementClickListener, defaultRed);
			ClickSpanHelper.setClickableSpan(styledText, string, security, securityClickListener, defaultRed);
			
			agreementTextView.setText(styledText);
			agreementTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
		}

	private ArrayList<Integer> selectedPositions ;
	private Dialog dialog2;
	View mainView;
	public String keyword;
	protected int pageSize;
	Boolean statusFlag;

	/**
	 * Second dialog shown when push notifications are off. Its submit button opens notification
	 * settings with request code 77, whose result submits the subscription; cancel closes both
	 * dialogs and continues the verification or submission the first dialog would run. It
	 * reassigns the submitButton and cancelButton fields.
	 */
	private void showPushNoticeDialog() {
		// 用户找房弹窗
		View view = LayoutInflater.from(this).inflate(
				R.layout.xf_dingyue_tuisong_dialog, null);
		submitButton = (TextView) view
				.findViewById(R.id.tv_dingyue_submit);
		cancelButton = (TextView) view
				.findViewById(R.id.tv_dingyue_cancle);
		dialog2 = new Dialog(this,
				R.style.myDialog);
		dialog2.setContentView(view);
		dialog2.setCanceledOnTouchOutside(false);
		dialog2.show();

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent infoIntent = new Intent(XFListActivity.this,
						NotifiSettingActivity.class);
				startActivityForResult(infoIntent, 77);
				dialog2.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog2.dismiss();
				// A guest or a changed number goes through code verification; otherwise the
				// account is bound or the subscription is submitted.
				if (app.getUserInfo() == null
						|| isFirstResume) {
					LogUtils.e("xiaoming1:", "通知我xiaoming:" + isFirstResume);
					if (!editText2.getText().toString().trim()
							.matches("1[0-9]{10}")) {
						showToast("请输入正确的手机号码");
					} else if (app.getUserInfo() != null
							&& editText2
									.getText()
									.toString()
									.trim()
									.equals(app.getUserInfo().mobilephone)) {
						showToast("该用户已经登陆");
					} else if (StringUtils.isNullOrEmpty(codeInput
							.getText().toString().trim())) {
						showToast("请输入验证码");
					} else {
						phoneVerifyManager.startVerify();
						phoneVerifyManager.verifyCode(editText2.getText()
								.toString().trim(), codeInput
								.getText().toString().trim(),null);
					}
				} else {
					if (StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
						phoneVerifyManager.bindPhone(editText2.getText().toString().trim(),codeInput.getText().toString().trim(), app.getUserInfo().userid);
					} else {
						String[] myinfo = new String[16];
						myinfo[0] = app.getUserInfo().userid;
						myinfo[1] = app.getUserInfo().username;
						myinfo[2] = app.getUserInfo().mobilephone;
						myinfo[3] = cityName2;
						myinfo[4] = sift.subway;
						myinfo[5] = sift.stand;
						myinfo[6] = sift.district;
						myinfo[7] = sift.comarea;
						if (!StringUtils.isNullOrEmpty(sift.room)) {
							roomParts = sift.room.split(";");
							myinfo[8] = roomParts[1];
						}
						myinfo[9] = schoolType;
						myinfo[10] = schoolName;
						if (!StringUtils.isNullOrEmpty(sift.price)
								&& !"不限".equals(sift.price)) {
							priceParts = sift.price.split(";");
							priceRange = priceParts[1].split(",");
							if (priceParts[1].endsWith(",")) {
								myinfo[11] = "[ " + priceRange[0] + "]";
							} else {
								myinfo[11] = "[" + priceRange[1] + " "
										+ priceRange[0] + "]";
							}
						}
						if (!StringUtils.isNullOrEmpty(sift.area)
								&& !"不限".equals(sift.area)) {
							priceParts = sift.area.split(";");
							priceRange = priceParts[1].split(",");
							if (priceParts[1].endsWith(",")) {
								myinfo[12] = "[ " + priceRange[0] + "]";
							} else {
								myinfo[12] = "[" + priceRange[1] + " "
										+ priceRange[0] + "]";
							}
						}
						myinfo[13] = sift.purpose;
						myinfo[14] = "xfxzlp";
						myinfo[15] = app.getUserInfo().cid;
						new SubmitSiftTask().execute(myinfo);
					}
				}
			}
		});
	}

	/** 显示分栏菜单 */
	public void showPopMenu(ArrayList<PopMenuItem> menuItems,
			int surfacePosition, SparseArray<Integer> itemsPosition,
			String surfaceText, ArrayList<Integer> seletedPositions,
			int menuType) {
		// 同一菜单,则关闭
		if (currentMenuIndex == menuType) {
			// Tapping the tab of the open menu closes it.
			dismissPopMenu();
		} else {
			// 保存当前菜单索引
			currentMenuIndex = menuType;
			// Otherwise a new PopMenuFragment replaces any open one inside R.id.popFragment with
			// the pop animations, and the mask is shown. The caller's selection list becomes the
			// fragment's selection and FilterMenuListener receives the results;
			// commitAllowingStateLoss avoids an exception when state was already saved.
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in,
					R.anim.short_menu_pop_out);
			if (popMenuFragment == null) {
				popMenuFragment = new PopMenuFragment();
				popMenuFragment.setData(menuItems, surfacePosition,
						itemsPosition, surfaceText, menuType);
				popMenuFragment.setSelectedIds(selectedPositions);
				popMenuFragment.setPriceRange(sift.price);
				popMenuFragment.setMoreItems(filterValues);
				if (seletedPositions == null) {
					popMenuFragment.setSelection((ArrayList<Integer>) null);
				} else {
					popMenuFragment.setSelection(seletedPositions);
				}
				popMenuFragment.setSelectListener(new FilterMenuListener());
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				filterContainer.setVisibility(View.VISIBLE);
			} else {
				fragmentTransaction.remove(popMenuFragment);
				popMenuFragment = null;
				popMenuFragment = new PopMenuFragment();
				popMenuFragment.setData(menuItems, surfacePosition,
						itemsPosition, surfaceText, menuType);
				popMenuFragment.setMoreItems(filterValues);
				popMenuFragment.setSelectedIds(selectedPositions);
				popMenuFragment.setPriceRange(sift.price);
				if (seletedPositions == null) {
					popMenuFragment.setSelection((ArrayList<Integer>) null);
				} else {
					popMenuFragment.setSelection(seletedPositions);
				}
				popMenuFragment.setSelectListener(new FilterMenuListener());
				fragmentTransaction.replace(R.id.popFragment, popMenuFragment)
						.commitAllowingStateLoss();
				filterContainer.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/** 更新地铁筛选菜单 */
	private void updateSubwayFilter() {
		// Labels the district tab with the line, the station or the station count, e.g. stations
		// "A,B" give "地铁(2)". The line's sort id from subwayList at the same child index becomes
		// sift.subwayId, falling back to the line name; the subway group must be child 1 of
		// filterMenuItems.
		if (StringUtils.isNullOrEmpty(sift.stand) || "不限".equals(sift.stand)) {
			navigationBar.districtText.setText(sift.subway);
		} else {
			if (sift.stand.indexOf(",") != -1) {
				String[] streets = sift.stand.split(",");
				navigationBar.districtText.setText("地铁(" + streets.length + ")");
			}else{
				navigationBar.districtText.setText(sift.stand);
			}
		}
		ArrayList<PopMenuItem> sub = filterMenuItems.get(1).getChildren();
		for (int i = 0; i < sub.size(); i++) {
			if (sift.subway.equals(sub.get(i).getName())) {
				sift.subwayId = subwayList.get(i).sort;
				if (StringUtils.isNullOrEmpty(sift.subwayId)) {
					sift.subwayId = sift.subway;
				}
			}
		}
	}

	public static String fromActivity;
	public static int currentTab = 0;
	// 页头导航栏
	public NewNavigationBar navigationBar;
	/** 环线Key */
	private String[] ringLineKeys;
	/** 地铁页标记，地铁选择"不限"时为"1" */
	private String railwayFlag;
	/** 房间数和排序 */
	private int roomOrOrder;//1房 2排序
	/** 价格筛选条件 */
	private String priceFilter;
	/**
	 * Purpose chosen in the "more" menu during the current applyFilter; compared with the previous
	 * purpose to decide whether the price is cleared.
	 */
	private String typeFilter;
	protected int currentPageIndex;

	/**
	 * Applies one quick-filter tab: index 1 is location, 2 price, 3 room and 4 "more". For 1 to 3,
	 * element 0 is a comma-joined "page,choice[,extra]" string. For 4, the list holds String[]
	 * {group, value} pairs. Only when title is "类型" are conditionKeys and conditionValues
	 * reloaded at the end.
	 */
	public void applyFilter(ArrayList arrayList, String title, int index) {
		// Any applied filter counts as a quick-filter search (iskuaishai 1) until a sort is chosen
		// in "more".
		hasPositionSearch = true;
		// 位置
		if (index == 1) {
			// s[0] is the first-level title and s[1] the second-level name; allBtn is the "whole"
			// label, e.g. X gives "X全部".
			String[] s = ((String) arrayList.get(0)).split(",");
			String allBtn = s[1] + "全部"; // 根据接口换成对应的字段
			// 判断是否点击地铁
			if (s[0].equals("地铁")) {
				// 如果点击地铁，经纬度、区域返回值设为空
				railwayFlag = null;
				// Subway: coordinates, district, comarea, station and school fields are cleared,
				// so only one kind of location filter stays active.
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.stand = "";

				selectedDistrict = null;
				coordinates = null;
				comareaValue = null;
				selectedSubway = null;
				// 重置学校页筛选条件
				schoolId = "";
				schoolName = "";
				schoolType = "";
				// 站type/地铁线
				if (arrayList.size() > 1) {
					// Extra list entries are station names joined by commas, e.g. entries "地铁,L",
					// "S1", "S2" give stand "S1,S2" on line L with distance 2.
					String subwayname = (String) arrayList.get(1);
					// 多个站点的情况，需要用逗号分隔
					if (arrayList.size() > 2) {
						for (int i = 2; i < arrayList.size(); i++) {
							subwayname = subwayname + "," + arrayList.get(i);
						}
					}
					sift.subway = s[1];
					sift.stand = subwayname;
					sift.distance = "2";
					// 快筛地铁统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-区域-地铁-" + s[1] + "-" + subwayname);

				} else if ((s.length == 2 || s.length == 3)) {
					// A "不限" line clears the coordinates and sets railwayFlag "1", which the
					// searches send as israilway. A specific line takes the sort id from
					// subwayList at districtIndexes[1], the same index the menu used.
					if ("不限".equals(s[1])) {
						selectedDistrict = null;
						coordinates = null;
						sift.x = "";
						sift.y = "";
						sift.subway = s[1];
						// 经纬度
						railwayFlag = "1";
						sift.stand = "";
						sift.distance = "";
					} else {
						sift.subway = s[1];
						// 地铁线的id 不限时不传
						sift.subwayId = subwayList.get(districtIndexes.get(1).intValue()).sort;
						if (StringUtils.isNullOrEmpty(sift.subwayId)) {
							sift.subwayId = sift.subway;
						}

						// 快筛地铁统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-区域-地铁-" + s[1]);
					}
				}

			} else if ("学校".equals(s[0])) {
				// 重置地铁页筛选条件
				// 经纬度
				railwayFlag = null;
				// School: all location and subway fields are cleared, then type, name and id are
				// set.
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				selectedDistrict = null;
				coordinates = null;
				comareaValue = null;
				selectedSubway = null;
				railwayFlag = null;

				// 点击学校取出学校类别，以及学校名称，并记录对应的id
				schoolType = s[1];
				// 点击不限时id传0
				if (StringUtils.isNullOrEmpty(schoolType) || "不限".equals(schoolType)) {
					// An empty or "不限" type sends id "0"; a whole-type choice (name equal to
					// allBtn) also sends "0", otherwise the id is read from schoolValueMap at
					// districtIndexes[2]. Example: values ["0", "101", "102"] with index 2 give
					// "102".
					schoolType = "不限";
					schoolName = "";
					schoolId = "0";
				} else {
					schoolName = s[2];
					if (allBtn.equals(schoolName)) {
						schoolId = "0";
					} else {
						schoolId = schoolValueMap.get(schoolType)[districtIndexes.get(2).intValue()];
					}
				}

			} else {
				// Area: everything location-related is cleared first, then district, comareas and
				// coordinates are set.
				selectedDistrict = null;
				coordinates = null;
				comareaValue = null;
				selectedSubway = null;
				railwayFlag = null;

				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				sift.x = "";
				sift.y = "";
				// 重置学校页筛选条件
				schoolId = "";
				schoolName = "";
				schoolType = "";
				// 设置区域以及商圈
				if (arrayList.size() > 1) {
					// Extra entries are comarea names joined with commas, e.g. "A" and "B" give
					// "A,B"; the district's point comes from districtIndexes[1].
					String name = (String) arrayList.get(1);
					// 多个商圈时用逗号分隔
					if (arrayList.size() > 2) {
						for (int i = 2; i < arrayList.size(); i++) {
							name = name + "," + arrayList.get(i);
						}
					}
					selectedDistrict = s[1];
					// coordinates must be an "x,y" pair whenever selectedDistrict is set, because the
					// shared tail splits it into sift.x and sift.y.
					coordinates = districtPointMap.get("区域")[districtIndexes.get(1).intValue()];
					comareaValue = name;
				} else if ((s.length == 2 || s.length == 3)) {

					// No comarea: "不限" and named districts both take the point at
					// districtIndexes[1]; only the tracked event differs.
					if ("不限".equals(s[1])) {
						selectedDistrict = s[1];
						coordinates = districtPointMap.get("区域")[districtIndexes.get(1).intValue()];

						// 快筛区域统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-区域-不限");
					} else {
						// A single area choice takes its coordinates from districtPoints rather
						// than the area map.
						coordinates = districtPoints[districtIndexes.get(1).intValue()];
						selectedDistrict = s[1];

						if ("附近".equals(s[1])) {
							// 快筛区域统计
							com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
									"快筛-区域-附近");
						} else {
							// 快筛区域统计
							com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
									"快筛-区域-区域全部");
						}
					}
				}

			}

		} else if (index == 2)// 价格
		{
			// Price: element 0 is "group,option[,min;max]"; the group decides between unit and
			// total price.
			String res = ((String) arrayList.get(0)).split(",")[0];// 总价或单价
			String style = ((String) arrayList.get(0)).split(",")[1];
			if ("单价".equals(res)) {
				sift.siftpriceType = "单价";
				// 自定义
				if ("自定义".equals(style)) {
					// Custom unit price: a max given as the text "null" means open-ended. Both
					// ends empty returns without any change; otherwise setCustomPriceFilter stores
					// the price and restarts the search, and this method returns early, skipping
					// the shared tail.
					String priceButton = ((String) arrayList.get(0))
							.split(",")[2];
					String min = priceButton.split(";")[0];
					String max = priceButton.split(";")[1];
					if ("null".equals(max)) {
						max = null;
					}
					if (StringUtils.isNullOrEmpty(min) && StringUtils.isNullOrEmpty(max)) {
						return;
					} else {
						setCustomPriceFilter(min, max);
					}

					// 快筛单价统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-单价-自定义");
					return;

				} else {
					// A listed option pairs its label with conditionValues at the chosen index,
					// e.g. label L at index 3 gives "L;" + conditionValues[3]; the "不限" option
					// becomes plain "不限".
					if (priceIndexes.get(1).intValue() >= 0) {
						priceFilter = style + ";" + conditionValues[priceIndexes.get(1).intValue()];
						// 快筛单价统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-价格-单价-" + style);
					}

					if ("不限".equals(style)) {
						priceFilter = "不限";
					}
					// 快筛全部统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-单价全部");
				}
			} else if ("总价".equals(res)) {
				// Total price is written through app.getSift() after resetPrice, then cached in
				// priceFilter. Custom examples: min 100 with max null gives "自定义;100,;100万以上"; min
				// 0, max 200 gives "自定义;0,200;200万以下"; min 100, max 200 gives
				// "自定义;100,200;100-200万".
				sift.siftpriceType = "总价";
				app.resetPrice();
				if ("自定义".equals(style)) {
					String s = ((String) arrayList.get(0)).split(",")[2];
					String min = s.split(";")[0];
					String max = s.split(";")[1];
					if ("null".equals(max)) {
						max = null;
					}
					if (max == null) {
						app.getSift().price = "自定义;" + min + ",;" + min
								+ "万以上";
					} else if ("0".equals(min)) {
						app.getSift().price = "自定义;" + min + "," + max + ";"
								+ max + "万以下";
					} else {
						app.getSift().price = "自定义;" + min + "," + max + ";"
								+ min + "-" + max + "万";
					}

					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-总价-自定义");
				} else if (!"自定义".equals(style) && !"不限".equals(style)) {
					app.getSift().price = style + ";" + esfPriceValues[priceIndexes.get(1).intValue()];

					// 快筛总价统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-价格-总价-"
							+ style);
				}
				priceFilter = app.getSift().price;
				if ("不限".equals(style)) {
					priceFilter = "不限";
				}
			}
			// 快筛总价统计
			com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-总价全部");

		} else if (index == 3)// 户型
		{
			// Room: element 0 and any further entries are labels joined with commas.
			String shi = (String) arrayList.get(0);
			if (arrayList.size() > 1) {
				for (int i = 1; i < arrayList.size(); i++) {
					shi = shi + "," + arrayList.get(i);
				}
			}
			// roomSelection must hold at least one index. With labels ["一居","二居"] and
			// indexes [1,2], room becomes "一居,二居;v1,v2", using roomValues entries 1 and 2.
			String fang = roomValues[roomSelection.get(0)];
			for (int i = 1; i < roomSelection.size(); i++) {
				fang = fang + "," + roomValues[roomSelection.get(i)];
			}
			sift.room = shi + ";" + fang;

			// 若选择“不限”
			if ("不限".equals(fang)) {
				// A "不限" room sets roomOrOrder to 0, any other room to 1; the adapter receives it
				// with the next result.
				roomOrOrder = 0;
			} else {
				roomOrOrder = 1;
				// 快筛不限户型外其余的统计
				com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型-" + fang);
			}
			// 快筛户型全部统计
			com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型全部");

		} else if (index == 4)// 更多
		{
			// More: every "more" field and the cached purpose and sort are cleared, then rebuilt
			// from the {group, value} pairs, so groups missing from the list end up cleared.
			String tempPurpose = sift.purpose;
			// 重置更多页筛选条件
			filterValues.clear();
			lastKeyword = "";
			purposeCache = "";
			typeFilter = "";
			sift.character = "";
			sift.roundStation = "";
			sift.kaiPanDateType = "";
			sift.fitment = "";
			sift.purpose = "";
			sift.area = "";
			sift.saling = "";
			filterValues.addAll((ArrayList<String[]>) arrayList);
			for (int i = 0; i < filterValues.size(); i++) {
				String[] filter = filterValues.get(i);
				// 排序
				if (filter[0].equals("排序")) {
					// The sort becomes "label;code"; both sale-date sorts set roomOrOrder 2 for
					// the adapter.
					int selectedOrder = findIndex(orderNames, filter[1]);
					lastKeyword = filter[1] + ";" + orderCodes[selectedOrder];
					if (lastKeyword.contains("开盘时间倒序")
							|| lastKeyword.contains("开盘时间顺序")) {
						roomOrOrder = 2;
					}
					hasPositionSearch = false;

					// 快筛排序统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-排序-" + orderCodes[selectedOrder]);
				} else if (filter[0].equals("特色")) {
					sift.character = filter[1];

					// 快筛特色统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-特色-" + filter[1]);
				}// 环线
				else if (filter[0].equals("环线")) {
					sift.roundStation = filter[1];

					// 快筛环线统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-环线-" + filter[1]);
				}// 开盘时间
				else if (filter[0].equals("开盘时间")) {

					// Opening time stores "label;value" using the value at the label's index.
					sift.kaiPanDateType = filter[1]
							+ ";"
							+ kaiPanDateValues[findIndex(kaiPanDateKeys,
									filter[1])];

					// 快筛开盘时间统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(
							"3385-8.2.0-新房首页-android",
							"点击",
							"快筛-更多-开盘时间-"
									+ kaiPanDateValues[findIndex(kaiPanDateKeys,
											filter[1])]);
				}// 装修状况
				else if (filter[0].equals("装修状况")) {
					sift.fitment = filter[1];

					// 快筛装修状况统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-装修状况-" + filter[1]);
				}// 类型
				else if (filter[0].equals("类型")) {
					// Type goes to purposeCache and typeFilter rather than straight into sift; the
					// tail copies purposeCache into sift.purpose.
					purposeCache = filter[1];
					typeFilter = filter[1];

					// 快筛类型统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-类型-" + filter[1]);
				}// 面积
				else if (filter[0].equals("面积")) {
					// Area keeps labels and bracketed values, e.g. "p,q;[1],[2]".
					sift.area = filter[1]
							+ ";"
							+ formatSelection(areaOptionNames, areaOptionValues,
									filter[1], true);
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-面积-" + filter[1]);
				}

				// 快筛更多销售状态
				else if (filter[0].equals("销售状态")) {
					findIndex(saleStatusKeys, filter[1]);
					// Sale status keeps labels and plain values, e.g. "s;2".
					sift.saling = filter[1] + ";"
							+ formatSelection(saleStatusKeys, salingValues, filter[1], false);
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.3.7-新房首页-android", "点击",
							"更多-销售状态-" + filter[1]);
				}
			}

			// 类型与之前的用途不一致时清空价格
			if (!typeFilter.equals(tempPurpose)) {
				// A type different from the previous purpose clears the price, as price options
				// depend on the purpose.
				priceFilter = "";
			}

		}

		// 快筛区域全部统计
		com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-区域全部");
		// Shared tail for every index: a sift that is not for new homes is reset to new homes for
		// the current city.
		if ("xf".equals(sift.type) == false) {
			app.resetSift();
			sift.city = app.getCityManager().getCityInfo().cn_city;
			sift.type = "xf";
		}

		// Pending location values overwrite sift only when set; the branches above already cleared
		// sift's own location fields.
		if (!StringUtils.isNullOrEmpty(selectedDistrict)) {
			sift.district = selectedDistrict;
		}

		if (!StringUtils.isNullOrEmpty(comareaValue)) {
			sift.comarea = comareaValue;
		}

		// priceFilter, purposeCache and lastKeyword always overwrite sift, so an empty cache
		// clears the field.
		if (!StringUtils.isNullOrEmpty(priceFilter)) {
			sift.price = priceFilter;
		} else {
			sift.price = "";
		}
		sift.purpose = purposeCache;
		sift.orderby = lastKeyword;

		// coordinates is "x,y" whenever selectedDistrict is set; e.g. "116.4,39.9" gives x 116.4
		// and y 39.9.
		if (selectedDistrict != null) {
			String[] location = coordinates.split(",");
			sift.x = location[0];
			sift.y = location[1];

		}
		// Only a type change reloads the unit-price options: one specific type uses its own
		// condition, none, "不限" or several types use "住宅", and a missing condition leaves only
		// "不限".
		if (sift.type.equals("xf") && "类型".equals(title)) {
			if (StringUtils.isNullOrEmpty(typeFilter) || "不限".equals(typeFilter)
					|| typeFilter.contains(",")) {
				cityData = new CityDataDao().getPriceCondition("住宅");
			} else {
				CityDataDao cityDao = new CityDataDao();
				cityData = cityDao.getPriceCondition(typeFilter);
			}
			if (cityData == null || cityData.condition == null) {
				conditionKeys = new String[] { "不限" };
				conditionValues = new String[] { "不限" };
			} else {
				conditionKeys = cityData.key.split(";");
				conditionValues = cityData.value.split(";");
			}
		}
	}

	// 做多选
	public String formatSelection(String[] keyList, String[] valueList,
			String ruleValue, boolean addBracket) {
		// Turns selected labels into request values by position. Example: keys [a, b, c] and
		// values [1, 2, 3]: "a,c" gives "[1],[3]" with brackets or "1,3" without, and a single "b"
		// gives "[2]". A single unknown label maps to index 0's value through indexOfOption.
		StringBuilder sb = new StringBuilder();
		if (ruleValue.contains(",")) {
			String[] ids = ruleValue.split(",");
			for (int i = 0; i < ids.length; i++) {
				for (int i2 = 0; i2 < keyList.length; i2++) {
					if (keyList[i2].equals(ids[i])) {
						if (addBracket) {
							sb.append("[" + valueList[i2] + "]");
							if (i + 1 != ids.length) {
								sb.append(",");
							}
						} else {
							sb.append(valueList[i2]);
							if (i + 1 != ids.length) {
								sb.append(",");
							}
						}

						break;
					}
				}
			}
			return sb.toString();
		} else {
			if (addBracket) {
				return "[" + valueList[indexOfOption(keyList, ruleValue, null)]
						+ "]";
			} else {
				return valueList[indexOfOption(keyList, ruleValue, null)];
			}
		}
	}

	/**
	 * Adds one group with every option unselected. A non-empty searchKey is recorded in filterValues as
	 * {groupTitle, part before ';'}, e.g. "开盘时间倒序;5" under 排序 gives {"排序","开盘时间倒序"}. 综合排序 and 默认排序
	 * are not recorded.
	 */
	private void addFilterGroup(ArrayList<PopMenuItem> allOptions,
			String[] options, String[] keys, String groupTitle,
			ArrayList<PopMenuItem> selectedOptions, String searchKey) {
		// Options are built unselected from the labels alone.
		ArrayList<PopMenuItem> enabledOptions = new ArrayList<PopMenuItem>();
		for (int i = 0; i < options.length; i++) {
			enabledOptions.add(new PopMenuItem(false, options[i], null));
		}
		// Only the part before ';' is recorded, matching the labels the menu shows.
		if (!StringUtils.isNullOrEmpty(searchKey)) {
			String[] priceinfo = new String[2];
			priceinfo[0] = groupTitle;
			if (searchKey.indexOf(";") != -1) {
				priceinfo[1] = searchKey.split(";")[0];
			} else {
				priceinfo[1] = searchKey;
			}

			// 除去综合排序和默认排序
			if (!("排序".equals(priceinfo[0]) && ("综合排序".equals(priceinfo[1]) || "默认排序"
					.equals(priceinfo[1]))))
			{
				filterValues.add(priceinfo);
			}
		}

		// 添加该分组及其选项
		selectedOptions.add(new PopMenuItem(true, groupTitle, enabledOptions));
	}

	/** 环线Key */
	private void loadLuodiKeys() {
		// Ring-line keys are loaded only for Luodi cities listed in the roundcity array; otherwise
		// ringLineKeys keeps its value and the ring-line group is skipped while it is null.
		if ("1".equals(cityInfo.isLuodi)) {
			for (int i = 0; i < luodiCities.length; i++) {
				if (cityInfo.cn_city.equals(luodiCities[i])) {
					Map<String, String[]> item = loadConditionMap("新房环线管理");
					if (item != null && item.size() == 2) {
						ringLineKeys = item.get("keys");
					}
					return;
				}
			}
			return;
		}
	}

	/** 加载条件数据，按当前用途查询，用途为空或不限时按住宅查询 */
	private Map<String, String[]> loadConditionMap(String dataType) {
		// A non-empty dataType only enables the query; the purpose queried is sift.purpose's part
		// before ';', or "住宅" when that is empty, contains "不限" or "两限房", or equals "快过户红包".
		// Example: "别墅;x" queries "别墅". Returns a "keys"/"values" map or null.
		CityData cityData = null;
		if (!StringUtils.isNullOrEmpty(dataType)) {
			dataType = sift.purpose;
			if (StringUtils.isNullOrEmpty(dataType) || dataType.contains("不限")
					|| dataType.contains("两限房") || dataType.equals("快过户红包")) {
				dataType = "住宅";
			} else {
				dataType = dataType.split(";")[0];
			}

			cityData = new CityDataDao().queryLuodiByPurpose(dataType);
		}

		Map<String, String[]> item = null;
		if (cityData != null && cityData.condition != null) {
			item = new HashMap<String, String[]>();

			String[] key = cityData.key.split(";");
			String[] value = cityData.value.split(";");

			item.put("keys", key);
			item.put("values", value);
		}

		return item;
	}

	/**
	 * Removes the filter menu fragment, hides the mask, resets menu state and restores the chip
	 * grid, then closes the label popup; does nothing when neither is open.
	 */
	public void dismissPopMenu() {
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuIndex = 0;
			popMenuFragment = null;
			PopMenuFragment.reset();
			if (historyList == null || historyList.size() == 0) {
				navigationBar.historyGrid.setVisibility(View.GONE);
			} else {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			}
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			filterContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The restored sift is handed to app so both refer to the same filter object.
		if (savedInstanceState.getSerializable("sift") != null) {
			sift = (Sift) savedInstanceState.getSerializable("sift");
			app.setSift(sift);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * sift is Serializable and saved whole; onRestoreInstanceState reads it back under the same
	 * key.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("sift", sift);
		super.onSaveInstanceState(outState);
	}

    /**
     * Map center from the last result, kept when the server sends "0.0"; passed to the adapter and
     * the new-building form with the guess-you-like data.
     */
    private String centerX, centerY;
    private TextView countView,guessLikeView;
    private String schoolType, schoolName;
    /**
     * Tasks held in fields so onStop can cancel them.
     */
    private AdditionalLoadTask loadTask;
    private SubmitSiftTask saveTask;
    private AgentStatusTask cacheTask;
    private HouseListTask2 subwayTask;
    private GuessLikeTask refreshTask2;
    private JiajuAdTask guessTask;

    @Override
    protected void onStart() {
        super.onStart();

    }



    /**
     * Stops the tasks held in these fields when the page stops; tasks started inline with new are
     * not tracked here.
     */
    @Override
    protected void onStop() {
        super.onStop();

        AsyncTaskUtils.cancel(loadTask);
        AsyncTaskUtils.cancel(saveTask);
        AsyncTaskUtils.cancel(cacheTask);
        AsyncTaskUtils.cancel(subwayTask);
        AsyncTaskUtils.cancel(brandSearchTask);
        AsyncTaskUtils.cancel(refreshTask2);
        AsyncTaskUtils.cancel(guessTask);
    }

    /**
     * 设置自定义价格筛选条件
     * 
     * @param min
     *            最低价格
     * @param max
     *            最高价格
     */
    public void setCustomPriceFilter(final String min, final String max) {
        // Stores a custom unit price as "<custom prefix>;min,max;label": a null max gives an open
        // "above" label, min "0" a "below" label, anything else "min-max", e.g. 3000 and 5000 give
        // "...;3000,5000;3000-5000" plus the unit. The menu is closed first and the search
        // restarts at the end.
        dismissPopMenu();
        // 设置自定义筛选条件
        if (max == null) {
            priceFilter = "\u81ea\u5b9a\u4e49;" + min + ",;" + min + "\u5143/\u5e73\u4ee5\u4e0a";
        } else {
            if ("0".equals(min)) {
                priceFilter = "\u81ea\u5b9a\u4e49;" + min + "," + max + ";" + max + "\u5143/\u5e73\u4ee5\u4e0b";
            } else {
                priceFilter = "\u81ea\u5b9a\u4e49;" + min + "," + max + ";" + min + "-" + max
                        + "\u5143/\u5e73";
            }
        }
        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u81ea\u5b9a\u4e49");
        sift.price = priceFilter;
        filterChanged = true;
        resetSearch();
    }


    /**
     * 异步任务加载猜你喜欢房源
     */
    private class GuessLikeTask extends
            AsyncTask<String, Void, SearchResult2<HouseInfo2>> {
        /**
         * This is read when the task is constructed, so baseContext must already be set by then.
         */
        SharedPreferences sp = baseContext.getSharedPreferences("ckgh", Context.MODE_PRIVATE);

        /**
         * Fetches up to 20 guess-you-like houses for the city, sending the last list URL stored in
         * the "ckgh" prefs.
         */
        @Override
        protected SearchResult2<HouseInfo2> doInBackground(String... arg0) {
            return queryGuessHouses(arg0);
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> result) {
            showGuessHouses(result);
        }

        protected SearchResult2<HouseInfo2> queryGuessHouses(String... arg0) {
            SearchResult2<HouseInfo2> result = null;
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("messagename", "newhouseGuesslike");
            paramsMap.put("start", "0");
            paramsMap.put("pagesize", "20");
            paramsMap.put("city", sift.city);
            paramsMap.put("pageSource", "newhouselist");
            paramsMap.put("lasturl", sp.getString("newHouseListUrl", ""));

            try {
                result = ApiClient.getSearchResult(paramsMap, "newhouse", HouseInfo2.class, "xf",
                        "newhouseservice.jsp", new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Decrements the pending counter, sets the header texts, then appends the houses. It stops
         * when there is no result or two footers are attached. The first two houses get the
         * guess-you-like label and lose their ad fields; with a price and no keyword the
         * pending-price houses are loaded after them.
         */
        protected void showGuessHouses(SearchResult2<HouseInfo2> result) {
            listPosition--;
            adapter.setListPosition(listPosition);
            if(headerAdCount > 0){
                if(pageIndex > 0 ){
                    emptyText.setVisibility(View.GONE);
                    guessLikeView.setVisibility(View.GONE);
                }
            }else if (!StringUtils.isNullOrEmpty(sift.keyword)){
                countView.setText("");
                guessLikeView.setText("");
                guessLikeView.setVisibility(View.VISIBLE);
            }
            if (result == null || result.getList() == null
                    || result.getList().size() <= 0 ||listView.getFooterViewsCount()>=2) {
                return;
            }
            // 前两条标记为猜你喜欢，并清除广告信息
            for(int i = 0 ;i< result.getList().size() && i<2;i++){
                result.getList().get(i).isguessklike="\u731c\u4f60\u559c\u6b22";
                result.getList().get(i).bannertype="";
                result.getList().get(i).ad_group="";
                if(!StringUtils.isNullOrEmpty(result.getList().get(i).topdsredcount) && !"1".equals(result.getList().get(i).topdsrednum)){
                    result.getList().get(i).topdsredcount="";
                }
            }

            if (StringUtils.isNullOrEmpty(sift.keyword) && !StringUtils.isNullOrEmpty(sift.price) && !"\u4e0d\u9650".equals(sift.price)) {
                LogUtils.e("\u9500\u552e\u72b6\u6001","\u6240\u9009\u4ef7\u683c"+sift.price);
                adapter.setGuessLikeData(headerAdCount, result.getList().size(), centerX,centerY, hasNext);
                lpCommitView.setLocation(centerX, centerY, "");
                houseList.addAll(result.getList());
                new HouseListTask2().execute(new Void[0]);
            } else {
                adapter.setGuessLikeData(headerAdCount, result.getList().size(), centerX,centerY, hasNext);
                lpCommitView.setLocation(centerX, centerY, "");
                houseList.addAll(result.getList());
                adapter.setList(houseList);
            }
        }

    }

    public void onFilterReset() {

    }

    public void onFilterExpand() {

    }

    public void onFilterCollapse() {

    }

    /**
     * Receives PopMenuFragment callbacks: final selections are applied and searched, and
     * intermediate selections update the index lists and send analytics.
     */
    class FilterMenuListener implements PopMenuSelectListener {

        /**
         * After applying, the choice is saved as search history and the chip lists are rebuilt
         * from every stored prefs value, split into "label,category" pairs; malformed pairs are
         * skipped, and every prefs value must be a String for the cast.
         */
        @Override
        public void onResultSelected(ArrayList option,
                String title, int id) {
            applyFilter(option, title, id);
            filterChanged = true;
            
            //将数据保存到历史里
            if(navigationBar != null){
                navigationBar.saveHistoryBySiftValue(keywordHistory, sift, false, schoolType, schoolName);
            }
            dismissPopMenu();
            
            //清除掉原有数据
            historyList.clear();
            siftKeys.clear();
            Map<String, ?> posts = prefs.getAll();
            //切割存放的结果
            for(Map.Entry<String, ?> entry : posts.entrySet()){
                String[] keys = ((String) entry.getValue()).split(";");
                for(int i =0 ;i<keys.length ;i++){
                    String[] split = keys[i].split(",");
                    if(split.length > 1 && !StringUtils.isNullOrEmpty(split[0]) && !StringUtils.isNullOrEmpty(split[1])){
                        historyList.add(split[0]);
                        siftKeys.add(split[1]);
                    }
                }
            }
            
            //判断数据的存在，是否需要显示
            if(historyList == null || historyList.size() == 0){
                navigationBar.historyGrid.setVisibility(View.GONE);
            }else{
                navigationBar.historyGrid.setAdapter(siftAdapter);
                navigationBar.historyGrid.setVisibility(View.VISIBLE);
            }
            
            resetSearch();
        }

        /**
         * Price events fire only for the group's whole choice (-1) and its "不限" option (0); room
         * changes always send one event.
         */
        @Override
        public void onSelectionChanged(ArrayList<Integer> checkIndex, int parentId) {
            // parentId 1 is district, 2 is price, 3 is room type and 4 is more. Each keeps the caller's
            // list object itself. parentId 12 applies the filter and restarts the search right
            // away.
            if (parentId == 1)
                XFListActivity.this.districtIndexes = checkIndex;
            else if (parentId == 2)
                XFListActivity.this.priceIndexes = checkIndex;
            else if (parentId == 3)
                XFListActivity.this.roomSelection = checkIndex;
            else if (parentId == 4)
                XFListActivity.this.moreSelection = checkIndex;
            else if (parentId == 12){
                dismissPopMenu();
                filterChanged = true;
                resetSearch();
            }
                
            try {
                if (parentId == 2) {
                    if (checkIndex.size() == 2) {
                        if (checkIndex.get(0).intValue() == 0) {
                            // 单价
                            if (checkIndex.get(1).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7\u5168\u90e8");
                            } else if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u4e0d\u9650");
                            }
                        } else {
                            // 总价
                            if (checkIndex.get(1).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7\u5168\u90e8");
                            } else if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7-\u4e0d\u9650");
                            }
                        }
                    }
                } else if (parentId == 3) {
                        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u6237\u578b-\u5168\u90e8");
                } else if (parentId == 4) {
                    // Events fire only when exactly eight indexes arrive. Each checked position
                    // that is nonzero sends its own event.
                    if (checkIndex.size() == 8) {
                        // index：1特色，2类型，3面积，4开盘时间，5排序，6销售状态，7装修状况，8环线
                        if (checkIndex.get(0).intValue() != 0){
                            // 特色
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7279\u8272\u5168\u90e8");
                        }
                        if (checkIndex.get(1).intValue() != 0) {
                            // 类型
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7c7b\u578b\u5168\u90e8");
                        }
                        if (checkIndex.get(2).intValue() != 0){
                            // 面积
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9762\u79ef\u5168\u90e8");
                        }
                        if (checkIndex.get(3).intValue() != 0){
                            // 开盘时间
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u5f00\u76d8\u65f6\u95f4\u5168\u90e8");
                        }
                        if (checkIndex.get(4).intValue() != 0){
                            // 排序
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u6392\u5e8f\u5168\u90e8");
                        }
                        if (checkIndex.get(5).intValue() != 0) {
                            // 销售状态
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9500\u552e\u72b6\u6001\u5168\u90e8");
                        }
                        if (checkIndex.get(6).intValue() != 0) {
                            // 装修状况
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u88c5\u4fee\u72b6\u51b5\u5168\u90e8");
                        }
                        if (checkIndex.get(7).intValue() != 0) {
                            // 环线
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u73af\u7ebf\u5168\u90e8");
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same index storage as onSelectionChanged, then location analytics when the path has more
         * than two slots: slot 0 picks area, subway (only with subway data) or school. Any
         * exception, such as an index beyond the fixed school label array, is swallowed.
         */
        @Override
        public void onFirstLevelSelected(ArrayList<Integer> checkIndex,
                int parentId, String code) {
            if (parentId == 1)
                XFListActivity.this.districtIndexes = checkIndex;
            else if (parentId == 2)
                XFListActivity.this.priceIndexes = checkIndex;
            else if (parentId == 3)
                XFListActivity.this.roomSelection = checkIndex;
            else if (parentId == 4)
                XFListActivity.this.moreSelection = checkIndex;
            else if (parentId == 12){
                dismissPopMenu();
                filterChanged = true;
                resetSearch();
            }
                
            try {
                if (parentId == 1) {
                    if (checkIndex.size() > 2) {
                        if (checkIndex.get(0).intValue() == 0) {
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u4e0d\u9650");
                            } else if (checkIndex.get(1).intValue() == 1 && "\u9644\u8fd1".equals(XFListActivity.areaNames[1])
                                    && checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u9644\u8fd1");
                            } else if (checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else if (checkIndex.get(1).intValue() > 0
                                    && checkIndex.get(2).intValue() == -1) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code + "\u5546\u5708");
                            }
                        } else if (checkIndex.get(0).intValue() == 1 && subwayList != null
                                && !subwayList.isEmpty()) {
                            // 地铁
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1-\u4e0d\u9650");
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code);
                            } else if (checkIndex.get(2).intValue() > 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1" + code + "\u5168\u90e8");
                            }
                            AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                    "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1\u5168\u90e8");
                        } else {
                            // 学校
                            String[] districtNames = { "\u4e0d\u9650", "\u5e7c\u513f\u56ed", "\u5c0f\u5b66",
                                    "\u521d\u4e2d", "\u4e5d\u5e74\u4e00\u8d2f\u5236", "\u9ad8\u4e2d", "\u5b8c\u4e2d" };
                            if (checkIndex.get(1).intValue() == 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821-\u4e0d\u9650");
                            } else if (checkIndex.get(2).intValue() == 0) {
                                AnalyticsTracker
                                        .trackEvent(statPageId, "\u70b9\u51fb",
                                                "\u5feb\u7b5b-\u533a\u57df-"
                                                        + districtNames[checkIndex
                                                                .get(1)]
                                                        + "\u5168\u90e8");
                            } else if (checkIndex.get(2).intValue() > 0) {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code);
                            } else {
                                AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb",
                                        "\u5feb\u7b5b-\u533a\u57df-" + code + "\u5168\u90e8");
                            }
                        }
                        AnalyticsTracker.trackEvent(statPageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821\u5168\u90e8");
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onMultiResultSelected(ArrayList textID,
                String lastText, int parentId, ArrayList selectionView) {
        }

    }

    public static String[] optionNames;
    public static String[] optionValues;
    public static int selectIndex = 0;
    private TextView characterTag3;
    private ImageView distanceIcon;
    private RemoteImageView coverImage;
    private TextView titleText, priceText, distanceText;
    private TextView xiaoquText, buildAreaText, houseTypeText, priceUnitText, characterTag1, characterTag2;
    private int allCount;
    private String schoolId;// 学校id
    private String discountFlag;// 优惠
    private TextView firstHeaderView, footerTextTwo;
    int offset;
    private ArrayList<ProjectInfo> adItems;
    private Boolean initialized;


    private class SubmitSiftTask extends AsyncTask<String, Void, SubscribeResult> {

        /**
         * Posts a subscription built from the 16-slot array described in onActivityResult plus the
         * device IMEI stored in "device_information" prefs, then reports the outcome on the main
         * thread.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        protected SubscribeResult doInBackground(String... params) {
            SubscribeResult subscribeResult = null;
            subscribeResult = submitSubscribe(params);
            return subscribeResult;
        }

        /**
         * Not annotated, but it has AsyncTask's onPostExecute signature and therefore overrides
         * it.
         */
        protected void onPostExecute(SubscribeResult subscribeResult) {
            showSubscribeResult(subscribeResult);
        }

        /* 提交订阅 */
        protected SubscribeResult submitSubscribe(String... params) {
            Map<String, String> map = new HashMap<String, String>();
            SubscribeResult subscribeResult = null;
            map.put("messagename", "informLoupanInfo");
            map.put("UserId", params[0]);
            map.put("UserName", params[1]);
            map.put("Phone", params[2]);
            map.put("City", params[3]);
            map.put("Dist", params[6]);
            map.put("Comarea", params[7]);
            map.put("Subwayline", params[4]);
            map.put("Subwaystation", params[5]);
            map.put("SchoolType", params[9]);
            map.put("SchoolName", params[10]);
            map.put("PurPose", params[13]);
            map.put("PriceInterval", params[11]);
            map.put("PriceUnit", "元/平方米");
            map.put("HouseType", params[8]);
            map.put("AreaInterval", params[12]);
            map.put("SubscribeType",params[14]);
            map.put("Cid",params[15]);
            map.put("MediumFlag","2");
            SharedPreferences deviceInfo = app.getSharedPreferences("device_information", Context.MODE_PRIVATE);
            String imei = deviceInfo.getString("imei", "");
            map.put("imei", imei);
            try {
                subscribeResult = ApiClient.getBean(map, SubscribeResult.class, "xf", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return subscribeResult;
        }

        /* 显示订阅结果信息 */
        protected void showSubscribeResult(SubscribeResult subscribeResult) {
            // super.onPostExecute does nothing in AsyncTask. User "None" means failure; a
            // non-empty message other than the saved text is shown and the button disabled; the
            // saved text shows a success toast and disables it too; an empty message changes
            // nothing.
            super.onPostExecute(subscribeResult);
            if (isCancelled()) {// 判断当前线程是否已经取消，若取消，直接退出
                return;
            }
            if (subscribeResult != null) {
                if ("None".equals(subscribeResult.user)) {
                    showToast("订阅失败");
                } else if (!"".equals(subscribeResult.message)
                        && !"保存成功".equals(subscribeResult.message)) {
                    showToast(subscribeResult.message);
                    LogUtils.e("liushuai1:","订阅成功通知我-!=保存成功 ");
                    dingyueButton.setBackgroundResource(R.drawable.btn_baoming_n);
                    dingyueButton.setTextColor(baseContext.getResources().getColor(R.color.fleet_gray));
                    // 设置按钮不可点击
                    dingyueButton.setClickable(false);
                    subscribed=false;
                } else if (!"".equals(subscribeResult.message)
                        && "保存成功".equals(subscribeResult.message)) {
                    showToast("您已订阅成功");
                    LogUtils.e("liushuai1:","订阅成功通知我-保存成功 ");
                    dingyueButton.setBackgroundResource(R.drawable.btn_baoming_n);
                    dingyueButton.setTextColor(baseContext.getResources().getColor(R.color.fleet_gray));
                    // 设置按钮不可点击
                    dingyueButton.setClickable(false);
                    subscribed=false;
                }
            } else {
                showToast("网络连接失败");
            }
        }
    }

    /**
     * Looks up projects matching the keyword after a search with no results and shows up to three
     * of them in the footer; when none are found it falls back to guess-you-like houses.
     */
    private class ProjectListTask extends AsyncTask<Void, Void, SearchResult2<ProjectInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected SearchResult2<ProjectInfo> doInBackground(Void... params) {
            SearchResult2<ProjectInfo> result = null;
            result = loadProjectList(params);
            return result;
        }

        protected void onPostExecute(SearchResult2<ProjectInfo> result) {
            showProjectList(result);
        }

        /* 用联想关键字加载楼盘信息 */
        protected SearchResult2<ProjectInfo> loadProjectList(Void... params) {
            SearchResult2<ProjectInfo> result = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "lplist");
            map.put("maptype", "baidu");
            map.put("city", CurrentCity.getCityName());
            map.put("isKeyWord", "isKeyWord");
            map.put("pagesize", "20");
            map.put("page", "1");
            map.put("keyword",sift.keyword);
            try {
                result = ApiClient.getSearchResult(map, "houseinfo", ProjectInfo.class, null, null, new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /* 召回到楼盘列表方法 */
        protected void showProjectList(SearchResult2<ProjectInfo> result) {
            // allcount must be numeric; Integer.parseInt throws otherwise.
            super.onPostExecute(result);
            if (result != null) {
                if (result.getList() != null && result.getList().size() > 0) {
                    allCount = Integer.parseInt(result.allcount);
                    if (!StringUtils.isNullOrEmpty(allCount + "") && !StringUtils.isNullOrEmpty(sift.keyword) && allCount!=0) {
                        firstHeaderView.setText("没有找到“" + sift.keyword + "”的新房楼盘");
                        footerTextTwo.setText("为您推荐符合条件的二手房");
                        footerTextTwo.setPadding(10,0,10,10);
                    }
                    footerLayoutOne.removeAllViews();
                    adItems = result.getList();
                    // 最多显示三条
                    for (int i = 0; i < result.getList().size(); i++) {
                        // At i == 2 the counter jumps to the list size, so after rows 0, 1 and 2
                        // the loop ends; a list of 20 shows three rows.
                        final int index = i;
                        View view = LayoutInflater.from(baseContext).inflate(R.layout.ll_item_choice, null);
                        coverImage = (RemoteImageView) view.findViewById(R.id.riv_image);
                        titleText = (TextView) view.findViewById(R.id.tv_title);
                        priceText = (TextView) view.findViewById(R.id.tv_price);
                        buildAreaText = (TextView) view.findViewById(R.id.tv_buildarea);
                        houseTypeText = (TextView) view.findViewById(R.id.tv_housetype);
                        priceUnitText = (TextView) view.findViewById(R.id.tv_price_unit);
                        distanceIcon = (ImageView) view.findViewById(R.id.iv_distance);
                        distanceText = (TextView) view.findViewById(R.id.tv_distance);
                        xiaoquText = (TextView) view.findViewById(R.id.tv_xiaoqu);
                        characterTag1 = (TextView) view.findViewById(R.id.tv_character);
                        characterTag2 = (TextView) view.findViewById(R.id.tv_character2);
                        characterTag3 = (TextView) view.findViewById(R.id.tv_character3);

                        // Cover URL resized to 200 x 150 before loading.
                        String coverimg2 = StringUtils.resizeImageUrl(adItems.get(i).coverimg, 200, 150, new boolean[] {true});
                        com.alnevan.app.utils.ImageLoader.display(coverimg2, coverImage, R.drawable.image_loding);
                        titleText.setText(adItems.get(i).projname + "");
                        priceText.setText(StringUtils.formatPrice(adItems.get(i).price, ".") + "元/平");

                        if (Build.VERSION.SDK_INT >= 21) {
                            buildAreaText.setMaxLines(1);
                        } else {
                            buildAreaText.setSingleLine(true);
                        }
                        buildAreaText.setText(adItems.get(i).district + "-" + adItems.get(i).comarea);

                        priceUnitText.setText("");
                        if (!StringUtils.isNullOrEmpty(adItems.get(i).finishdate)) {
                            xiaoquText.setText(adItems.get(i).purpose +"  "+ adItems.get(i).finishdate.split("-")[0] + "年建造");
                        }else{
                            xiaoquText.setText(adItems.get(i).purpose);
                        }

                        String tempcityname = StringUtils.isNullOrEmpty(AppConstants.locationCity) ? "" : AppConstants.locationCity;
                        String cityname = StringUtils.isNullOrEmpty(CurrentCity.getCityName()) ? "" : CurrentCity.getCityName();
                        // Distance is shown only when the located city equals the current city and
                        // the device longitude and latitude are known.
                        if(!StringUtils.isNullOrEmpty(AppConstants.locationCity) && !StringUtils.isNullOrEmpty(CurrentCity.getCityName())){
                            //如果城市相同，则获取经纬度计算距离否则不显示
                            if (tempcityname.equals(cityname)) {
                                if (StringUtils.isNullOrEmpty(AppConfig.longitude) || StringUtils.isNullOrEmpty(AppConfig.latitude)) {
                                    distanceText.setVisibility(View.GONE);
                                    distanceIcon.setVisibility(View.GONE);
                                } else {
                                    String distance = DistanceUtils.getDistanceText(AppConfig.longitude, AppConfig.latitude,
                                            adItems.get(i).coordx, adItems.get(i).coordy);
                                    distanceText.setText(distance);
                                    distanceText.setVisibility(View.VISIBLE);
                                    distanceIcon.setVisibility(View.VISIBLE);
                                }
                            } else {
                                distanceText.setVisibility(View.GONE);
                                distanceIcon.setVisibility(View.GONE);
                            }
                        }else{
                            distanceText.setVisibility(View.GONE);
                            distanceIcon.setVisibility(View.GONE);
                        }

                        // A row tap swaps the keyword for the project name, switches sift to
                        // second-hand and opens with request code 9, which restores the keyword
                        // and type.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fromListClick = true;
                                ProjectInfo adListBean = adItems.get(index);
                                activityTag = sift.keyword;
                                sift.keyword = adListBean.projname;
                                Intent intent = new Intent();
                                sift.type = "esf";
                                intent.putExtra("sift", sift);
                                intent.putExtra("type", 1);
                                startActivityForResult(intent, 9);
                            }
                        });
                        footerLayoutOne.addView(view);
                        if (i > 2) {
                            break;
                        }
                        if (i + 1 == 3) {
                            i = result.getList().size();
                        }
                    }
                    countView.setVisibility(View.GONE);
                } else {
                    // No projects: hasExtraData lets loadExtraItems fetch guess-you-like houses.
                    hasExtraData = true;
                }
            } else {
                hasExtraData = true;
            }
            if (comareaList != null && comareaList.size() > 0) {
                navigationBar.refreshComarea();
            }
            // With projects the scroll view replaces the list; without them the count header stays
            // visible.
            if (!hasExtraData) {
                countView.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                guessLikeView.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
            }
            loadExtraItems();
        }
    }

    private class BrandUrlTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = null;
            url = fetchBrandUrl(params);
            return url;
        }

        protected void onPostExecute(String url) {
            openBrandPage(url);
        }

        /* 获取楼盘品牌详情页url */
        protected String fetchBrandUrl(Void... params) {
            String url = null;
            Map<String, String> map = new HashMap<String, String>();
            map.put("messagename", "brandurl");
            map.put("city", cityName2);
            try {
                String result = ApiClient.getString(map, "xf", "sf2014.jsp");
                url = parseBrandUrl(result);
            } catch (Exception e) {

            }
            return url;
        }

        protected void openBrandPage(String url) {
            super.onPostExecute(url);
            if (isCancelled()) {// 判断当前线程是否已经取消，若取消，直接退出
                return;
            }
            if (StringUtils.isNullOrEmpty(url)) {
                app.resetSift();
                app.getSift().type = "xf";
                Intent intent = new Intent();
                intent.setClass(baseContext, XFSecondaryListActivity.class);
                startActivityWithAnim(intent);

            } else {
                startActivityWithAnim(new Intent(baseContext, CKghBrowserActivity.class).putExtra("url", url).putExtra(
                        "useWapTitle", true));
            }
        }

        private String parseBrandUrl(String result) {
            try {
                XmlPullParser xp = Xml.newPullParser();
                xp.setInput(new StringReader(result));
                int eventType = xp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            if ("brandurl".equals(xp.getName())) {
                                return xp.nextText();
                            }
                            break;
                    }
                    eventType = xp.next();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new ServiceException(e.getMessage(), e);
            }
            return null;
        }
    }

    private class SearchConditionTask extends AsyncTask<Void, Void, ConditionResult> {
        @Override
        protected ConditionResult doInBackground(Void... params) {
            ConditionResult searchCondition = null;
            searchCondition = loadSearchCondition(params);

            return searchCondition;
        }

        protected void onPostExecute(ConditionResult searchCondition) {
            showSearchCondition(searchCondition);
        }

        /* 加载搜索条件 */
        protected ConditionResult loadSearchCondition(Void... params) {
            ConditionResult searchCondition = null;
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("messagename", "userXFSearchCondition");
                SharedPreferences deviceInfo = baseContext.getSharedPreferences("device_information",Context.MODE_PRIVATE);
                String imei = deviceInfo.getString("imei", "");
                if (StringUtils.isNullOrEmpty(imei)) {
                    TelephonyManager mTelephonyMgr = (TelephonyManager) baseContext.getSystemService(Context.TELEPHONY_SERVICE);
                    imei =AppConstants.imei;
                    SharedPreferences.Editor et = deviceInfo.edit();
                    et.putString("imei", imei);
                    et.commit();
                }
                map.put("imei", imei);
                // cityInfo must be non-null; otherwise the NullPointerException is caught below
                // and the whole result is null. An empty cn_city falls back to
                // CurrentCity.getCityName().
                cityInfo = app.getCityManager().getCityInfo();
                if (StringUtils.isNullOrEmpty(cityInfo.cn_city)) {
                    cityName2 = CurrentCity.getCityName();
                } else {
                    cityName2 = cityInfo.cn_city;
                }
                map.put("city", cityName2);
                searchCondition = ApiClient.getBean(map, ConditionResult.class, "xf",
                        "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return searchCondition;
        }

        protected void showSearchCondition(ConditionResult searchCondition) {
            super.onPostExecute(searchCondition);
            if (searchCondition != null && !StringUtils.isNullOrEmpty(searchCondition.latestInfo) && !hasAnyFilterOrKeyword(sift)) {
                hasLatestInfo = false;
                headDividerView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                openingDateType = searchCondition.trailerType;
                latestInfoText.setText(searchCondition.latestInfo);
            } else {
                emptyLayout.setVisibility(View.GONE);
                headDividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class HouseListTask2 extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {
        @Override
        protected SearchResult2<HouseInfo2> doInBackground(Void... params) {
            SearchResult2<HouseInfo2> result = null;
            result = fetchHouseList(params);
            return result;
        }

        protected void onPostExecute(SearchResult2<HouseInfo2> result) {
            showHouseList(result);
        }

        protected SearchResult2<HouseInfo2> fetchHouseList(Void... params) {
            SearchResult2<HouseInfo2> result = null;

            Map<String, String> map = SiftParamBuilder.build(sift, "1");
            map.put("correctcategory", "1");
            if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)) {
                map.put("hxpricerange", "[0,0]");
            }
            if (AppConstants.locationCity.equals(sift.city)) {// 如果是当前城市的话，添加距离参数
                map.put("distance", "5");
            }
            if ("1".equals(railwayFlag)) {
                map.put("israilway", "1");
            }
            if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)
                    && sift.price.contains("不限")) {
                map.put("ishxlowestprice", "1");
            }
            map.put("strPrice", "9999999999,9999999999");
            if ("push".equals(fromSource)) {
                StringUtils.appendPushParams(map);
            }
            //校园搜索
            if (!StringUtils.isNullOrEmpty(schoolId)) {
                map.put("isxuequ", "1");
                if (!StringUtils.isNullOrEmpty(schoolType) && !"不限".equals(schoolType)) {
                    if (!"0".equals(schoolId)) {
                        map.put("schoolid", schoolId);
                    } else {
                        String schooltype = ActivityNavigator.toSchoolTypeCode(schoolType);
                        if (!StringUtils.isNullOrEmpty(schooltype))
                            map.put("schooltype", schooltype);
                    }
                }
            }
            if (!StringUtils.isNullOrEmpty(discountFlag))
                map.put("isyouhui", discountFlag);

            map.put("searchLocationInApp", "quick_list");
            map.put("AndroidPageFrom","xflist");
            map.put("isShowZhidingAD", "0");

            try {
                if (!StringUtils.isNullOrEmpty(sift.orderby) && "dis".equals(sift.orderby.split(";")[1]) && !"附近".equals(sift.district)) {
                    map.put("strSort", "");
                }
            } catch (Exception e) {}

            try {
                result = ApiClient.getSearchResult(map, "hit", HouseInfo2.class, "xf", "sfservice.jsp",
                        new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        protected void showHouseList(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);

            listPosition = listPosition - 1;
            adapter.setListPosition(listPosition);
            if(result != null){
                if(result.getList() != null && result.getList().size() >0){
                    result.getList().get(0).category="待售楼盘";
                }
                adInfoList = result.getList();
                adapter.setExtraCount(adInfoList.size());
                houseList.addAll(result.getList());
                adapter.setList(houseList);

            }
        }
    }

	public static String[] sharedValues;
	public static int sharedIndex = 0;
	private ArrayList<PopMenuItem> popMenuItems;
	private String selectedValue;
	private String brandNewCode;
	private String sourceTag;
	public ArrayList<JiajuXFListADInfo> adInfoArrayList;
	View topView;
	int totalCount;
	private boolean dataLoaded;

	/** 请求关键字列表 */
	private class SearchKeywordsTask extends
			AsyncTask<Void, Void, ArrayList<KeywordInfo>> {

		@Override
		protected ArrayList<KeywordInfo> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "esf_searchKeywords");
			params2.put("bu", "xf");
			params2.put("keyword", sift.keyword);
			params2.put("city", cityName2);
			ArrayList<KeywordInfo> keywordList = null;
			try {
				keywordList = ApiClient.getList(params2, "data", KeywordInfo.class, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return keywordList;
		}

		@Override
		protected void onPostExecute(ArrayList<KeywordInfo> result) {
			showKeywords(result);
		}

		protected void showKeywords(ArrayList<KeywordInfo> keywordList) {
			super.onPostExecute(keywordList);
			listPosition--;
			adapter.setListPosition(listPosition);
			if (keywordList != null && keywordList.size() > 0) {
				if (keywordList.size() >= 2) {
					if (hasDistrictFilter) {
						// 在第5位（及满足条件时第15位）插入热门关键词条目
						HouseInfo2 houseInfo = new HouseInfo2();
						houseInfo.category = "hot";
						if (houseList.size() > 5) {
							houseList.add(5, houseInfo);
						}
						if (keywordList.size() >= 6) {
							if (hasSixteenOrMore && houseList.size() > 15) {
								houseList.add(15, houseInfo);
							}
						} 

						adapter.setKeywords(keywordList);
						adapter.setList(houseList);
					}
				}
			}
		}
	}

	/** 请求家居广告 */
	private class JiajuAdTask extends
			AsyncTask<Void, Void, SearchResult2<JiajuXFListADInfo>> {

		@Override
		protected SearchResult2<JiajuXFListADInfo> doInBackground(Void... params) {
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "newhouselistJiaJuAD");
			params2.put("city", sift.city);
			SearchResult2<JiajuXFListADInfo> searchResult = null;
			try {
				searchResult = ApiClient.getSearchResult(params2, "JiajuAD",
						JiajuXFListADInfo.class, "xf", "sf2014.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult;
		}

		@Override
		protected void onPostExecute(SearchResult2<JiajuXFListADInfo> result) {
			onJiajuAdLoaded(result);
		}

		protected void onJiajuAdLoaded(SearchResult2<JiajuXFListADInfo> result) {
			super.onPostExecute(result);
			listPosition--;
			adapter.setListPosition(listPosition);
			if (result != null && result.getList().size() > 0) {
				adInfoArrayList = result.getList();
				if (adapter.canShowAd(result.getList().get(0).ClickUrl)) {
					insertJiajuAd(adInfoArrayList);
					adapter.setList(houseList);
				}
			}
		}
	}

	/** 品牌广告 */
	public class BrandAdTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		private Drawable picDrawable, headDrawable;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(Void... params) {
			try {
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("messagename", "GetBrandAd");
				params2.put("isneedad", "0");
				params2.put("city", cityInfo.cn_city);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				params2.put("resolution", dm.widthPixels + "X"
						+ dm.heightPixels);
				params2.put("adtype", "1");
				params2.put("phonetype", "android");
				params2.put("location", "newhouseSearch");
				params2.put("name", sift.keyword);
				params2.put("plat", "app");
				params2.put("getorder", String.valueOf(CKghApp.adOrder));
				try {
					SearchResult2<HouseInfo2> result = ApiClient.getSearchResult(params2, "data",
							HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
					if (result != null && result.getList() != null && result.getList().size() > 0) {
						picDrawable = loadDrawableFromUrl(result.getList().get(0).picAddress);
						headDrawable = loadDrawableFromUrl(result.getList().get(0).headImage);
					}
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			onBrandAdLoaded(result);
		}

		protected void onBrandAdLoaded(SearchResult2<HouseInfo2> result) {
			super.onPostExecute(result);
			listPosition--;
			adapter.setListPosition(listPosition);
			// 添加广告头布局
			if (result != null && result.getList().size() > 0) {
				if (listView.getHeaderViewsCount() > 1) {
					listView.removeHeaderView(adView);
				}
				listView.addHeaderView(adView);

				HouseInfo2 houseNow = result.getList().get(0);
				// 单个楼盘品牌馆广告
				if (!StringUtils.isNullOrEmpty(houseNow.adType) && "single".equals(houseNow.adType)) {
					adUrl = houseNow.link;
					brandDisplayName = houseNow.shortName + "品牌馆";
					brandNewCode = houseNow.newcode;
					com.alnevan.app.utils.ImageLoader.display(houseNow.logo, brandAdImage, 0);
					adBannerLayout.setVisibility(View.VISIBLE);
					brandAdText.setText(houseNow.slogan);
					activeView.setText(houseNow.projActive);
					adImage.setBackground(picDrawable);
					adProjectView.setText(houseNow.title);
					if (StringUtils.isNullOrEmpty(houseNow.price_num)) {
						adNumView.setText("售价待定");
					} else {
						adNumView.setText(houseNow.price_num + " " + houseNow.price_unit);
					}
					brandNameView.setText(houseNow.shortName + "品牌馆");
					adBannerLayout.setBackground(headDrawable);
				} else if (!StringUtils.isNullOrEmpty(houseNow.adType) && "all".equals(houseNow.adType)) {
					adUrl = houseNow.link;
					brandDisplayName = houseNow.shortName + "品牌馆";
					com.alnevan.app.utils.ImageLoader.display(houseNow.logo, brandAdImageAlt, 0);
					allBrandLayout.setVisibility(View.VISIBLE);
					allBrandLayout.setBackground(headDrawable);
					adAddressViewAlt.setText(houseNow.moreInfo);
					allBrandNameView.setText(houseNow.shortName + "品牌馆");
					adProjectViewAlt.setText(houseNow.slogan);
				}
			}
		}
	}

	/** 查询广告条 */
	public class AdListTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String responseJson = null;
			try {
				HashMap<String, String> params2 = new HashMap<String, String>();
				params2.put("messagename", "getAdList");
				params2.put("city", cityInfo.cn_city);
				DisplayMetrics dm = getResources().getDisplayMetrics();
				params2.put("resolution", dm.widthPixels + "X"
						+ dm.heightPixels);
				params2.put("adtype", "1");
				params2.put("phonetype", "android");
				params2.put("location", "newhouseSearch");
				params2.put("getorder", String.valueOf(CKghApp.adOrder));
				responseJson = ApiClient.getString(params2, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseJson;
		}

		@Override
		protected void onPostExecute(String result) {
			onAdListLoaded(result);
		}

		protected void onAdListLoaded(String responseJson) {
			super.onPostExecute(responseJson);
			listPosition--;
			adapter.setListPosition(listPosition);
			if (responseJson == null) {
				return;
			}
			SearchResult2 placeSearchResult = loadPlaceInfo(responseJson);
			if (placeSearchResult == null || placeSearchResult.getList() == null
					|| placeSearchResult.getList().size() <= 0) {
				return;
			}
			CKghApp.adOrder = CKghApp.adOrder + 1;
			showHeaderAd(placeSearchResult);
			// 广告展示统计
			if (!StringUtils.isNullOrEmpty(((PlaceInfo) placeSearchResult.getList().get(0)).PlaceID)) {
				new AdClickTracker().trackShow(((PlaceInfo) placeSearchResult.getList().get(0)).PlaceID);
			}

		}
	}

	/**
	 * 查询当前页面顾问实时状态
	 */
	private class AgentStatusTask extends
			AsyncTask<String, Void, AgentStatus> {

		XFListActivity activity;
		// 当前页面楼盘编号
		private String[] agentCodes;

		@Override
		protected AgentStatus doInBackground(String... params) {
			AgentStatus agentStatus = null;
			if (StringUtils.isNullOrEmpty(params[0]) || StringUtils.isNullOrEmpty(params[1])) {
				return agentStatus;
			}
			HashMap<String, String> params2 = new HashMap<String, String>();
			String agentCodesStr = params[0];
			String agentNamesStr = params[1];
			int semiIndex = agentCodesStr.lastIndexOf(";");
			if (semiIndex > -1) {
				agentCodesStr = agentCodesStr.substring(0, semiIndex);
			}
			int semiIndex2 = agentNamesStr.lastIndexOf(";");
			if (semiIndex2 > -1) {
				agentNamesStr = agentNamesStr.substring(0, semiIndex2);
			}
			agentCodes = agentCodesStr.split(";");
			params2.put("city", activity.cityName2);
			params2.put("zygwusername", agentNamesStr);
			params2.put("messagename", "getAgentStatus_newhouse");
			params2.put("type", "xf");
			try {
				agentStatus = ApiClient.getBean(params2, AgentStatus.class, "sc_tb", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return agentStatus;
		}

		@Override
		protected void onPostExecute(AgentStatus result) {
			onAgentStatusLoaded(result);
		}

		protected void onAgentStatusLoaded(AgentStatus result) {
			super.onPostExecute(result);
			if (result == null) {
				return;
			}
			try {
				String[] agentOnlineStatus;
				if (result.isOnline.indexOf(";") > -1) {
					agentOnlineStatus = result.isOnline.split(";");
				} else {
					agentOnlineStatus = new String[] { result.isOnline };
				}
				activity.agentStatusMap.clear();
				for (int i = 0; i < agentOnlineStatus.length; i++) {
					activity.agentStatusMap.put(agentCodes[i],
							agentOnlineStatus[i]);
				}
				for (int i = 0; i < agentCodes.length; i++) {
					// 从后面开始匹配
					for (int j = activity.houseList.size() - 1; j >= 0; j--) {
						HouseInfo2 houseInfo2 = activity.houseList.get(j);
						if (StringUtils.isNullOrEmpty(houseInfo2.newCode))
							continue;
						if (houseInfo2.newCode.equals(agentCodes[i])) {
							houseInfo2.isOnLine = activity.agentStatusMap
									.get(houseInfo2.newCode);
							break;
						}
					}
				}
				activity.adapter.setList(activity.houseList);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 请求特价房数据 */
	private class AdditionalLoadTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(
				Void... params) {
			SearchResult2<HouseInfo2> searchResult2 = null;
			Map<String, String> params2 = new HashMap<String, String>();
			params2.put("messagename", "newhouselisttejia");
			params2.put("strCity", cityName2);
			try {
				searchResult2 = ApiClient.getSearchResult(params2, "hit",
						HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult2;
		}

		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			onSpecialOffersLoaded(result);
		}

		protected void onSpecialOffersLoaded(
				SearchResult2<HouseInfo2> searchResult2) {
			super.onPostExecute(searchResult2);
			listPosition--;
			adapter.setListPosition(listPosition);
			if (searchResult2 != null) {
				adapter.setSpecialOffers(searchResult2.getList().size(),
						searchResult2.getList(), searchResult2.linkurl);
				for (int i = 0; i < searchResult2.getList().size(); i++) {
				}
			}
			adapter.setList(houseList);
		}
	}

	/** 请求列表数据 */
	private class HouseListTask extends
			AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

		private boolean searchChanged;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			searchChanged = filterChanged;
			filterChanged = false;
			listView.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			if (currentPage == 1) {
				listView.removeHeaderView(firstHeaderView);
				listView.removeHeaderView(footerTextTwo);
				showPageLoading();
			} else {
				showLoading();
			}
		}

		@Override
		protected SearchResult2<HouseInfo2> doInBackground(
				Void... params) {
			// 构建请求参数
			HashMap<String, String> params2 = com.alnevan.app.activity.base.SiftParamBuilder.build(sift, ""
					+ currentPage);
			params2.put("correctcategory", "1");
			params2.put("esfposition", "1");
			params2.put("shujuliu_ad_platform", "android");
			if (hasPositionSearch) {
				params2.put("iskuaishai", "1");
			} else {
				params2.put("iskuaishai", "0");
			}
			if ("1".equals(railwayFlag)) {
				params2.put("israilway", "1");
			}
			if ("总价".equals(sift.siftpriceType)
					&& !StringUtils.isNullOrEmpty(sift.price)) {
				params2.put("ishxlowestprice", "1");
			}
			params2.put("showds", "1");
			// 推送消息
			if ("push".equals(fromSource)) {
				StringUtils.appendPushParams(params2);
			}
			// 如果选择学区房
			if (!StringUtils.isNullOrEmpty(schoolId)) {
				params2.put("isxuequ", "1");
				// 不限
				if (StringUtils.isNullOrEmpty(schoolType)
						|| "不限".equals(schoolType)) {
				} else {
					if (!"0".equals(schoolId)) {
						params2.put("schoolid", schoolId);
					} else {
						if (!paramsMap.isEmpty()
								&& !StringUtils.isNullOrEmpty(paramsMap
										.get(schoolType))) {
							params2.put("schooltype",
									paramsMap.get(schoolType));
						} else {
							String schoolTypeName = com.alnevan.app.activity.base.ActivityNavigator
									.toSchoolTypeCode(schoolType);
							if (!StringUtils.isNullOrEmpty(schoolTypeName)) {
								params2.put("schooltype", schoolTypeName);
							}
						}
					}
				}
			}

			// 优惠
			if (!StringUtils.isNullOrEmpty(discountFlag)) {
				params2.put("isyouhui", discountFlag);
			}
			params2.put("AndroidPageFrom", "xflist");
			// 第一页请求信息流
				if (currentPage == 1) {
					params2.put("feedStream","1");
				}

			// 按距离排序且不是附近时，清空排序参数
			try {
				if (!StringUtils.isNullOrEmpty(sift.orderby)) {
					String orderbyStr = sift.orderby.split(";")[1];
					if ("dis".equals(orderbyStr)
							&& !"附近".equals(sift.district)) {
						params2.put("strSort", "");
					}
				}
			} catch (Exception e) {

			}
			// Tracking runs before searchLocationInApp is added, so the tracked parameters never
			// include it.
			if (searchChanged || hasSearched) {
				trackSearch(params2);
			}
			if (searchChanged) {
				// The flag was taken and reset in onPreExecute, so the quick_list marker is sent
				// only on the first request after a filter change.
				params2.put("searchLocationInApp", "quick_list");
			}
			SearchResult2<HouseInfo2> searchResult2 = null;
			try {
				searchResult2 = ApiClient.getSearchResult(params2, "hit",
						HouseInfo2.class, "xf", "sfservice.jsp", new RequestParam[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return searchResult2;
		}

		@Override
		protected void onPostExecute(SearchResult2<HouseInfo2> result) {
			handleResult(result);
		}

        protected void handleResult(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);
            if (currentPage == 1) {
                listPosition++ ;
                new AdListTask().execute();
            }
            if(result !=null){
                if (!"0.0".equals(result.center_x)) {
                    centerX = result.center_x;
                }
                if (!"0.0".equals(result.center_y)) {
                    centerY = result.center_y;
                }
                if(result.getList() !=null){
                    headerAdCount = result.getList().size();
                    if(!StringUtils.isNullOrEmpty(result.allResultNum)){
                        searchResultCount = Integer.parseInt(result.allResultNum);
                    }
                    if ((headerAdCount == 1) && ("0".equals(result.allResultNum))) {
                        hasNext = true;
                    }else{
                        hasNext = false;
                    }
                    if (headerAdCount <= 20) {
                        listView.removeFooterView(moreView);
                    }

                    // Extra first-page loads run only without a keyword or filter. More than 8
                    // items starts AdditionalLoadTask, and more than 11 also starts JiajuAdTask.
                    if (StringUtils.isNullOrEmpty(sift.keyword)
                            && result.getList().size() > 8
                            && currentPage == 1 && (!hasAnyFilter(sift))) {
                        listPosition++ ;
                        new AdditionalLoadTask().execute();
                        if (result.getList().size() > 11) {
                            listPosition++ ;
                            new JiajuAdTask().execute();
                        }
                    }

                    if (!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() > 1) {
                        if (currentPage * 20 >= pageIndex
                                && pageIndex > 0 && pageIndex < 20) {
                            LogUtils.e("我执行了::","2636");
                        }
                    }else{
                        if(StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() < 20
                                && currentPage == 1 ){
                            LogUtils.e("我执行了::","2641");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    }
                }
            }

            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                // 有关键词但没有结果时显示抱歉提示
                if(result==null){
                    new ProjectListTask().execute();
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                }else if(result != null && result.getList() ==null){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }else if(result!=null && result.getList() != null &&result.getList().size() ==0){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }else if(result !=null && result.getList()!=null && result.getList().size() ==1 &&!StringUtils.isNullOrEmpty(result.allResultNum)
                        && Integer.parseInt(result.allResultNum) == 0){
                    countView.setText("");
                    guessLikeView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                    new ProjectListTask().execute();
                }
            } else {
                if(result == null || (result !=null&&result.getList() ==null) || (result !=null&&result.getList()!=null &&result.getList().size() ==0) || (result !=null&&result.getList()!=null&&result.getList().size() ==1 &&!StringUtils.isNullOrEmpty(result.allResultNum)
                        && Integer.parseInt(result.allResultNum) == 0) ){
                    countView.setVisibility(View.GONE);
                    guessLikeView.setVisibility(View.GONE);
                    emptyText.setVisibility(View.GONE);
                }
            }
            if (result != null) {
                if (result.getList() == null || result.getList().size() <= 0) {
                    if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                        guessLikeView.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("抱歉,没有找到“" + sift.keyword + "”的新房楼盘");
                        if(pageIndex < 20 && !StringUtils.isNullOrEmpty(result.allResultNum) &&
                                Integer.parseInt(result.allResultNum) > 0 && currentPage == 1){
                            LogUtils.e("我执行了::","2827");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    } else {
                        countView.setVisibility(View.GONE);
                        guessLikeView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE);
                        if(pageIndex < 20 && !StringUtils.isNullOrEmpty(result.allResultNum) &&
                                Integer.parseInt(result.allResultNum) > 0 && currentPage == 1){
                            LogUtils.e("我执行了::","2834");
                            listPosition++ ;
                            new GuessLikeTask().execute();
                        }
                    }
                    if (currentPage == 1) {
                        houseList.clear();
                        updateListState();

                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(moreView);
                        }
                        listView.removeFooterView(moreView);
                        if (StringUtils.isNullOrEmpty(sift.keyword)) {

                            HouseInfo2 categoryItem = new HouseInfo2();
                            categoryItem.category = "99";
                            houseList.add(categoryItem);

                            adapter.setList(houseList);
                        }
                        if (headerAdCount == 0
                                || (headerAdCount == 1 && pageIndex == 0)) {
                            HouseInfo2 categoryItem = new HouseInfo2();
                            categoryItem.category = "88";
                            houseList.add(categoryItem);
                            adapter.setList(houseList);
                        }
                    }

                    fadeOutLoading();
                    if (StringUtils.isNullOrEmpty(sift.keyword)&&currentPage * 20 >= pageIndex
                            && pageIndex >= 20&& !StringUtils.isNullOrEmpty(sift.price)
                            && sift.price.contains("不限")) {
                        listPosition++ ;
                        new HouseListTask2().execute();
                    }

                    return;
                } else {
                    if (currentPage == 1) {
                        houseList.clear();
                    }
                    houseList.addAll(result.getList());
                    if (currentPage == 1) {
                        if (result.getList().size() >= 5) {
                            hasDistrictFilter = true;
                            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                                listPosition++ ;
                                new SearchKeywordsTask().execute();

                            }
                            if (result.getList().size() >= 16) {
                                hasSixteenOrMore = true;
                            }
                        }

                        // 前14条中只显示第一个视频
                        Boolean videoShown = true;
                        for (int i = 0; i < result.getList().size() && i < 14; i++) {
                            if ("video".equals(result.getList().get(i).bannertype)) {
                                result.getList().get(i).isNeedToShow = false;
                                if (videoShown) {
                                    videoShown = false;
                                    result.getList().get(i).isNeedToShow = true;
                                }
                            }
                        }
                    }

                    adapter.setRoomOrOrder(roomOrOrder);
                    adapter.setList(houseList);
                    if (currentPage == 1) {
                        guessLikeView.setText("");
                        updateListState();
                        if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                            pageIndex = Integer.parseInt(result.allResultNum);
                        }
                        // 关键词纠错
                        if (!StringUtils.isNullOrEmpty(result.keywordcorrect) && !result.keywordcorrect.equals(sift.keyword) ) {
                            countView.setVisibility(View.GONE);
                            showSearchDialog(baseContext,
                                    "没有找到您搜索的结果,为您展示“" + result.keywordcorrect
                                            + "” 共" + pageIndex + "个结果");
                        } else {
                            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                                if ((pageIndex > 0)) {
                                    countView.setVisibility(View.GONE);
                                    showSearchDialog(baseContext, "共" + pageIndex + "个楼盘");
                                    guessLikeView.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.GONE);
                                } else if ((pageIndex == 0) && (result == null)){
                                    new ProjectListTask().execute();
                                    LogUtils.e("自我管理","首都师大");
                                    countView.setText("");
                                    guessLikeView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("抱歉,没有找到“"+ sift.keyword +"”的新房楼盘");
                                }
                            } else {
                                if (pageIndex > 0) {
                                    countView.setVisibility(View.GONE);
                                    showSearchDialog(baseContext, "共" + pageIndex + "个楼盘");
                                    emptyText.setVisibility(View.GONE);
                                    guessLikeView.setVisibility(View.GONE);
                                } else if (hasNext && StringUtils.isNullOrEmpty(sift.keyword)) {
                                    countView.setVisibility(View.GONE);
                                    guessLikeView.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.VISIBLE);
                                    emptyText.setText("没有符合条件的结果");
                                    guessLikeView.setText("换个条件试试?");
                                }
                            }
                        }
                        LogUtils.e("搜索纠错::",result.correctString);
                        if (!StringUtils.isNullOrEmpty(result.correctString)) {
                            countView.setVisibility(View.GONE);
                            showSearchDialog(baseContext, "你是不是要找“" + result.correctString + "”"
                                    + " 共" + pageIndex + "个楼盘");
                            emptyText.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.GONE);
                        }
                        // 附近楼盘提示
                        if (!StringUtils.isNullOrEmpty(result.positionsearch) && hasPositionSearch && pageIndex == 0) {
                            countView.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.VISIBLE);
                            emptyText.setText("抱歉,没有找到符合条件的结果");
                            guessLikeView.setText("为你推荐以下相关楼盘");
                        } else if(!hasPositionSearch && !StringUtils.isNullOrEmpty(result.positionsearch)){
                            if("esfwithin5".equals(result.positionsearch)){
                                countView.setVisibility(View.GONE);
                                showSearchDialog(baseContext, "暂无新房楼盘，为您推荐附近的二手房楼盘");
                            }else if("newhousewithin5".equals(result.positionsearch)||"newhousecomarea".equals(result.positionsearch)){
                                countView.setVisibility(View.GONE);
                                showSearchDialog(baseContext, "已为您推荐该位置附近的新房楼盘:共"+ pageIndex +"个结果");
                            }
                            emptyText.setVisibility(View.GONE);
                            guessLikeView.setVisibility(View.GONE);
                        }
                        if ((pageIndex == 0 ) && (StringUtils.isNullOrEmpty(result.positionsearch)) && (result == null)){
                            LogUtils.e("自我管理","首都师大");
                            if(sift.keyword !=null){
                                countView.setText("");
                                guessLikeView.setVisibility(View.VISIBLE);
                                emptyText.setVisibility(View.VISIBLE);
                                emptyText.setText("抱歉,没有找到“"+ sift.keyword +"”的新房楼盘");
                            }else{
                                countView.setVisibility(View.GONE);
                                guessLikeView.setVisibility(View.GONE);
                                emptyText. setVisibility(View.GONE);
                            }
                        }

                    }
                    if(!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() > 0 && currentPage == 1
                            && pageIndex > 0 && pageIndex < 20){
                        LogUtils.e("我执行了::","2718");
                        listPosition++ ;
                        new GuessLikeTask().execute();
                    }

                    StringBuffer cNewCode = new StringBuffer();
                    StringBuffer cNames = new StringBuffer();
                    String houseShowTrack ="";

                    for(int i = 0; i< result.getList().size() ; i ++){

                        if(!StringUtils.isNullOrEmpty(result.getList().get(i).zygwusername)){
                            cNewCode.append(result.getList().get(i).newCode).append(";");
                            cNames.append(result.getList().get(i).zygwusername).append(";");
                        }

                        // 第一页前两条 interest 楼盘的编号
                        if(currentPage == 1 && i < 2&&"interest".equals(result.getList().get(i).androidad)){
                            if(StringUtils.isNullOrEmpty(houseShowTrack)){
                                houseShowTrack += result.getList().get(i).newcode;
                            }else{
                                houseShowTrack += "," + result.getList().get(i).newcode;
                            }
                        }
                    }
                    if(!StringUtils.isNullOrEmpty(houseShowTrack)){
                        trackHouseShow(houseShowTrack);
                    }

                    String codes = cNewCode.toString();

                    String names = cNames.toString();
                    // 查询本页楼盘置业顾问的在线状态
                    cacheTask = new AgentStatusTask();
                    cacheTask.activity = XFListActivity.this;
                    cacheTask.execute(codes, names);
                    if (currentPage == 1) {

                        adapter = new HouseListAdapter(baseContext, houseList, cityId,sift);
                        adapter.setRoomOrOrder(roomOrOrder);
                        adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

                            @Override
                            public void onKeywordClick(String keyword) {

                                sift.keyword = keyword;

                                navigationBar.setEditText(keyword);

                                resetSearch();
                            }
                        });
                        if (StringUtils.isNullOrEmpty(schoolId) && StringUtils.isNullOrEmpty(discountFlag)) {
                            adapter.setShowLabels(true);
                        } else {
                            adapter.setShowLabels(false);
                            discountFlag = "";
                        }
                        listView.setAdapter(adapter);
                        if (flagSet) {
                            flagSet = false;
                        }
                    } else {
                        onLoadMoreFinished();
                    }
                    hasDataLoaded = false;
                }
            } else {

                if (currentPage == 1) {
                    /* 网络不可用,重新请求一次，并且提出提示 */
                    if (!hasMore) {
                        resetSearch();
                        showToast("网络不可用，系统已自动为您重新加载一次！");
                        hasMore = true;
                    } else {
                        fadeInButtons();
                    }
                } else {
                    onLoadMoreFailed();
                }
            }
            isLoadingMore = false;
            // 已加载数量小于总数时继续加载下一页，否则移除底部加载条

            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(moreView);
            }
            if ((adapter.getList() != null)
                    && ((pageIndex <= adapter.getList().size())||(pageIndex<=currentPage*20))) {
                listView.removeFooterView(moreView);
                // 已加载完毕
                if (StringUtils.isNullOrEmpty(sift.keyword)) {
                    HouseInfo2 categoryItem = new HouseInfo2();
                    categoryItem.category = "99";
                    houseList.add(categoryItem);
                    adapter.setList(houseList);
                }

                if (headerAdCount == 0
                        || (headerAdCount == 1 && pageIndex == 0)) {
                    HouseInfo2 categoryItem = new HouseInfo2();
                    categoryItem.category = "88";
                    houseList.add(categoryItem);
                    adapter.setList(houseList);
                }
                if(pageIndex != 0){
                }
            } else {
                if ((adapter.getList() != null)
                        && (pageIndex > adapter.getList().size())) {
                    // This page is advanced here; the scroll listener loads it (loadMoreItems) once
                    // the list settles at the bottom.
                    currentPage++;
                    isLoadingMore = true;
                } else {
                    if(houseList ==null || houseList.size()==0 || houseList.isEmpty() ){
                        updateEmptyState();
                    }else{
                        listView.removeFooterView(moreView);
                    }
                }
            }

            hasDataLoaded = false;

            if (StringUtils.isNullOrEmpty(sift.keyword)&&currentPage * 20 >= pageIndex
                    && pageIndex > 20 && !StringUtils.isNullOrEmpty(sift.price)
                    && !"不限".equals(sift.price)) {
                LogUtils.e("销售状态", "所选价格" + sift.price);

                listPosition++ ;
                new HouseListTask2().execute();

            }
            if( !StringUtils.isNullOrEmpty(sift.keyword)&&sift.keyword.toString().length()>1){
                listPosition++ ;
                new BrandAdTask().execute();
            }
        }

	}

	/** 新房列表用的楼盘列表类型 */
	private int getListType() {
		return HouseListAdapter.LIST_XF;
	}

	/** 加载下一页 */
	private void loadMoreItems() {
		new HouseListTask().execute();
	}

	/**
	 * “更多”中的其余选项：环线（落地城市）、装修状况（城市配置 xf_fitment，逗号分隔）、
	 * 类型（城市配置的新房类型，见 initStringArrays 中的 priceOptions）
	 */
	private void initExtraFilterArrays() {
		loadLuodiKeys();
		String fitment = new com.alnevan.app.data.config.CityConfigStore().get("xf_fitment");
		fitmentNames = StringUtils.isNullOrEmpty(fitment) ? null : fitment.split(",");
		purposeNames = priceOptions;
	}
}
