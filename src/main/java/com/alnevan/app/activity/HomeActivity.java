/*
 * Builds the home screen as one scrolling list: a header with banner, card carousel, icon menu,
 * focus images, knowledge and Q&A blocks, then a paged list of second-hand houses below it.
 * onCreate registers a local receiver for location and city broadcasts, builds the views and shows
 * the icon, focus and slide lists cached by earlier runs. onResume uses per-module loaded flags
 * and a 10-minute window to decide which requests loadHomeData runs again; the requests run in
 * parallel on a shared thread pool and each sets its own flag only on a usable result. A city
 * change clears the flags and buffers and reloads, while the guide and ad popups go through one
 * shared DialogQueue.
 */
package com.alnevan.app.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.esf.ESFListRecyclerViewAdapter;
import com.alnevan.app.activity.base.BaseActivityUtils;
import com.alnevan.app.activity.kgh.FeedBackQuestionActivity;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.activity.kgh.bean.AgentInfo;
import com.alnevan.app.activity.kgh.bean.AgentApiResult;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.entity.db.CityConfigInfo;
import com.alnevan.app.http.HttpClient;
import com.alnevan.app.http.ResponseCallback;
import com.alnevan.app.model.AppListResult;
import com.alnevan.app.model.AskAnswerInfo;
import com.alnevan.app.model.AskInfo;
import com.alnevan.app.entity.BannerInfo;
import com.alnevan.app.model.BombScreenInfo;
import com.alnevan.app.model.CityInfo;
import com.alnevan.app.model.CommunityInfo;
import com.alnevan.app.model.ExtraParam;
import com.alnevan.app.model.FocusItem;
import com.alnevan.app.model.HomeCardData;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.model.IconInfo;
import com.alnevan.app.model.IconsResult;
import com.alnevan.app.model.JiajuAdInfo;
import com.alnevan.app.model.KnowledgeInfo;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.entity.LocationInfo;
import com.alnevan.app.entity.MultiListResult;
import com.alnevan.app.model.ServiceItem;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.utils.CacheUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.ResultParser;
import com.alnevan.app.utils.SpUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.TimerUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.TripleResult;
import com.alnevan.app.view.BombScreenDialog;
import com.alnevan.app.view.CKghAlertDialog;
import com.alnevan.app.view.CKghTextView;
import com.alnevan.app.view.DialogQueue;
import com.alnevan.app.view.GuideDialog;
import com.alnevan.app.view.HomeAdViewPager;
import com.alnevan.app.view.HomeFocusView;
import com.alnevan.app.view.HomeInterlocutionBlockView;
import com.alnevan.app.view.HomeTransactionKnowledgeBlockView;
import com.alnevan.app.view.homecardview.HomeMoreCardView;
import com.alnevan.app.view.pagemenu.HomePageMenuView;
import com.alnevan.app.view.recycler.XRecyclerView;
import com.alnevan.usertrack.FUTAnalytics;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity {
    // 页面适配器
    private ESFListRecyclerViewAdapter esfAdapter; 
    // 页面view
    private View headerView;
    private LinearLayout headerLayout; // 标题栏
    private RelativeLayout adLayout; // 轮播广告
    private LinearLayout loginLayout; // 留住用户登录布局
    LinearLayout esfHeaderLayout, homeEsfHeaderLayout; // 二手房tab标题
    private TextView loginButton; // 留住用户登录按钮
    private LinearLayout searchLayout; // 搜索框
    private LinearLayout cityHeaderLayout, cityHeaderLayout02; // 顶部城市切换栏
    private TextView cityHeaderText, cityHeaderText02; // 顶部城市显示栏
    private XRecyclerView houseListView; // 二手房列表
    private HomeAdViewPager adPager;  // 广告轮播图
    HomeMoreCardView cardView; // 轮播卡片
    HomePageMenuView pageMenuView; // 分页菜单
    HomeFocusView focusView; // 焦点图
    private HomeTransactionKnowledgeBlockView knowledgeView; // 房产知识视图
    private HomeInterlocutionBlockView interlocutionView; // 热点问答视图
    private TextView commitPopView; // 吐槽组件
    private RecyclerView adListView; // T1图4
    private ImageView backToTopView; // 返回顶部
    private ImageView chatTopView; // 顶部征集需求
    private TextView moreEsfLabel; // 更多标签
    TextView moreEsfText; // 更多二手房
    Intent chatIntent; // 页面跳转
    AppListResult houseBean;
    /**
     * Pixel height of the banner area, set in initView at a 350:140 ratio of the screen width
     * minus 24dp; e.g. width 1080px at density 3 gives (1080 - 72) / 350 * 140 = 403.
     */
    private int headerHeightPx = 0; // 广告高度

    // 首页数据接口
    private boolean firstLoad = true;
    /**
     * Set true by isCurrentCityInList and never set back to false in this class, so once any match
     * is found, later calls also return true.
     */
    private boolean cityMatched = false;
    /**
     * True after a resume with no city change, so loadHomeData runs 330 ms later; false after a
     * city change, so loading starts at once.
     */
    private boolean needDelay = false; // 是否延迟请求
    /**
     * Time of the last full reload; 0, or a value more than 10 minutes old, makes onResume clear
     * every loaded flag so all modules load again.
     */
    private long lastLoadTime = 0; // 防止重复刷新
    /**
     * Starts true so nothing loads base data before onResume; the first onResume sees lastLoadTime
     * 0 and clears it, so base data loads once per full reload.
     */
    private boolean baseLoaded = true;
    private boolean knowledgeLoaded = false; 
    private boolean bannerLoaded = false; 
    private boolean askLoaded = false;
    private boolean agentLoaded; 
    private boolean iconsLoaded = false; 
    private String pageUrl;
    private String switchCityText = "";
    private ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();
    private List<KnowledgeInfo> knowledgeList = new ArrayList<KnowledgeInfo>();
    private ArrayList<KnowledgeInfo> knowledgeBuffer = new ArrayList<KnowledgeInfo>();
    private List<AgentInfo> agentList = new ArrayList<AgentInfo>();
    private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
    private List<AskInfo> askList = new ArrayList<AskInfo>();
    private List<BannerInfo> bannerBuffer = new ArrayList<BannerInfo>(); 
    private List<ServiceItem> cmsBuffer = new ArrayList<ServiceItem>();
    /**
     * Static, so every instance of this activity shares it. A cached pool lets the tasks started
     * together by loadHomeData run at the same time instead of one after another.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    List<HouseInfo> esfList = new ArrayList<HouseInfo>();
    List<IconInfo> iconList = new ArrayList<IconInfo>();
    
    // 首页分页
    protected int page = 1;
    /**
     * Only the newest house-list request is kept; loadEsfList and loadMoreEsf cancel it before
     * starting another. AsyncTask does not pass a cancelled task's result to onPostExecute, so an
     * old page cannot overwrite a newer one.
     */
    private EsfListTask esfListTask; // 当前二手房列表请求

    // 各模块是否已加载
    boolean slideLoaded = false; // 轮播
    /**
     * Each of these flags is set true only when its request returns a non-empty list, so an empty
     * or failed load is tried again on the next loadHomeData.
     */
    boolean cmsFocusLoaded = false; // 焦点图
    boolean esfLoaded = false; // 二手房

    // 头部间距
    private int headerHeight;
    /**
     * Measured in initView by a posted runnable, because getHeight returns 0 until the first
     * layout pass.
     */
    private BombScreenTask bombScreenTask;
    BombScreenDialog bombScreenDialog;
    /**
     * Queue shared by the popups: the guide goes in with priority 3, the ad popup through plain
     * add.
     */
    DialogQueue dialogQueue = new DialogQueue();

    // xml缓存
    public SharedPreferences cityPrefs; 
    /**
     * Backed by the file "lastLocationCity"; the key lastCity is written when the user cancels the
     * city-change dialog and is read by message 1 of the handler.
     */
    private SharedPreferences lastCityPrefs; // 上次定位城市,防止重复提示
    
    private View locationToastView; // 自定义Toast容器
    private LocationInfo locationInfo;
    private UserInfo userInfo;
    private int screenWidth; // 屏幕宽度

    // 广播监听
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Built on the thread that creates the activity, so its messages run there. registerReceivers
     * sends message 1 after one second, and the delayed loads and toasts are posted here too;
     * onDestroy removes all of them.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    locationInfo = CKghApp.getInstance().getLocationManager().getLocationInfo();
                    // Asks to switch only when there is a location, the located city does not contain
                    // the current city, and the city the user last declined does not contain it either
                    // (contains, as in isCurrentCityInList: "北京市" holds "北京"). The default for
                    // lastCity is the located city, so both checks match until the user cancels once.
                    if (locationInfo != null && !StringUtils.isEmpty(CurrentCity.getCityName())
                            && !locationInfo.getCity().contains(CurrentCity.getCityName())
                            && !lastCityPrefs.getString("lastCity", locationInfo.getCity()).contains(CurrentCity.getCityName())) {
                        if (isCurrentCityInList(locationInfo.getCity())) {
                            showCityChangeDialog();
                        }
                    }
                default:
                    break;
            }
        }
    };
    /**
     * Time of the last accepted feedback tap, used by requireLoginForFeedback to drop taps that
     * come less than a second apart.
     */
    private long lastFeedbackClick;

    private void resetAdPager() {
        adPager.reset();
    }
    
    /**
     * Writes the current city into both header labels, the one in the list header and the pinned
     * one. It does this only when the first label is empty or differs from the current city.
     */
    private void updateCityText() {
        String headerCity = cityHeaderText.getText().toString();
        if(!StringUtils.isEmpty(headerCity) && headerCity.equals(CurrentCity.getCityName())){
            // 无需重置
        } else {
            cityHeaderText.setText(CurrentCity.getCityName());
            cityHeaderText02.setText(CurrentCity.getCityName());
        }
    }
    
    /**
     * Starts each header module whose flag is still false: base data, knowledge, banner, Q&A and
     * icons are checked here, while slide, focus and the house list check their own flags inside
     * their load methods. The ad popup is gated by date instead of a flag. The requests finish in
     * any order, and each one updates only its own view.
     */
    private void loadHomeData() {
        if (!baseLoaded) {
            BaseActivityUtils.loadBaseData();
            baseLoaded = true;
        }
        if (!knowledgeLoaded) {
            // executeOnExecutor exists only from API 11; older systems fall back to execute.
            if (Build.VERSION.SDK_INT >= 11) {
                new KnowledgeListTask().executeOnExecutor(executor);
            } else {
                new KnowledgeListTask().execute();
            }
        }
        if (!bannerLoaded) {
            if (Build.VERSION.SDK_INT >= 11) {
                new CmsBannerTask().executeOnExecutor(executor);
            } else {
                new CmsBannerTask().execute();
            }
        }
        if (!askLoaded) {
            if(Build.VERSION.SDK_INT >= 11){
                new AskAnswerCountTask(HomeActivity.this).executeOnExecutor(executor);
            } else {
                new AskAnswerCountTask(HomeActivity.this).execute();
            }
        }
        loadBombScreen();
        if (!iconsLoaded) {
            loadIconsIndex();
        }
        loadSlideCms();
        loadFocusCms();
        loadEsfList();
    }
    
    /**
     * 恢复上次缓存的数据,再刷新
     */
    private void restoreCachedData() {
        // Runs in onCreate before any request, so the header shows the lists saved by the last
        // successful loads while the new requests are pending. The cache keys here are the same
        // keys the icon, focus and slide loaders save under.
        updateCityText();
        resetAdPager();
        // The adapter is created once; later results reach it through setData.
        if (esfAdapter == null) {
            esfAdapter = new ESFListRecyclerViewAdapter(mContext, esfList, "esf", new ESFListRecyclerViewAdapter.RetryListener() {
                @Override
                public void onRetry() {
                    // 重新加载esf列表
                    loadEsfList();
                }
            });
            houseListView.setAdapter(esfAdapter);
        }
        // Pull-to-refresh is turned off in initView, so onLoadMore is the callback that matters
        // here; it fetches the page number that the last successful load left in page.
        houseListView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() { // 上拉加载
                loadNextPage();
            }

            @Override
            public void onRefresh() { // 下拉刷新
                page = 1; // 重置页码
            }
        });
        new SpUtils(mApp).getString("common_sp_xml", "homecsminfo");
        new SpUtils(mApp).getString("common_sp_xml", "homeslideinfo");
        // 分页图标缓存调用
        iconList.clear();
        // Replaces the iconList field with the cached list saved by loadIconsIndex; this is the
        // list the "more houses" click searches.
        iconList = CacheUtils.readList(mContext, "home_default_iconinfo", IconInfo[].class);
        if (iconList != null && iconList.size() > 0) {
            pageMenuView.setData(8, iconList);
            pageMenuView.setVisibility(View.VISIBLE);
        }else{
            pageMenuView.setVisibility(View.GONE);
            iconList.clear();
        }
        // 焦点图缓存调用
        List<FocusItem> serviceItems = CacheUtils.readList(mContext, "home_default_cms_hor", FocusItem[].class);
        if (serviceItems != null && serviceItems.size() > 0) {
            focusView.setData(serviceItems);
            focusView.setVisibility(View.VISIBLE);
        }else{
            focusView.setVisibility(View.GONE);
        }
        // 轮播调用
        List<HomeCardData> slideItems = CacheUtils.readList(mContext, "home_default_slide", HomeCardData[].class);
        if (slideItems != null && slideItems.size() > 0) {
            cardView.setVisibility(View.VISIBLE);
            cardView.setCardData(slideItems, "1", true);
        }else{
            cardView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Queues the guide unless the value stored under first_enter_user in common_sp_xml is "1". It
     * runs on every resume, so it returns early while the guide is already showing and reuses one
     * GuideDialog instead of creating more.
     */
    private void maybeShowGuide() {
        String spfForFirstEnter = new SpUtils(mContext).getString("common_sp_xml",  "first_enter_user");//判断第一次启动
        if (!( StringUtils.isNotEmpty(spfForFirstEnter) && "1".equals(spfForFirstEnter) )) {
            if (guideDialog != null && guideDialog.isShowing()) { // 方法被连续调用
                return;
            }
            if (guideDialog != null) {
                dialogQueue.addWithPriority(guideDialog, 3);
            } else {
                guideDialog = new GuideDialog(this);
                dialogQueue.addWithPriority(guideDialog, 3);
            }
        }
    }
    
    // 引导弹窗
    private GuideDialog guideDialog;
    //定位弹窗
    private void showCityChangeDialog() {
        // The message names AppConstants.locationCity, not the raw location info, as the located
        // city.
        CKghAlertDialog.Builder builder = new CKghAlertDialog.Builder(HomeActivity.this);
        builder.setTitle("定位城市提示");
        builder.setMessage("定位显示您当前的城市是'"+AppConstants.locationCity+"',是否需要切换城市？");
        builder.setPositiveButton("切换",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferences record_cncity_cpf = getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE);
                        // The located name is saved as record_current_cncity before any list
                        // matching, so it is stored even when no list entry matches.
                        record_cncity_cpf.edit().putString("record_current_cncity", AppConstants.locationCity).commit();
                        // The city and its English short name are taken from the cityList entry
                        // that the located city contains, as in isCurrentCityInList. If no entry
                        // matches, the located name is used and the English city is left as it was.
                        String matchedCity = AppConstants.locationCity;
                        // The loop has no break, so if the located name contains several list
                        // names, the last one wins; e.g. located "北京市" with a list entry "北京"
                        // gives matchedCity "北京" and that entry's short name.
                        for (int i = 0; i < cityList.size(); i++) {
                            if (AppConstants.locationCity.contains(cityList.get(i).cityName)) {
                                matchedCity = cityList.get(i).cityName;
                                record_cncity_cpf.edit().putString("record_current_encity", cityList.get(i).shortName).commit();
                                CurrentCity.setEnCity(cityList.get(i).shortName);
                            }
                        }
                        CurrentCity.setCityName(matchedCity);
                        AppConstants.selectedCity = matchedCity;

                        // Clears every loaded flag and buffer and reloads all modules for the
                        // newly chosen city.
                        resetAndReload();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        // Stores the current city as the declined city. The handler's check then
                        // stops asking while the current city stays the same, and asks again only
                        // after the current city changes.
                        lastCityPrefs.edit().putString("lastCity", CurrentCity.getCityName()).commit();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
    
    /**
     * 滚动监听二手房区块
     */
    private void updateBackToTopVisibility() {
        // Reads the on-screen y of the house-list title inside the list header. Once that y is at
        // or above 78dp, the back-to-top button and the pinned copy of the title appear; e.g. at
        // density 3, 78dp is 234px, so y = 200 shows them and y = 300 hides them.
        int[] screenLocation = new int[2]; // 代表[x,y]坐标
        esfHeaderLayout.getLocationOnScreen(screenLocation); // 获取控件在屏幕中的位置
        int x = screenLocation[0];
        int y = screenLocation[1];
        if (y <= StringUtils.dpToPx(78f)) { // 参数为设置展示的偏移值(距离开屏幕预留多少内容)
            backToTopView.setVisibility(View.VISIBLE);
            homeEsfHeaderLayout.setVisibility(View.VISIBLE);
        } else {
            backToTopView.setVisibility(View.GONE);
            homeEsfHeaderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The popup request runs when no time is stored under showAdtime or the stored time is not
     * today. BombScreenTask writes the time whenever it finishes, so the request goes out at most
     * once a day. Any earlier request is cancelled before a new one starts.
     */
    private void loadBombScreen() {
        // 获取上次保存的时间
        SharedPreferences shared = getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE);
        String showAdTime = shared.getString("showAdtime", "");
        LogUtils.debug("showAdtime", showAdTime);
        if (!StringUtils.isNotEmpty(showAdTime) || !isToday(showAdTime)) { // 没有记录,或者不是同一天
            AsyncTaskUtils.cancel(bombScreenTask);
            bombScreenTask = new BombScreenTask();
            bombScreenTask.executeOnExecutor(executor);
        }
    }

    /**
     * Reads the latest location from the app's location manager; called from onResume when the
     * city is unchanged and from the location_success broadcast.
     */
    private void updateLocation() {
        locationInfo = mApp.getLocationManager().getLocationInfo();
        // The location toast is shown once, on the first call that has a location: at creation,
        // or when the location_success broadcast arrives later.
        if (firstLoad) {
            if (locationInfo != null && !StringUtils.isEmpty(locationInfo.getLocationDesc())) {
                showLocationToast(locationInfo.getLocationDesc());
                firstLoad = false;
            } else {
                firstLoad = true;
            }
        }
    }
    
    /**
     * Keeps the three most recent cities as a comma list with the current city first. E.g. stored
     * "上海,北京,广州" and current "北京": the old "北京" is removed, "北京" goes to the front, and "北京,上海,广州"
     * is saved. If the current city is empty, nothing is put and commit leaves the store as it
     * was.
     */
    private void saveHistoryCity() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("historyCity", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<String> tempList = new ArrayList<String>();
        String cityString = "";
        String historyCity = sharedPreferences.getString("historyCity", "");
        if (StringUtils.isNotEmpty(CurrentCity.getCityName())) {
            String[] cities = historyCity.split(",");
            for (int i = 0; i < cities.length; i++) {
                tempList.add(cities[i]);
            }
            // 如果历史记录里有相同城市,则去掉
            List<String> tempDeletList = new ArrayList<String>();
            for (String city : tempList) {
                if (city.equals(CurrentCity.getCityName())) {
                    tempDeletList.add(city);
                }
            }
            tempList.removeAll(tempDeletList);
            // 将当前城市放到历史记录首位
            tempList.add(0, CurrentCity.getCityName());
            // At most one entry was added after the duplicates were removed, so dropping the
            // single last item keeps the list at three when the stored list held three.
            if (tempList.size() > 3) {
                tempList.remove(tempList.size() - 1);
            }

            for (int i = 0; i < tempList.size(); i++) {
                if (i == tempList.size() - 1) {
                    cityString += tempList.get(i);
                } else {
                    cityString += tempList.get(i) + ",";
                }
            }
            editor.putString("historyCity", cityString);
        }
        editor.commit();
    }

    /**
     * The header is inflated with no parent and later added as a list header, so its views are
     * looked up on header while the pinned bar, list and buttons are looked up on the activity.
     * screenWidth must already be set here, which is why registerReceivers runs first.
     */
    private void initView() {
        View header = LayoutInflater.from(mContext) // headerview
                .inflate(R.layout.header_home_activity, null);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        adLayout = (RelativeLayout) header.findViewById(R.id.rl_ad);
        adPager = (HomeAdViewPager) header.findViewById(R.id.havp_home_ad); // 广告容器
        cityHeaderLayout = (LinearLayout) header.findViewById(R.id.ll_city_header_home); // headerview标题城市
        cityHeaderLayout02 = (LinearLayout) findViewById(R.id.ll_city_header_home02);  // 第二个header
        cityHeaderText = (TextView) header.findViewById(R.id.tv_city_header);
        ImageView cityHeaderImage = (ImageView) header.findViewById(R.id.iv_city_header);
        moreEsfLabel = (TextView) header.findViewById(R.id.tv_more_esf); // 更多标签
        moreEsfText = (TextView) findViewById(R.id.tv_home_more_esf); // 更多二手房
        cardView = (HomeMoreCardView) header.findViewById(R.id.hcv_cardview);
        pageMenuView = (HomePageMenuView) header.findViewById(R.id.home_page_menu);
        focusView = (HomeFocusView) header.findViewById(R.id.hfv_focusview);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adLayout.getLayoutParams();
        // Float division keeps the ratio exact until the final cast; e.g. 1008 / 350 * 140 =
        // 403.2, truncated to 403.
        headerHeightPx = (int) (((float) (screenWidth - StringUtils.dpToPx(mContext, 24))) / 350 * 140);
        params.height = headerHeightPx;

        adLayout.setLayoutParams(params);

        esfHeaderLayout = (LinearLayout) header.findViewById(R.id.ll_esf_header); // 列表头部中的esf标题容器
        homeEsfHeaderLayout = (LinearLayout) findViewById(R.id.ll_home_esf_header); // 页面顶部的esf标题容器
        headerLayout = (LinearLayout) findViewById(R.id.rl_header); // 标题栏
        headerView = (View) findViewById(R.id.view_header);

        // From API 19 a spacer view is sized to the status bar height, or to 25dp when CacheUtils
        // has not recorded one (0); below 19 the spacer is hidden.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            params2.height = CacheUtils.statusBarHeight == 0 ? StringUtils.dpToPx(this, 25f) : CacheUtils.statusBarHeight;
            headerView.setLayoutParams(params2);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        // Runs after layout, when headerLayout has a real height.
        headerLayout.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerLayout.getHeight();
            }
        });

        cityHeaderText02 = (TextView) findViewById(R.id.tv_city_header02);
        knowledgeView = (HomeTransactionKnowledgeBlockView) header.findViewById(R.id.home_zhishi_view); // 房产知识
        interlocutionView = (HomeInterlocutionBlockView) header.findViewById(R.id.home_wenda_view); // 热点问答
        commitPopView = (TextView) header.findViewById(R.id.tv_commit_pop); // 吐槽组件
        adListView = (RecyclerView) header.findViewById(R.id.rcy_ad_list); // T1图4
        searchLayout = (LinearLayout) findViewById(R.id.ll_search); // 搜索框

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        adListView.setLayoutManager(layoutManager);
        adListView.setItemAnimator(null);

        loginLayout = (LinearLayout) findViewById(R.id.ll_goto_login); // 底部留住用户区块
        loginButton = (TextView) findViewById(R.id.btn_goto_login);
        chatTopView = (ImageView) findViewById(R.id.iv_chat_top); // 征集需求入口
        houseListView = (XRecyclerView) findViewById(R.id.lv_house); // 二手房列表组件
        houseListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        houseListView.setItemAnimator(null);
        // Only load-more paging is used; the top of the list cannot be pulled to refresh.
        houseListView.setPullRefreshEnabled(false);
        DividerItemDecoration divider = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        // Context.getDrawable(int) is available only from API 21, so older systems keep the
        // divider's default drawable.
        if (Build.VERSION.SDK_INT >= 21) {
            divider.setDrawable(mContext.getDrawable(R.drawable.divider_item_decoration_shape));
        }
        houseListView.addItemDecoration(divider);
        // Adding the header to the list makes the whole home page scroll as one list, which
        // updateBackToTopVisibility relies on when it measures the title inside the header.
        houseListView.addHeaderView(header);

        backToTopView = (ImageView) findViewById(R.id.iv_backtotop);
        backToTopView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

        // Visibility is checked on every scroll step and again when scrolling stops, so the final
        // position is always checked.
        houseListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateBackToTopVisibility(); // 判断区块是否展示
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateBackToTopVisibility(); // 判断区块是否展示
            }
        });
    }
    
    /**
     * Also sets screenWidth, which initView needs, and lastCityPrefs, which handler message 1
     * reads a second later. It must therefore run before both.
     */
    private void registerReceivers() {// 注册广播接收者,location和改变城市
        screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels;// 获取屏幕高度

        // 注册广播接收者,location和改变城市
        IntentFilter locationFilter = new IntentFilter("com.alnevan.app.location_success");
        lastCityPrefs = getSharedPreferences("lastLocationCity", MODE_PRIVATE);
        locationFilter.addAction("com.alnevan.app.futurecity.show");
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        localBroadcastManager.registerReceiver(cityReceiver, locationFilter);
        // Message 1 compares the located city with the current one and may offer the city-change
        // dialog.
        handler.sendEmptyMessageDelayed(1, 1000);

        // 检查网络
        boolean connectivity = ToastUtils.isNetworkAvailable(mContext);
        if (!connectivity) {
            ToastUtils.showToast(mContext, "网络连接失败，请检查网络");
        }
    }
    
    /**
     * The back-to-top button and the search box get their listeners in initView; all of them route
     * to onClick.
     */
    private void bindClickListeners() {
        // 监听首页部分事件
        commitPopView.setOnClickListener(this);
        cityHeaderLayout02.setOnClickListener(this);
        cityHeaderLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        chatTopView.setOnClickListener(this);
        moreEsfLabel.setOnClickListener(this); // 更多标签
        moreEsfText.setOnClickListener(this); // 更多二手房
    }
    
    private boolean isLoggedIn() {
        return CKghApp.getInstance().getUserInfo() != null;
    }

    private void loadNextPage() {
        loadMoreEsf();
    }
    private boolean cityConfigSaved = false;
    /**
     * Replaces the whole CityConfigInfo table with the app's in-memory city config list, once per
     * activity instance. When the list is null or empty nothing is written and the flag stays
     * false.
     */
    private void saveCityConfig() {
        if (!cityConfigSaved) {
            ArrayList<CityConfigInfo> list = CKghApp.getInstance().cityConfigList;
            if (list != null && list.size() > 0) {
                CKghApp.getInstance().getDbManager().deleteAll("CityConfigInfo");
                CKghApp.getInstance().getDbManager().insertAll(list,"CityConfigInfo");
                cityConfigSaved = true;
            }
        }
    }

    /**
     * Finishes an action that needed a login first: 3011110 comes from the feedback link, 7777
     * from the chat entry and 7778 from the bottom login bar. Only RESULT_OK continues.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return; // 取消登陆不会接受参数
        }
        if (requestCode == 3011110) { // 已登录-提出意见
            Intent commitPopIntent = new Intent(this, FeedBackQuestionActivity.class);
            commitPopIntent.putExtra("pageChannel", "1");
            startActivity(commitPopIntent);
        } else if (requestCode == 7777) { // 已登录-征集需求
            loadCustomerAgent();
        } else if (requestCode == 7778) { // 已登录-底部登陆模块
            userInfo = mApp.getUserInfo();
            if (userInfo != null) {
                loginLayout.setVisibility(View.GONE);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_goto_login:
                trackEvent("底部浮层-点击登录-", "position", "底部浮层登录");
                Intent loginIntent = new Intent(mContext, MyLoginActivity.class);
                startActivityForResultAndAnima(loginIntent, 7778);
                break;
            // Opens pageUrl in the in-app browser only when it is non-empty; reloads reset it to
            // an empty string.
            case R.id.iv_30s_demand: // 征集需求
                chatIntent = new Intent(mContext, CKghBrowserActivity.class);
                chatIntent.putExtra("useWapTitle", true);
                if (StringUtils.isNotEmpty(pageUrl)) {
                    chatIntent.putExtra("url", pageUrl);
                    chatIntent.putExtra("haveShare", true);
                    startActivity(chatIntent);
                }
                break;
            case R.id.iv_backtotop: // 返回顶部
                scrollToTop();
                break;
            // A logged-in user goes straight to fetching an agent and opening chat. Otherwise the
            // login screen opens for result 7777, and onActivityResult fetches the agent after a
            // successful login.
            case R.id.iv_chat_top:
                userInfo = mApp.getUserInfo();
                if (userInfo != null) {
                    loadCustomerAgent();
                } else {
                    Intent loginActivity = new Intent(mContext, MyLoginActivity.class).putExtra("isShowDetainmentPop", true);
                    startActivityForResultAndAnima(loginActivity, 7777);
                }
                break;
            case R.id.ll_city_header_home: // 标题城市切换
                startActivity(new Intent(mContext, MainSwitchCityActivity.class));
                break;
            case R.id.ll_city_header_home02: // 第二个
                startActivity(new Intent(mContext, MainSwitchCityActivity.class));
                break;
            case R.id.ll_search: // 搜索框
                String titleType = null;
                titleType = "顶部title-点击搜索框-";
                FUTAnalytics.recordEvent(titleType, null);
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_commit_pop:
                if (isLoggedIn()) {
                    Intent commitPopIntent = new Intent(this, FeedBackQuestionActivity.class);
                    commitPopIntent.putExtra("pageChannel", "1");
                    startActivity(commitPopIntent);
                } else {
                    requireLoginForFeedback();
                }
                break;
            case R.id.tv_home_more_esf:
            case R.id.tv_more_esf:
                // 取图标中iconID为2的url跳转H5
                if(iconList != null){
                    String urlEsf = "";
                    for (int k = 0; k < iconList.size(); k++) {
                        if (StringUtils.isNotEmpty(iconList.get(k).iconID) && "2".equals(iconList.get(k).iconID)) {
                            urlEsf = iconList.get(k).url;
                        }
                    }
                    Intent intent = new Intent(mContext, CKghBrowserActivity.class);
                    intent.putExtra("useWapTitle", true);
                    if (StringUtils.isNotEmpty(urlEsf)) {
                        intent.putExtra("url", urlEsf);
                        intent.putExtra("haveShare", false);
                        mContext.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The order here matters: registerReceivers sets screenWidth before initView sizes the banner,
     * initView finds the views before restoreCachedData fills them, and listeners are bound last.
     * Clearing CKghApp.cityChanged keeps the first onResume from taking the city-change branch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        setActivityType((byte) 0);
        CacheUtils.applyStatusBar(MainTabActivity.instance, false);
        MainTabActivity.needRefreshHome = false;
        CKghApp.cityChanged = false;
        switchCityText = getResources().getString(R.string.kgh_switch_citys);
        registerReceivers();
        initView();
        restoreCachedData(); // 恢复缓存数据
        bindClickListeners();
        // 检查网络
        boolean connectivity = ToastUtils.isNetworkAvailable(mContext);
        if (!connectivity) {
            ToastUtils.showToast(mContext, "网络连接异常");
        }
        saveCityConfig();
    }

    /**
     * Unregisters the receiver, removes every pending handler message and runnable so no delayed
     * load or toast runs after destruction, and cancels the popup request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(cityReceiver);
        handler.removeCallbacksAndMessages(null);
        AsyncTaskUtils.cancel(bombScreenTask); // 取消非静态内部类耗时操作
    }
    
    /**
     * Stops the TimerUtils singleton; onResume restarts the banner with adPager.startTurning, and
     * the city-change paths stop the timer again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TimerUtils.getInstance().stop();
    }

    /**
     * Refreshes the history cities and the login bar, then picks a path. With no city change it
     * checks for the location toast and delays loading; after a city change it clears all module
     * state and loads at once. The 10-minute check can then force a full reload before
     * loadHomeData and the guide check run.
     */
    @Override
    protected void onResume() {
        super.onResume();
        saveHistoryCity(); // 更新历史城市
        userInfo = mApp.getUserInfo();
        if (userInfo != null) {
            loginLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
        }
        if (!CKghApp.cityChanged) {
            updateLocation(); // 展示定位弹窗
            needDelay = true;
            adPager.startTurning(); // 回到首页，轮播图继续翻页
        } else { // 城市切换
            TimerUtils.getInstance().stop();
            CKghApp.cityChanged = false;
            needDelay = false;
            // 切换城市后page重置
            knowledgeLoaded = false;
            page = 1;
            esfLoaded = false;
            bannerLoaded = false;
            askLoaded = false;
            iconsLoaded = false;
            baseLoaded = false;
            pageUrl = "";
            lastLoadTime = 0;
            knowledgeBuffer.clear();
            knowledgeList.clear();
            agentList.clear();
            bannerList.clear();
            askList.clear();
            bannerBuffer.clear();
            cmsBuffer.clear();
            knowledgeView.setVisibility(View.GONE);
            esfList.clear();
            // The old city's houses are cleared and paging is stopped right away, so they do not
            // stay visible while the new city's first page loads.
            esfAdapter.notifyDataSetChanged();
            houseListView.setNoMore(true);
            scrollToTop();
        }
        updateCityText();
        // 从其他页面返回重新赋值
        if (lastLoadTime == 0 || System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000) { // 防止重复加载
            lastLoadTime = System.currentTimeMillis();
            page = 1;
            knowledgeLoaded = false;
            bannerLoaded = false;
            pageUrl = "";
            baseLoaded = false;
            askLoaded = false;
            iconsLoaded= false ;
            slideLoaded = false;
            esfLoaded = false;
            cmsFocusLoaded = false;
        }
        if (needDelay) {
            // The 330 ms delay only applies to resumes without a city change; the runnable is
            // removed in onDestroy if it is still pending.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadHomeData();
                }
            }, 330);
        } else {
            loadHomeData();
        }
        maybeShowGuide();
    }

    @Override
    public void setStateBar(int state) {
        // 首页特殊处理状态栏
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // 切换城市
    private void switchCityAndReload() {
        // Reloads the saved city list before resetting, so any later city matching uses the newest
        // list.
        loadSavedCities();
        resetAndReload();
    }
    
    // 首页焦点图
    private void loadFocusCms() {
        // Skipped once the focus images have loaded; CmsFocusTask sets the flag only on a
        // non-empty result.
        if (!cmsFocusLoaded) {
            if (Build.VERSION.SDK_INT >= 11) {
                new CmsFocusTask().executeOnExecutor(executor);
            } else {
                new CmsFocusTask().execute();
            }
        }
    }
    
    /**
     * Parses the saved string "name,short:name,short:" into cityList, falling back to the
     * kgh_switch_citys resource. E.g. "北京,bj:上海,sh:" loses the last ':' and splits into two pairs,
     * and each pair split on ',' gives the two CityInfo constructor arguments. A string that does
     * not end with ':' leaves cityList as it was.
     */
    private void loadSavedCities() {
        cityPrefs = getSharedPreferences("save_cityinfo_kgh", MODE_PRIVATE);
        String cityinfoStr = cityPrefs.getString("city", switchCityText);
        Log.e("city", cityinfoStr);
        if (StringUtils.isNotEmpty(cityinfoStr) && cityinfoStr.endsWith(":")) {
            cityList.clear();
            String[] cityResult = cityinfoStr.substring(0, cityinfoStr.length() - 1).split(":");
            for (int i = 0; i < cityResult.length; i++) {
                String[] tempCityStr = cityResult[i].split(",");
                CityInfo cityInfo = new CityInfo(tempCityStr[0], tempCityStr[1]);
                cityList.add(cityInfo);
            }
        }
    }

    // 加载二手房
    private void loadEsfList() {  
        // Unlike loadMoreEsf, this skips the request once a page has loaded; it serves the initial
        // load and the retry row.
        if(!esfLoaded){
            AsyncTaskUtils.cancel(esfListTask);
            esfListTask = new EsfListTask();
            esfListTask.executeOnExecutor(executor);
        }
    }
    
    // 首页轮播
    private void loadSlideCms() {
        if (!slideLoaded) {
            if (Build.VERSION.SDK_INT >= 11) {
                new CmsSlideTask().executeOnExecutor(executor);
            } else {
                new CmsSlideTask().execute();
            }
        }
    }
    
    // 首页项目菜单栏
    private void loadIconsIndex() { // 分页图标
        // Goes through HttpClient with a callback, not an AsyncTask, and sends only the message
        // name and current city.
        Map<String, String> params = new HashMap<String, String>();
        params.put("messagename", "kgh_iconsindex");
        params.put("city", CurrentCity.getCityName());
        HttpClient.request(params, "sfservice.jsp", new ResponseCallback<IconsResult>() {
            @Override
            public void success(IconsResult result) {
                if (result != null) {
                    // Any non-null result counts as loaded, even with no icons, whereas the other
                    // modules need a non-empty list.
                    iconsLoaded = true;
                    if (result.icons != null && result.icons.size() > 0) {
                        iconList.clear();
                        iconList.addAll(result.icons);
                        // Saved under the key restoreCachedData reads, so the next launch shows
                        // these icons before the request returns.
                        CacheUtils.saveList(mContext, "home_default_iconinfo", iconList);
                        pageMenuView.setData(8, result.icons);
                        pageMenuView.setVisibility(View.VISIBLE);
                    } else {
                        pageMenuView.setVisibility(View.GONE);
                        iconList.clear();
                    }
                } else {
                    pageMenuView.setVisibility(View.GONE);
                    iconList.clear();
                    iconsLoaded = false;
                }
            }

            @Override
            public void failed(Exception e) {
                iconsLoaded = false;
            }
        });
    }
    
    // 征集需求 CustomerAgent
    private void loadCustomerAgent() {
        // No flag guards this, so every tap on the chat entry makes a new agent request.
        if (Build.VERSION.SDK_INT >= 11) {
            new CustomerAgentTask().executeOnExecutor(executor);
        } else {
            new CustomerAgentTask().execute();
        }
    }
    
    // 加载二手房
    private void loadMoreEsf() {  
        // Always requests, using the current page value, which each successful load has already
        // advanced by one.
        AsyncTaskUtils.cancel(esfListTask);
        esfListTask = new EsfListTask();
        esfListTask.executeOnExecutor(executor);
    }
    
    /**
     * Drops taps that come within 1000 ms of the last accepted one, then opens login for result
     * 3011110; e.g. taps at t, t+600 and t+1200 ms start login at t and t+1200 only.
     */
    public void requireLoginForFeedback() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastFeedbackClick < 1000L) {
            return; // 访问过快,拦截
        }
        lastFeedbackClick = nowTime;
        BaseActivityUtils.startLoginForResult(this, 3011110);
    }

    // 重置并且重载数据
    public void resetAndReload() {
        // Clears every module flag, including slide and focus, which the city-change branch of
        // onResume leaves alone, and hides the page menu. The house list is not cleared here; the
        // page-1 response replaces it.
        TimerUtils.getInstance().stop();
        updateCityText();
        knowledgeLoaded = false;
        page = 1;
        slideLoaded = false;
        esfLoaded = false;
        cmsFocusLoaded = false;
        bannerLoaded = false;
        pageUrl = "";
        baseLoaded = false;
        askLoaded = false;
        iconsLoaded = false;
        lastLoadTime = 0;
        knowledgeBuffer.clear();
        knowledgeList.clear();
        agentList.clear();
        bannerList.clear();
        askList.clear();
        bannerBuffer.clear();
        cmsBuffer.clear();

        knowledgeView.setVisibility(View.GONE);
        pageMenuView.setVisibility(View.GONE);
        iconList.clear();

        loadHomeData();
    }
    
    public void scrollToTop() {
        if (houseListView == null) {
            return;
        }
        // A synthetic ACTION_CANCEL ends any touch or fling in progress so the list does not keep
        // moving after it jumps to position 0.
        houseListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0));
        houseListView.scrollToPosition(0);
    }

    /**
     * Compares the current time with the stored millisecond string through isSameDayText.
     */
    private boolean isToday(String oldTimeMillis) {
        String nowTimeMillis = String.valueOf(System.currentTimeMillis());
        return isSameDayText(nowTimeMillis, oldTimeMillis);
    }
    
    /**
     * Reloads the saved city list and checks whether the given name contains any listed city name,
     * so "北京市" matches an entry "北京".
     */
    private boolean isCurrentCityInList(String city) {
        if (StringUtils.isNotEmpty(city)) {
            loadSavedCities();
            for (int i = 0; i < cityList.size(); i++) {
                if (city.contains(cityList.get(i).cityName)) {
                    cityMatched = true;
                }
            }
        }
        return cityMatched;
    }
    
    // 显示提示信息
    public void showLocationToast(final String locationDesc) {
        // Shown 300 ms later on the handler, so a delay still pending at onDestroy is removed; any
        // exception while building the custom toast is caught and nothing is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast newToast = new Toast(HomeActivity.this.mContext);
                    locationToastView = LayoutInflater.from(HomeActivity.this.mContext).inflate(R.layout.v_loc_toast, null);
                    newToast.setView(locationToastView);
                    newToast.setGravity(Gravity.CENTER, 0, 0);
                    newToast.setDuration(Toast.LENGTH_SHORT);

                    ((CKghTextView) locationToastView.findViewById(R.id.tv_loc_toast)).setTextContent(locationDesc);
                    newToast.show();

                } catch (Exception ex) {

                }
            }
        }, 300);
    }

    /**
     * Requests page 1, up to 20 items, of the focus block; any exception becomes null, which hides
     * the view and leaves the flag false so the next load tries again.
     */
    private class CmsFocusTask extends AsyncTask< Void, Void, ListResult<FocusItem> > { // cms首页焦点图
        @Override
        protected ListResult<FocusItem> doInBackground(Void... param) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "cmsIndexInterface");
            params.put("city", CurrentCity.getCityName());
            params.put("id", "89");
            params.put("currentPage", "1");
            params.put("pageSize", "20");
            try {
                return ApiClient.getList(params, FocusItem.class, "result", FocusItem.class, "root", null, "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ListResult<FocusItem> result) {
            super.onPostExecute(result);
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                cmsFocusLoaded = true;
                // Saved under the key that restoreCachedData reads on the next launch.
                CacheUtils.saveList(mContext, "home_default_cms_hor", result.getList());
                focusView.setData(result.getList());
                focusView.setVisibility(View.VISIBLE);
            } else {
                focusView.setVisibility(View.GONE);
                cmsFocusLoaded = false;
            }
        }
    }

    /**
     * Same request shape as CmsFocusTask with a different id, for the card carousel; on success
     * the cards are cached and shown.
     */
    private class CmsSlideTask extends AsyncTask< Void, Void, ListResult<HomeCardData> > { // cms首页轮播
        @Override
        protected ListResult<HomeCardData> doInBackground(Void... param) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "cmsIndexInterface");
            params.put("city", CurrentCity.getCityName());
            params.put("id", "86");
            params.put("currentPage", "1");
            params.put("pageSize", "20");
            try {
                return ApiClient.getList(params, HomeCardData.class, "result", HomeCardData.class, "root", null, "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ListResult<HomeCardData> result) {
            super.onPostExecute(result);
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                slideLoaded = true;
                cardView.setVisibility(View.VISIBLE);
                CacheUtils.saveList(mContext, "home_default_slide", result.getList());
                cardView.setCardData(result.getList(), "1", true);
            } else {
                cardView.setVisibility(View.GONE);
                slideLoaded = false;
            }
        }
    }
    
    /**
     * Fetches the ad popup's settings for the current city; a failure becomes null, which shows
     * nothing.
     */
    private class BombScreenTask extends AsyncTask<Void, Void, BombScreenInfo> {
        @Override
        protected BombScreenInfo doInBackground(Void... param) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "cmsIndexInterface");
            params.put("city", CurrentCity.getCityName());
            params.put("id", "18");
            try {
                return ApiClient.getBean(params, BombScreenInfo.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BombScreenInfo result) {
            super.onPostExecute(result);
            SharedPreferences share = getSharedPreferences("common_sp_xml", Context.MODE_PRIVATE);
            // Written even for a null result, so a failed request also waits until the next day
            // before loadBombScreen asks again.
            share.edit().putString("showAdtime", "" + System.currentTimeMillis()).commit(); // 无论是否返回结果都保存最近一次加载时间
            // The popup is queued only when isBombScreen is "1" and an image is given.
            if (result != null && StringUtils.isNotEmpty(result.isBombScreen) && "1".equals(result.isBombScreen) && StringUtils.isNotEmpty(result.wirelessImg)) {
                // The dialog is built once from the first result; later results re-queue that same
                // instance and are not passed to it.
                if (bombScreenDialog == null) {
                    bombScreenDialog = new BombScreenDialog(mContext, result);
                    dialogQueue.add(bombScreenDialog);
                } else {
                    dialogQueue.add(bombScreenDialog);
                }
            }
        }
    }

    /**
     * Registered for two actions in registerReceivers and unregistered in onDestroy.
     */
    private BroadcastReceiver cityReceiver = new BroadcastReceiver() { // 城市监听方法
        @Override
        public void onReceive(Context context, Intent intent) {
            // The futurecity broadcast reloads the page only when is_show_futurecity is "0". The
            // location_success broadcast goes to updateLocation, which shows the toast only once.
            if ("com.alnevan.app.futurecity.show".equals(intent.getAction())) {
                SharedPreferences sp = getSharedPreferences("common_sp_xml", MODE_PRIVATE);
                String cityStatus = sp.getString("is_show_futurecity", "");
                if (StringUtils.isNotEmpty(cityStatus) && "0".equals(cityStatus)) {
                    // For the value "1", or anything other than "0", nothing happens.
                    switchCityAndReload();
                } else if (StringUtils.isNotEmpty(cityStatus) && "1".equals(cityStatus)) {
                }
            } else {
                updateLocation();
            }
        }
    };
    
    // 获取客服经纪人信息
    private class CustomerAgentTask extends AsyncTask<Void, Void, TripleResult<AgentApiResult, AgentInfo, String> > {
        /**
         * Sends the user id as passportID when a user is logged in, then splits the reply into the
         * ApiResult, data and listAutoCallMsg parts. Any exception is printed and becomes null.
         */
        @Override
        protected TripleResult< AgentApiResult, AgentInfo, String > doInBackground(Void... param) {
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("messagename", "getCustomerAgentInfo");
                params.put("city", CurrentCity.getCityName());
                userInfo = mApp.getUserInfo();
                if (userInfo != null) {
                    params.put("passportID", userInfo.userid);
                }
                String responseString = ApiClient.getString(params, "", "sfservice.jsp");
                TripleResult< AgentApiResult, AgentInfo, String > result = ResultParser.parse(responseString,
                        AgentApiResult.class, "ApiResult", AgentInfo.class, "data", String.class, "listAutoCallMsg");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(TripleResult< AgentApiResult, AgentInfo, String > result) {
            super.onPostExecute(result);
            // A null result shows a failure toast that mentions the network only when it is down;
            // a result with no agent shows nothing.
            if (result != null) {
                if (result.getFirstBean() != null) {
                    // agentList keeps only the newest agent, which is read back as item 0 to open
                    // chat.
                    if (agentList.size() > 0) {
                        agentList.clear();
                    }
                    agentList.add(result.getFirstBean());
                    agentLoaded = true;

                    if (agentList != null && agentList.size() > 0) {
                        final AgentInfo agentBean = agentList.get(0);
                        if (agentBean != null) {
                            trackEvent("联系板块-点击IM-", "agentid",
                                    agentBean.agentBID);
                            String agentId = agentBean.agentBID;
                            // Opens chat with that agent and asks it to send a greeting; the agent
                            // id, city and names travel as extras.
                            chatIntent = new Intent(HomeActivity.this, ChatActivity.class);
                            chatIntent.putExtra("issendGreeting", true);
                            chatIntent.putExtra("to", agentBean.agentUserName);
                            chatIntent.putExtra("agentId", agentId);
                            chatIntent.putExtra("agentcity",CurrentCity.getCityName());
                            chatIntent.putExtra("agentname",agentBean.agentRealName);
                            chatIntent.putExtra("tonickname",agentBean.agentRealName);
                            mContext.startActivity(chatIntent);
                        }
                    }
                }
            } else if (ToastUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(mContext, "数据获取失败");
            } else {
                ToastUtils.showToast(mContext, "数据获取失败，请检查网络");
            }
        }
    }
    
    /**
     * Records an event through the analytics client, adding the key and label only when both are
     * non-empty; otherwise the map is sent empty.
     */
    private void trackEvent(String action, String key, String label) {
        Map<String, String> params = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(label)) {
            params.put(key, label);
        }
        FUTAnalytics.recordEvent(action, params);
    }

    /**
     * Both strings must be millisecond numbers; any parse failure, such as a non-numeric stored
     * value, returns false, so loadBombScreen treats it as not today and requests again. The
     * format keeps seconds, so the round trip only drops milliseconds, which does not change the
     * day. It uses the default time zone.
     */
    private boolean isSameDayText(String timeMillis1, String timeMillis2) {
      try {
          Calendar calCurDate1 = Calendar.getInstance();
          Calendar calCurDate2 = Calendar.getInstance();
          SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
          SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
          Long long1 = Long.valueOf(timeMillis1);
          Long long2 = Long.valueOf(timeMillis2);
          String dateStr1 = sdf1.format(long1);
          String dateStr2 = sdf2.format(long2);
          Date date1 = sdf1.parse(dateStr1);
          Date date2 = sdf2.parse(dateStr2);
          calCurDate1.setTime(date1);
          calCurDate2.setTime(date2);
          return isSameDay(calCurDate1, calCurDate2);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return false;
    }
    
    // 判断是否为同一天
    public boolean isSameDay(Calendar calDateA, Calendar calDateB) {
        // The same day means equal era, year and day of year; e.g. Dec 31 and the next Jan 1
        // differ in year, so they are not the same day.
        return calDateA != null && calDateB != null
                && calDateA.get(Calendar.ERA) == calDateB.get(Calendar.ERA)
                && calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.DAY_OF_YEAR) == calDateB.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 请求二手房列表
     */
    private class EsfListTask extends AsyncTask< Void, Void, MultiListResult< HouseInfo, HouseInfo, CommunityInfo, JiajuAdInfo, ExtraParam >> {  

        /**
         * Builds the list request from the page field as it is when the background work runs, 20
         * houses per page, and reads the houses, similar houses, communities, ads and project info
         * in one call. Any exception becomes null, which triggers the no-network row.
         */
        @Override
        protected MultiListResult< HouseInfo, HouseInfo, CommunityInfo, JiajuAdInfo, ExtraParam > doInBackground(Void... params) {
            // 封装request
            HashMap<String, String> mapRequest = new HashMap<String, String>();
            mapRequest.put("city", CurrentCity.getCityName());
            mapRequest.put("gettype", "android");
            mapRequest.put("maptype", "baidu");
            mapRequest.put("messagename", "esflist");
            mapRequest.put("page", "" + page);
            mapRequest.put("pagesize", "20");
            mapRequest.put("purpose", "住宅,别墅");
            mapRequest.put("tags", "业主委托");
            try {
                MultiListResult< HouseInfo, HouseInfo, CommunityInfo, JiajuAdInfo, ExtraParam > result = ApiClient.getMultiList( mapRequest,
                        HouseInfo.class, "houseinfo", HouseInfo.class,
                        "addSimilarData", CommunityInfo.class, "communityprojinfo",
                        JiajuAdInfo.class, "JiajuAD", ExtraParam.class, "projinfo",
                        AppListResult.class, "houses",
                        true, "esf", "sfservice.jsp");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            int currentPage = page;
        }

        @Override
        protected void onPostExecute(MultiListResult< HouseInfo, HouseInfo, CommunityInfo, JiajuAdInfo, ExtraParam > result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                return;
            }
            
            if (result != null) { // 该列表请求正常加载
                houseBean = (AppListResult) result.getBean();
                esfLoaded = true;
                // A page counts as having data when either the house list or the similar-house
                // list is non-empty.
                if (result != null
                        && result.getFirstList() != null
                        && result.getFirstList().size() > 0
                        || result.getSecondList() != null
                        && result.getSecondList().size() > 0) {
                    
                    // Page 1 replaces esfList with the response's own list; later pages append to
                    // it.
                    if (page == 1) { // 重置list
                        esfList.clear();
                        esfList = result.getFirstList();
                        esfAdapter.setData(esfList);
                    } else {
                        esfList.addAll(result.getFirstList());
                        esfAdapter.setData(esfList);
                    }

                    // Advanced only after a page with data, so the next load-more asks for the
                    // following page; e.g. after page 1 loads, page becomes 2.
                    page++; // 下一页
                    houseListView.loadMoreComplete(true);
                    houseListView.setNoMore(false);
                } else { // 该列表请求正常加载,但没有值
                    if (page == 1) {
                        esfList.clear(); // 如果列表是首页-数据重置
                        esfAdapter.setData(esfList);
                    }
                    // Stops further load-more calls when a page comes back without data.
                    houseListView.setNoMore(true);
                }
            } else { // 该列表数据加载异常,清空list,显示无网状态
                // On failure the list becomes one placeholder marked isShowNoNet "1", which the
                // adapter shows as a no-network row whose retry calls loadEsfList. Resetting page
                // and esfLoaded makes that retry start again from page 1.
                esfList.clear();
                page = 1;
                HouseInfo fakeHouse = new HouseInfo(); // 构造当前接口失败无网状态
                fakeHouse.isShowNoNet = "1";
                esfList.add(fakeHouse);

                View footView = houseListView.getFootView();
                int footChild = houseListView.getChildCount();
                if (footView != null) {
                    // The footer is hidden so only the no-network row is shown.
                    footView.setVisibility(View.GONE);
                }
                esfAdapter.setData(esfList);
                esfLoaded = false;
            }
        }
    }
    
    /**
     * 请求cms首页banner
     */
    private class CmsBannerTask extends AsyncTask< Void, Void, ListResult<BannerInfo> > {
        /**
         * Fetches the banner list for the current city; any exception becomes null.
         */
        @Override
        protected ListResult<BannerInfo> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "cmsIndexInterface");
            map.put("city", CurrentCity.getCityName());
            map.put("id", "2");// bannerID=2
            try {
                return ApiClient.getList(map, BannerInfo.class, "result", BannerInfo.class,
                        "root", null, "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ListResult<BannerInfo> result) {
            super.onPostExecute(result);
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                if (bannerList.size() > 0) {
                    bannerList.clear();
                }
                bannerList.addAll(result.getList());
                adPager.setData(bannerList);
                bannerLoaded = true;
            } else {
                // On an empty or failed reply, banners already shown stay on screen; with none the
                // pager is reset. The flag stays false so the next load tries again.
                if (bannerList.size() > 0) {
                    adPager.setData(bannerList);
                } else {
                    adPager.reset();
                }
                bannerLoaded = false;
            }
        }
    }
    
    /**
     * 请求热点问答
     */
    private static class AskAnswerCountTask extends AsyncTask<Void, Void, ListResult<AskAnswerInfo>> {
        /**
         * Static nested task that holds the activity only through a weak reference, so a pending
         * request does not keep a closed activity alive. Both callbacks stop when the activity is
         * gone.
         */
        private WeakReference<HomeActivity> activityReference;
        public AskAnswerCountTask(HomeActivity actobj) {
            activityReference = new WeakReference<HomeActivity>(actobj);
        }
        
        @Override
        protected ListResult<AskAnswerInfo> doInBackground(Void... params) {
            HomeActivity activityObj = this.activityReference.get();
           if(activityObj == null){
               return null;
           }
         
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "askAnswerCount");
            map.put("cityname", CurrentCity.getCityName());
            map.put("pageSize", "5");
            try {
                return ApiClient.getList(map, AskAnswerInfo.class,
                        "hit", AskAnswerInfo.class, "result", null, "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ListResult<AskAnswerInfo> result) {
            super.onPostExecute(result);
            HomeActivity activityObj = this.activityReference.get();
            if(activityObj == null){
                return;
            }
            if (result != null && result.getList() != null && result.getList().size() > 0) {
                activityObj.interlocutionView.setSelfData(result.getList());
                activityObj.interlocutionView.setVisibility(View.VISIBLE);
                activityObj.askLoaded = true;
                // The parsed top-level bean carries the "more" link for the Q&A block; it is set
                // only when present.
                AskAnswerInfo infoBean = (AskAnswerInfo) result.getBean();
                if(infoBean != null){
                    activityObj.interlocutionView.setMorewapurl(infoBean.morewapurl);
                }
            } else {
                activityObj.askLoaded = false;
                activityObj.interlocutionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 请求房产知识
     */
    private class KnowledgeListTask extends
            AsyncTask<Void, Void, ListResult<KnowledgeInfo>> {
        /**
         * Requests the first three items of the knowledge channel. On success the block is filled
         * and shown, with the "more" link set only when the reply gives one. On failure the block
         * stays as it was when knowledgeList still holds items, and is hidden otherwise.
         */
        @Override
        protected ListResult<KnowledgeInfo> doInBackground(Void... params) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "cmsForAnliAndZhishiList");
            map.put("city", CurrentCity.getCityName());
            map.put("pageSize", "3");
            map.put("currentPage", "1");
            map.put("channel", "房产知识");
            try {
                return ApiClient.getList(map, KnowledgeInfo.class, "dataList",
                        KnowledgeInfo.class, "data", null, "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ListResult<KnowledgeInfo> result) {
            super.onPostExecute(result);
            if (result != null && result.getList() != null
                    && result.getList().size() > 0) {
                if (knowledgeList.size() > 0) {
                    knowledgeList.clear();
                }
                knowledgeList.addAll(result.getList());
                String moreUrl;
                if(result.getBean() != null && !StringUtils.isEmpty(((KnowledgeInfo) result.getBean()).moreListUrl)){
                    moreUrl = ((KnowledgeInfo) result.getBean()).moreListUrl;
                    knowledgeView.setMoreUrl(moreUrl);
                }
                knowledgeView.setSelfData(result.getList());
                knowledgeView.setVisibility(View.VISIBLE);
                knowledgeLoaded = true;
            } else {
                knowledgeLoaded = false;
                if (knowledgeList.size() > 0) {
                } else {
                    knowledgeView.setVisibility(View.GONE);
                }
            }
        }
    }
}
