package com.alnevan.app.activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.config.QueryStringBuilder;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.JiajuXFListADInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.JsonParser;
import com.alnevan.app.manager.NavigationManager;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.ImageLoader2;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CKghScrollView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.alnevan.usertrack.FUTAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房列表
 */
public class XFListActivity extends FragmentBaseActivity implements
        View.OnLayoutChangeListener, NavigationManager.NavigationListener,
        MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {

    public static int pageIndex = 0;
    private String[] cityNames;
    private ListView listView;
    private LinearLayout filterContainer;
    private LinearLayout filterLayout;
    private PageLoadingView loadingView;
    private TextView emptyHintText;
    private RemoteImageView adRemoteImage;
    private TextView descView;
    private ImageView logoView;
    private RelativeLayout arrowDownLayout;

    private Button esfButton;
    private Button bottomButton;
    private XFListBottomView bottomView;
    private ImageView backImage;
    private LinearLayout allBrandLayout;
    private RemoteImageView headAdImage;// 广告

    private LinearLayout adBannerLayout;
    private ImageView headDividerView;
    public XFListLPCommitView lpCommitView;

    // 筛选菜单
    private ArrayList<PopMenuItem> menuItems;

    private TextView firstHeaderView;
    private TextView footerTextTwo;
    private List<Comarea> comareaList;
    private LinearLayout footerLayoutOne;
    private Button mapButton;
    private String[] selectedCodes;
    private LinearLayout footerLayoutThree;
    private GridView gridView;
    private CKghScrollView scrollView;
    private LinearLayout entrustItemLayout;
    public NewNavigationBar navigationBar;
    private TextView countView;
    private TextView guessLikeView;

    private String schoolName;
    private String schoolType;
    public boolean hasDataLoaded;
    public String statPageId = "3385-8.4.2-新房列表-android";

    LayoutInflater inflater;
    View anchorView;
    View contentView;
    View emptyView;
    Sift sift;
    final String pageKey;
    protected int currentPage;
    ArrayList<HouseInfo2> houseList;
    private HouseListAdapter adapter;
    public Boolean subscribed;
    int[] selectedIndexes;

    boolean flagSet;

    Boolean hasMore;
    private HouseListTask refreshTask;

    private boolean hasCityMatch; // 当前城市是否在城市列表中
    private boolean hasDistrictFilter;
    private boolean hasSixteenOrMore;
    private ArrayList<String> historyList;

    private String activityTag;

    private EditText editText2;
    private String cityName2;

    AdapterView.OnItemClickListener dismissListener;
    AdapterView.OnItemClickListener itemClickListener;
    AbsListView.OnScrollListener scrollListener;

    private float startX;
    private float startY;
    private int maxPaddingHeight;

    View.OnClickListener clickListener;

    private Boolean hasExtraData;
    private Boolean hasMoreData;

    private int listHeight;

    protected RelativeLayout emptyLayout;

    public static boolean fromListClick;
    public static XFListActivity instance;

    private void restartListLoad() {
        lpCommitView.reset();
        hasDistrictFilter = false;
        hasSixteenOrMore = false;
        adapter.reset();
        hasMoreData = false;
        hasExtraData = false;
        // All footers are removed, so each load starts from a bare list and adds the footers it
        // needs again.
        listView.removeFooterView(firstHeaderView);
        listView.removeFooterView(footerTextTwo);
        listView.removeFooterView(footerLayoutOne);
        listView.removeFooterView(entrustItemLayout);
        listView.removeFooterView(footerLayoutThree);
        descView.setVisibility(View.GONE);
        logoView.setVisibility(View.GONE);
        // 刷新楼盘数据
        if (refreshTask != null) {
            // The previous task is cancelled before a new one starts, so two loads do not both
            // write to the list.
            refreshTask.cancel(true);
            if (pageIndex == 0) {
            }
        }
        refreshTask = new HouseListTask();
        refreshTask.execute(new Void[0]);
        refreshAll();
    }

    private Boolean hasAnyFilter(Sift sift) {
        // If there is any history entry, the method returns true before sift is read. Otherwise
        // sift must not be null.
        if (historyList != null && historyList.size() != 0) {
            return true;
        }

        if (!StringUtils.isNullOrEmpty(sift.purpose)
                && !"不限".equals(sift.purpose))
            return true;

        // The price counts as unset when it is "不限;", compared after trimming.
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
     * This checks the same things as hasAnyFilter, and also a keyword or a room value.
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

    private SearchResult2<PlaceInfo> loadPlaceInfo(String jsonString) {
        SearchResult2 result = null;
        try {
            // If parsing fails, the result is null, and callers have to check for it.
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
        Drawable d = null;
        try {
            // This opens a network stream and blocks until it finishes, so it has to run off the
            // main thread. Any failure returns null.
            d = Drawable.createFromStream(new URL(url).openStream(), "image.jpg");
        } catch (Exception e) {

        }
        return d;

    }

    public int indexOfOption(String[] array, String _res,
                             TextView text) {
        LogUtils.debug("res", _res);
        for (int i = 0; i < array.length; i++) {
            if (_res.equals(array[i])) {
                // The label changes only for a matched value other than "不限".
                if (text != null && !"不限".equals(_res))
                    text.setText(_res);
                return i;
            }
        }
        // A value that is not found also returns 0, which looks the same as a match on the first
        // element. _res must not be null.
        return 0;
    }

    public ArrayList<Integer> getSelectedIndexes(String[] pFList,
                                                 String priceSelect, TextView item) {
        // 如果没选过任何户型，就只选中“不限”.
        ArrayList<Integer> selectedIndex = new ArrayList<Integer>();
        // Only the text before the first ';' counts, for example "a,b;x" gives the names a and b.
        // priceSelect must not be null. Names with no match in pFList are dropped.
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
            // "不限" returns [0] straight away and leaves the label as it is.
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
        // If more than one option is chosen, the label shows a count, for example "户型(3)".
        // Otherwise it shows the selected name.
        if (selectedIndex.size() > 1)
            item.setText("户型" + "(" + selectedIndex.size() + ")");
        else
            item.setText(priceSelect.split(";")[0]);
        return selectedIndex;
    }

    public void updateComareaText() {
        // If no district is set, the label shows "区域". If a district is set but comarea is empty,
        // the label keeps its old text.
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
     * The listeners are read when this runs, so they and the views must already be assigned. If
     * they are assigned later, the views keep the old values.
     */
    private void bindClickListeners() {
        emptyLayout.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
        bottomButton.setOnClickListener(clickListener);
        mapButton.setOnClickListener(clickListener);
        // Image loading stops only during a fling, not during a normal scroll. Scroll events are
        // still passed on to scrollListener.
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

    private void trackHouseClick(HouseInfo2 mHouseInfo2) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("messagename", "Tongji_houseinfo");
        map.put("newcode", mHouseInfo2.newcode);
        map.put("city", cityName2);
        map.put("type", "click");
        map.put("housetype", "xf");
        map.put("phone", "");
        // The channel depends on whether the guess-like section is visible. housefrom is "ad" only
        // for recommended items.
        if (guessLikeView.getVisibility() == View.VISIBLE)
            map.put("channel", "xf_searchlist");
        else
            map.put("channel", "houselist");
        if ("1".equals(mHouseInfo2.istuijian))
            map.put("housefrom", "ad");
        new AdClickTracker().sendLog(map);
    }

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
        new AdClickTracker().sendLog(map);
    }

    public void refreshAdapter() {
        adapter.setData(houseList);
    }

    public String collectVideoPositions(ArrayList<HouseInfo2> houseList2) {
        String returnStr = "";
        Boolean isFirst = true;
        // Only the first 20 items are scanned. The result is a comma-separated list of indexes,
        // for example videos at 2 and 7 give "2,7". If there is no video, or the list is null, the
        // result is "".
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
                    // The full height is recorded only once, at the first touch, while the layout
                    // is still uncollapsed. Every later clamp is measured against it.
                    if (maxPaddingHeight == 0)
                        maxPaddingHeight = navigationBar.hotSearchLayout
                                .getHeight();
                    break;
                case MotionEvent.ACTION_UP:
                    startY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 横向滑动范围超过某个值，且垂直滑动小于这个值，认定该动作为横向滑动，不处理
                    if (!((Math.abs(x - startX) > 50 && Math
                            .abs(y - startY) < 50)
                            || (listView.getFirstVisiblePosition() > 0 && paddingHeight <= 0))) {
                        // startY of 0 means no drag is in progress. ACTION_UP resets it, so the
                        // next move starts a fresh drag from its own position.
                        if (startY == 0) {
                            startY = y;
                        }
                        mVisiableHeight = y - startY;
                        if (mVisiableHeight < 0 && paddingHeight > 0
                                && paddingHeight <= maxPaddingHeight) {
                            mVisiableHeight = mVisiableHeight
                                    - (maxPaddingHeight - paddingHeight);
                            if (Math.abs(mVisiableHeight) <= maxPaddingHeight) {
                                mVisiableHeight = mVisiableHeight;
                            } else {
                                mVisiableHeight = -maxPaddingHeight;
                            }
                            // The top padding goes negative to slide the hot-search layout up
                            // under the bar. An upward drag adds the part already hidden
                            // (maxPaddingHeight minus the current height), so the movement builds
                            // on the earlier position. Example: max 120, current height 90, drag
                            // -20 gives -50. Anything beyond -120 is clamped to -120.
                            navigationBar.hotSearchLayout.setPadding(0, (int) mVisiableHeight,
                                    0, 0);
                        }

                        if (mVisiableHeight > 0
                                && paddingHeight <= maxPaddingHeight) {
                            // A downward drag reveals the layout again. Example: max 120, height
                            // 90, drag +20 gives 20 - 120 + 90 = -10. Only values from -2*max to 0
                            // are kept and the rest become 0, so the layout never moves below its
                            // full height.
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
            // Every event still goes to super, so the list and its children keep scrolling and
            // receiving clicks while the layout resizes.
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }

    }

    // 广告点击事件
    private void onAdClick(PlaceInfo PlaceInfo) {
        AnalyticsTracker.trackEvent(statPageId,
                "点击", "广告查看详情");
        // This flag is static, so it stays set across instances of this screen until some other
        // code clears it.
        fromListClick = true;
        if ("1".equals(PlaceInfo.ReturnType)) {
            new AdClickTracker().sendRequest(PlaceInfo.ClickUrl);
        }
        if ("2".equals(PlaceInfo.ReturnType)
                && PlaceInfo.ClickUrl.startsWith("http://")) {
            HashMap<String, String> commitPlaceInfo = new HashMap<String, String>();
            commitPlaceInfo.put("city", PlaceInfo.ADcity);
            commitPlaceInfo.put("adurl", PlaceInfo.ClickUrl);
            commitPlaceInfo.put("messagename", "addlog_clickAD_index");
            QueryStringBuilder queryBuilder = QueryStringBuilder.getInstance();
            String url = QueryStringBuilder.baseUrl + "sfservice.jsp"
                    + queryBuilder.buildQuery(commitPlaceInfo);
            new AdClickTracker().sendRequest(url);
            startActivityAnimated(
                    new Intent(mContext, CKghBrowserActivity.class)
                            .putExtra("url", PlaceInfo.ClickUrl).putExtra("from", "ad")
                            .putExtra("useWapTitle", true), null);
        }
    }

    public void dingyue_loupan(View v) {
        trackEvent("搜索无结果-有新楼盘通知我-", "");
        AnalyticsTracker.trackEvent(statPageId,
                "点击", "楼盘列表页-当前条件下,有新楼盘通知我");
        showSubscribeDialog();
        editText2.setEnabled(true);
    }

    public void resetSearch() {
        if (hasAnyFilterOrKeyword(sift)) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The page goes back to 1 and the adapter is cleared before the reload. Otherwise the new
        // results would be added to the old pages.
        currentPage = 1;
        adBannerLayout.setVisibility(View.GONE);
        allBrandLayout.setVisibility(View.GONE);
        subscribed = true;
        adapter.clearData();
        restartListLoad();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes where either bottom is 0 are ignored. Example: with listHeight 200, a
        // change from 1800 to 1100 shrinks by 700, so the bottom view is hidden. Growing back by
        // more than 200 shows it again.
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom) > listHeight) {
            bottomView.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom) > listHeight) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    private void trackSearch(HashMap<String, String> map) {
        // This writes railway into the caller's map, so the caller sees the new entry. Only the
        // whitelisted keys below reach the "search" event.
        map.put("railway", sift.subway);
        HashMap<String, String> searchMap = new HashMap<String, String>();
        copyNonEmptyParams(
                map,
                searchMap,
                "district,comarea,strRoundStation,kaiPanDateType,distance,strDistrict,strComArea,railway,railway_station,schoolid,schooltype,strPrice,hxpricerange,room,character,tags,purpose,lphxarea,saleDate,strSort,saling,fitment,key");
        FUTAnalytics.trackEvent("search",
                searchMap);
    }

    public void copyNonEmptyParams(Map<String, String> sourceMap,
                                   Map targetMap, String stringCollection) {
        // Keys are split on commas, and a key whose value is null or empty is skipped. targetMap
        // receives the copied values, and sourceMap is not changed here.
        String[] keys = stringCollection.split(",");
        for (String key : keys) {
            String value = sourceMap.get(key);
            if (!StringUtils.isNullOrEmpty(value)) {
                // kaiPanDateType codes 1 to 6 become readable labels. Any other code is sent
                // unchanged.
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

    public void updateListState() {
        // Any non-null list, even an empty one, takes this branch. fadeInButtons runs only when
        // houseList is null.
        if (houseList != null) {
            fadeOutLoading();
        } else if (houseList == null || houseList.size() == 0
                || houseList.isEmpty()) {
            fadeInButtons();
        } else {
            fadeOutLoading();
        }
    }

    private void showHeaderAd(SearchResult2<PlaceInfo> placeInfo) {
        if (placeInfo != null) {
            // A count that is not a number makes Integer.valueOf throw, which stops this method.
            int count = StringUtils.isNullOrEmpty(placeInfo.count) ? 0
                    : Integer.valueOf(placeInfo.count);
            if (placeInfo.getList() != null && placeInfo.getList().size() > 0
                    && count > 0) {
                // The header is removed before it is added again, so repeated calls do not stack
                // copies of emptyView.
                if (listView.getHeaderViewsCount() > 1) {
                    listView.removeHeaderView(emptyView);
                }
                listView.addHeaderView(emptyView);
                PlaceInfo ph = (PlaceInfo) placeInfo.getList().get(0);
                if (adBannerLayout.getVisibility() == View.GONE
                        && allBrandLayout.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                    // The click handler reads this tag to get the PlaceInfo of the first ad. Only
                    // that first ad is shown.
                    headAdImage.setTag(ph);
                    ImageLoader2.displayImage(ph.Src,
                            headAdImage);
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
        // Only the first ad in the list is used. A null or empty list leaves houseList unchanged.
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
                // The ad is placed at index 11, the 12th row, and only when the list has more than
                // 11 items. Shorter lists get no ad.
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

    public void loadExtraItems() {
        if (hasExtraData) {
            // Both footers are removed first, so they do not stay above the guess-like results
            // that are added next.
            listView.removeFooterView(firstHeaderView);
            listView.removeFooterView(footerTextTwo);
            new GuessLikeTask().execute(new String[0]);
        }
    }

    private void refreshAll() {
        buildFilterMenus();
    }

    @Override
    protected void onReload() {
        showPageLoading();
        restartListLoad();
    }

    /**
     * 显示loading界面一些控件的状态
     */
    protected void showLoading() {
        // houseList must not be null here.
        houseList.clear();
        countView.setVisibility(View.VISIBLE);
        filterLayout.setVisibility(View.GONE);
        esfButton.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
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
            // This runs only when there is a keyword. cityNames and sift.city must not be null.
            for (int j = 0; j < cityNames.length; j++) {
                if (sift.city.equals(cityNames[j])) {
                    hasCityMatch = true;
                    break;
                }
            }
            // If the city is listed and the purpose is not villa, the method returns before the
            // entrust layout is changed.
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
}
