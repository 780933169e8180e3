package com.alnevan.app.activity;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.config.ConfigManager;
import com.alnevan.app.data.config.FilterConfigReader;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.PageManager;
import com.alnevan.app.manager.PhoneBindManager.NavigationListener;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.usertrack.FUTAnalytics;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 新房列表页
 */
public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NavigationListener,
        MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NewNavigationBarListener {
    // 从哪里过来
    public String fromSource;
    // 排序数组
    private String[] orderNames;
    private String[] orderCodes;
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
    private String[] priceRange;
    private String[] priceParts;
    private String[] roomParts;
    private String[] saleDateArray;
    private String[] kaiPanDateKeys;
    private String[] kaiPanDateValues;
    private int roomOrOrder;
    // 选择的城市
    private String cityName2;
    public static String cityName;
    // 主页面横向滚动布局
    private HorizontalListView horizontalList;
    private Boolean isFirstLoad2;
    // 底部栏
    private XFListBottomView bottomView;
    // 列表adapter
    private HouseListAdapter adapter;
    // 定义从上级页面获取的条件实体
    Sift sift;
    private KeywordHistory keywordHistory;
    public NewNavigationBar navigationBar;
    private CityInfo cityInfo;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;
    protected int bizType;
    // 历史记录展示的list
    private ArrayList<String> historyList;
    private ArrayList<String> siftKeys;
    // 楼盘中心点坐标
    private String coordinates;
    private int cityId;
    public String currentTitle;
    private String searchTrackName = "3385-8.0.2-楼盘搜索页-android";
    public String statPageId = "3385-8.4.2-新房列表-android";
    // 保存显示条件列表全部历史记录
    private SharedPreferences prefs;
    private Toast toast;
    private TextView dingyueButton;
    ArrayList<HouseInfo2> houseList;
    private EditText editText2;
    private String purposeCache;
    private String lastKeyword;
    private String priceFilter;
    private String selectedDistrict;
    public Boolean subscribed;
    private String openSort;
    public static String[] conditionKeys;
    public static String[] conditionValues;
    public static String[] conditionNames;
    public static String[] conditionCodes;
    public static int pageIndex = 0;
    public static boolean comeFromSearch = false;
    public XFListLPCommitView lpCommitView;
    private ConfigManager configManager;
    private Boolean isFinishOnBack;
    private Boolean isDialogEnabled;
    private String railwayFlag;
    private int listHeight;
    private String activityTag;
    private HashMap selectedFilters;
    // 数据是否加载完成
    public static boolean dataReady;
    private HashMap<String, String[]> cachedOptions = new HashMap<String, String[]>();
    private String schoolId;
    private String schoolName;
    private String schoolType;
    HashMap<String, String> paramsMap;
    LayoutInflater inflater;
    int[] viewLocation;
    boolean pendingRefresh;
    boolean isSearching;
    ConditionResult conditionResult;

    public static XFListActivity instance;
    final String pageKey;

    /**
     * params is read as "key,value" pairs joined by ';'. For example, "a,1;b,2" sends {a=1, b=2}.
     * Each entry needs a comma, and only its first two comma parts are used. The map is cleared
     * first, so no keys carry over between events.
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
        FUTAnalytics.onEvent(eventName, selectedFilters);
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
        // The layout must be set before initIntentData, which may build the views and binds click
        // listeners. navigationBar is only used after that call.
        setView(R.layout.xp_list_new, 0);
        instance = this;
        initIntentData();
        // 搜索框
        navigationBar.updateMapButtonVisibility();
        initStringArrays();
        resetSearch();
        // The search-condition task only runs when the incoming sift has no filter and no keyword.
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
        switch (view.getId()) {
            case R.id.btn_new_dingyue:
                // 订阅按钮
                dingyueButton = (TextView) view.findViewById(R.id.btn_new_dingyue);
                // The subscribe action only runs when the page is already marked as subscribed.
                if (subscribed) {
                    dingyue_loupan(view);
                }
                break;
        }
    }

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
        if (!StringUtils.isNullOrEmpty(orders)) {
            // Config format is "name@code;name@code". Both arrays keep one slot per entry so names
            // and codes stay index-aligned. An entry without '@' leaves a null slot at its index.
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
                // An entry that is only "@" splits to an empty array, so it leaves a null slot.
                // Any other entry keeps the text before the first '@'.
                if (areaA.length > 0) {// 有数据再进行初始化
                    areaOptions[i] = priceBuf[i].split("@")[0];
                }
            }
        }
        // 初始化总价/均价字符串
        String priceBuf = new FilterConfigReader().getPriceConfig();
        if (!StringUtils.isNullOrEmpty(priceBuf)) {
            List<String> pricelist = new ArrayList<String>();
            // Comma-separated price options. For example, "a,b" gives two options and a value with
            // no comma gives one.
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

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent makes getIntent return the new intent. isFirstLoad2 is set false so
        // initIntentData skips rebuilding views that already exist.
        isFirstLoad2 = false;
        initIntentData();
        initStringArrays();
        // 搜素框初始化设置
        resetSearch();
    }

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
                if (historyList != null && historyList.size() > 0) {

                    horizontalList.setVisibility(View.VISIBLE);
                    // History is saved under key "0" as "label,key;" per entry. For example,
                    // ["两居"] and ["room"] give "两居,room;". siftKeys must hold at least as many
                    // items as historyList.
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
                // Both lists are non-null after this point, even when no result data came back.
                if (siftKeys == null) {
                    siftKeys = new ArrayList<String>();
                }
                siftAdapter = new SiftAdapter(mContext, historyList);
                navigationBar.historyGrid.setAdapter(siftAdapter);
                // 搜素框初始化设置
                resetSearch();
                break;
            case 9:
                //新房搜索
                sift.type = "xf";
                // A non-empty activityTag replaces the current keyword for the new-house search.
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
                // Positional parameters for SubmitSiftTask, so the index order is part of its
                // contract. Slots whose condition is not met stay null, for example 8 when no room
                // is chosen or 11 and 12 when the value is "不限".
                String[] params = new String[16];
                // 录入楼盘录入页面提交
                params[0] = mApp.getUserInfo().userid;
                params[1] = mApp.getUserInfo().username;
                if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().mobilephone)) {
                    params[2] = mApp.getUserInfo().mobilephone;
                } else {
                    // When the account has no phone number, the number typed into editText2 is
                    // sent instead.
                    params[2] = editText2.getText().toString().trim();
                }
                params[3] = cityName2;
                params[4] = sift.subway;
                params[5] = sift.stand;
                params[6] = sift.district;
                params[7] = sift.comarea;
                if (!StringUtils.isNullOrEmpty(sift.room)) {
                    roomParts = sift.room.split(";");
                    // The room is stored as "value;label", so index 1 is the label. For example,
                    // "2居;两居" gives "两居".
                    params[8] = roomParts[1];
                }
                params[9] = schoolType;
                params[10] = schoolName;
                if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
                    priceParts = sift.price.split(";");
                    // The price is stored as "label;low,high" and is sent high first. For example,
                    // "x;100,200" gives "[200 100]". With an open upper bound, "x;100," splits to
                    // just ["100"] because split drops the trailing empty part, so it is sent as
                    // "[ 100]".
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
                params[15] = mApp.getUserInfo().cid;
                new SubmitSiftTask().execute(params);
                break;
        }
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // cityName is static and outlives this activity, so it is reset when the page is
        // destroyed.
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
        isDialogEnabled = true;
        navigationBar.setSearchListener(this);
        navigationBar.setSift(sift);
        navigationBar.setGAString(searchTrackName);
        // 获取城市配置
        String cityname = getResources().getString(R.string.xf_radio_citys);
        // The right button is enabled only when isLuodi is not "0" and isXFLuodi is not "1".
        if (!"0".equals(mApp.getCityManager().getCityInfo().isLuodi) && !"1".equals(mApp.getCityManager().getCityInfo().isXFLuodi)) {
            navigationBar.setRightButtonEnable(true);
        } else {
            navigationBar.setRightButtonEnable(false);
        }
        navigationBar.loadSearchHints(mContext, "3385-8.0.0-新房楼盘搜索页");
        navigationBar.showUnreadBadge();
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
            sift.price = priceFilter;
        } else {
            sift.price = "";
        }
        sift.purpose = purposeCache;
        sift.orderby = lastKeyword;
        if (selectedDistrict != null) {
            // coordinates is expected as "x,y". Any other number of parts leaves sift.x and sift.y
            // unchanged.
            String[] center = coordinates.split(",");
            if (center != null && center.length == 2) {
                sift.x = center[0];
                sift.y = center[1];
            }
        }
        dismissPopMenu();
        PopMenuFragment.dismissAll();
    }

    private void initIntentData() {
        prefs = getSharedPreferences("kuaishai", Activity.MODE_APPEND);
        configManager = new ConfigManager();
        keywordHistory = new KeywordHistory();
        // 接收搜索页传过来的参数,封面页传过来的参数
        sift = (Sift) getIntent().getSerializableExtra("sift");
        if (sift == null) {
            sift = mApp.getSift();
        }
        if (!StringUtils.isNullOrEmpty(sift.price)) {
            // A price containing "平" is treated as a unit price and one containing "万" as a total
            // price. "平" is checked first. Any other price leaves the type unchanged.
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        // 兼容处理房间
        if (!StringUtils.isNullOrEmpty(sift.room)) {
            // Short room labels are expanded to the "value;label" form that the rest of the page
            // splits on ';'.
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
        // A bare "zhiding" order is expanded to the "label;code" form.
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
        paramsMap = new HashMap<String, String>();
        // Static flags are reset on every new intent so the list loads again.
        dataReady = false;
        isSearching = true;
        lastKeyword = "综合排序;zhiding";
        // The default order is applied only when the caller gave none.
        if (StringUtils.isNullOrEmpty(sift.orderby)) {
            sift.orderby = lastKeyword;
        }
        cityName2 = mApp.getCityManager().getCityInfo().cn_city;
        openSort = getIntent().getStringExtra("opensort");
        isFinishOnBack = getIntent().getBooleanExtra("ischafangjia", false);
        // 跳转到开盘时间排序
        if ("1".equals(openSort)) {
            sift.orderby = "开盘时间倒序;saledate";
        }
        inflater = LayoutInflater.from(mContext);
        cityId = getCityId();
        // 当前选择城市
        cityInfo = mApp.getCityManager().getCityInfo();
        // Views are built only on the first load. onNewIntent sets this to false so the existing
        // views are reused.
        if (isFirstLoad2) {
            initViews();
        }
        bindClickListeners();
        dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        dateFormat2 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        //统计页面来源
        PageManager.getInstance().recordPage(XFListActivity.class.getSimpleName(), "买新房", 1);
        AnalyticsTracker.trackPage(statPageId);
    }
}
