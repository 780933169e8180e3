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
import com.alnevan.app.activity.adpater.TagGridAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.AdInfo;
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

public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, PhoneBindManager.OnBindListener, MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {

    /**
     * These statics are shared by every instance and outlive the activity.
     */
    public static int pageIndex = 0;
    /**
     * List clicks set this before leaving the page.
     */
    public static boolean fromListClick = false;
    public static String[] areaNames;
    public static String[] areaLabels;
    public static String[] roomNames2;
    public static String[] conditionKeys;
    public static String[] conditionValues;
    public NewNavigationBar navigationBar;
    public boolean hasDataLoaded;

    public String currentTitle;
    public List<HouseInfo2> adInfoList;
    View emptyView;
    Sift sift;
    public String statPageId = "3385-8.4.2-新房列表-android";
    private SparseArray<Integer> filterIndexMap;
    private ArrayList<PopMenuItem> areaMenu = new ArrayList();
    private ArrayList<PopMenuItem> priceMenu = new ArrayList();
    private ArrayList<PopMenuItem> roomTypeMenu = new ArrayList();
    private ArrayList<PopMenuItem> moreMenu = new ArrayList();
    private PopMenuFragment popMenuFragment = null;
    private String[] esfPriceNames;
    private String[] roomNames;
    final String pageKey = "keys";
    final String valuesKey = "values";
    private String[] noLimitOptions = new String[]{"不限"};

    // listView相关成员属性
    private ListView listView;
    private HouseListAdapter adapter;
    protected int currentPage = 1;
    ArrayList<HouseInfo2> houseList = new ArrayList<>();
    int currentPage2 = 0;
    private String[] roomTypeValues;
    private String[] priceLabels;
    private ArrayList<AdInfo> adItems = new ArrayList<>();
    public Boolean subscribed = true;
    private Boolean hasMore2 = false;

    private ArrayList<Integer> districtIndexes;
    private ArrayList<Integer> priceIndexes;
    private ArrayList<Integer> areaSelection;
    private ArrayList<Integer> moreSelection;
    private ArrayList<Integer> roomIndexes;
    private String schoolType;
    private String schoolName;
    private String schoolId;
    private String railwayFlag;
    private int roomOrOrder;
    private ArrayList<String> historyList;
    private ArrayList<String> siftKeys;
    /**
     * Slot 1 holds the selected price entry.
     */
    int[] selectedIndexes = new int[5];
    private int headerAdCount;
    private String openingDateType;
    /**
     * Slot 1 is the price title and slot 2 is the room-type title.
     */
    private String[] filterTitles = new String[3];
    private GridView gridView;
    private LinearLayout filterContainer;
    private TagGridAdapter gridAdapter;
    private PopupWindow popupWindow;

    boolean flagSet = true;

    private HorizontalListView horizontalList;
    private ArrayList<PopMenuItem> menuItems;

    Boolean hasMore = false;
    private boolean isAtBottom = false;
    private boolean isLoadingMore = false;
    private boolean isFirstResume = false;
    private List<Subwaynew> subwayList;
    boolean isSearching = false;
    private boolean filterChanged = false;
    private boolean hasSearched = false;
    private String currentSortType = "0";
    private int searchResultCount;
    private HashMap<String, String> agentStatusMap = new HashMap<>();
    private List<AdItem> hotItems = new ArrayList<>();
    private boolean hasCityMatch = false;
    private Boolean hasNext = false;
    private Boolean hasPositionSearch = false;

    public int listPosition = 0;
    private Boolean isFirstLoad2 = true;
    private Boolean hasLatestInfo = true;
    private Boolean isDialogEnabled = true;
    private boolean isFilterChanged = false;
    private String searchText = "";
    private boolean hasDistrictFilter = false;
    private boolean hasSixteenOrMore = false;
    private HashMap selectedFilters = new HashMap();
    /**
     * Any item click closes the tag popup.
     */
    AdapterView.OnItemClickListener dismissListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            popupWindow.dismiss();
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new android.widget.AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
            ListView pullListView = (ListView) adapterview;
            // Taps on footer rows (positions at or past count minus footers) are ignored before
            // any indexing.
            if (pullListView.getFooterViewsCount() > 0 && i >= (pullListView.getCount() - pullListView.getFooterViewsCount())) {
                return;
            }
            // Header taps give a negative index and are skipped. The rest index the adapter's data
            // list.
            if (i - ((ListView) pullListView).getHeaderViewsCount() >=0) {
                int orinalIndex = i - ((ListView) pullListView).getHeaderViewsCount();
                HouseInfo2 houseInfo2 = (HouseInfo2) adapter.getDataList().get(orinalIndex);
                // The first two data rows get their own position events.
                if (orinalIndex == 0) {
                    // 第一个位置
                    AnalyticsTracker.trackEvent(statPageId, "点击", "列表第一个位置");
                }
                if (1 == orinalIndex) {
                    // 第二个位置
                    AnalyticsTracker.trackEvent(statPageId, "点击", "列表第二个位置");
                }
                try {
                    // Each row in the last adInfoList.size() rows of houseList gets a 1-based
                    // number counted from the first of those rows. For example, with 20 rows and 3
                    // in adInfoList, index 17 gives 2 rows after it and number 1, and index 19
                    // gives 0 rows after it and number 3. If adInfoList is null, the catch
                    // swallows the error and the click goes on.
                    int num = houseList.size() - orinalIndex - 1;
                    num = adInfoList.size() - num;
                    if ((houseList.size() - orinalIndex - 1) < adInfoList.size()) {
                        AnalyticsTracker.trackEvent(statPageId, "点击", "价格待定楼盘-" + num);
                    }
                } catch (Exception e) {

                }

                // The 猜你喜欢 event uses a 0-based offset after the header ads, while trackEvent
                // below uses a 1-based offset. With headerAdCount 2 and index 2, the first gets 0
                // and the second gets 1.
                if (orinalIndex + 1 > headerAdCount && (StringUtils.isNullOrEmpty(sift.price) || "不限".equals(sift.price))) {
                    AnalyticsTracker.trackEvent(statPageId, "点击", "猜你喜欢" + (orinalIndex - headerAdCount));
                }
                // Entry rows of type ecommerceEntrance are kept out of this position tracking.
                if (orinalIndex + 1 > headerAdCount&& !"ecommerceEntrance".equals(houseInfo2.type)) {

                    // Each block here reports clicktrackurl on its own condition, so a row that
                    // matches more than one block reports it more than once.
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

                // These categories end the chain here, so they get no navigation and none of the
                // handling below.
                if (houseInfo2.category != null && ("-1".equals(houseInfo2.category) || "99".equals(houseInfo2.category)||"88".equals(houseInfo2.category)||"hot".equals(houseInfo2.category))) {
                } else if (!StringUtils.isNullOrEmpty(houseInfo2.feedStreamType)) {
                    if (!StringUtils.isNullOrEmpty(houseInfo2.clicktrackurl)) {
                        new AdClickTracker().trackClick(houseInfo2.clicktrackurl);
                    }
                    // Only tjf opens jumpAddress, and the other types open url. An unknown type
                    // gets click tracking and nothing else.
                    switch (houseInfo2.feedStreamType) {
                        case "tjf":
                            //         特价房
                            trackEvent("列表项--" + (orinalIndex + 1), "type,特价房入口");
                            XFListActivity.this.launchActivity(
                                    new Intent(mContext,
                                            CKghBrowserActivity.class).putExtra(
                                            "url", houseInfo2.jumpAddress)
                                            .putExtra("useWapTitle", true));
                            break;
                        case "ai":
                            //         ai专题
                            trackEvent("列表项--" + (orinalIndex + 1), "type,AI专题入口");
                            XFListActivity.this.launchActivity(
                                    new Intent(mContext,
                                            CKghBrowserActivity.class).putExtra(
                                            "url", houseInfo2.url)
                                            .putExtra("useWapTitle", true));
                            break;
                        case "daogou":
                            //         导购入口
                            trackEvent("列表项--" + (orinalIndex + 1), "type,导购入口");
                            XFListActivity.this.launchActivity(new Intent(mContext,
                                    CKghBrowserActivity.class).putExtra("url", houseInfo2.url)
                                    .putExtra("useWapTitle", true));
                            break;
                        case "tempActivity":
                            //         临时活动
                            trackEvent("普通列表-临时活动-" + (orinalIndex + 1), "");
                            XFListActivity.this.launchActivity(new Intent(mContext,
                                    CKghBrowserActivity.class).putExtra("url", houseInfo2.url)
                                    .putExtra("useWapTitle", true));
                            break;
                    }
                } else if ("ecommerceEntrance".equals(houseInfo2.type)) {
                    XFListActivity.this.trackEvent("搜索无结果-猜你喜欢-优惠楼盘入口", "");
                    // The shared sift is reset and only its type is set, so the secondary list
                    // opens with no filters from this page.
                    mApp.initSift();

                    mApp.getSift().type = "xf";
                    Intent i1 = new Intent();
                    i1.setClass(mContext, XFSecondaryListActivity.class);
                    i1.putExtra("from", "新房热点列表");
                    i1.putExtra("isQudao", true);
                    startActivity(i1);
                    fromListClick = true;
                } else if (!StringUtils.isNullOrEmpty(houseInfo2.topdsredcount)) {
                    AnalyticsTracker.trackEvent(statPageId, "点击", "电商入口");
                    XFListActivity.this.trackEvent("列表项-电商入口-", "");

                    // The shared sift is reset and then replaced by this page's sift. That way the
                    // secondary list, and the price read below, see the current filters. The
                    // result comes back under request code 7.
                    mApp.initSift();

                    mApp.setSift(sift);
                    Intent i1 = new Intent();
                    i1.setClass(mContext, XFSecondaryListActivity.class);
                    i1.putExtra("from", "新房热点列表");
                    i1.putExtra("isQudao", true);
                    i1.putExtra("schoolname", schoolName);
                    i1.putExtra("schooltype", schoolType);
                    i1.putExtra("schoolid", schoolId);
                    i1.putExtra("israilway", railwayFlag);
                    i1.putExtra("roomororder", roomOrOrder);
                    i1.putStringArrayListExtra("siftlist", historyList);
                    i1.putStringArrayListExtra("siftkey", siftKeys);
                    i1.putExtra("price", mApp.getSift().price);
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

                    // Pinned, promoted, keyword-ad, feed-platform and ad-order rows are all
                    // reported as ads, and all other rows as plain list items.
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
                    // fromListClick is set before the detail handoff so the flag is already true
                    // when this page regains focus.
                    trackHouseClick(houseInfo2);

                }
            }
        }
    };

    boolean isListEmpty = false;

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollstate) {

            // Any drag or fling closes an open filter menu.
            if (popMenuFragment != null && (scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                    scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
                dismissPopMenu();
                // 滚动时关闭筛选器
            }
            // More rows load only after a scroll settles at the bottom while loading is pending
            // and not yet done, and only with exactly one footer present. The pending flag is
            // cleared either way, so a missed load waits for the next trigger.
            if (isLoadingMore && scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !hasDataLoaded && isAtBottom) {
                if (listView.getFooterViewsCount() == 1) {

                    loadMoreItems();

                }
                isLoadingMore = false;
            }
            switch (scrollstate) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    boolean doFlag = false;
                    int headerCount = listView.getHeaderViewsCount();

                    // Video autoplay runs only when the list settles, and only while the first
                    // visible row is within the first 20 data rows. The positions are
                    // comma-separated indexes into houseList and are parsed with Integer.parseInt,
                    // so they must be plain integers.
                    String positions = collectVideoPositions(houseList);
                    if (!StringUtils.isNullOrEmpty(positions)) {
                        String[] positionArray = positions.split(",");
                        if (absListView.getFirstVisiblePosition() < (20 + headerCount)) {

                            // Visible positions count header views, so the header count is
                            // subtracted to compare them with houseList indexes. For example, with
                            // 1 header, first 3 and last 8, the range is 2..7, and positions
                            // "1,5,12" pick 5.
                            int firstIndex = absListView.getFirstVisiblePosition() - headerCount;
                            int lastIndex = absListView.getLastVisiblePosition() - headerCount;
                            for (int i = 0; i < positionArray.length; i++) {
                                int index = Integer.parseInt(positionArray[i]);
                                if (index >= firstIndex && index <= lastIndex) {
                                    // The first video in view becomes the only row with
                                    // isNeedToShow set, and every other listed position is
                                    // cleared. The adapter is refreshed only when that choice
                                    // changes, so an idle scroll that leaves the same video
                                    // visible redraws nothing.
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
            // totalItemCount includes headers and footers. For example, first 10 plus 6 visible
            // with 16 total counts as the bottom.
            int lastItem = firstVisibleItem + visibleItemCount;
            isAtBottom = (lastItem >= totalItemCount);
        }
    };
    private String activityTag;
    private XFListBottomView bottomView;

    UserInfo appConfig = new CKghApp().getUserInfo();

    private Rect rect = new Rect();

    private float startX = 0;

    private float startY = 0;

    private Boolean interceptHandled = false;

    private Boolean touchHandled = false;


    View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i1;
            switch (v.getId()) {
                case R.id.btn_new_esf:
                    // 跳转到二手房
                    AnalyticsTracker.trackEvent(statPageId, "点击", "去二手房看看");

                    i1 = new Intent();
                    // This changes this page's own sift, not a copy, before it is sent.
                    sift.type = "esf";
                    i1.putExtra("sift", sift);
                    i1.putExtra("type", 1);
                    startActivityForResult(i1, 9);
                    break;
                case R.id.sift_zhezhao:
                    // 筛选器弹出框——遮照层
                    if (districtIndexes == null || districtIndexes.size() <= 0 || districtIndexes.get(1) <= 0) {
                        dismissPopMenu();
                    } else {
                        // 确认更改筛选
                        ArrayList<String> params = new ArrayList<>();
                        params.add("");
                        if (districtIndexes.get(2) == -1) {
                            params.set(0, areaMenu.get(districtIndexes.get(0)) + "," + areaMenu.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)) + "," + areaMenu.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)) + "全部");
                            applyFilter(params, areaMenu.get(districtIndexes.get(0)).toString(), 1);
                        } else if (districtIndexes.get(2) == -2) {
                            params.set(0, areaMenu.get(districtIndexes.get(0)) + "," + areaMenu.get(districtIndexes.get(0)).getChildren().get(districtIndexes.get(1)));

                            // The level-1 name picks the menu here, but the children are read from
                            // fixed slots: 区域 must be at areaMenu 0 and 地铁 at areaMenu 1.
                            if ("区域".equals(areaMenu.get(districtIndexes.get(0)).getName())) {
                                // 一级：区域
                                ArrayList<PopMenuItem> item1 = areaMenu.get(0).getChildren();
                                ArrayList<PopMenuItem> item2 = item1.get(districtIndexes.get(1)).getChildren();
                                for (int i = 3; i < districtIndexes.size(); i++) {
                                    params.add(params.size(), item2.get(districtIndexes.get(i)).getName());
                                }
                            } else if ("地铁".equals(areaMenu.get(districtIndexes.get(0)).getName())) {
                                // 一级：地铁
                                ArrayList<PopMenuItem> item1 = areaMenu.get(1).getChildren();
                                ArrayList<PopMenuItem> item2 = item1.get(districtIndexes.get(1)).getChildren();
                                for (int i = 3; i < districtIndexes.size(); i++) {
                                    params.add(params.size(), item2.get(districtIndexes.get(i)).getName());
                                }
                            }
                            applyFilter(params, areaMenu.get(districtIndexes.get(0)).toString(), 1);
                        }
                        // The change flag is set before the menu closes and the search is reset,
                        // so the reset runs with the new filter already marked.
                        filterChanged = true;
                        dismissPopMenu();
                        resetSearch();
                    }
                    // The keyboard is hidden only if it is showing.
                    if (ToastUtils.isKeyboardVisible(navigationBar.getRootView())) {
                        ToastUtils.hideSoftInput(XFListActivity.this);
                    }
                    break;
                case R.id.rl_district_navigationbar:
                    // 顶部筛选栏——区域
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-区域全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);

                    // 根据当前筛选条件，定位区域下拉选择框的选中项
                    if (!StringUtils.isNullOrEmpty(sift.district)) {
                        // 一级：区域
                        ArrayList<PopMenuItem> item1 = areaMenu.get(0).getChildren();
                        for (int i = 0; i < item1.size(); i++) {
                            if (sift.district.equals(item1.get(i).getName())) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(0);
                                districtIndexes.add(i);
                                districtIndexes.add(-1);
                                // 二级：商圈
                                if (!StringUtils.isNullOrEmpty(sift.comarea)) {
                                    ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                    // For several comareas, each name must match a level-2 item
                                    // exactly, and names with no match are skipped. A single
                                    // comarea matches the first item whose name contains it.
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
                        ArrayList<PopMenuItem> item1 = areaMenu.get(1).getChildren();
                        for (int i = 0; i < item1.size(); i++) {
                            if (sift.subway.equals(item1.get(i).getName())) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(1);
                                districtIndexes.add(i);
                                districtIndexes.add(-1);
                                // 二级：地铁站
                                if (!StringUtils.isNullOrEmpty(sift.stand)) {
                                    ArrayList<PopMenuItem> item2 = item1.get(i).getChildren();
                                    // Stations follow the same rule as comareas: exact matches for
                                    // a comma list, and a first contains-match for a single name.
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
                            ArrayList<PopMenuItem> item1 = areaMenu.get(1).getChildren();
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
                            ArrayList<PopMenuItem> item1 = areaMenu.get(2).getChildren();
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
                            if ("不限".equals(areaNames[i])) {
                                districtIndexes = new ArrayList<>();
                                districtIndexes.add(0);
                                districtIndexes.add(-1);
                                districtIndexes.add(-1);
                                break;
                            }
                        }
                    }
                    horizontalList.setVisibility(View.GONE);
                    showPopMenu(areaMenu, 15, filterIndexMap, "区域", districtIndexes, 1);
                    break;
                case R.id.rl_price_navigationbar:
                    // 顶部筛选栏——价格
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-价格全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    // The price menu is rebuilt every time it opens. It is cleared first so the
                    // two groups are not added again.
                    priceMenu.clear();

                    ArrayList<PopMenuItem> items11 = new ArrayList<>();
                    for (String value : conditionKeys) {
                        items11.add(new PopMenuItem(false, value, null));
                    }

                    // This assigns the same array, not a copy, so later writes through either name
                    // are seen by both.
                    priceLabels = conditionValues;
                    ArrayList<PopMenuItem> items22 = new ArrayList<>();

                    for (String value : esfPriceNames) {
                        items22.add(new PopMenuItem(false, value, null));
                    }
                    priceMenu.add(new PopMenuItem(true, "单价", items11));
                    priceMenu.add(new PopMenuItem(true, "总价", items22));
                    priceIndexes = new ArrayList<>();
                    // && binds tighter than ||, so 单价 is chosen by siftpriceType alone, or by a
                    // non-empty price that contains 平. Anything else selects 总价.
                    if ("单价".equals(sift.siftpriceType) || !StringUtils.isNullOrEmpty(sift.price) && sift.price.contains("平")) {
                        priceIndexes.add(0);
                    } else {
                        priceIndexes.add(1);
                    }
                    // Slot 1 of selectedIndexes holds the chosen price entry, and it is reused
                    // under whichever price type was picked.
                    priceIndexes.add(selectedIndexes[1]);
                    showPopMenu(priceMenu, 12, filterIndexMap, filterTitles[1], priceIndexes, 2);
                    break;
                case R.id.rl_type_navigationbar:
                    // 顶部筛选栏——户型
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    roomTypeMenu.clear();
                    // When roomNames2 is null the room menu is left empty and no popup opens.
                    if (roomNames2 != null) {
                        for (String value : roomNames2) {
                            roomTypeMenu.add(new PopMenuItem(false, value, null));
                        }
                        roomNames = roomTypeValues;
                        areaSelection = new ArrayList<>();
                        // The clone lets the popup edit its own list without touching roomIndexes
                        // until a choice is applied.
                        areaSelection = (ArrayList<Integer>) roomIndexes.clone();
                        showPopMenu(roomTypeMenu, 13, filterIndexMap, filterTitles[2], areaSelection, 3);
                    }
                    break;
                case R.id.rl_order_navigationbar:
                    // 顶部筛选栏——更多
                    AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-更多全部");
                    ToastUtils.hideSoftInput(XFListActivity.this);
                    horizontalList.setVisibility(View.GONE);
                    showPopMenu(moreMenu, 14, filterIndexMap, "更多", moreSelection, 4);
                    break;
                case R.id.btn_refresh:
                    // 刷新
                    restartListLoad();
                    bottomView.loadConfig();
                    break;

                case R.id.rl_newnavigation_arrow_down:
                    AnalyticsTracker.trackEvent(XFListActivity.this.statPageId, "点击", "标签展开");
                    dismissPopMenu();

                    // The tag grid shows only once gridAdapter exists, but the container is made
                    // visible either way.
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

                case R.id.iv_ad:
                    // The view tag carries the PlaceInfo, and a view without one does nothing.
                    PlaceInfo adInfo = (PlaceInfo) v.getTag();
                    if (adInfo != null) {
                        trackEvent("快筛下方-宽幅广告-", "");
                        onAdClick(adInfo);
                    }
                    break;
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
                    Intent intent11 = new Intent();
                    intent11.putExtra("isOnlyMonth", true);
                    // Type 1 sends date 0 and type 2 sends date 1. Any other value sends neither
                    // extra.
                    if (!StringUtils.isNullOrEmpty(openingDateType) && "1".equals(openingDateType)) {
                        intent11.putExtra("trailerType", 1);
                        intent11.putExtra("date", 0);
                    }
                    if (!StringUtils.isNullOrEmpty(openingDateType) && "2".equals(openingDateType)) {
                        intent11.putExtra("trailerType", 1);
                        intent11.putExtra("date", 1);
                    }
                    mContext.startActivity(intent11);

                    break;
                // This entry only records the click.
                case R.id.ll_xp_list_entrust_item:
                    AnalyticsTracker.trackEvent("3385-7.2.1-二手房源列表页", "点击", "“>”更多箭头");
                    break;
                default:
                    break;
            }
        }
    };

}
