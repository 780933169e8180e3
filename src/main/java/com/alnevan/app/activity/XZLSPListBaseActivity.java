/*
 * Shows a paged house list filtered by a Sift whose type string, such as zf_xzl, esf_sp or xf_sp,
 * picks labels, bottom buttons, statistics tags and ad requests. onCreate runs loadSift first. It
 * merges the intent's Sift into the app's Sift and derives a missing type from the housetype
 * extra. loadSpinnerData then reads the option arrays, and views and listeners are bound last.
 * Subclasses supply setupViews, refreshListView, loadListData, buildDetailIntent and
 * handleItemClick. Static fields carry the page index and a one-shot skipReloadOnResume flag
 * across instances, and asyncTasks collects tasks that onDestroy cancels.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseAdapter;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.zf.helper.ZfListingHelper;
import com.alnevan.app.activity.zf.zfbase.BaseZfTask;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.local.HouseCountCache;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.common.DetailPageState;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.LocationInfo;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subway;
import com.alnevan.app.manager.AdPagerAdapter;
import com.alnevan.app.manager.JsonParser;
import com.alnevan.app.manager.location.LocationListener;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.ArrayUtils;
import com.alnevan.app.utils.HouseJsonUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.PermissionUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CKghTextView;
import com.alnevan.app.view.CommonAdViewPager;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity implements the click, radio-group, location and navigation-bar callbacks itself, so
 * every bound view and the navigation bar report back into this one instance. Subclasses must
 * implement the abstract hooks near the end of the class and may override the protected ones.
 */
public abstract class XZLSPListBaseActivity extends FragmentBaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, LocationListener, NewNavigationBar.NavigationListener {
    // ==================== 常量 ====================
    private static final String ZF_TYPE_PREFIX = "zf";

    /**
     * Equals AbsListView.OnScrollListener.SCROLL_STATE_IDLE (0), so onScrollStateChanged can
     * compare the raw state with it. loadSpinnerData also resets lastScrollState to this value.
     */
    private static final int SCROLL_IDLE = 0;

    /**
     * Rows per page in the page arithmetic of onScroll. The list also holds one header and one
     * footer row beyond these, which is why that arithmetic subtracts 2.
     */
    private static final int PAGE_SIZE = 20;

    // ==================== 静态状态 ====================
    public static String savedListTag;

    /**
     * Static copy of currentPage, written on every scroll event, so it is shared by all instances.
     * loadSpinnerData and onDestroy reset it to 0.
     */
    public static int listPageIndex;

    public static String savedSearchKey;

    public static String savedFilterText;

    public static String savedSortText;

    public static String savedExtraText;

    /**
     * One-shot flag. Click handlers set it before leaving for another screen, and the next
     * onResume clears it and skips refreshListView and resolveSiftType for that one return.
     */
    public static boolean skipReloadOnResume;

    public static boolean isLoadingLocked = false;

    // ==================== UI组件 ====================
    protected NewNavigationBar navigationBar;
    protected LinearLayout siftLayout;
    protected LinearLayout siftMaskLayout;

    protected ListView listView;
    /**
     * Adapter over listings for the types that are not xf_. reloadList clears it only when it is
     * non-null, and applyAgentStatus pushes the updated listings back into it.
     */
    protected HouseAdapter listAdapter;
    /**
     * trackPopItemClick reads this adapter's rows as HouseInfo2 for the xf_ types. A null adapter
     * makes that method return before any statistics are sent.
     */
    protected HouseListAdapter listingAdapter;

    protected ImageView refreshIcon;
    protected TextView locateText;
    protected RelativeLayout locateLayout;
    protected LayoutInflater inflater;
    protected TextView countText;

    // ==================== 筛选菜单 ====================
    protected ArrayList<PopMenuItem> locationMenu = new ArrayList<PopMenuItem>();
    protected ArrayList<PopMenuItem> typeMenu = new ArrayList<PopMenuItem>();
    protected ArrayList<PopMenuItem> priceMenu = new ArrayList<PopMenuItem>();
    protected ArrayList<PopMenuItem> moreMenu = new ArrayList<PopMenuItem>();
    protected ArrayList<PopMenuItem> popMenuItems;

    // ==================== 数据 ====================
    protected Sift sift;
    protected CityInfo cityInfo;
    protected CityData cityData;
    protected List<Comarea> comareaList;
    protected List<PlaceInfo> adItems = new ArrayList<PlaceInfo>();// 顶部的广告列表
    protected View headerView;
    protected List<Subway> subwayList;
    /**
     * Rows behind listAdapter. onItemClick indexes this list with the header-adjusted position, so
     * it must stay in the same order as the adapter rows.
     */
    protected List<HouseInfo> listings = new ArrayList<HouseInfo>();

    // ==================== 搜索栏选项 ====================
    protected String[] officeClassNames;

    protected String[] hageNames;

    protected String[] hageValues;

    // ==================== 菜单/筛选相关 ====================
    protected String selectedTag;

    protected String houseType;

    /**
     * Numeric page id chosen by resolveSiftType for each type (5, 8, 9 or 10). The xf_ types leave
     * whatever value was there before.
     */
    protected int pageNumber = 0;

    protected final String keysKey = "keys";

    protected final String valuesKey = "values";

    /**
     * Latest ad task. startAdTask cancels it before creating a replacement, so an earlier task is
     * cancelled before a new one starts.
     */
    protected AdInfoTask adTask;

    //set from XZLSPListActivity
    protected ZfListingHelper zfHelper;

    // ==================== 列表分页 ====================
    protected int currentPage = 0;

    /**
     * Next page to request. reloadList resets it to 1 whenever the list starts over.
     */
    protected int startPage = 1;

    /**
     * True between onResume and onPause. showSearchDialog shows nothing while it is false.
     */
    private Boolean isResumed = true;

    /**
     * Request for another page. onScrollStateChanged honours it only once scrolling stops at the
     * bottom with no ad load running, and clears it only after loadMore has started.
     */
    protected boolean pendingLoadMore = false;

    protected Boolean isFirstLoad = false;

    /**
     * Recomputed on every scroll from the visible range. It counts the footer row, so it becomes
     * true only when the footer is on screen.
     */
    protected boolean isAtListEnd = false;

    protected int lastScrollState = 0;

    /**
     * reloadList resets this to 0 together with startPage.
     */
    protected int scrollOffset = 0;

    protected CommonAdViewPager headerAdViewPager;
    
    protected boolean isLocked = false;

    // ==================== 滚动相关 ====================
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

            // Loading waits for the idle state instead of firing during a fling. If the list is
            // not at the end, or an ad task is still loading, pendingLoadMore stays set and the
            // next idle event checks again.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (pendingLoadMore && scrollState == SCROLL_IDLE) {
                    if (!isAdLoading && isAtListEnd) {
                        loadMore();
                        pendingLoadMore = false;
                    }
                }
            }

            // Worked cases. first=15 and visible=8 give 21 data rows; 21 % 20 = 1, so the page is
            // 21/20+1 = 2. first=22 and visible=20 give 40, an exact multiple, so the page is
            // 40/20 = 2, not 3. first=0 and visible=2 mean only the header and footer are shown;
            // that gives 0, and the special case turns it into page 1 instead of 0.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 每页20条，按最后一个可见项（扣除头尾）推算当前页码
                if ((firstVisibleItem + visibleItemCount - 2) % PAGE_SIZE != 0) {
                    currentPage = (firstVisibleItem + visibleItemCount - 2) / PAGE_SIZE + 1;
                } else {
                    if (firstVisibleItem == 0 && visibleItemCount == 2) {
                        currentPage = (firstVisibleItem + visibleItemCount - 2) / PAGE_SIZE + 1;
                    } else {
                        currentPage = (firstVisibleItem + visibleItemCount - 2) / PAGE_SIZE;
                    }
                }
                listPageIndex = currentPage;
                // With first=30, visible=12 and total=42, 42 >= 42 marks the end of the list.
                isAtListEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
            }
        };

    /**
     * applySiftVisibility shows this only for esf_sp and esf_xzl.
     */
    protected RelativeLayout wymfLayout;

    /**
     * applySiftVisibility shows this only for zf_sp and zf_xzl.
     */
    protected RelativeLayout wyczLayout;

    // ==================== 底部菜单 ====================
    protected RadioButton mapRadio;

    protected RadioButton mineRadio;

    protected RadioButton wymfRadio;

    protected RadioButton wyczRadio;

    protected TextView favCountText;

    // ==================== 数据缓存 ====================
    protected long historyCount = 0;

    // ==================== 底部操作 ====================
    protected RelativeLayout callAgentLayout;

    /**
     * Category for the AnalyticsTracker events sent here, except the literal categories in
     * onItemClick and onAdClick. onResume also hands it to the navigation bar through setGAString.
     */
    protected String pageTag = "列表页";

    protected String siftTag = "筛选";

    // ==================== 悬浮提示 ====================
    protected View locToastView;

    /**
     * Holds only the search-dialog toast, so onPause and the next showSearchDialog can cancel it.
     * showLocToast builds its own toast and does not keep it.
     */
    private Toast toast;

    protected PageLoadingView40 pageLoadingView;

    protected TextView errorText;

    protected Button retryButton;

    protected CommonAdViewPager adViewPager;

    // ==================== 排序选项 ====================
    protected String extraKey;

    protected String extraValue;

    protected String extraLabel;

    protected String[] defaultOptions = new String[] { "不限" };

    // ==================== 搜索栏选项 ====================
    protected String[] zfPriceNames;

    protected String[] zfPriceValues;

    protected String[] esfPriceNames;

    protected String[] esfPriceValues;

    protected String[] areaNameList;

    protected String[] areaValues;

    // ==================== 区域/板块映射 ====================
    protected HashMap<String, String[]> areaMap = new HashMap<String, String[]>();

    protected HashMap<String, String[]> typeMap = new HashMap<String, String[]>();

    protected String[] typeValues;

    protected String[] subwayValues;

    protected String[] roomValues;

    protected String[] districtValues;

    protected String[] menuNames;

    protected String[] menuValues;

    protected String[] sortNames;

    protected String[] sortValues;

    protected String[] tagNames = new String[0];

    protected String[] tagValues;

    protected String[] featureNames;

    protected String[] featureValues;

    protected String[] extraValues;

    protected HashMap<String, String[]> roomMap = new HashMap<String, String[]>();

    protected String[] cityNames;

    protected String[] areaNames;

    protected String[] extraNames;

    protected String[] shopClassNames;

    protected String[] typeNames;

    protected String[] roomNames;

    protected String[] subwayNames;

    // ==================== 其他 ====================
    protected int popMenuState = 0;

    /**
     * Cleared whenever the panel is removed. onKeyDown treats a non-null value as an open panel
     * that Back must close first.
     */
    protected PopMenuFragment popMenuFragment = null;

    protected int filterIndex;

    protected int sortIndex;

    protected String locationDesc;

    /**
     * Set true by AdInfoTask.onPreExecute. While it is true, the scroll listener holds back
     * loadMore.
     */
    public boolean isAdLoading;

    /**
     * Maps a house id to its status string. It is rebuilt from scratch on every AgentStatusTask
     * result.
     */
    protected HashMap<String, String> agentStatusMap = new HashMap<String, String>();

    protected int[] pageCounts = new int[5];

    protected ArrayList<String[]> filterItems;

    protected KeywordHistory keywordHistory;

    protected SparseArray<Integer> pageSparseTags;

    protected ArrayList<Integer> locationFilterIds;
    protected ArrayList<Integer> typeFilterIds;
    protected ArrayList<Integer> priceFilterIds;
    protected ArrayList<Integer> moreFilterIds;
    protected ArrayList<Integer> checkedFilterIds;

    protected String[] optionNames, optionValues;
    protected String[] moreNames, moreValues;

    protected String searchText;

    protected String moreOptionsKey;
    protected String areaOptionsKey;
    protected String typeOptionsKey;
    protected String roomOptionsKey;
    protected String subwayOptionsKey;
    protected String sortOptionsKey;
    protected String purposeText;
    protected String additionText;
    protected String shopAdTag;
    protected String siftTypeTag = "";
    protected FragmentTransaction fragmentTransaction;

    protected AdItem[] adLinks;

    protected String fromPage = "";

    // ==================== AsyncTask管理 ====================
    protected ArrayList<AsyncTask<?, ?, ?>> asyncTasks;

    // ==================== 加载相关 ====================
    protected View progressView;

    protected Dialog loadingDialog;

    /**
     * Reset to false before each handleItemClick call. A subclass sets it to true to suppress the
     * default detail-page launch.
     */
    protected boolean itemHandled;
    
    /**
     * The call order matters. loadSift fills sift, houseType and fromPage and runs setupViews.
     * loadSpinnerData reads sift.type and houseType and creates asyncTasks. bindViews needs
     * sift.purpose and fromPage, and bindListeners needs the bound views. The first load then
     * either waits for the ad task, whose result calls reloadList, or starts directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window shrinks when the soft keyboard opens, so the keyboard does not cover content.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentViewWithTitle(R.layout.house_list_new, 0);
        inflater = LayoutInflater.from(baseContext);
        loadSift();
        loadSpinnerData();
        app.setSiftIndex(0);
        bindViews();
        bindListeners();

        if (this instanceof XZLSPListActivity) {
            startAdTask();
        }else{
            reloadList();
        }
    }

    // ==================== FragmentActivity ====================

    @Override
    protected void onPause() {
        // Detaches everything that could call back into a paused screen: the chat receiver, the
        // location listener (restored in onResume), the filter panel and the search toast.
        super.onPause();
        isResumed = false;
        if (toast != null) toast.cancel();
        navigationBar.unregisterChatReceiver();
        app.getLocationManager().setListener((LocationListener) null);
        dismissPopMenu();// 销毁筛选面板
        PopMenuFragment.reset();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Re-registers as the location listener because onPause cleared it.
        app.getLocationManager().setListener(this);
        navigationBar.setSift(sift);
        navigationBar.refreshKeyword();
        navigationBar.setGAString(this.pageTag);
        // 设置标题右按钮显示
        if (!"1".equals(cityInfo.isLuodi)) {
            // Cities whose isLuodi is "1" get the 地图 label, and every other city gets 发布.
            navigationBar.setRightText("发布");
        } else {
            navigationBar.setRightText("地图");
        }
        // refreshHeader runs applySiftVisibility, which sets callAgentLayout by type. When the
        // reload is not skipped, the block below sets it again from isLuodi, so that later rule
        // wins.
        refreshHeader();
        navigationBar.showUnreadBadge();
        navigationBar.registerChatReceiver();

        if (skipReloadOnResume) {
            skipReloadOnResume = false;
        } else {
            // The agent bar shows only for cities with isLuodi "1" and for types other than xf_sp
            // and xf_xzl.
            if ("1".equals(cityInfo.isLuodi) && !"xf_sp".equals(sift.type) && !"xf_xzl".equals(sift.type)) {
                callAgentLayout.setVisibility(View.VISIBLE);
            } else {
                callAgentLayout.setVisibility(View.GONE);
            }
            // A district of 地图位置 is cleared before refreshListView runs, so the refreshed list is
            // built without it.
            if ("地图位置".equals(sift.district)) {
                sift.district = "";
            }
            refreshListView();
            resolveSiftType();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lastScrollState = -1;
        listPageIndex = 0;
        savedListTag = "";
        try {
             if (listings != null) listings.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (AsyncTask<?, ?, ?> task : asyncTasks)
            if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) task.cancel(true);
        asyncTasks.clear();
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        if (adViewPager != null) adViewPager.release();
        System.gc();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadSift();
    }

    // ==================== 初始化 ====================
    protected void readIntentExtras() {
        // Either extra may be null. Callers test houseType with isNullOrEmpty and compare fromPage
        // only through equals on a literal.
        houseType = this.getIntent().getStringExtra("housetype");
        fromPage = this.getIntent().getStringExtra("from");
    }

    /**
     * Maps sift.type to pageNumber and to a tag of the form type^lb_app. The xf_ types change only
     * the tag (to xf_spxp or xf_xzlxp), and unknown types change neither value.
     */
    protected void resolveSiftType() {
        if (sift == null) finish();
        if ("esf_sp".equals(sift.type)) {
            pageNumber = 5;
            siftTypeTag = "esf_sp^lb_app";
        } else if ("zf_xzl".equals(sift.type)) {
            pageNumber = 8;
            siftTypeTag = "zf_xzl^lb_app";
        } else if ("esf_xzl".equals(sift.type)) {
            pageNumber = 9;
            siftTypeTag = "esf_xzl^lb_app";
        } else if ("zf_sp".equals(sift.type)) {
            pageNumber = 10;
            siftTypeTag = "zf_sp^lb_app";
        } else if ("xf_sp".equals(sift.type)) {
            siftTypeTag = "xf_spxp^lb_app";
        } else if ("xf_xzl".equals(sift.type)) {
            siftTypeTag = "xf_xzlxp^lb_app";
        }
    }

    protected void refreshHeader() {
        refreshMenuState();
    }

    /**
     * Runs from onResume (through refreshHeader) and from reloadList, so the history count and the
     * bottom-bar visibility follow any type change.
     */
    protected void refreshMenuState() {
        loadHistoryCount();
        applySiftVisibility();
        mineRadio.setText("我的");
    }

    /**
     * Does nothing when sift.type is null.
     */
    private void applySiftVisibility() {
        if (sift.type != null) {
            LogUtils.e("siftType", sift.type);
            // 当前城市支持地图找房时显示地图按钮
            if ((sift.type.contains("sp") || sift.type.contains("xzl"))
                && !StringUtils.isNullOrEmpty(navigationBar.diTuZhaoFang)
                && navigationBar.diTuZhaoFang.contains(cityName)) {
                // The map button is only ever shown here, never hidden. It needs an sp or xzl type
                // and a city name that appears in the navigation bar's diTuZhaoFang text.
                mapRadio.setVisibility(View.VISIBLE);
            }
            if ("esf_sp".equals(sift.type) || "esf_xzl".equals(sift.type)) {
                wymfLayout.setVisibility(View.VISIBLE);
            } else {
                wymfLayout.setVisibility(View.GONE);
            }
            if ("zf_sp".equals(sift.type) || "zf_xzl".equals(sift.type)) {
                wyczLayout.setVisibility(View.VISIBLE);
            } else {
                wyczLayout.setVisibility(View.GONE);
            }
            // countText stays hidden for every type; only callAgentLayout differs between the
            // branches.
            if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                callAgentLayout.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
            } else {
                callAgentLayout.setVisibility(View.VISIBLE);
                countText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * esf, esf_xzl and esf_sp read the esf count, and the three zf types read the zf count. Any
     * other type, xf_ included, leaves historyCount at its previous value. A cache error is
     * printed and also leaves the value unchanged.
     */
    protected void loadHistoryCount() {
        try {
            if ("esf".equals(sift.type) || "esf_xzl".equals(sift.type) || "esf_sp".equals(sift.type)) {
                long count = new HouseCountCache().getEsfCount();
                if (count != 0) {
                    historyCount = (long) count;
                } else {
                    historyCount = 0;
                }
            } else if ("zf".equals(sift.type) || "zf_xzl".equals(sift.type) || "zf_sp".equals(sift.type)) {
                long count = new HouseCountCache().getZfCount();
                if (count != 0) {
                    historyCount = (long) count;
                } else {
                    historyCount = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Sift passed in the intent replaces the app's Sift after a reset. Without one, the Sift
     * already held by app is reused as is.
     */
    protected void loadSift() {
        Sift homeSift = (Sift) this.getIntent().getSerializableExtra("sift");
        if (app != null && homeSift != null) {
            app.resetSift();
            app.setSift(homeSift);
        }
        readIntentExtras();
        sift = app.getSift();
        if (StringUtils.isNullOrEmpty(sift.type)) {
            // houseType is consulted only when the type is empty. The six labels 写字楼出租/出售/新盘 and
            // 商铺出租/出售/新盘 map to zf_, esf_ and xf_ with xzl or sp. Any other label leaves the type
            // empty.
            if (!StringUtils.isNullOrEmpty(houseType) && houseType.contains("写字楼")) {
                if ("写字楼出租".equals(houseType)) {
                    sift.type = "zf_xzl";
                } else if ("写字楼出售".equals(houseType)) {
                    sift.type = "esf_xzl";
                } else if ("写字楼新盘".equals(houseType)) {
                    sift.type = "xf_xzl";
                }
            } else if (!StringUtils.isNullOrEmpty(houseType) && houseType.contains("商铺")) {
                if ("商铺出租".equals(houseType)) {
                    sift.type = "zf_sp";
                } else if ("商铺出售".equals(houseType)) {
                    sift.type = "esf_sp";
                } else if ("商铺新盘".equals(houseType)) {
                    sift.type = "xf_sp";
                }
            }
        }
        // purpose follows the type. Any type containing xzl gives 写字楼, and everything else, empty
        // included, gives 商铺. bindViews labels the three radio buttons from this value.
        if (sift.type.contains("xzl")) {
            sift.purpose = "写字楼";
        } else {
            sift.purpose = "商铺";
        }
        // 当前城市
        cityInfo = app.getCityManager().getCityInfo();
        
        // Only XZLSPListActivity gets a zfHelper. In other subclasses it stays null, which
        // trackPopItemClick checks before using it.
        if (this instanceof XZLSPListActivity){
            zfHelper = new ZfListingHelper((XZLSPListActivity)this, sift);
        }

        // setupViews runs at the end of every loadSift call. On the first call from onCreate, that
        // is before loadSpinnerData and bindViews, so it cannot rely on the option arrays or views
        // they set.
        setupViews();
    }

    /**
     * Config strings are name@value entries separated by ';'. Office and shop class entries keep
     * only the name. A room entry is filled only when it has both parts; otherwise both room
     * arrays hold null at that index. Subways always keep the name and use "" for a missing value,
     * so "A@1;B" gives subwayNames {A, B} and subwayValues {"1", ""}. An empty config leaves its
     * arrays null.
     */
    protected void loadSpinnerData() {
        lastScrollState = SCROLL_IDLE;
        listPageIndex = 0;
        // asyncTasks is created here, so onDestroy's cancel loop depends on onCreate having
        // reached this call.
        asyncTasks = new ArrayList<AsyncTask<?, ?, ?>>();
        cityNames = getResources().getStringArray(R.array.xzlcity);
        String officeClassConfig = new CityConfigStore().getOfficeClassConfig();
        if (!StringUtils.isNullOrEmpty(officeClassConfig)) {
            String[] officeClassEntries = officeClassConfig.split(";");
            officeClassNames = new String[officeClassEntries.length];
            for (int i = 0; i < officeClassEntries.length; i++) {
                if (officeClassEntries[i].split("@").length > 0) {
                    officeClassNames[i] = officeClassEntries[i].split("@")[0];
                }
            }
        }
        hageNames = this.getResources().getStringArray(R.array.hage);
        hageValues = this.getResources().getStringArray(R.array.hagevalue);
        zfPriceNames = getResources().getStringArray(R.array.xzlsp_zfpricename);
        zfPriceValues = getResources().getStringArray(R.array.xzlsp_zfpricevalue);
        esfPriceNames = getResources().getStringArray(R.array.xzlsp_esfpricename);
        esfPriceValues = getResources().getStringArray(R.array.xzlsp_esfpricevalue);
        areaNameList = getResources().getStringArray(R.array.xzlsp_areaname);
        areaNameList = ArrayUtils.format(areaNameList, CurrentCity.getCityName());
        areaValues = getResources().getStringArray(R.array.xzlsp_areavalue);


        // typeNames comes from the xzl arrays when either the type or houseType says so, and from
        // the sp arrays otherwise. When neither matches, both arrays stay null.
        if (sift.type.contains("xzl") || (!StringUtils.isNullOrEmpty(houseType) && houseType.contains("写字楼"))) {
            typeNames = getResources().getStringArray(R.array.xzl_type);
            typeValues = getResources().getStringArray(R.array.xzl_value);
        } else if (sift.type.contains("sp") || (!StringUtils.isNullOrEmpty(houseType) && houseType.contains("商铺"))) {
            typeNames = getResources().getStringArray(R.array.sp_type);
            typeValues = getResources().getStringArray(R.array.sp_value);
        }
        String shopClassConfig = new CityConfigStore().getShopClassConfig();
        if (!StringUtils.isNullOrEmpty(shopClassConfig)) {
            String[] shopClassEntries = shopClassConfig.split(";");
            shopClassNames = new String[shopClassEntries.length];
            for (int i = 0; i < shopClassEntries.length; i++) {
                if (shopClassEntries[i].split("@").length > 0) {
                    shopClassNames[i] = shopClassEntries[i].split("@")[0];
                }
            }
        }


        String house_room = new CityConfigStore().getRoomConfig();
        if (!StringUtils.isNullOrEmpty(house_room)) {
            String[] houseRooms = house_room.split(";");
            roomNames = new String[houseRooms.length];
            roomValues = new String[houseRooms.length];
            for (int i = 0; i < houseRooms.length; i++) {
                if (houseRooms[i].split("@").length > 1) {
                    roomNames[i] = houseRooms[i].split("@")[0];
                    roomValues[i] = houseRooms[i].split("@")[1];
                }
            }
        }

        String subways = new CityConfigStore().getSubwayConfig();

        if (!StringUtils.isNullOrEmpty(subways)) {
            String[] subway = subways.split(";");
            subwayNames = new String[subway.length];
            subwayValues = new String[subway.length];


            for (int i = 0; i < subway.length; i++) {

                if (subway[i].split("@").length > 0) {
                    subwayNames[i] = subway[i].split("@")[0];
                }
                if (subway[i].split("@").length > 1) {
                    subwayValues[i] = subway[i].split("@")[1];
                } else {
                    subwayValues[i] = "";
                }


            }
        }
    }

    // ==================== 视图绑定 ====================
    protected void bindViews() {
        MainTabActivity.isTabVisible = false;
        showRadioGroupIfNeeded();
        navigationBar = (NewNavigationBar) findViewById(R.id.houselist_navigationBar);
        navigationBar.setSearchListener(this);
        navigationBar.showRadioGroup();

        if ("写字楼".equals(sift.purpose)) {
            navigationBar.rentRadio.setText("写字楼出租");
            navigationBar.saleRadio.setText("写字楼出售");
            navigationBar.newHouseRadio.setText("写字楼新盘");
        } else {
            navigationBar.rentRadio.setText("商铺出租");
            navigationBar.saleRadio.setText("商铺出售");
            navigationBar.newHouseRadio.setText("商铺新盘");
        }

        // zf, esf and xf are tested in that order. None of the six types contains more than one of
        // these markers, so exactly one radio button is checked for a known type.
        if (sift.type.contains("zf")) {
            navigationBar.rentRadio.setChecked(true);
        } else if (sift.type.contains("esf")) {
            navigationBar.saleRadio.setChecked(true);
        } else if (sift.type.contains("xf")) {
            navigationBar.newHouseRadio.setChecked(true);
        }

        // Inflated without a parent because addHeaderView attaches it. The header holds the filter
        // row, the count text and the ad pager found below.
        headerView = inflater.inflate(R.layout.house_list_head, null);
        listView = (ListView) findViewById(R.id.lv_house);
        
        findViewById(R.id.vp_zf_list).setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        progressView = findViewById(R.id.houselist_progress);
        pageLoadingView = (PageLoadingView40) progressView.findViewById(R.id.plv_loading);
        errorText = (TextView) progressView.findViewById(R.id.tv_load_error);
        retryButton = (Button) progressView.findViewById(R.id.btn_refresh);
        siftMaskLayout = (LinearLayout) findViewById(R.id.sift_zhezhao);
        siftLayout = (LinearLayout) headerView.findViewById(R.id.ll_sift);
        siftLayout.setVisibility(View.GONE);
        countText = (TextView) headerView.findViewById(R.id.tv_count);
        headerAdViewPager = (CommonAdViewPager) headerView.findViewById(R.id.ad_view);
        // One header here and one footer from initMoreView. onScroll subtracts 2 for these rows,
        // and both item click handlers skip their positions.
        listView.addHeaderView(headerView);
        initMoreView();
        listView.addFooterView(moreView);
        callAgentLayout = (RelativeLayout) findViewById(R.id.ll_calljjr);
        wymfLayout = (RelativeLayout) findViewById(R.id.rl_wymf);
        wyczLayout = (RelativeLayout) findViewById(R.id.rl_wycz);
        favCountText = (TextView) findViewById(R.id.tv_favcount);
        mineRadio = (RadioButton) findViewById(R.id.rb_wdesf);
        mapRadio = (RadioButton) findViewById(R.id.rb_maphjq);
        wymfRadio = (RadioButton) findViewById(R.id.rb_wymf);
        wyczRadio = (RadioButton) findViewById(R.id.rb_wycz);
        locateLayout = (RelativeLayout) findViewById(R.id.rl_list_dingwei);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        locateText = (TextView) findViewById(R.id.tv_dingwei);
        adViewPager = (CommonAdViewPager) findViewById(R.id.ad_vp);

        // The locate banner shows only when no location is known yet and the screen was opened
        // with from=home.
        if (app.getLocationManager().getLocationInfo() == null && "home".equals(fromPage)) {
            locateLayout.setVisibility(View.VISIBLE);
        } else {
            locateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts over from page 1. It resets paging, empties the adapter if one exists, refreshes
     * counts and visibility, then calls loadListData. It runs from onCreate, after the ads load
     * and after a keyword is picked.
     */
    protected void reloadList() {
        startPage = 1;
        scrollOffset = 0;
        if (listAdapter != null) listAdapter.clear();
        refreshMenuState();
        loadListData();
    }

    // ==================== 事件绑定 ====================
    protected void bindListeners() {
        listView.setOnItemClickListener(itemClickListener);
        // PauseOnScrollListener pauses image loading only while flinging (pauseOnScroll false,
        // pauseOnFling true). It forwards every scroll event to scrollListener, so page tracking
        // keeps working.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, scrollListener));
        retryButton.setOnClickListener(this);
        mineRadio.setOnClickListener(this);
        mapRadio.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        locateLayout.setOnClickListener(this);
        siftMaskLayout.setOnClickListener(this);
        wymfLayout.setOnClickListener(this);
        wymfRadio.setOnClickListener(this);
        wyczRadio.setOnClickListener(this);
        navigationBar.districtLayout.setOnClickListener(this);
        navigationBar.historyLayout2.setOnClickListener(this);
        navigationBar.firstLayout.setOnClickListener(this);
        navigationBar.item4.setOnClickListener(this);
        navigationBar.hideRightIcon();
        navigationBar.rentRadio.setOnClickListener(this);
        navigationBar.saleRadio.setOnClickListener(this);
        navigationBar.newHouseRadio.setOnClickListener(this);
        // The three type buttons report taps through onClick, and their group also reports
        // selection changes through onCheckedChanged.
        navigationBar.houseTypeGroup.setOnCheckedChangeListener(this);
    }

    // ==================== 筛选菜单交互 ====================

    /**
     * 隐藏筛选面板
     */
    public void dismissPopMenu() {
        // commitAllowingStateLoss lets the removal go through even after state has been saved,
        // where commit would throw IllegalStateException. The method does nothing when no panel is
        // open.
        if (popMenuFragment != null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
            siftMaskLayout.setVisibility(View.GONE);
            popMenuState = 0;
            popMenuFragment = null;
            PopMenuFragment.reset();
        }
    }

    protected void onPopMenuHidden() {
    }

    // ==================== 底部导航栏事件 ====================

    /**
     * 我要卖房
     */
    protected void onSellHouseClicked() {
        // The base version only records the click and sets skipReloadOnResume, so returning to
        // this screen keeps the current list.
        skipReloadOnResume = true;
        AnalyticsTracker.trackEvent(pageTag, "点击", "我要卖房");
    }

    /**
     * 我要出租
     */
    protected void onRentHouseClicked() {
        skipReloadOnResume = true;
        AnalyticsTracker.trackEvent(pageTag, "点击", "我要出租");
    }

    /**
     * 我的二手房 / 我的
     */
    protected void onMineClicked() {
        skipReloadOnResume = true;
        // The esf_ types log 我的二手房 and the zf_ types log 我的. The xf_ types log nothing, but the
        // flag above is still set.
        if ("esf_xzl".equals(sift.type)) {// 我的二手房
            AnalyticsTracker.trackEvent(pageTag, "点击", "我的二手房");
        } else if ("esf_sp".equals(sift.type)) {
            AnalyticsTracker.trackEvent(pageTag, "点击", "我的二手房");
        } else if ("zf_xzl".equals(sift.type)) {// 我的
            AnalyticsTracker.trackEvent(pageTag, "点击", "我的");
        } else if ("zf_sp".equals(sift.type)) {
            AnalyticsTracker.trackEvent(pageTag, "点击", "我的");
        }
    }

    /**
     * 手动触发定位
     */
    protected void locate() {
        AnalyticsTracker.trackEvent(pageTag, "点击", "定位");
        // When checkLocationPermission returns false nothing starts here. Locating can still start
        // later from onRequestPermissionsResult once that result is accepted.
        if (PermissionUtils.checkLocationPermission(this)){
            showLocToast("正在定位中...");
            app.getLocationManager().setListener(this);
            app.getLocationManager().startLocate();
        }
        
    }
    
    @Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Locating restarts only for the location permission request, and only when the
		// permission result is accepted.
		if (requestCode == PermissionUtils.REQUEST_LOCATION
				&& PermissionUtils.onLocationPermissionResult(this, requestCode, permissions, grantResults)){
			app.getLocationManager().setListener(this);
            app.getLocationManager().startLocate();
		}
	}

    /**
     * 获取筛选类型分组（esf/zf）
     */
    protected String getSiftTypeGroup() {
        // zf_bs becomes zf. Any other type containing esf becomes esf, one containing zf becomes
        // zf, and anything else, such as xf_sp, is returned unchanged. For example, esf_xzl gives
        // esf and zf_sp gives zf. AgentStatusTask passes the result as the request's group
        // argument.
        String type = sift.type;
        if ("zf_bs".equals(type)) {
            type = ZF_TYPE_PREFIX;
        }
        if (!StringUtils.isNullOrEmpty(sift.type)) {
            if (sift.type != null && sift.type.contains("esf")) {
                type = "esf";
            } else if (sift.type != null && sift.type.contains(ZF_TYPE_PREFIX)) {
                type = ZF_TYPE_PREFIX;
            }
        }
        return type;
    }

    /**
     * 列表项点击事件
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // For the xf_ types only statistics are sent. For other types, header and footer taps are
        // ignored, the subclass gets first refusal through handleItemClick, and the default path
        // reports the click and opens the screen built by buildDetailIntent.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            if (sift != null) {
                // The test is whether sift.type occurs inside either literal, so both xf_sp and
                // xf_xzl take the statistics-only path.
                if ("xf_sp".contains(sift.type) || "xf_xzl".contains(sift.type)) {
                    trackPopItemClick(parent, view, pos, id);
                } else {
                    ListView tempListView = (ListView) parent;// 获取父布局
                    // 点击尾部视图或头部视图时不处理
                    if (tempListView.getFooterViewsCount() > 0 && pos >= tempListView.getCount() - tempListView.getFooterViewsCount()) return;
                    // With one header, a tap at position 3 gives newPos 2. That value indexes
                    // listings and becomes order "3" below.
                    if (pos - tempListView.getHeaderViewsCount() < 0) return;
                    int newPos = pos - tempListView.getHeaderViewsCount();
                    itemHandled = false;
                    handleItemClick(newPos);
                    if (!itemHandled) {
                        // Set before launching so that returning from the detail screen does not
                        // reload the list.
                        skipReloadOnResume = true;
                        HouseInfo info = listings.get(newPos);
                        if (info != null) {
                            // 广告统计埋点
                            if (!StringUtils.isNullOrEmpty(info.advertisements) && "1".equals(info.advertisements)) {
                                trackAdClick(info.houseid, "click");
                            }

                            // The subclass builds the intent, and the extras below are added on
                            // top of whatever it set.
                            Intent intent = buildDetailIntent(info);
                            if ("zf_xzl".equals(sift.type) || "esf_xzl".equals(sift.type)) {
                                AnalyticsTracker.trackEvent("3385-7.2.1-列表-写字楼列表页", "点击", "查看详情");
                            } else if ("zf_sp".equals(sift.type) || "esf_sp".equals(sift.type)) {
                                AnalyticsTracker.trackEvent("3385-7.2.1-列表-商铺列表页", "点击", "查看详情");
                            } else {
                                AnalyticsTracker.trackEvent(pageTag, "点击", "查看详情");
                            }
                            // Each opened row is also reported as a Tongji_houseinfo click, with
                            // listingtype added only when the row has one.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("houseid", info.houseid);
                            params.put("projcode", info.projcode);
                            params.put("city", info.city);
                            params.put("housetype", sift.type);
                            params.put("type", "click");
                            params.put("messagename", "Tongji_houseinfo");
                            if (StringUtils.isNotEmpty(info.listingtype)) {
                                params.put("listingtype", info.listingtype);
                            }
                            AdClickTracker tracker = new AdClickTracker();
                            tracker.report(params);
                            intent.putExtra("browse_house", HouseJsonUtils.toBrowseJson(info, sift.type));
                            intent.putExtra("houseid", info.houseid);
                            intent.putExtra("projcode", info.projcode);
                            intent.putExtra("title", info.title);
                            intent.putExtra("x", info.coord_x);
                            intent.putExtra("y", info.coord_y);
                            intent.putExtra("city", info.city);
                            intent.putExtra("isdirectional", info.isdirectional);
                            // order is 1-based, one more than the row's index in listings.
                            intent.putExtra("order", (newPos + 1) + "");
                            if (intent != null) startActivityWithAnim(intent);
                        }
                    }
                }
            }
        }
    };

    /**
     * The intent returned here receives the extras added in onItemClick before it is started.
     */
    protected abstract Intent buildDetailIntent(HouseInfo info);

    /**
     * 列表项点击的预处理，已处理时置 itemHandled 为 true
     */
    protected abstract void handleItemClick(int position);

    /**
     * PopMenu点击时刷新列表
     */
    protected void refreshAfterPopMenu() {
        refreshListView();
    }

    /**
     * Drops selectedKey first, so only the first page of a filter carries it, then loads the next
     * page.
     */
    protected void loadMore() {//加载更多
        clearSift();
        loadListData();
        AnalyticsTracker.trackEvent(pageTag, "点击", "查看更多");
    }

    // ==================== 加载状态 ====================

    /**
     * 显示加载状态
     */
    protected void showLoading() {
        // Full-page loading state. The empty-state ad pager is hidden and the spinner is shown.
        // The error text and retry button are made invisible rather than gone, so they keep their
        // layout space. The navigation bar views are hidden while the bar is visible.
        adViewPager.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        pageLoadingView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        if (navigationBar.getVisibility() == View.VISIBLE) {
            navigationBar.hideAllViews();
        }
    }

    /**
     * 无数据提示
     */
    public void showEmptyState() {
        // Reuses any ads already loaded by AdInfoTask in the middle pager.
        if (adItems != null && adItems.size() > 0) {
            AdPagerAdapter adapter = new AdPagerAdapter(baseContext);
            adViewPager.setAdData(adapter, adItems);
            adViewPager.setVisibility(View.VISIBLE);
        }
        pageLoadingView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        errorText.setText("没有符合条件的房源\n你可以换个地方改变条件试试");
    }

    /**
     * 隐藏加载提示，淡出效果
     */
    protected void hideLoadingFade() {

        // The animation only fades the view. progressView becomes GONE when the 400 ms fade ends,
        // and the search views come back only when districtValues has entries.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(400);
        progressView.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                progressView.setVisibility(View.GONE);
                if (districtValues != null && districtValues.length > 0) {
                    navigationBar.showSearchViews();
                }
            }
        });
    }

    protected void showLoadError() {
        errorText.setText("加载数据失败,请检查您的网络");
        pageLoadingView.stopLoading();
        // One animation instance drives both views, so the retry button and the message fade in
        // together over 500 ms and are set VISIBLE when it ends.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        retryButton.startAnimation(alphaAnimation);
        errorText.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                retryButton.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.VISIBLE);
            }
        });
    }

    // ==================== 定位回调 ====================

    /**
     * 定位成功
     */
    @Override
    public void onLocationSuccess(LocationInfo info, boolean stop) {
        // Ignored when the description is empty. stop hides the banner; otherwise the banner shows
        // "city,description". In both cases the list refreshes for the new position.
        if (!StringUtils.isNullOrEmpty(info.getLocationDesc())) {
            if (stop) {
                locateLayout.setVisibility(View.GONE);
            } else {
                locateLayout.setVisibility(View.VISIBLE);
                locateText.setText(info.getCity() + "," + info.getLocationDesc());
            }
            refreshListView();
        }
    }

    /**
     * 定位失败
     */
    @Override
    public void onLocationFailed() {
        showLocToast("定位失败!");
    }

    /**
     * 地址栏里关键字筛选
     */
    @Override
    public void onHistorySelected(KeywordHistory keywordHistory) {
        // Stores the chosen keyword for loadListData to use and restarts the list from page 1.
        this.keywordHistory = keywordHistory;
        reloadList();
    }

    /** 返回按钮回调 */
    @Override
    public void onButtonSelected(Button leftButton) {
    	// Marks the return to the detail screen before finishing with the slide animation.
    	if ("detail".equals(fromPage)){
    		DetailPageState.setBackFromDetail(true);
    	}
        onSearchBack();
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onSearchOpened() {
        dismissPopMenu();
    }

    @Override
    public void onSearchClosed() {
        navigationBar.showRightButtonIfNeeded();
    }

    @Override
    public void onSearchBack() {
        this.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key pressed while a filter panel is attached only removes the panel and is consumed.
        // Back without repeat first lets closeNavigationPanel consume it, then finishes the
        // screen. Other keys go to the superclass.
        boolean result = true;
        if (popMenuFragment != null) {
            fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
            siftMaskLayout.setVisibility(View.GONE);
            popMenuState = 0;
            popMenuFragment = null;
            PopMenuFragment.reset();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!closeNavigationPanel()) {
            	// Returning to a detail page finishes without the slide-out animation that onSearchBack
            	// plays.
            	if ("detail".equals(fromPage)){
            		DetailPageState.setBackFromDetail(true);
            		finish();
            	} else {
            		onSearchBack();
            	}
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Returns true, consuming Back, only when the navigation bar reports its keyboard as shown. In
     * that case it only calls refreshUnread.
     */
    public boolean closeNavigationPanel() {
        boolean result = false;
        if (navigationBar.isKeyboardShown()) {
            navigationBar.refreshUnread();
            result = true;
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Puts the saved Sift back into app before the superclass restores the views, so later
        // app.getSift() calls see the restored filter.
        if (savedInstanceState.getSerializable("sift") != null) {
            sift = (Sift) savedInstanceState.getSerializable("sift");
            app.setSift(sift);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves sift so a recreated activity can restore it in onRestoreInstanceState.
        outState.putSerializable("sift", sift);
        super.onSaveInstanceState(outState);
    }

    /**
     * tag is an index into adLinks and must be below its length. Each link's key is opened as the
     * url and its value becomes the header title.
     */
    public void onAdClick(int tag) {
        AnalyticsTracker.trackEvent("3385-7.6.0-列表页", "点击", "广告");
        if (adLinks != null && adLinks.length > 0) {
            AdItem ad = adLinks[tag];
            startActivityWithAnim(new Intent(baseContext, CKghBrowserActivity.class).putExtra("haveShare", false)
                    .putExtra("url", ad.key).putExtra("useWapTitle", false)
                    .putExtra("headerTitle", ad.value));
        }
    }

    /**
     * 列表项点击（新盘）的统计
     */
    private void trackPopItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Applies the same header and footer filtering as onItemClick. A tap on the first row is
        // logged before any category check. After that, only rows whose category is "1" are
        // reported: the chained conditions let null and most values through, but the last test
        // keeps only "1".
        ListView tempListView = (ListView) parent;// 获取父布局
        if (tempListView.getFooterViewsCount() > 0 && position >= tempListView.getCount() - tempListView.getFooterViewsCount()) return;
        if (listingAdapter == null) return;
        if (position - tempListView.getHeaderViewsCount() < 0) return;
        int newPos = position - tempListView.getHeaderViewsCount();
        if (newPos == 0) {
            AnalyticsTracker.trackEvent(pageTag, "点击", "列表第一个位置");
        }
        // The adapter's rows must be HouseInfo2 for this cast.
        HouseInfo2 temp = (HouseInfo2) listingAdapter.getList().get(newPos);
        if (temp != null) if (temp.category == null || !"-1".equals(temp.category) && !"99".equals(temp.category)
            && !"88".equals(temp.category) && !"hot".equals(temp.category)) if ("1".equals(temp.category)) {
            skipReloadOnResume = true;
            // 商铺广告点击统计
            if ("1".equals(temp.isShopAd) && zfHelper != null){
                zfHelper.trackShopAdClick(shopAdTag);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("houseid", temp.newCode);
            params.put("district", temp.district);
            params.put("city", temp.city);
            params.put("housetype", sift.type);
            params.put("type", "click");
            params.put("messagename", "Tongji_houseinfo");
            AdClickTracker tracker = new AdClickTracker();
            tracker.report(params);
        }
    }

    /**
     * Sends a Tongji_houseinfo report tagged as an ad from channel sydclist. onItemClick calls it
     * for rows whose advertisements field is "1".
     */
    protected void trackAdClick(String houseid, String type) {
    	Map<String, String> params = new HashMap<String, String>();
        params.put("messagename", "Tongji_houseinfo");
        params.put("houseid", houseid);
        if (sift != null) {
            params.put("city", sift.city);
        }
        params.put("type", type);
        params.put("housetype", sift.type);
        params.put("channel", "sydclist");
        params.put("housefrom", "ad");
        AdClickTracker tracker = new AdClickTracker();
        tracker.report(params);
    }

    /**
     * 居中显示定位提示
     */
    public void showLocToast(String text) {
        // Builds a fresh centred toast on each call and does not keep it in a field. Any inflation
        // error is printed and nothing is shown.
        try {
            Toast locToast = new Toast(baseContext);
            locToastView = LayoutInflater.from(baseContext).inflate(R.layout.v_loc_toast, null);
            locToast.setView(locToastView);
            locToast.setGravity(Gravity.CENTER, 0, 0);
            locToast.setDuration(Toast.LENGTH_SHORT);
            ((CKghTextView) locToastView.findViewById(R.id.tv_loc_toast)).setTextContent(text);
            locToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示地理位置搜索提示
     */
    public void showSearchDialog(Context context, String district) {
        // Cancelling the previous toast first stops rapid calls from queuing toasts. Nothing is
        // shown while the screen is paused.
        if (isResumed) {
            LayoutInflater inflater = LayoutInflater.from(XZLSPListBaseActivity.this);
            View v = inflater.inflate(R.layout.xf_loupan_search_dialog, null);
            ((TextView) v.findViewById(R.id.tv_toast_count_title)).setText(district);
            if (toast != null) toast.cancel();
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /** 列表广告TASK */
    protected void startAdTask() {
        {
            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of waiting
            // behind them on the default serial executor.
            AsyncTaskUtils.cancel(adTask);
            adTask = new AdInfoTask(this);
            adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Returns null on any parse error. onAdLoaded treats null the same as an empty list.
     */
    private SearchResult2<PlaceInfo> parsePlaceInfo(String result) {
        SearchResult2<PlaceInfo> placeInfoResult = null;
        try {
            placeInfoResult = JsonParser.parseList(result, "PlaceInfo", PlaceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return placeInfoResult;
    }

    @Override
    public void onRightButtonClickPlaceholderGuard() {
    }

    /** 初始化视图 */
    protected abstract void setupViews();

    /** 更新数据 */
    protected abstract void refreshListView();

    /** 加载数据 */
    protected abstract void loadListData();

    /**
     * The untyped overrides forward to fetchAdInfo and onAdLoaded. onPreExecute raises isAdLoading
     * and shows the full-page loader before the request goes out.
     */
    public class AdInfoTask extends BaseZfTask {
        @Override
        public Object doInBackground(Object[] params) {
            return fetchAdInfo((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            onAdLoaded((String) result);
        }

        /**
         * Private, so only code in this class, such as startAdTask, can create it.
         */
        private AdInfoTask(Activity context) {
            super(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            isAdLoading = true;
            showLoading();
        }

        /**
         * sp types ask for splb ads and xzl types for xzllb ads, using the current city's cn_city.
         * Other types send no type parameter. Any failure returns null.
         */
        public String fetchAdInfo(Void... params) {
            String result = null;
            try {
                HashMap<String, String> params1 = new HashMap<String, String>();
                params1.put("messagename", "esf_getAdinfoList");
                params1.put("city", cityInfo.cn_city);
                if (sift != null) {
                    if ("esf_sp".equals(sift.type) || "zf_sp".equals(sift.type) || "xf_sp".equals(sift.type)) {
                        params1.put("type", "splb");
                    } else if ("zf_xzl".equals(sift.type) || "esf_xzl".equals(sift.type)
                            || "xf_xzl".equals(sift.type)) {
                        params1.put("type", "xzllb");
                    }
                }
                result = ApiClient.getString(params1, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Whatever the result, the header pager is shown only for a non-empty list. reloadList
         * runs last, so the first data load always follows the ad request.
         */
        public void onAdLoaded(String result) {
            super.onPostExecute(result);
            LogUtils.debug("xml", "ad===" + result);
            if (!StringUtils.isNullOrEmpty(result)) {
                SearchResult2<PlaceInfo> placeInfos = parsePlaceInfo(result);
                if (placeInfos != null && placeInfos.getList() != null && placeInfos.getList().size() > 0) {
                    AdPagerAdapter adapter = new AdPagerAdapter(context);
                    headerAdViewPager.setVisibility(View.VISIBLE);
                    adItems.clear();
                    adItems.addAll(placeInfos.getList());
                    headerAdViewPager.setAdData(adapter, adItems);
                } else {
                    headerAdViewPager.setVisibility(View.GONE);
                }
            } else {
                headerAdViewPager.setVisibility(View.GONE);
            }
            reloadList();
        }
    }

    /**
     * Expects two string params: comma-joined ids and a user id string. houseIdArray is filled in
     * the background and read in onPostExecute, which AsyncTask runs on the main thread after
     * doInBackground returns.
     */
    protected class AgentStatusTask extends AsyncTask {
        private String[] houseIdArray = null;

        @Override
        protected Object doInBackground(Object[] params) {
            return queryAgentStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyAgentStatus((AgentStatus) result);
        }

        /**
         * Everything from the last comma on is dropped, so "h1,h2," becomes h1,h2 and splits into
         * two ids. The user id is trimmed the same way. Fewer than two params, or an empty one,
         * gives null, as does a failed request.
         */
        protected AgentStatus queryAgentStatus(String... params) {
            try {
                if (StringUtils.isNullOrEmpty(params[0]) || StringUtils.isNullOrEmpty(params[1])) return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            String agentIdParam = params[0];
            String userIdParam = params[1];
            int JJtempLastIndex = agentIdParam.lastIndexOf(",");
            String agentIds = JJtempLastIndex > -1 ? agentIdParam.substring(0, JJtempLastIndex) : agentIdParam;
            JJtempLastIndex = userIdParam.lastIndexOf(",");
            String userId = JJtempLastIndex > -1 ? userIdParam.substring(0, JJtempLastIndex) : userIdParam;
            houseIdArray = agentIds.split(",");
            paramsMap.put("username", userId);
            paramsMap.put("messagename", "getAgenterStatus");
            AgentStatus agentStatusInfo;
            try {
                agentStatusInfo = ApiClient.getBean(paramsMap, AgentStatus.class, getSiftTypeGroup(), null);
            } catch (Exception e) {
                e.printStackTrace();
                agentStatusInfo = null;
            }
            return agentStatusInfo;
        }

        /**
         * result.result is read as prefix;statuses, with comma-separated statuses in the same
         * order as houseIdArray. For example, "p;a,b" with ids {h1, h2} maps h1 to a and h2 to b.
         * Each id then updates the last matching row in listings, scanning from the end, and the
         * adapter is refreshed. An index or parse error is printed and can leave rows partly
         * updated.
         */
        protected void applyAgentStatus(AgentStatus result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    if (!StringUtils.isNullOrEmpty(result.result) && result.result.contains(";")) {
                        String[] agentStatusArray = null;
                        String agentStatusStr = result.result.split(";")[1];
                        if (agentStatusStr.contains(",")) {
                            agentStatusArray = result.result.split(";")[1].split(",");
                        } else {
                            agentStatusArray = new String[] { result.result.split(";")[1] };
                        }
                        agentStatusMap.clear();
                        for (int i = 0; i < agentStatusArray.length; i++) {
                            agentStatusMap.put(houseIdArray[i], agentStatusArray[i]);
                        }
                        for (int k = 0; k < houseIdArray.length; k++) {
                            for (int j = listings.size() - 1; j >= 0; j--) {
                                HouseInfo temp = listings.get(j);
                                if (temp.houseid.equals(houseIdArray[k])) {
                                    temp.isOnLine = agentStatusMap.get(temp.houseid);
                                    break;
                                }
                            }
                        }
                        listAdapter.setList(listings);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 本次筛选的来源，随第一页请求发出（如 quick_list） */
    protected String selectedKey;

    /** 加载下一页前：下一页不再带筛选来源 */
    protected void clearSift() {
        selectedKey = null;
    }

    /** 页面打开时的租售切换栏由搜索栏显示（navigationBar.showRadioGroup），这里没有别的栏要显示 */
    protected void showRadioGroupIfNeeded() {
    }

    /** 底部“加载更多”显示加载中（本类的 showLoading 是整页加载） */
    protected void showLoadingMore() {
        // Calls the superclass showLoading and bypasses this class's full-page override.
        super.showLoading();
    }

    /** 写字楼、商铺新盘用的楼盘列表类型 */
    protected int getListType() {
        return HouseListAdapter.LIST_XZLSP;
    }
}
