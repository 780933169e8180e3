package com.alnevan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.config.ConfigManager;
import com.alnevan.app.data.config.FilterConfigReader;
import com.alnevan.app.entity.HouseBean;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.PageManager;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.alnevan.usertrack.FUTAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
    static boolean isFlagSet = false;
    public static boolean adVisible = false;
    public static boolean fromSchool = false;
    public static boolean qudaoMode = true;
    public static boolean isBackToList = true;
    private NewNavigationBar navigationBar;
    private ConfigManager requestHelper;
    private KeywordHistory keywordHistory;
    private TextView titleView;
    private TextView emptyText;
    LayoutInflater inflater;
    private ListView listView;
    private String railwayFlag;
    private int roomOrOrder;
    private String[] districtOptions;
    private String[] buildingOptions;
    private String[] cityOptions;
    private String[] districtNames;
    private String[] districtValues;
    private String[] openTimeOptions;
    private String[] areaRangeOptions;
    private String[] comAreaNames;
    private String[] salingValues;
    private String[] hospitalOptions;
    public ArrayList<String> siftList;
    private RelativeLayout bottomBar2;
    private int listType;
    private String cityName2;
    private TextView correctTextView;
    private EditText phoneEditText;
    public ArrayList<String> siftKeys;
    private String orderBy;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat monthFormat;
    private Sift sift;
    private Sift defaultCondition;
    private HouseListAdapter adapter;
    private CityInfo cityInfo;
    private String cityName3;
    private Toast toast;
    private String schoolName;
    private String schoolName2;
    private String schoolId;
    private String keywordFour;
    private boolean hasPageSource;
    private boolean isLocated;
    private boolean isDiscountMode;
    private SharedPreferences prefs;
    public List<HouseInfo2> houseList;
    public String from;
    public XFListLPCommitView commitView;
    public String pageId = "3385-8.4.0-新房电商列表页-android";
    private String gaString = "3385-8.0.2-楼盘搜索页-android";
    private ArrayList<PopMenuItem> popMenuItems = new ArrayList<>();
    private ArrayList<PopMenuItem> subPopMenuItems = new ArrayList<>();
    private boolean isFirstPage = true;
    public Boolean confirmed;
    private Boolean autoRefresh;
    Boolean stateFlag;
    ArrayList<HouseInfo2> houseList2;
    long startTime;
    long endTime;
    private HashMap analyticsParams;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_new_dingyue:
                correctTextView = (TextView) v.findViewById(R.id.btn_new_dingyue);
                // Subscribes only when confirmed is true.
                if (confirmed) {
                    dingyue_loupan(v);
                }
                break;
        }
    }

    public void dingyue_loupan(View v) {
        sendAnalytics("搜索无结果-有新楼盘通知我-", "");
        AnalyticsTracker.trackEvent(pageId, "点击", "楼盘列表页-当前条件下,有新楼盘通知我");
        LogUtils.debug("tester1:", "通知jhj我tester:" + cityName2 + "  " + sift.price);
        subscribe();
        phoneEditText.setEnabled(true);
    }

    public void sendAnalytics(String ename, String sLabelsNew) {

        // The parameter map is reused between calls, so it is emptied before each event.
        analyticsParams.clear();
        // Labels are "key,value" pairs joined by ';'. For example "a,1;b,2" records {a=1, b=2}.
        // Each pair must contain a comma.
        if (!StringUtils.isEmpty(sLabelsNew)) {
            String[] sdd = sLabelsNew.split(";");
            for (int i = 0; i < sdd.length; i++) {
                System.out.println("Key: " + sdd[i].split(",")[0] + " Value: " + sdd[i].split(",")[1]);
                analyticsParams.put(sdd[i].split(",")[0], sdd[i].split(",")[1]);
            }
        }
        FUTAnalytics.recordEvent(ename, analyticsParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adjust-resize makes the root view shrink when the soft keyboard opens, which is the
        // layout change onLayoutChange reacts to.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setView(R.layout.xf_third_list, 0);
        inflater = LayoutInflater.from(mContext);
        listType = getListType();
        readIntent();
        initViews();
        navigationBar.updateMapButtonVisibility();
        bindClickListeners();
        loadSiftOptions();
        initFilterMenus();
        showSearchList();
        // The result fetch runs only when the page is opened in channel mode and not from the
        // school entry.
        if (hasPageSource && !fromSchool) {
            new SearchResultTask().execute(new Void[0]);
        }
        // Registered last so that loadSiftOptions has already set scrollOffset; with a threshold
        // of 0, any resize would toggle the bottom bar.
        findViewById(R.id.rootview).addOnLayoutChangeListener(this);
    }

    private void trackSearch(HashMap<String, String> tmpMap) {
        HashMap<String, String> sMap = new HashMap<>();
        copyFilters(tmpMap, sMap, "district,comarea,strRoundStation,kaiPanDateType,distance,strDistrict,strComArea,railway,railway_station,schoolid,schooltype,strPrice,hxpricerange,room,character,tags,purpose,lphxarea,saleDate,strSort,saling,fitment,key");
        FUTAnalytics.recordEvent("search", sMap);
    }

    /**
     * Copies only the listed keys whose source value is non-empty; absent or empty keys never
     * reach the destination.
     */
    public void copyFilters(Map<String, String> srcFilterMap, Map dstFilterMap, String strFilterKey) {
        String strValue;
        for (String key : strFilterKey.split(",")) {
            strValue = srcFilterMap.get(key);
            if (!StringUtils.isEmpty(strValue)) {
                // Codes 1 to 6 become readable labels. Any other code is copied unchanged.
                if ("kaiPanDateType".equals(key)) {
                    if ("1".equals(strValue)) {
                        strValue = "本月开盘";
                    } else if ("2".equals(strValue)) {
                        strValue = "下月开盘";
                    } else if ("3".equals(strValue)) {
                        strValue = "三月内开盘";
                    } else if ("4".equals(strValue)) {
                        strValue = "六月内开盘";
                    } else if ("5".equals(strValue)) {
                        strValue = "前三月月开盘";
                    } else if ("6".equals(strValue)) {
                        strValue = "前六月月开盘";
                    }
                }
                // Tests the raw source value, not the translated label, so "zhiding" entries are
                // left out of the copy.
                if ("zhiding".equals(srcFilterMap.get(key))) {
                    continue;
                }
                dstFilterMap.put(key, strValue);
            }
        }
    }

    /**
     * 布局底边变化超过该值（屏幕高度的三分之一）时切换底部栏的显示
     */
    private int scrollOffset;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Hides the bottom bar when the layout's bottom edge rises by more than scrollOffset and
        // shows it again when it drops back by the same margin. With a 1920 px screen the
        // threshold is 640, so a 700 px shrink hides it and a 300 px change does nothing. A zero
        // old or new bottom is the first layout pass and is ignored.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > scrollOffset) {
            bottomBar2.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > scrollOffset) {
            bottomBar2.setVisibility(View.VISIBLE);
        }
    }

    private void loadSiftOptions() {
        // One third of the screen height, in pixels.
        scrollOffset = getResources().getDisplayMetrics().heightPixels / 3;
        buildingOptions = getResources().getStringArray(R.array.roombuxianname);
        cityOptions = getResources().getStringArray(R.array.xfroomvaluebuxian);
        openTimeOptions = getResources().getStringArray(R.array.saledate);
        hospitalOptions = getResources().getStringArray(R.array.roundcity);

        // 每项格式为 名称@值，各项以分号分隔
        String QuYu = new CityConfigStore().getDistrictList();
        // Entries are "name@value" joined by ';'. Both arrays have one slot per entry so indexes
        // stay aligned. For example "A@1;B@2" gives names [A, B] and values [1, 2]. An entry
        // without '@' leaves null in both slots.
        if (!StringUtils.isEmpty(QuYu)) {
            String[] quyouStr = QuYu.split(";");
            districtNames = new String[quyouStr.length];
            districtValues = new String[quyouStr.length];
            for (int i = 0; i < quyouStr.length; i++) {
                if (quyouStr[i].split("@").length > 1) {
                    districtNames[i] = quyouStr[i].split("@")[0];
                    districtValues[i] = quyouStr[i].split("@")[1];
                }
            }
        }

        String PianQu = new CityConfigStore().getComAreaList();
        if (!StringUtils.isEmpty(PianQu)) {
            String[] pianquStr = PianQu.split(";");
            comAreaNames = new String[pianquStr.length];
            salingValues = new String[pianquStr.length];
            for (int i = 0; i < pianquStr.length; i++) {
                if (pianquStr[i].split("@").length > 1) {
                    comAreaNames[i] = pianquStr[i].split("@")[0];
                    salingValues[i] = pianquStr[i].split("@")[1];
                }
            }
        }

        String AreaRange = new CityConfigStore().getAreaRangeList();
        if (!StringUtils.isEmpty(AreaRange)) {
            String[] areaStr = AreaRange.split(";");
            areaRangeOptions = new String[areaStr.length];
            for (int i = 0; i < areaStr.length; i++) {
                // Keeps only the part before '@'. An entry that is just "@" splits to no parts and
                // is left null.
                if (areaStr[i].split("@").length > 0) {
                    areaRangeOptions[i] = areaStr[i].split("@")[0];
                }
            }
        }

        FilterConfigReader configManager = new FilterConfigReader();
        String FilterOption = configManager.getOptions();
        if (!StringUtils.isEmpty(FilterOption)) {

            List<String> subwayData = new ArrayList<>();
            // Comma-separated options; each becomes one element, and a value without a comma
            // becomes a single element.
            if (FilterOption.contains(",")) {
                String[] subwayStrData = FilterOption.split(",");
                for (int i = 0; i < subwayStrData.length; i++) {
                    subwayData.add(subwayStrData[i]);
                }
            } else {
                subwayData.add(FilterOption);
            }
            districtOptions = new String[subwayData.size()];
            districtOptions = (String[]) subwayData.toArray(districtOptions);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        autoRefresh = true;
        sift = mApp.getSift();
        // The list type is forced back to "xf" on every resume.
        sift.type = "xf";
        // The right button is enabled only when isLuodi is not "0", isXFLuodi is not "1" and the
        // page is not in channel mode.
        if (!"0".equals(mApp.getCityManager().getCityInfo().isLuodi) && !"1".equals(mApp.getCityManager().getCityInfo().isXFLuodi) && !hasPageSource) {
            navigationBar.setRightButtonEnable(true);
        }

        navigationBar.setSift(sift);
        navigationBar.setGAString(gaString);
        navigationBar.loadSearchHints(mContext, "3385-8.0.0-新房楼盘搜索页");
        if (!StringUtils.isEmpty(sift.keyword)) {
            navigationBar.setEditText(sift.keyword);
        }

        navigationBar.showUnreadBadge();
        navigationBar.registerChatReceiver();
        isFirstPage = true;
        // One-shot flag: it is cleared on the first resume that sees it. The adapter is built only
        // once and then reused with the current houseList2.
        if (isFlagSet) {
            isFlagSet = !isFlagSet;
            if (houseList2 == null) {
                houseList2 = new ArrayList<>();
            }
            if (adapter == null) {
                adapter = new HouseListAdapter(mContext, houseList2, listType, sift);
                adapter.setFlag(adVisible);
                adapter.setKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

                    @Override
                    public void onKeywordClick(String keyword) {
                        sift.keyword = keyword;
                        navigationBar.setEditText(keyword);
                        showSearchList();
                    }

                });
                listView.setAdapter(adapter);
            }
            adapter.setItems(houseList2);
        } else {
            getIntent().getStringExtra("from");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume. The chat receiver registered there is unregistered here, and open
        // pop menus are closed.
        autoRefresh = false;
        if (toast != null) {
            toast.cancel();
        }
        navigationBar.unregisterChatReceiver();
        closePopMenu();
        PopMenuFragment.closeAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before readIntent, which reads its extras through getIntent().
        setIntent(intent);
        readIntent();
    }

    private void readIntent() {
        prefs = getSharedPreferences("kuaishai", Context.MODE_APPEND);
        requestHelper = new ConfigManager();
        from = getIntent().getStringExtra("from");
        LogUtils.debug("销售状态", from);
        if ("新房热点列表".equals(from)){
            isBackToList = false;
            isDiscountMode = true;
        }
        // The filter is reset before line 360 reads it, so this entry point starts with empty
        // conditions of type "xf".
        if ("每日优推".equals(from)) {
            mApp.resetSift();
            mApp.getSift().type = "xf";
        }
        keywordHistory = new KeywordHistory();
        sift = mApp.getSift();
        defaultCondition = mApp.getSift();
        cityInfo = mApp.getCityManager().getCityInfo();
        cityName3 = getIntent().getStringExtra("city");
        if (StringUtils.isEmpty(cityName3)) {
            cityName3 = cityInfo.cn_city;
        }
        if (!StringUtils.isEmpty(sift.price)) {
            // "平" is checked first, so a price text containing both characters counts as a unit
            // price.
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        // These are static, so every readIntent overwrites them for all instances.
        adVisible = getIntent().getBooleanExtra("comeFromSearch", false);
        fromSchool = getIntent().getBooleanExtra("fromschool", false);
        // A search hand-off replaces the filter with the one in the intent and stores it app-wide.
        if (adVisible) {
            sift = (Sift) getIntent().getSerializableExtra("sift");
            CKghApp.getInstance().setSift(sift);
        }
        siftList = getIntent().getStringArrayListExtra("siftlist");
        siftKeys = getIntent().getStringArrayListExtra("siftkey");
        schoolId = getIntent().getStringExtra("schoolid");
        schoolName = getIntent().getStringExtra("schoolname");
        schoolName2 = getIntent().getStringExtra("schooltype");
        hasPageSource = getIntent().getBooleanExtra("isQudao", false);
        // The static copy mirrors the channel flag of the latest intent.
        qudaoMode = hasPageSource;
        isLocated = getIntent().getBooleanExtra("isRedBag", false);
        keywordFour = getIntent().getStringExtra("price");
        railwayFlag = getIntent().getStringExtra("israilway");
        roomOrOrder = getIntent().getIntExtra("roomororder", 0);
        orderBy = sift.orderby;
        AnalyticsTracker.trackPage(pageId);

        dateFormat = new SimpleDateFormat("yyyyMMdd");
        monthFormat = new SimpleDateFormat("yyyyMM");
        String mFrom = getIntent().getStringExtra("from");
        // Opens from "push_sevenDay" record an ad click with the resolved city and the intent's
        // "type".
        if (!StringUtils.isEmpty(mFrom) && "push_sevenDay".equals(mFrom)) {
            String type = getIntent().getStringExtra("type");
            AdClickTracker tracker = new AdClickTracker();
            tracker.track(cityName3, type);
        }
        PageManager.getInstance().record(XFListActivity.class.getSimpleName(), "买新房", 1);
    }

    HouseBean houseBean;
    View rootView;
}
