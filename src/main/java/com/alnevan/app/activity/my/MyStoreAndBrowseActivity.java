/*
 * Shows a user's saved listings and local browse history as two pages of a view pager, where index
 * 0 is the saved list and index 1 is the history list, and lets the user filter, sort, open, share
 * and delete entries. Saved entries come from the server in pages of PAGE_SIZE: a type query
 * builds the filter menu, which then starts the first list request, and scrolling to the end
 * requests the next page. History entries are read page by page from a local database through
 * DbManager. Background work runs in static AsyncTask classes that hold the activity weakly and
 * hand results back to its callbacks. After a saved entry is opened, onResume asks the server
 * whether it is still saved and drops it from the list if not.
 */
package com.alnevan.app.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.adpater.BrowseListAdapter;
import com.alnevan.app.activity.adpater.CollectListAdapter;
import com.alnevan.app.activity.adpater.MyViewPagerAdapter;
import com.alnevan.app.activity.my.view.MyNavigationBar;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.db.BrowseHouse;
import com.alnevan.app.model.CollectItem;
import com.alnevan.app.entity.DeleteResult;
import com.alnevan.app.model.IsSelectResult;
import com.alnevan.app.model.JudgeSelectResult;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.model.ResultBean;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.net.ParamsHelper;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.BitmapUtils;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.ImageAndTextButton;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.ProgressHelper;
import com.alnevan.app.view.SharePopupWindow;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.alnevan.usertrack.FUTAnalytics;
import com.alnevan.usertrack.PageTrackKeys;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tabType, editMode, the page indices and the pending selection are shared by every listener and
 * task callback below, so each handler first checks tabType to know which list it is acting on.
 */
public class MyStoreAndBrowseActivity extends BaseActivity {
    /**
     * Page size used for server requests, for local database pages and for deciding whether a next
     * page may exist: a page that comes back with exactly this many rows shows the footer and
     * allows one more load.
     */
    private static final int PAGE_SIZE = 20;

    private Button backButton;
    private ImageAndTextButton collectButton; // 我的收藏
    private ImageAndTextButton browseButton; // 浏览历史
    private TextView editTextView; // 编辑
    private RelativeLayout multiDelLayout;
    private Button multiDelButton; // 批量删除
    private Button allDelButton; // 全部删除
    private LinearLayout headerTagLayout;
    private TextView headerText;
    private MyViewPager viewPager;

    /**
     * Filter menu adapter, two-entry sort adapter and one-entry sort adapter; they are built
     * together in setupFilterMenus, and toggleSortMenu picks which sort adapter the overlay list
     * shows.
     */
    private PopMenuAdapter collectSortAdapter, orderAdapter, defaultOrderAdapter;

    private MyNavigationBar navigationBar;

    private ListView sortListView;
    private LinearLayout toolsLayout;
    private ImageView editButton;
    private ImageView shareButton;
    private View storeView;

    private ArrayList<PopMenuItem> popMenuItems;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private RelativeLayout sortLayout;

    /**
     * Which overlay menu is open: 0 for filter, 1 for sort. It is set to -1 when the same menu is
     * tapped again to close it, so the next tap on either menu opens it.
     */
    private int sortMenuPosition;
    /**
     * Vertical scale animations for the sort overlay, built in initData and played by every show
     * or hide of sortLayout.
     */
    private ScaleAnimation showAnim, hideAnim;
    private PageLoadingView40 loadingView;

    private MyViewPagerAdapter pagerAdapter;

    private ArrayList<CollectItem> collectList;
    private CollectListAdapter collectAdapter;

    private ArrayList<BrowseHouse> browseList;
    private BrowseListAdapter browseAdapter;
    /**
     * Read once from the launching intent; when true, the first saved-list load uses the "小区"
     * filter, and setupFilterMenus then clears it so later loads use the chosen filter.
     */
    private boolean fromIm = false;

    /**
     * 0 is the saved list and 1 is the history list; these values match the page order given to
     * the pager adapter in initViews, so setCurrentItem(tabType) shows the matching page.
     */
    private int tabType = 0;

    private ListView collectListView;
    private ListView browseListView;

    /**
     * A single footer view shared by both lists; it is removed before being added again so each
     * list holds it at most once.
     */
    private View moreFooterView;
    private TextView moreText;
    /**
     * Set by onScroll when the last visible row is the last row of the adapter; together with an
     * idle scroll state it triggers loading the next page.
     */
    private boolean atListEnd = false;
    /**
     * True from a list task's onPreExecute until its result callback; it blocks a new
     * scroll-triggered load and blocks toggleEditMode while a page is loading.
     */
    private boolean loadingMore = false;
    /**
     * Set only when the last saved page came back full; cleared before each result is processed
     * and when a scroll load starts, so one scroll gesture starts at most one request.
     */
    private boolean collectHasMore = false;
    private boolean browseHasMore = false;

    private int sortIndex = 0;
    private int filterIndex = 0;
    private UserInfo user;
    /**
     * Position of the saved entry opened last, or -1; together with selectedCollect it marks an
     * entry whose saved state onResume must check again.
     */
    private int selectedPosition = -1;
    /**
     * The saved entry opened last. It stays set until a status check confirms or removes it, so
     * each onResume on the saved tab runs checkHouseStatus for it again.
     */
    private CollectItem selectedCollect;
    private SelectTypeTask selectTypeTask;
    private CollectListTask collectTask;
    private BrowseHistoryTask browseTask;
    private DbManager houseDb;

    private View collectPageView;
    private View browsePageView;
    /**
     * Whether rows are being picked for deletion; while true the pager cannot be swiped and row
     * taps toggle checkboxes instead of opening the entry.
     */
    private boolean editMode = false;
    /**
     * Count, link and image returned by the activity started with request code 1012;
     * shareClickListener uses them to build the share text.
     */
    private int shareCount = 0;
    private String shareUrl;
    private String sharePicUrl;
    private SharePopupWindow sharePopup;

    private int scrollState;
    /**
     * Records that the type query failed, so the refresh button runs the type query again instead
     * of reloading the list.
     */
    private boolean selectTypeFailed;
    /**
     * Filter menu titles, indexed by filterIndex. This default list is used until the type query
     * returns types, and the selected title is what CollectListTask maps to server parameters.
     */
    private String[] filterTitles = new String[]{
            "全部收藏", "新房", "二手房", "租房", "小区", "商业地产", "海外", "知识", "设计师", "工长",
            "装修美图"
    };
    /**
     * The raw filter list from the type query, or null when there is none or the saved list became
     * empty; it decides whether the share button is shown.
     */
    private String[] filterNames;
    /**
     * Loading, failure, empty and content states for each pager page.
     */
    private ProgressHelper collectStateView, browseStateView;
    private Button refreshButton;

    /**
     * 收藏列表第一次加载pageIndex为1，滚动到底部开始为2，之后一直++
     */
    private int collectPageIndex;
    /**
     * 列表中最后一个可见项所在的页数
     */
    private int collectPageCount;

    /**
     * 浏览列表第一次加载pageIndex为1，滚动到底部开始为2，之后一直++
     */
    private int browsePageIndex;

    /**
     * Steps run in order: the layout is set, views are looked up, data and the first loads start,
     * then listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.trackPage("3385-8.0.2-我的-列表-收藏/浏览列表");
        setView(R.layout.my_collcet_browse, 0);

        // initViews must come first because initData calls switchTab, which styles the tab buttons
        // and the share button.
        initViews();
        initData();

        registerListener();
        reportHouseInfoTongji();
    }

    /**
     * Returns the tracking name of the page for the current tab, or null if tabType is neither 0
     * nor 1.
     */
    @Override
    public String getPageName() {
        String pageName = null;
        if (tabType == 0) {
            pageName = "wod_sc^lb_app";
        } else if (tabType == 1) {
            pageName = "wod_liulan^lb_app";
        }
        LogUtils.debug("ruthk", "getPageName curTag=" + tabType + " pageName=" + pageName);
        return pageName;
    }

    /**
     * Shared click handler for the header, the edit bar and the overlay background. Whatever
     * branch runs, the pager is moved to tabType at the end, so a tap that does not change the tab
     * leaves the pager where it was.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_my_collcet_browse_edit:// 编辑
            case R.id.iv_my_collcet_browse_edit:
                if (tabType == 0) {
                    AnalyticsTracker.trackEvent("3385-8.2.2-我的-列表-收藏列表", "点击", "编辑");
                } else if (tabType == 1) {
                    AnalyticsTracker.trackEvent("3385-8.2.2-我的-列表-浏览列表", "点击", "编辑");
                }
                toggleEditMode();
                break;
            case R.id.id_my_collcet_browse_mulitDel:
                try {
                    deleteSelectedItems();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.id_my_collcet_browse_allDel:
                // The delete-all button is only visible on the history tab in edit mode. After the
                // table is emptied, toggleEditMode leaves edit mode: its empty-list guard only
                // stops entering edit mode, not leaving it.
                try {
                    houseDb.deleteAll(BrowseHouse.class);
                    browseList.clear();
                    toggleEditMode();
                    browseStateView.showEmpty("暂无浏览历史", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btn_back:
                exit();
                break;
            case R.id.btn_showButton:
                AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "发现好房源");
                goFindHouse();
                break;
            case R.id.btn_store:
                // The saved tab needs a signed-in user; without one the login screen opens with
                // request code 1010, and onActivityResult then switches to this tab.
                if (user != null) {
                    switchTab(0);
                } else {
                    startActivityForResultAndAnima(new Intent(mContext, MyLoginActivity.class).putExtra("type", "first").putExtra("isSkip",
                            true), 1010);
                }
                break;
            case R.id.btn_browse:
                switchTab(1);
                break;
            case R.id.id_my_store_sort_layout:
                sortLayout.setVisibility(View.GONE);
                sortLayout.startAnimation(hideAnim);
                break;
            default:
                break;
        }
        viewPager.setCurrentItem(tabType);
    }

    /**
     * Both lists share one item click, long click and scroll listener; each handler reads tabType
     * to pick its list.
     */
    private void registerListener() {
        browseButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editTextView.setOnClickListener(this);
        multiDelButton.setOnClickListener(this);
        allDelButton.setOnClickListener(this);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button lives on the saved page. When the type query failed, it is
                // run again, which rebuilds the menus and then loads page 1; otherwise only the
                // list is reloaded, with refresh set so the hasMore check is skipped.
                if (selectTypeFailed) {
                    selectTypeTask = new SelectTypeTask(MyStoreAndBrowseActivity.this);
                    selectTypeTask.execute(user == null ? "" : user.userid);
                } else {
                    loadCollectPage(true);
                }
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                // Swiping to the saved page without a user opens login instead of switching; any
                // other page change goes through switchTab, which also resets both page indices to
                // 1.
                if (user == null && index == 0) {
                    startActivityForResultAndAnima(new Intent(mContext, MyLoginActivity.class).putExtra("type", "first").putExtra("isSkip",
                            true), 1010);
                } else {
                    switchTab(index);
                    FUTAnalytics.onPageLeave();
                    ToastUtils.trackPageSource(mContext, getIntent(), getPageName());
                }
                if (index != collectPageIndex && user == null) {
                    viewPager.setCurrentItem(collectPageIndex);
                }
            }
        });
        collectListView.setOnItemClickListener(itemClickListener);
        collectListView.setOnItemLongClickListener(itemLongClickListener);
        browseListView.setOnItemClickListener(itemClickListener);
        browseListView.setOnItemLongClickListener(itemLongClickListener);
        //两个ListView公用scrollListener
        collectListView.setOnScrollListener(scrollListener);
        browseListView.setOnScrollListener(scrollListener);
        moreFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer only loads on tap when the scroll listener has already set
                // collectPageIndex to one past the last visible page; otherwise the tap does
                // nothing.
                if (collectPageIndex == collectPageCount + 1) {
                    handleOnClickMoreView();
                }
            }
        });
        navigationBar.setNavigationBarClick(new MyNavigationBar.OnNavigationBarClickListener() {
            @Override
            public void onNavigationBarClick(int type, int select) {
                if (type == 0) {
                    AnalyticsTracker.trackEvent("3385-8.2.0-我的-列表-收藏列表", "点击", "快筛-筛选");
                } else if (type == 1) {
                    AnalyticsTracker.trackEvent("3385-8.2.0-我的-列表-收藏列表", "点击", "快筛-排序");
                }
                // Type 0 is the filter menu and type 1 the sort menu, matching the position
                // argument of toggleSortMenu.
                toggleSortMenu(type);
            }
        });
        sortLayout.setOnClickListener(this);
    }

    /**
     * Loads the next page of the current tab and shows the loading state in the shared footer.
     * Callers set collectPageIndex or browsePageIndex first; this method only reads them.
     */
    @Override
    protected void handleOnClickMoreView() {
        loadingView.startLoading();
        loadingView.setVisibility(View.VISIBLE);
        moreText.setText(R.string.loading);
        if (tabType == 0) {
            // A second trigger while a page is loading cancels the running task and starts the
            // request again. A cancelled AsyncTask never reaches onPostExecute, so no list update
            // comes from it.
            if (collectTask != null && collectTask.getStatus() == AsyncTask.Status.RUNNING) {
                collectTask.cancel(true);
            }
            collectTask = new CollectListTask(this, collectPageIndex);
            // Argument order must match CollectListTask.doInBackground: user id, city, page index,
            // page size, sort field, then the filter title that is mapped to type parameters.
            collectTask.execute(user == null ? "" : user.userid, currentCity,
                    String.valueOf(collectPageIndex), String.valueOf(PAGE_SIZE), String.valueOf(sortIndex), filterTitles[filterIndex]);
        } else {
            // History pages come from the local database; the task reads page browsePageIndex, and
            // the result is appended unless the index is 1.
            if (browseTask != null && browseTask.getStatus() == AsyncTask.Status.RUNNING) {
                browseTask.cancel(true);
            }
            browseTask = new BrowseHistoryTask(MyStoreAndBrowseActivity.this, houseDb, browsePageIndex);
            browseTask.execute();
        }
    }

    /**
     * Shared by both lists: onScroll tracks which page the last visible row is on and whether the
     * end is visible, and onScrollStateChanged starts the next page load once scrolling stops at
     * the end.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The last visible row index is firstVisibleItem + visibleItemCount - 1, divided by
            // PAGE_SIZE and rounded up. For example rows 0–19 visible gives index 19, 19 % 20 !=
            // 0, so 0 + 1 = 1; index 45 gives 2 + 1 = 3; index 40 divides evenly and gives 2.
            collectPageCount = (firstVisibleItem + visibleItemCount - 1) % PAGE_SIZE == 0
                    ? (firstVisibleItem + visibleItemCount - 1) / PAGE_SIZE
                    : (firstVisibleItem + visibleItemCount - 1) / PAGE_SIZE + 1;
            // True when the last visible row is the last row of the adapter, including a footer if
            // one is attached.
            atListEnd = firstVisibleItem + visibleItemCount >= totalItemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            MyStoreAndBrowseActivity.this.scrollState = scrollState;
            // A load starts only on the saved tab, with another page possible, scrolling stopped,
            // no load running and the end visible. For example with page 1 shown in full,
            // collectPageCount is 1, so page 2 is requested.
            if (tabType == 0 && collectHasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore && atListEnd) {
                collectPageIndex = collectPageCount + 1;
                handleOnClickMoreView();
                // Cleared right after starting the load so further idle events do not start a
                // second request; onCollectListLoaded sets it again if the new page is full.
                collectHasMore = false;
            } else if (tabType == 1 && browseHasMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loadingMore && atListEnd) {
                // The history tab uses the same collectPageCount value, because onScroll computes
                // it from whichever list is scrolling.
                browsePageIndex = collectPageCount + 1;
                handleOnClickMoreView();
                browseHasMore = false;
            }

            // Rows are refreshed once scrolling stops, on the adapter of the tab being shown.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (tabType == 1) {
                    if (browseAdapter != null) {
                        browseAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (collectAdapter != null) {
                        collectAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * In edit mode a tap toggles the row's selection and its checkbox; otherwise it opens the
     * entry through openItem.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 如果是编辑模式则勾选
            if (editMode) {
                if (tabType == 0) {
                    // The saved-list adapter returns false when it refuses the toggle, and the
                    // toast reports the limit of 35 rows per deletion. The checkbox on the row's
                    // view holder is toggled directly so the row updates without redrawing the
                    // list.
                    if (collectAdapter.toggleSelection(position)) {
                        try {
                            ((CollectListAdapter.ViewHolder) view.getTag()).checkBox.toggle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        toast("一次最多可删除35条");
                    }
                } else {
                    // History selections are not capped, so the checkbox is always toggled after
                    // the adapter records the change.
                    browseAdapter.toggleSelection(position);
                    try {
                        ((BrowseListAdapter.ViewHolder) view.getTag()).checkBox.toggle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // 打开详情
                openItem(position);
            }
        }
    };

    /**
     * A long press opens a three-item dialog: view opens the entry, delete removes it from the
     * current tab, and cancel matches no case, so it only closes the dialog.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            String[] items = {"查看", "删除", "取消",};
            new AlertDialog.Builder(mContext).setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            openItem(position);
                            break;
                        case 1:
                            if (tabType == 0) {
                                deleteCollectItem(position);
                            } else {
                                deleteBrowseItem(position);
                            }
                            break;
                    }
                }
            }).create().show();
            // Returning true consumes the long press so the normal item click does not also fire.
            return true;
        }
    };

    /**
     * Handles three request codes: 1 returns an edited remark or asks for a reload, 1010 is a
     * completed login, and 1012 returns share data and opens the share popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 100) {
                // A valid position updates that row's remark and tag in place; -1 reloads the
                // saved list with the current page index.
                int clickposition = data.getIntExtra("result_position", -1);
                if (clickposition != -1) {
                    CollectItem item = collectList.get(clickposition);
                    item.remark = data.getStringExtra("result_text");
                    item.remarkTag = data.getStringExtra("result_tag");
                    collectAdapter.notifyDataSetChanged();
                } else {
                    loadCollectPage(true);
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 1010) {
            // After login the saved tab is selected and the user read again; the type query is run
            // again, and on success it rebuilds the menus and loads page 1 for the new user.
            tabType = 0;
            user = mApp.getUserInfo();
            viewPager.setCurrentItem(tabType);
            selectTypeTask = new SelectTypeTask(this);
            selectTypeTask.execute(user == null ? "" : user.userid);
        } else if (resultCode == RESULT_OK && requestCode == 1012) {
            // Share data is kept in fields because shareClickListener reads them later, when a
            // share target is tapped.
            shareCount = data.getIntExtra("count", 0);
            shareUrl = data.getStringExtra("shareurl");
            sharePicUrl = data.getStringExtra("sharepicurl");
            sharePopup = new SharePopupWindow(this, shareClickListener);
            sharePopup.showAtLocation((View) findViewById(R.id.rootview), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            sharePopup.update();
        }
    }

    /**
     * Builds a title from the user's nickname, or the username when the nickname is empty, and a
     * body with the shared count, then sends them to the tapped target and closes the popup.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StringBuffer title = new StringBuffer();
            title.append(StringUtils.isNullOrEmpty(user.nickname) ? user.username : user.nickname).append("的房源清单");
            StringBuffer content = new StringBuffer();
            content.append("我分享了").append(shareCount).append("套房源，快来看看！");
            switch (v.getId()) {
                case R.id.ll_email:
                    CallUtils.shareByEmail(mContext, title.toString(), content.toString(), shareUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_qq:
                    // The package string picks the target app; a ";3" or ";4" suffix is passed
                    // through to CallUtils. The image link is resized to 128 by 128 first.
                    CallUtils.share(mContext, "com.tencent.mobileqq", title.toString(), content.toString(),
                            StringUtils.resizeImageUrl(sharePicUrl, 128, 128), shareUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_wxhy:
                    CallUtils.share(mContext, "com.tencent.mm;3", title.toString(), content.toString(),
                            StringUtils.resizeImageUrl(sharePicUrl, 128, 128), shareUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_pyquan:
                    CallUtils.share(mContext, "com.tencent.mm;4", title.toString(), content.toString(),
                            StringUtils.resizeImageUrl(sharePicUrl, 128, 128), shareUrl);
                    sharePopup.dismiss();
                    break;
                case R.id.iv_share_sms:
                    // SMS has no separate link field, so the share link is appended to the body
                    // text.
                    CallUtils.share(mContext, "sms", "", content.toString() + shareUrl, "", "");
                    sharePopup.dismiss();
                    break;
                case R.id.iv_copylink:
                    CallUtils.copyToClipboard(mContext, shareUrl);
                    ToastUtils.showToast(mContext, "已复制链接");
                    sharePopup.dismiss();
                    break;
                case R.id.btn_cancel:
                    sharePopup.dismiss();
                    break;
            }

        }
    };

    /**
     * Finds the header views and inflates the two pager pages. The saved page holds the navigation
     * bar, the sort overlay, the list and the refresh button; the history page is a plain list
     * layout.
     */
    private void initViews() {
        collectButton = (ImageAndTextButton) findViewById(R.id.btn_store);
        collectButton.setText("收藏");
        collectButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_pink_left_f_96));
        browseButton = (ImageAndTextButton) findViewById(R.id.btn_browse);
        browseButton.setText("浏览");
        browseButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_trans_right_f_96));

        backButton = (Button) findViewById(R.id.btn_back);
        editTextView = (TextView) findViewById(R.id.id_my_collcet_browse_edit);
        multiDelLayout = (RelativeLayout) findViewById(R.id.id_my_collcet_browse_mulitDelLayout);
        multiDelButton = (Button) findViewById(R.id.id_my_collcet_browse_mulitDel);
        allDelButton = (Button) findViewById(R.id.id_my_collcet_browse_allDel);
        headerTagLayout = (LinearLayout) findViewById(R.id.id_my_collcet_browse_headerTag);
        headerText = (TextView) findViewById(R.id.id_my_collcet_browse_headerText);

        // The saved page is inflated without a parent, so its child views are looked up on
        // storeView rather than through the activity.
        storeView = LayoutInflater.from(mContext).inflate(R.layout.my_store, null);
        navigationBar = (MyNavigationBar) storeView.findViewById(R.id.id_my_store_navigationBar);
        arrowLeft = (ImageView) storeView.findViewById(R.id.id_my_store_arrow1);
        arrowRight = (ImageView) storeView.findViewById(R.id.id_my_store_arrow2);
        sortListView = (ListView) storeView.findViewById(R.id.id_my_store_select_listView);
        sortLayout = (RelativeLayout) storeView.findViewById(R.id.id_my_store_sort_layout);
        navigationBar.setTitles(new String[]{
                "全部收藏", "默认排序"
        });

        collectPageView = storeView.findViewById(R.id.id_my_store_list);
        refreshButton = (Button) collectPageView.findViewById(R.id.btn_refresh);
        collectListView = (ListView) collectPageView.findViewById(R.id.lv_list);

        browsePageView = LayoutInflater.from(mContext).inflate(R.layout.list_view, null);
        browseListView = (ListView) browsePageView.findViewById(R.id.lv_list);

        // The saved page is added before the history page, which makes pager index 0 the saved
        // list and index 1 the history list, matching tabType.
        viewPager = (MyViewPager) findViewById(R.id.id_my_collcet_browse_viewPage);
        ArrayList<View> arrayList = new ArrayList<View>();
        arrayList.add(storeView);
        arrayList.add(browsePageView);
        pagerAdapter = new MyViewPagerAdapter(arrayList);
        viewPager.setAdapter(pagerAdapter);

        // The footer is inflated once and attached to whichever list has a full last page.
        moreFooterView = LayoutInflater.from(mContext).inflate(R.layout.more, null);
        moreText = (TextView) moreFooterView.findViewById(R.id.tv_more_text);
        loadingView = (PageLoadingView40) moreFooterView.findViewById(R.id.plv_loading_more);

        toolsLayout = (LinearLayout) findViewById(R.id.ll_my_collcet_browse_tools);
        editButton = (ImageView) findViewById(R.id.iv_my_collcet_browse_edit);
        shareButton = (ImageView) findViewById(R.id.iv_my_collcet_browse_share);
    }

    /**
     * Reads the starting tab and source flag from the intent, gets the user and database, and
     * starts both first loads. Without a user on the saved tab the login screen opens first.
     */
    private void initData() {
        tabType = getIntent().getIntExtra("type", 0);
        fromIm = getIntent().getBooleanExtra("isFromIM", false);

        // switchTab runs before the user is read; filterNames is still null here, so the share
        // button starts hidden.
        switchTab(tabType);
        viewPager.setCurrentItem(tabType);

        user = mApp.getUserInfo();
        houseDb = mApp.getDbManager();
        // 未登录时收藏页先去登录
        if (user == null && tabType == 0) {
            startActivityForResultAndAnima(new Intent(mContext, MyLoginActivity.class).putExtra("type", "first").putExtra("isSkip",
                    true), 1010);
        }

        // The state helpers wrap each pager page; they are created before the tasks below so
        // onPreExecute can show loading.
        collectStateView = new ProgressHelper(collectPageView);
        browseStateView = new ProgressHelper(browsePageView);

        // Both animations scale only vertically, pivoting on the top edge, so the overlay grows
        // down from the navigation bar in 300 ms and shrinks back in 100 ms.
        showAnim = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnim.setDuration(300);
        hideAnim = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideAnim.setDuration(100);

        // The type query comes first; its success handler, setupFilterMenus, is what starts the
        // first saved-list request.
        selectTypeTask = new SelectTypeTask(this);
        selectTypeTask.execute(user == null ? "" : user.userid);

        // 获取浏览历史
        browseTask = new BrowseHistoryTask(MyStoreAndBrowseActivity.this, houseDb, browsePageIndex);
        // The history load uses the thread pool rather than execute(), so it does not wait behind
        // tasks on the shared serial queue; switchTab has just set browsePageIndex to 1.
        browseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Styles the tab buttons, turns off edit selection in both adapters, stores the new tab and
     * resets both page indices to 1, so the next scroll load on either tab starts from the top.
     */
    private void switchTab(int tabType) {
        switch (tabType) {
            case 0:
                AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "收藏");
                collectButton.setTextColor(Color.WHITE);
                browseButton.setTextColor(Color.parseColor("#666666"));
                collectButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_pink_left_f_96));
                browseButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_trans_right_f_96));

                // On the saved tab the share button appears only if the filter list contains a
                // house type.
                shareButton.setVisibility(containsFilterType(filterNames) ? View.VISIBLE : View.GONE);
                break;
            case 1:
                AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "浏览");
                collectButton.setTextColor(Color.parseColor("#666666"));
                browseButton.setTextColor(Color.WHITE);
                collectButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_trans_left_f_96));
                browseButton.setImageBitmap(BitmapUtils.readBitmap(this, R.drawable.baike_btn_pink_right_f_96));
                shareButton.setVisibility(View.GONE);
                break;
        }
        editMode = false;
        if (collectAdapter != null) {
            collectAdapter.setEditMode(false);
        }
        if (browseAdapter != null) {
            browseAdapter.setEditMode(false);
        }
        this.tabType = tabType;
        // Both indices go back to 1, so a later load without a new scroll position requests the
        // first page.
        collectPageIndex = 1;
        browsePageIndex = 1;
    }

    /**
     * True when the list holds any of the five house-type titles; null gives false. For example
     * ["全部收藏","知识"] gives false, and adding "新房" gives true.
     */
    private boolean containsFilterType(String[] filterNames) {
        if (filterNames == null) {
            return false;
        }
        if (Arrays.asList(filterNames).contains("新房")) {
            return true;
        } else if (Arrays.asList(filterNames).contains("二手房")) {
            return true;
        } else if (Arrays.asList(filterNames).contains("租房")) {
            return true;
        } else if (Arrays.asList(filterNames).contains("小区")) {
            return true;
        } else if (Arrays.asList(filterNames).contains("商业地产")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除 浏览列表的单个房源
     *
     * @param position
     */
    private void deleteBrowseItem(int position) {
        BrowseHouse house = browseList.get(position);
        // Deletes the row by id in the local table, then removes it from the in-memory list at the
        // same position.
        houseDb.delete(BrowseHouse.class, "_id='" + house._id + "'");
        browseList.remove(position);
        if (browseList.size() == 0) {
            browseStateView.showEmpty("暂无浏览历史", "");
        } else {
            browseAdapter.updateList(browseList);
        }
    }

    /**
     * 删除 收藏列表的单个房源
     * 只在长按弹框中选择“删除”时调用
     *
     * @param delItemPosition
     */
    private void deleteCollectItem(int delItemPosition) {
        // Builds the delete body {"ShouCang":[{"type":…,"delID":…}]} with one entry, the same
        // shape deleteSelectedItems sends with several entries.
        CollectItem delCollcetItemDetail = collectList.get(delItemPosition);
        LogUtils.debug("ruthk", "deleteCollectDetail " + delCollcetItemDetail.type);
        try {
            JSONObject delCollcetJson = new JSONObject();
            delCollcetJson.put("type", delCollcetItemDetail.type);
            delCollcetJson.put("delID", delCollcetItemDetail.myselectID);
            JSONArray delJsonArrary = new JSONArray();
            delJsonArrary.put(delCollcetJson);
            JSONObject delColcetlJsonFinal = new JSONObject();
            delColcetlJsonFinal.put("ShouCang", delJsonArrary);
            LogUtils.debug("ruthk", "outData:" + delColcetlJsonFinal.toString() + " " + delCollcetJson.toString());
            DeleteCollectTask task = new DeleteCollectTask(delColcetlJsonFinal.toString(), MyStoreAndBrowseActivity.this, user);
            task.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is removed locally right after the request starts, without waiting for the
        // server result; onDeleteResult only reports the outcome.
        collectList.remove(delItemPosition);
        collectAdapter.removeSelection(delItemPosition);
        if (collectList.size() == 0) {
            showEmptyCollect();
            // With no entries left, the filter list is cleared and the share button hidden, as if
            // the type query had returned nothing.
            filterNames = null;
            shareButton.setVisibility(View.GONE);
        } else {
            collectAdapter.updateList(collectList);
        }
    }

    /**
     * 通过AsyncTask删除收藏列表中的项
     */
    private static class DeleteCollectTask extends AsyncTask<Void, Void, DeleteResult> {
        private UserInfo user;
        private String data;
        private HashMap<String, String> pairs = new HashMap<String, String>();

        /**
         * Holds the activity weakly so a pending request does not keep a closed screen alive;
         * onPostExecute drops the result if the reference is gone.
         */
        WeakReference<MyStoreAndBrowseActivity> contextWRF;

        public DeleteCollectTask(String data, MyStoreAndBrowseActivity context, UserInfo user) {
            this.data = data;
            this.user = user;
            contextWRF = new WeakReference<MyStoreAndBrowseActivity>(context);
        }

        /**
         * ParamsHelper.prepare adjusts the parameter map on the worker thread before the request;
         * any exception yields null, which onDeleteResult reports as a failure.
         */
        @Override
        protected DeleteResult doInBackground(Void... arg0) {
            try {
                ParamsHelper.prepare(pairs);
                LogUtils.debug("ruthk", "pairs:" + pairs.toString());
                DeleteResult result = ApiClient.getBean(pairs, DeleteResult.class, "", "sf2014.jsp");
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Parameters are filled on the main thread before doInBackground runs; a null user sends
         * empty id and name.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pairs.put("city", CurrentCity.getCityName());
            pairs.put("userid", user == null ? "" : user.userid);
            pairs.put("username", user != null ? user.username : "");
            pairs.put("imei", AppConfig.IMEI);
            pairs.put("data", data);
            pairs.put("messagename", "DelShouCang");
        }

        @Override
        protected void onPostExecute(DeleteResult result) {
            if (contextWRF == null || contextWRF.get() == null) {
                return;
            }
            contextWRF.get().onDeleteResult(result);
        }
    }

    /**
     * 删除结果
     *
     * @param result
     */
    private void onDeleteResult(DeleteResult result) {
        // Result "1" is success; otherwise a server message is shown if present, else a generic
        // failure toast. A null result is treated as failure.
        if (result != null) {
            if ("1".equals(result.result)) {
                toast("删除成功");
            } else if (!StringUtils.isNullOrEmpty(result.message)) {
                LogUtils.debug("ruthk", "result.message: " + result.message);
                toast(result.message);
            } else {
                toast("删除失败");
            }
        } else {
            toast("删除失败");
        }
        // If the last row is now visible, the next page is requested; loadCollectPage(false)
        // returns at once unless the last page came back full.
        int lastPosition = collectListView.getLastVisiblePosition();
        if (lastPosition == collectList.size() - 1) {
            // 拖到最后一个位置
            collectPageIndex++;
            loadCollectPage(false);
        }
    }

    /**
     * Deletes the checked rows of the current tab. Saved entries go to the server in one request
     * and are removed locally at once; history entries are deleted from the local table with one
     * statement.
     */
    private void deleteSelectedItems() throws JSONException {
        if (tabType == 0) {
            ArrayList<Boolean> selected = collectAdapter.getSelections();
            int selectedSize = selected.size();
            JSONArray jsonArray = new JSONArray();
            boolean hasSelected = false;
            // 倒序遍历，删除后前面的下标不受影响
            for (int i = selectedSize - 1; 0 <= i; i--) {
                // Indices are walked from the end so removing a row does not shift rows not yet
                // visited. For selections [true,false,true], index 2 is removed and then index 0;
                // walking forward, index 2 would point past the shortened list.
                if (selected.get(i) == true) {
                    CollectItem collcetItemDetail = collectList.get(i);
                    JSONObject delCollcetlJson = new JSONObject();
                    delCollcetlJson.put("type", collcetItemDetail.type);
                    LogUtils.debug("ruthk", "i=" + i + " name:" + collcetItemDetail.name + " type:" + collcetItemDetail.type);
                    delCollcetlJson.put("delID", collcetItemDetail.myselectID);
                    jsonArray.put(delCollcetlJson);
                    collectList.remove(i);
                    collectAdapter.removeSelection(i);
                    hasSelected = true;
                }
            }
            // When nothing is checked, no request is sent and the list is unchanged.
            if (!hasSelected) {
                toast("请至少选择一条房源");
                return;
            }
            JSONObject delColcetlJsonFinal = new JSONObject();
            delColcetlJsonFinal.put("ShouCang", jsonArray);
            LogUtils.debug("ruthk", delColcetlJsonFinal.toString());
            // One request carries every checked entry, so a multi-row delete makes a single server
            // call.
            DeleteCollectTask task = new DeleteCollectTask(delColcetlJsonFinal.toString(), MyStoreAndBrowseActivity.this, user);
            task.execute();
            // With the list empty, edit mode is left first, then the empty state is shown.
            if (collectList.size() == 0) {
                toggleEditMode();
                showEmptyCollect();
            } else {
                collectAdapter.updateList(collectList);
            }
        } else if (tabType == 1) {
            // 倒序遍历，删除后前面的下标不受影响
            ArrayList<Boolean> selected = browseAdapter.getSelections();
            boolean hasdeleted = false;
            // Builds an SQL IN clause, one quoted id per checked row. For ids a and b picked in
            // reverse, it reads "_id in ('b','a'," and after the trailing comma is dropped and ")"
            // appended it becomes "_id in ('b','a')".
            StringBuilder houseids = new StringBuilder("_id in (");
            for (int i = selected.size() - 1; 0 <= i; i--) {
                try {
                    if (selected.get(i) == true) {
                        houseids.append("'" + browseList.get(i)._id + "'" + ",");
                        hasdeleted = true;
                        browseList.remove(browseList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (hasdeleted) {
                houseids.deleteCharAt(houseids.length() - 1);
                houseids.append(")");
                try {
                    houseDb.delete(BrowseHouse.class, houseids.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LogUtils.debug("nolanp", houseids.toString());
                if (browseList.size() == 0) {
                    toggleEditMode();
                    browseStateView.showEmpty("暂无浏览历史", "");
                } else {
                    browseAdapter.updateList(browseList);
                }
            } else {
                toast("请选择至少一条房源");
            }

        }
    }

    /**
     * 打开列表中的item
     *
     * @param position
     */
    private void openItem(int position) {
        // On the saved tab an entry whose lookup fails, or whose status is sold, rented, paused or
        // expired, shows a toast and does not open.
        if (tabType == 0) {
            CollectItem collcetItemDetail = null;
            try {
                collcetItemDetail = collectList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (collcetItemDetail == null) {
                toast("该房源已过期或失效");
                return;
            }
            // For sale and rent entries, housestatus "1", "2" and "3" each stop the open with a
            // matching toast; any other value continues.
            if ("esf".equals(collcetItemDetail.type)) {
                if ("1".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已出售");
                    return;
                } else if ("2".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已暂停出售");
                    return;
                } else if ("3".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已过期或失效");
                    return;
                }
            } else if ("rent".equals(collcetItemDetail.type)) {
                if ("1".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已出租");
                    return;
                } else if ("2".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已暂停出租");
                    return;
                } else if ("3".equals(collcetItemDetail.housestatus)) {
                    toast("该房源已过期或失效");
                    return;
                }
            }

            // The position is stored before opening, so onResume can check the entry's saved state
            // after the detail screen closes.
            selectedPosition = position;

            try {
                openCollectHouse(collcetItemDetail);
            } catch (Exception e) {
                LogUtils.debug("kimtv", "position = " + position);
                toast("该房源已过期或失效");
            }
        } else if (tabType == 1) {
            try {
                BrowseHouse browseHouseDetail = browseList.get(position);
                openBrowseHouse(browseHouseDetail);
            } catch (Exception e) {
                LogUtils.debug("kimtv", "position = " + position);
                toast("该房源已过期或失效");
            }
        }
    }

    /**
     * 打开房源进入详情
     *
     * @param collcetItemDetail
     */
    private void openCollectHouse(CollectItem collcetItemDetail) {
        // Adds extras by entry type and property type. Only the world, company, designernew,
        // jcshop and jcproduct branches set a target class, a browser screen given the entry's
        // link and name.
        Intent intentMy = new Intent();
        if (!StringUtils.isNullOrEmpty(collcetItemDetail.type)) {
            // 二手房
            if ("esf".equals(collcetItemDetail.type)) {
                LogUtils.debug("ruthk", "propertyType:" + collcetItemDetail.propertyType + " //" + collcetItemDetail
                        .esfSubType + " //" + collcetItemDetail.housefromtype);
                // The source type is taken from housefromtype, else from esfSubType; here it is
                // only written to the log.
                String type = StringUtils.isNullOrEmpty(collcetItemDetail.housefromtype) ? "" : collcetItemDetail.housefromtype;
                type = StringUtils.isNullOrEmpty(type) && !StringUtils.isNullOrEmpty(collcetItemDetail.esfSubType) ? collcetItemDetail.esfSubType : type;

                LogUtils.debug("ruthk", "type:" + type + " " + collcetItemDetail.name);
                {
                    // propertyType "3" adds the project code, "2" and "1" mark a sale type "cs",
                    // and "0" is an ordinary sale whose event depends on esfSubType.
                    if ("3".equals(collcetItemDetail.propertyType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "二手房小区-信息区域");
                        intentMy.putExtra("projcode", collcetItemDetail.houseid);
                    } else if ("2".equals(collcetItemDetail.propertyType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "写字楼出售-信息区域");
                        intentMy.putExtra("type", "cs");
                    } else if ("1".equals(collcetItemDetail.propertyType)) {
                        intentMy.putExtra("type", "cs");
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "商铺出售-信息区域");
                    } else if ("0".equals(collcetItemDetail.propertyType)) {
                        if ("ds".equalsIgnoreCase(collcetItemDetail.esfSubType)) {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "二手房电商房源-信息区域");
                        } else if ("yzwt".equalsIgnoreCase(collcetItemDetail.esfSubType)) {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "二手房业主委托房源-信息区域");
                        } else if (!StringUtils.isNullOrEmpty(collcetItemDetail.esfSubType) && "yx".equals(collcetItemDetail.esfSubType)) {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "优选房源-信息区域");
                            intentMy.putExtra("houseid", collcetItemDetail.houseid);
                            intentMy.putExtra("AgentId", collcetItemDetail.agentid);
                            intentMy.putExtra("GroupId", collcetItemDetail.groupid);
                        } else {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "二手房普通房源-信息区域");
                        }
                    }
                }
            } else
                // 租房
                if ("rent".equals(collcetItemDetail.type)) {
                    // Rent uses the same property codes, with "cz" marking rentals; for "0", only
                    // entries outside the two excluded subtype checks are tracked.
                    if ("3".equals(collcetItemDetail.propertyType)) {
                        intentMy.putExtra("projcode", collcetItemDetail.houseid);
                    } else if ("2".equals(collcetItemDetail.propertyType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "写字楼出租-信息区域");
                        intentMy.putExtra("type", "cz");
                    } else if ("1".equals(collcetItemDetail.propertyType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "商铺出租-信息区域");
                        intentMy.putExtra("type", "cz");
                    } else if ("0".equals(collcetItemDetail.propertyType)
                            && (!"yx".equals(collcetItemDetail.esfSubType) || !"AGT".equals(collcetItemDetail.housefromtype))
                            && !"ppgy".equals(collcetItemDetail.esfSubType)) {
                        // 优选租房和公寓以外的房源
                        if ("别墅".equals(collcetItemDetail.purpose)) {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "租房普通房源-信息区域");
                        } else {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "租房普通房源-信息区域");
                        }
                    }
                } else
                    // 新房
                    if ("new".equals(collcetItemDetail.type)) {
                        if (StringUtils.isNullOrEmpty(collcetItemDetail.roomid)) {
                            StringUtils.isNullOrEmpty(collcetItemDetail.fangyuanid);
                        }
                    } else
                        // 海外
                        if ("world".equals(collcetItemDetail.type)) {
                            AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "海外-信息区域");
                            intentMy.setClass(mContext, CKghBrowserActivity.class);
                            intentMy.putExtra("url", collcetItemDetail.linkurl);
                            intentMy.putExtra("headerTitle", collcetItemDetail.name);
                        } else
                            // 装修公司
                            if ("company".equals(collcetItemDetail.type)) {
                                AnalyticsTracker.trackEvent("3385-8.2.3-我的-列表-收藏列表", "点击", "装修公司-信息区域");
                                intentMy.setClass(mContext, CKghBrowserActivity.class);
                                intentMy.putExtra("url", collcetItemDetail.linkurl);
                                intentMy.putExtra("headerTitle", collcetItemDetail.name);
                            } else
                                // 新设计师收藏
                                if ("designernew".equals(collcetItemDetail.type)) {
                                    intentMy.setClass(mContext, CKghBrowserActivity.class);
                                    intentMy.putExtra("url", collcetItemDetail.linkurl);
                                    intentMy.putExtra("headerTitle", collcetItemDetail.name);
                                } else if ("jcshop".equals(collcetItemDetail.type) || "jcproduct".equals(collcetItemDetail.type)) {
                                    intentMy.setClass(mContext, CKghBrowserActivity.class);
                                    intentMy.putExtra("url", collcetItemDetail.linkurl);
                                    intentMy.putExtra("headerTitle", collcetItemDetail.name);
                                } else if ("knowledge".equals(collcetItemDetail.type)) {
                                    AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-收藏列表", "点击", "知识-信息区域");
                                    intentMy.putExtra("id", collcetItemDetail.houseid);
                                    intentMy.putExtra("title", collcetItemDetail.name);
                                    intentMy.putExtra("citypy", collcetItemDetail.city);
                                    intentMy.putExtra("imgpatch", collcetItemDetail.face);
                                    intentMy.putExtra("newsnet", collcetItemDetail.esfSubType);
                                    intentMy.putExtra("tags", collcetItemDetail.knowledgetag);
                                    intentMy.putExtra("pageFrom", "MyStoreAndBrowseActivity");
                                    intentMy.putExtra("pageFromCN", "我的收藏列表页");
                                }

        }

        // 本次打开后，把选中的数据赋给选中的房源实体中，用作结束后用作刷新item的查询。
        selectedCollect = collcetItemDetail;
        // Every entry gets the city and a BrowseHouse copy, whichever branch ran above.
        intentMy.putExtra("city", collcetItemDetail.city);
        BrowseHouse hs = buildBrowseHouse(collcetItemDetail);
        intentMy.putExtra("browse_house", hs);
        startActivityForAnima(intentMy);
    }

    /**
     * Copies the saved entry's fields into a BrowseHouse that is passed along to the detail
     * screen. Several text fields are turned from null or empty into "", and a null entry gives
     * null.
     */
    private BrowseHouse buildBrowseHouse(CollectItem collcetItemDetail) {
        if (collcetItemDetail == null) {
            return null;
        }
        BrowseHouse hs = new BrowseHouse();
        hs.imgurl = collcetItemDetail.face;
        hs.city = collcetItemDetail.city;
        hs.title = collcetItemDetail.name;
        hs.type = collcetItemDetail.type;
        hs.propertyType = collcetItemDetail.propertyType;
        hs.time = collcetItemDetail.createtime;
        hs.district = StringUtils.isNullOrEmpty(collcetItemDetail.district) ? "" : collcetItemDetail.district;
        hs.comarea = collcetItemDetail.area;
        hs.purpose = collcetItemDetail.purpose;
        hs.address = collcetItemDetail.address;
        hs.isagent = collcetItemDetail.isagent;
        hs.room = StringUtils.isNullOrEmpty(collcetItemDetail.roomnum) ? "" : collcetItemDetail.roomnum;
        hs.area = StringUtils.isNullOrEmpty(collcetItemDetail.mianji) ? "" : collcetItemDetail.mianji;
        // The rental channel code is turned into a display label: "zhengzu" becomes 整租, "hezu"
        // becomes 合租, and anything else gives "".
        if ("zhengzu".equals(collcetItemDetail.channelType)) {
            hs.zftype = "整租";
        } else if ("hezu".equals(collcetItemDetail.channelType)) {
            hs.zftype = "合租";
        } else {
            hs.zftype = "";
        }

        hs.price = StringUtils.isNullOrEmpty(collcetItemDetail.price) ? "" : collcetItemDetail.price;
        hs.pricetype = StringUtils.isNullOrEmpty(collcetItemDetail.pricetype) ? "" : collcetItemDetail.pricetype;
        hs.esfSubType = StringUtils.isNullOrEmpty(collcetItemDetail.esfSubType) ? "" : collcetItemDetail.esfSubType;
        hs.houseid = collcetItemDetail.houseid;
        hs.fangyuanid = collcetItemDetail.fangyuanid;
        hs.myselectid = collcetItemDetail.myselectID;
        hs.roomid = StringUtils.isNullOrEmpty(collcetItemDetail.roomid) ? "" : collcetItemDetail.roomid;
        hs.housetype = collcetItemDetail.housefromtype;
        hs.casecount = collcetItemDetail.casecount;
        hs.homeid = collcetItemDetail.homeid;
        hs.coordx = collcetItemDetail.coordx;
        hs.coordy = collcetItemDetail.coordy;
        hs.servicearea =  collcetItemDetail.servicearea;
        hs.houseprice = collcetItemDetail.houseprice;
        hs.housestatus = collcetItemDetail.housestatus;
        hs.huxing = collcetItemDetail.huxing;
        hs.linkurl = collcetItemDetail.linkurl;
        hs.agentId = collcetItemDetail.agentid;
        hs.groupId = collcetItemDetail.groupid;
        return hs;
    }

    /**
     * 打开浏览房源进入详情
     *
     * @param browseHouseDetail
     */
    private void openBrowseHouse(BrowseHouse browseHouseDetail) {
        // History entries store a combined type string, so branches match by substring. For
        // example "esfxzl" contains "esf" and "xzl" and is tracked as an office sale; a type
        // containing "esf" never reaches the rent branch.
        Intent intentMy = new Intent();
        if (!StringUtils.isNullOrEmpty(browseHouseDetail.type)) {
            // 二手房
            if (browseHouseDetail.type.contains("esf")) {
                // Property type "3" is checked before the substring tests, so a history entry for
                // a housing estate gets its project code whatever its type suffix.
                if ("3".equals(browseHouseDetail.propertyType)) {
                    AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "二手房小区-信息区域");
                    intentMy.putExtra("projcode", browseHouseDetail.houseid);
                } else if (browseHouseDetail.type.contains("xzl")) {
                    AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "写字楼出售-信息区域");
                    intentMy.putExtra("type", "cs");
                } else if (browseHouseDetail.type.contains("sp")) {
                    AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "商铺出售-信息区域");
                    intentMy.putExtra("type", "cs");
                } else if ("esf".equals(browseHouseDetail.type)) {
                    if ("ds".equalsIgnoreCase(browseHouseDetail.esfSubType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "二手房电商房源-信息区域");
                    } else if ("yzwt".equalsIgnoreCase(browseHouseDetail.esfSubType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "二手房业主委托房源-信息区域");
                    } else if (!StringUtils.isNullOrEmpty(browseHouseDetail.esfSubType) && "yx".equals(browseHouseDetail.esfSubType)) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "优选房源-信息区域");
                        intentMy.putExtra("houseid", browseHouseDetail.houseid);
                        intentMy.putExtra("AgentId", browseHouseDetail.agentId);
                        intentMy.putExtra("GroupId", browseHouseDetail.groupId);
                    } else {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "二手房普通房源-信息区域");
                    }
                }
            } else
                // 租房
                if (browseHouseDetail.type.contains("rent") || browseHouseDetail.type.contains("zf")) {
                    if (browseHouseDetail.type.contains("xzl")) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "写字楼出租-信息区域");
                        intentMy.putExtra("type", "cz");
                    } else if (browseHouseDetail.type.contains("sp")) {
                        AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "商铺出租-信息区域");
                        intentMy.putExtra("type", "cz");
                    } else if (("zf".equals(browseHouseDetail.type) || "rent".equals(browseHouseDetail.type)) && "yx".equals(browseHouseDetail
                            .esfSubType)) {
                        if ("AGT".equals(browseHouseDetail.housetype)) {
                        } else {
                        }
                    } else {
                    }
                } else
                    // 新房
                    if (browseHouseDetail.type.contains("xf")) {
                        if (StringUtils.isNullOrEmpty(browseHouseDetail.roomid)) {
                            if (!StringUtils.isNullOrEmpty(browseHouseDetail.fangyuanid)) {
                                AnalyticsTracker.trackEvent("3385-8.0.2-我的-列表-浏览列表", "点击", "新房房源-信息区域");
                                if ("sfb".equals(browseHouseDetail.esfSubType)) {
                                }
                            }
                        }
                    } else
                        // 小区
                        if (browseHouseDetail.type.contains("xq")) {
                            intentMy.putExtra("projcode", browseHouseDetail.houseid);
                        }

        }
        // The source tag, the city and the entry itself are added on every path, including entries
        // with an empty type.
        intentMy.putExtra("from", "zfbrowselist");
        intentMy.putExtra("city", browseHouseDetail.city);
        intentMy.putExtra("browse_house", browseHouseDetail);
        startActivityForAnima(intentMy);
    }

    /**
     * 显示或隐藏收藏列表的筛选、排序菜单
     *
     * @param position
     */
    private void toggleSortMenu(int position) {
        // Tapping the tab of the open menu closes it; tapping the other tab swaps the menu without
        // closing, and tapping while closed opens it.
        if (sortLayout.getVisibility() == View.VISIBLE) {
            if (sortMenuPosition == position) {
                sortLayout.setVisibility(View.GONE);
                sortLayout.startAnimation(hideAnim);
                sortMenuPosition = -1;
                return;
            }
        }
        if (position == 0) {
            arrowLeft.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.INVISIBLE);
            sortListView.setAdapter(collectSortAdapter);
            sortLayout.setVisibility(View.VISIBLE);
            sortLayout.startAnimation(showAnim);
        } else if (position == 1) {
            arrowRight.setVisibility(View.VISIBLE);
            arrowLeft.setVisibility(View.INVISIBLE);
            // The two-entry sort menu is used when the selected filter is 二手房, or when the list is
            // exactly [全部收藏, 二手房] and 全部收藏 is selected; otherwise only default sorting is offered.
            // The length check runs before filterIndex + 1 is read.
            if (("全部收藏".equals(this.filterTitles[filterIndex]) && this.filterTitles.length == 2 && "二手房".equals(this.filterTitles[filterIndex +
                    1])) ||
                    "二手房".equals(this.filterTitles[filterIndex])) {
                sortListView.setAdapter(orderAdapter);
            } else {
                sortListView.setAdapter(defaultOrderAdapter);
            }
            sortLayout.setVisibility(View.VISIBLE);
            sortLayout.startAnimation(showAnim);
        }
        // Stored so the next tap on the same tab closes the menu.
        sortMenuPosition = position;
    }

    /**
     * 把从接口中得到filter信息，赋值到收藏列表的快筛的筛选位置
     *
     * @param filters
     */
    private void setupFilterMenus(String[] filters) {
        // Builds the filter and sort menus from the type query result and starts the first
        // saved-list request. It runs on every successful type query, so each run builds fresh
        // menus and listeners.
        popMenuItems = new ArrayList<>();
        // A non-empty list replaces the filter titles; null or empty keeps the current titles.
        if (filters != null && filters.length > 0) {
            filterTitles = filters;
        }
        // Stored even when null, so an empty result hides the share button later in switchTab.
        filterNames = filters;
        if (containsFilterType(filters) && tabType == 0) {
            // 当筛选出类型来才显示分享图标
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
        for (int i = 0, size = filterTitles.length; i < size; i++) {
            PopMenuItem menu = new PopMenuItem(false, filterTitles[i], null);
            popMenuItems.add(menu);
        }

        collectSortAdapter = new PopMenuAdapter(this, popMenuItems, 0, 0);
        collectSortAdapter.setSelectedPosition(0);

        // Two sort entries are offered only to the two-entry adapter; the default adapter has just
        // 默认排序. Both start with the first entry selected.
        ArrayList<PopMenuItem> menus2 = new ArrayList<>();
        ArrayList<PopMenuItem> orderMenus = new ArrayList<>();
        final String[] orderTitles = {
                "默认排序", "按调价时间排序"
        };
        for (int i = 0; i < orderTitles.length; i++) {
            menus2.add(new PopMenuItem(false, orderTitles[i], null));
        }
        orderMenus.add(new PopMenuItem(false, "默认排序", null));
        defaultOrderAdapter = new PopMenuAdapter(this, orderMenus, 0, 0);
        orderAdapter = new PopMenuAdapter(this, menus2, 0, 0);
        orderAdapter.setSelectedPosition(0);
        defaultOrderAdapter.setSelectedPosition(0);
        // 第一次加载收藏列表，从IM进入时按“小区”筛选
        collectTask = new CollectListTask(MyStoreAndBrowseActivity.this, collectPageIndex);
        // The request starts before filterIndex is moved to 小区 below, which is why the 小区 title is
        // passed directly when fromIm is set.
        collectTask.execute(user == null ? "" : user.userid, currentCity,
                String.valueOf(collectPageIndex), String.valueOf(PAGE_SIZE), String.valueOf(sortIndex),
                fromIm ? "小区" : filterTitles[filterIndex]);
        if (fromIm) {
            // 从IM进入时默认选中“小区”筛选条件，只生效一次
            navigationBar.setTitles(new String[]{
                    "小区", orderTitles[sortIndex]
            });
            // Cleared so the 小区 default applies only to this first load and later requests use the
            // chosen filter.
            fromIm = false;
            if (filters != null && filters.length > 0) {
                for (int i = 0; i < filters.length; i++) {
                    // If several titles equal 小区, the last match wins.
                    if ("小区".equals(filters[i])) {
                        collectSortAdapter.setSelectedPosition(i);
                        filterIndex = i;
                    }
                }
            }
        }

        collectSortAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Picking a new filter resets the sort to the first entry and the page to 1,
                // reloads, and updates both bar titles; picking the current filter only closes the
                // menu.
                if (filterIndex != position) {
                    filterIndex = position;
                    sortIndex = 0;
                    orderAdapter.setSelectedPosition(0);
                    defaultOrderAdapter.setSelectedPosition(0);
                    collectPageIndex = 1;
                    loadCollectPage(true);
                    navigationBar.setTitles(new String[]{
                            filterTitles[filterIndex], orderTitles[sortIndex]
                    });
                }
                // 当选中“二手房/新房/租房/商业地产/小区/全部收藏”时，才显示分享图标
                if ("新房".equals(filterTitles[filterIndex]) || "二手房".equals(filterTitles[filterIndex])
                        || "租房".equals(filterTitles[filterIndex])
                        || "小区".equals(filterTitles[filterIndex])
                        || "商业地产".equals(filterTitles[filterIndex])
                        || "全部收藏".equals(filterTitles[filterIndex])) {
                    shareButton.setVisibility(View.VISIBLE);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
                sortLayout.setVisibility(View.GONE);
                sortLayout.startAnimation(hideAnim);
            }
        });
        orderAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // A new sort entry reloads from page 1 and updates the sort title; the same entry
                // only closes the menu.
                if (sortIndex != position) {
                    sortIndex = position;
                    collectPageIndex = 1;
                    loadCollectPage(true);
                    navigationBar.setTitles(new String[]{
                            filterTitles[filterIndex], orderTitles[sortIndex]
                    });
                }
                sortLayout.setVisibility(View.GONE);
                sortLayout.startAnimation(hideAnim);
            }
        });
        // The default sort menu has one entry, so a tap only closes the overlay.
        defaultOrderAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                sortLayout.setVisibility(View.GONE);
                sortLayout.startAnimation(hideAnim);
            }
        });
    }

    /**
     * 创建或加载collectlist
     *
     * @param refresh
     */
    private void loadCollectPage(boolean refresh) {
        // Requests page collectPageIndex of the saved list with the current sort and filter.
        // Callers that want the first page set the index to 1 before calling.
        LogUtils.debug("kimtv", "loadCollectTaskAgain()");
        // ListView滚动到底部会前去加载数据，这时如果没有更多数据了则直接跳出
        if (!refresh && !collectHasMore) {
            return;
        }
        // 如果已经有task在走直接cancel
        if (collectTask != null && collectTask.getStatus() == AsyncTask.Status.RUNNING) {
            // The running task is cancelled and a new request starts below.
            collectTask.cancel(true);
        }
        // 运行
        collectTask = new CollectListTask(MyStoreAndBrowseActivity.this,
                collectPageIndex);
        // Arguments follow the order read in CollectListTask.doInBackground.
        collectTask.execute(user == null ? "" : user.userid, currentCity,
                String.valueOf(collectPageIndex),
                String.valueOf(PAGE_SIZE), String.valueOf(sortIndex),
                filterTitles[filterIndex]);
    }

    /**
     * 读取上级页面传入的来源信息并上报页面埋点
     */
    private void reportPageSource(String curPageName) {
        // Reads the previous and the one-before-previous page names from the launching intent and
        // reports entering this page; onPause reports leaving it.
        String referPageName = getIntent().getStringExtra(PageTrackKeys.REFER_PAGE_NAME);
        String reReferPageName = getIntent().getStringExtra(PageTrackKeys.RE_REFER_PAGE_NAME);
        LogUtils.debug("ruthk", "tongjiPageSourceAndEnterTime curPageName="
                + curPageName + " referPageName=" + referPageName + " reReferPageName=" + reReferPageName);
        FUTAnalytics.onPageEnter(MyStoreAndBrowseActivity.this, curPageName, referPageName, reReferPageName);
    }

    /**
     * Asks the server which saved types the user has and builds the filter menu from the answer.
     * Only a result with Code "100" goes on to setupFilterMenus, which starts the first list load.
     */
    private static class SelectTypeTask extends AsyncTask<String, Void, com.alnevan.app.activity.my.model.MySelectResult> {
        WeakReference<MyStoreAndBrowseActivity> mMyStoreAndBrowseActivityWRF;

        public SelectTypeTask(MyStoreAndBrowseActivity mMyStoreAndBrowseActivity) {
            mMyStoreAndBrowseActivityWRF = new WeakReference<>(mMyStoreAndBrowseActivity);
        }

        @Override
        protected com.alnevan.app.activity.my.model.MySelectResult doInBackground(String... params) {
            // The user id is the only argument; an empty string is sent when no user is signed in.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("messagename", "GetMySelectType");
            map.put("userid", params[0]);
            map.put("city", CurrentCity.getCityName());
            com.alnevan.app.activity.my.model.MySelectResult result = null;
            try {
                result = ApiClient.getBean(map, com.alnevan.app.activity.my.model.MySelectResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(mMyStoreAndBrowseActivityWRF == null || mMyStoreAndBrowseActivityWRF.get() == null) {
                return;
            }
            // The saved page shows loading, and the navigation bar is hidden until a list arrives.
            mMyStoreAndBrowseActivityWRF.get().collectStateView.showLoading();
            mMyStoreAndBrowseActivityWRF.get().navigationBar.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(com.alnevan.app.activity.my.model.MySelectResult result) {
            super.onPostExecute(result);
            if(mMyStoreAndBrowseActivityWRF == null || mMyStoreAndBrowseActivityWRF.get() == null) {
                return;
            }
            // A null response or another code marks the type query as failed, so the refresh
            // button runs it again.
            if (result == null || !"100".equals(result.Code)) {
                mMyStoreAndBrowseActivityWRF.get().selectTypeFailed = true;
                mMyStoreAndBrowseActivityWRF.get().collectStateView.showFailure();
            } else {
                LogUtils.debug("nolanp", result.toString());
                if (!StringUtils.isNullOrEmpty(result.Result)) {
                    // 全部收藏 is prepended to the comma list. For example "新房,二手房" becomes
                    // ["全部收藏","新房","二手房"], so index 0 always means no type filter.
                    String typeResult = "全部收藏," + result.Result;
                    String[] filters = typeResult.split(",");
                    mMyStoreAndBrowseActivityWRF.get().setupFilterMenus(filters);
                } else {
                    // An empty type string still builds the menus, with the current filter titles.
                    mMyStoreAndBrowseActivityWRF.get().setupFilterMenus(null);
                }
            }
        }
    }

    /**
     * Reads one page of history rows from the local database and returns them to
     * onBrowseListLoaded; any exception gives null, which is handled like an empty page.
     */
    private static class BrowseHistoryTask extends
            AsyncTask<Void, Void, ArrayList<BrowseHouse>> {
        WeakReference<MyStoreAndBrowseActivity> contextWRF;
        private DbManager houseDao;
        int pageNo;

        public BrowseHistoryTask(MyStoreAndBrowseActivity context,
                                 DbManager dao, int pageNo) {
            contextWRF = new WeakReference<MyStoreAndBrowseActivity>(context);
            this.houseDao = dao;
            this.pageNo = pageNo;
        }

        @Override
        protected ArrayList<BrowseHouse> doInBackground(Void... params) {
            try {
                // Page numbers start at 1 and the query takes a zero-based page, so pageNo 1 reads
                // page 0, the first PAGE_SIZE rows.
                return (ArrayList<BrowseHouse>) houseDao.queryPage(BrowseHouse.class,
                        PAGE_SIZE, pageNo - 1);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (contextWRF == null || contextWRF.get() == null) {
                return;
            }
            // Only the first page shows the full loading state; later pages show loading in the
            // footer from handleOnClickMoreView.
            if (pageNo == 1) {
                contextWRF.get().collectStateView.showLoading();
                contextWRF.get().browseStateView.showLoading();
                contextWRF.get().navigationBar.setVisibility(View.GONE);
            }
            // Marks a load as running so the scroll listener and toggleEditMode wait for the
            // result.
            contextWRF.get().loadingMore = true;
        }

        @Override
        protected void onPostExecute(ArrayList<BrowseHouse> browseList) {
            if (contextWRF == null || contextWRF.get() == null) {
                return;
            }
            contextWRF.get().onBrowseListLoaded(browseList);
        }
    }

    /**
     * Fetches one page of saved entries with the chosen sort and filter and passes the result to
     * onCollectListLoaded.
     */
    private static class CollectListTask extends AsyncTask<String, Void, ListResult<CollectItem>> {
        int pageSize;
        WeakReference<MyStoreAndBrowseActivity> contextWRF;

        /**
         * The second argument is the page index passed by every caller; onPreExecute compares it
         * with 1 to tell a first load from a next page.
         */
        public CollectListTask(MyStoreAndBrowseActivity context,
                               int pageSize) {
            this.contextWRF = new WeakReference<MyStoreAndBrowseActivity>(context);
            this.pageSize = pageSize;
        }

        @Override
        protected ListResult<CollectItem> doInBackground(String... params) {
            ListResult<CollectItem> result = null;
            HashMap<String, String> pairs = new HashMap<String, String>();
            // Argument positions are fixed: 0 user id, 1 city, 2 page index, 3 page size, 4 sort
            // field, 5 filter title.
            pairs.put("Userid", params[0]);
            pairs.put("city", params[1]);
            pairs.put("Pageindex", params[2]);
            pairs.put("Pagesize", params[3]);
            pairs.put("messagename", "getAllMySelect");
            pairs.put("OrderField", params[4]);
            String filterType = params[5];
            // Filter titles become server type parameters. 全部收藏 adds none, and a title with no
            // case here also adds none, so such requests carry no type filter.
            switch (filterType) {
                case "新房":
                    pairs.put("type", "new");
                    break;
                case "二手房":
                    pairs.put("type", "esf");
                    pairs.put("propertytype", "0");
                    break;
                case "租房":
                    pairs.put("type", "rent");
                    pairs.put("propertytype", "0");
                    break;
                case "小区":
                    pairs.put("type", "esf");
                    pairs.put("propertytype", "3");
                    break;
                case "商业地产":
                    pairs.put("propertytype", "1,2");
                    break;
                case "海外":
                    pairs.put("type", "world");
                    break;
                case "知识":
                    pairs.put("type", "knowledge");
                    break;
                case "装修":
                    pairs.put("type", "designer,foreman,special,pic,cases,diary,company,fitmentcase,designernew,jcshop,jcproduct");
                    break;
                case "直播":
                    pairs.put("type", "live");
                    pairs.put("subtype", "programa,anchor");
                    break;
                case "全部收藏":
                    break;
            }

            pairs.put("AndroidPageFrom", "mycollectlist");
            try {
                // The list is read from "item" elements and the status bean from "result"; any
                // exception gives null, which onCollectListLoaded shows as a failure.
                result = ApiClient.getList(pairs, CollectItem.class, "item", ResultBean.class, "result", null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (contextWRF == null || contextWRF.get() == null) {
                return;
            }
            // Only page 1 replaces the saved page with the loading state and hides the navigation
            // bar.
            if (pageSize == 1) {
                contextWRF.get().collectStateView.showLoading();
                contextWRF.get().navigationBar.setVisibility(View.GONE);
            }
            contextWRF.get().loadingMore = true;
        }

        @Override
        protected void onPostExecute(ListResult<CollectItem> result) {
            super.onPostExecute(result);
            if (contextWRF == null || contextWRF.get() == null) {
                return;
            }
            contextWRF.get().onCollectListLoaded(result);
        }
    }

    /**
     * collect数据加载完毕
     *
     * @param result
     */
    public void onCollectListLoaded(ListResult<CollectItem> result) {
        // A null result means the request itself failed. selectTypeFailed is cleared so that the
        // refresh button retries the list instead of the type query.
        loadingMore = false;
        if (result == null) {
            selectTypeFailed = false;
            collectStateView.showFailure();
            return;
        }
        // Reset before each result, so only a full page below turns next-page loading back on.
        collectHasMore = false;
        if (result.getList() != null) {
            if (result.getList().size() > 0) {
                // Rows are applied only when the status bean's message is 成功; with any other
                // message the list is left as it was, and only the footer is updated.
                if ("成功".equals(((ResultBean) result.getBean()).message)) {
                    if (result.getList() == null || result.getList().size() == 0) {
                        showEmptyCollect();
                    } else {
                        // Page 1 replaces the list, and later pages are appended, so the list
                        // grows by at most PAGE_SIZE per load.
                        if (collectPageIndex == 1) {
                            collectList = result.getList();
                        } else {
                            collectList.addAll(result.getList());
                        }
                        if (collectAdapter == null) {
                            collectAdapter = new CollectListAdapter(mContext, collectList, 0);
                            collectListView.setAdapter(collectAdapter);
                        } else {
                            collectAdapter.updateList(collectList);
                        }
                        // After page 1, the list jumps to the top; posting the call lets the
                        // ListView lay out the new rows first.
                        if (collectPageIndex == 1) {
                            collectListView.clearFocus();
                            collectListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    collectListView.setSelection(0);
                                }
                            });
                        }

                        collectStateView.showContent();
                        // The navigation bar stays hidden in edit mode, where toggleEditMode hides
                        // it.
                        if (!editMode) {
                            navigationBar.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // 数据大于0才去除more
                try {
                    // The footer is removed first so it is never attached twice.
                    if (collectListView.getFooterViewsCount() > 0) {
                        collectListView.removeFooterView(moreFooterView);
                    }
                } catch (Exception e) {
                }
                // 查询后size不等于20说明已经查出所有分页数据了就不设置footer了
                if (result.getList().size() == PAGE_SIZE) {
                    // A full page may have a next one: 20 rows attach the footer and allow a
                    // scroll load, while 13 rows mean the end and attach nothing.
                    collectListView.addFooterView(moreFooterView);
                    collectHasMore = true;
                }
            } else if (result.getList().size() == 0 && collectPageIndex == 1) {
                showEmptyCollect();
                try {
                    if (collectListView.getFooterViewsCount() > 0) {
                        collectListView.removeFooterView(moreFooterView);
                    }
                } catch (Exception e) {
                }
            } else {
                try {
                    if (collectListView.getFooterViewsCount() > 0) {
                        collectListView.removeFooterView(moreFooterView);
                    }
                } catch (Exception e) {
                }
            }
        }
        loadingMore = false;
    }

    /**
     * 没有收藏时显示
     */
    private void showEmptyCollect() {
        // The empty state's button is handled by this activity's onClick.
        collectStateView.showEmpty("暂无收藏，看一看为您推荐的好房源吧！", "发现好房源");
        collectStateView.setOnButtonClickListener(this);
        // The navigation bar stays visible when a specific filter gave no rows, so the user can
        // switch back to another filter.
        if (filterIndex != 0) {
            navigationBar.setVisibility(View.VISIBLE);
        } else {
            navigationBar.setVisibility(View.GONE);
        }
    }

    /**
     * 浏览数据加载完毕
     */
    private void onBrowseListLoaded(
            ArrayList<BrowseHouse> browseList) {
        // Stores or appends a page of history rows. An empty or null page shows the empty state if
        // nothing was loaded yet, and otherwise only removes the footer.
        loadingMore = false;
        if (browseList == null || browseList.size() == 0) {
            // When earlier pages exist, an empty page means the end, so the rows stay and only the
            // footer goes.
            if (this.browseList == null || this.browseList.size() <= 0) {
                browseStateView.showEmpty("暂无浏览历史", "");
            } else {
                try {
                    if (browseListView.getFooterViewsCount() > 0) {
                        browseListView.removeFooterView(moreFooterView);
                    }
                } catch (Exception e) {
                }
            }
            return;
        }
        browseHasMore = false;
        if (LogUtils.isDebug) {
            for (BrowseHouse item : browseList) {
                LogUtils.debug("BrowseHouse", item.toString());
            }
        }
        // Page 1 replaces the history list; later pages are appended.
        if (browsePageIndex == 1) {
            this.browseList = browseList;
        } else {
            this.browseList.addAll(browseList);
        }

        if (this.browseList.size() > 0) {
            browseStateView.showContent();
            if (browseAdapter == null) {
                browseAdapter = new BrowseListAdapter(mContext,
                        this.browseList);
                browseListView.setAdapter(browseAdapter);
            } else {
                browseAdapter.updateList(this.browseList);
            }
            try {
                if (browseListView.getFooterViewsCount() > 0) {
                    browseListView.removeFooterView(moreFooterView);
                }
            } catch (Exception e) {
            }
            // A full page of PAGE_SIZE rows attaches the footer and allows one more scroll load; a
            // shorter page ends paging.
            if (browseList.size() == PAGE_SIZE) {
                browseHasMore = true;
                browseListView.addFooterView(moreFooterView);
            }
            loadingMore = false;
        } else {
            browseStateView.showEmpty("暂无浏览历史", "");
        }
    }

    /**
     * goFindHouse发现好房源的动作
     */
    public void goFindHouse() {
    }

    /**
     * 检查从详情返回后，选中的收藏是否仍然有效
     *
     * @param collcetItemDetail
     */
    private void checkHouseStatus(CollectItem collcetItemDetail) {
        // Picks one server check for the entry opened last, by type, property type and subtype.
        // Each check's callback either confirms the entry, updating its saved id if it changed, or
        // removes it from the list. A type with no matching branch starts no check, so the entry
        // stays pending.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Userid", user != null ? user.userid : "");
        // For sale entries, housing estates, villas and preferred listings use JudgeMySelect,
        // while offices, shops and ordinary listings use IsAlreadySelect.
        if ("esf".equals(collcetItemDetail.type)) {
            if ("3".equals(collcetItemDetail.propertyType)) {
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "esf");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                map.put("PropertyType", "3");
                new JudgeSelectTask(map, this).execute();
            } else if ("2".equals(collcetItemDetail.propertyType)) {
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "esf");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                new IsAlreadySelectTask(map, this).execute();
            } else if ("1".equals(collcetItemDetail.propertyType)) {
                //商铺出售
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "esf");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                new IsAlreadySelectTask(map, this).execute();

            } else if ("0".equals(collcetItemDetail.propertyType)) {
                if ("yx".equals(collcetItemDetail.esfSubType)) {
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "esf");
                    map.put("EsfSubType", "yx");
                    map.put("Groupid", collcetItemDetail.groupid);
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                } else if ("别墅".equals(collcetItemDetail.purpose)) {
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "esf");
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                } else {
                    // 普通房源
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("Type", "esf");
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    new IsAlreadySelectTask(map, this).execute();
                }
            }
        } else if ("rent".equals(collcetItemDetail.type)) {
            if ("3".equals(collcetItemDetail.propertyType)) {// 小区
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "esf");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                map.put("PropertyType", "3");
                new JudgeSelectTask(map, this).execute();
            } else if ("2".equals(collcetItemDetail.propertyType)) {
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "rent");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                new IsAlreadySelectTask(map, this).execute();
            } else if ("1".equals(collcetItemDetail.propertyType)) {
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "rent");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                new IsAlreadySelectTask(map, this).execute();
            } else if ("0".equals(collcetItemDetail.propertyType)) {
                if ("yx".equals(collcetItemDetail.esfSubType)) {
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "rent");
                    map.put("EsfSubType", "yx");
                    map.put("Groupid", collcetItemDetail.groupid);
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                } else if (!StringUtils.isNullOrEmpty(collcetItemDetail.roomid)) { // 合租
                    map.put("City", collcetItemDetail.city);
                    map.put("Roomid", collcetItemDetail.roomid);
                    map.put("Type", "rent");
                    new JudgeSelectTask(map, this).execute();
                } else if ("别墅".equals(collcetItemDetail.purpose)) {
                    // 整租别墅类型
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "rent");
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                    // 整租电商
                } else if ("ds".equalsIgnoreCase(collcetItemDetail.esfSubType)
                        || "DS".equalsIgnoreCase(collcetItemDetail.housefromtype)) {
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "rent");
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                } else {
                    // 整租普通
                    map.put("Houseid", collcetItemDetail.houseid);
                    map.put("LinkUrl", collcetItemDetail.linkurl);
                    map.put("Type", "rent");
                    map.put("PropertyType", "0");
                    new JudgeSelectTask(map, this).execute();
                }
            }
        } else if ("new".equals(collcetItemDetail.type)) {
            if ("3".equals(collcetItemDetail.propertyType)) {
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "esf");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                map.put("PropertyType", "3");
                new JudgeSelectTask(map, this).execute();
            } else if (!StringUtils.isNullOrEmpty(collcetItemDetail.fangyuanid)) {
                map.put("HouseID", collcetItemDetail.houseid);
                map.put("Type", "new");
                map.put("FangYuanID", collcetItemDetail.fangyuanid);
                new IsAlreadySelectTask(map, this).execute();
            } else if (!StringUtils.isNullOrEmpty(collcetItemDetail.roomid)) {
                map.put("HouseID", collcetItemDetail.houseid);
                map.put("Type", "new");
                map.put("Roomid", collcetItemDetail.roomid);
                if (!StringUtils.isNullOrEmpty(collcetItemDetail.city)) {
                    map.put("City", collcetItemDetail.city);
                }
                new JudgeSelectTask(map, this).execute();
            } else {
                // 普通
                // 品牌
                map.put("Houseid", collcetItemDetail.houseid);
                map.put("Type", "new");
                map.put("LinkUrl", collcetItemDetail.linkurl);
                new IsAlreadySelectTask(map, this).execute();
            }
        } else if ("designer".equals(collcetItemDetail.type) || "foreman".equals(collcetItemDetail.type) || "special".equals
                (collcetItemDetail.type) || "pic".equals(collcetItemDetail.type) || "cases".equals(collcetItemDetail.type) || "diary".equals
                (collcetItemDetail.type) || "company".equals(collcetItemDetail.type) || "fitmentcase".equals(collcetItemDetail.type) || "designernew"
                .equals(collcetItemDetail.type) ||
                "jcshop".equals(collcetItemDetail.type) || "jcproduct".equals(collcetItemDetail.type)) {
            // Decoration and home-goods types use a separate map with their own message name and
            // home id, checked by ExistsHouseTask.
            HashMap<String, String> map1 = new HashMap<String, String>();
            map1.put("messagename", "myhome_ExistsByHomeID");
            map1.put("Homeid", collcetItemDetail.homeid);
            if (!StringUtils.isNullOrEmpty(collcetItemDetail.city)) {
                map1.put("City", collcetItemDetail.city);
            }
            map1.put("Type", collcetItemDetail.type);
            map1.put("Userid", user != null ? user.userid : "");
            new ExistsHouseTask(map1, this).execute();
        } else if ("knowledge".equals(collcetItemDetail.type)) {
            map.put("KnowledgeID", collcetItemDetail.houseid);
            map.put("Type", "knowledge");
            new IsAlreadySelectTask(map, this).execute();
        } else if ("world".equals(collcetItemDetail.type)) {
            map.put("HouseID", collcetItemDetail.houseid);
            map.put("Type", "world");
            map.put("LinkUrl", collcetItemDetail.linkurl);
            new IsAlreadySelectTask(map, this).execute();
        } else if ("live".equals(collcetItemDetail.type)) {
            map.put("LiveID", collcetItemDetail.houseid);
            map.put("SubType", collcetItemDetail.esfSubType);
            // Live entries also send the current city and are checked through
            // LiveFavoriteCheckTask.
            map.put("city", currentCity);
            new LiveFavoriteCheckTask(this, map).execute();
        }
    }

    /**
     * Runs the JudgeMySelect check with the map built in checkHouseStatus and passes the answer to
     * onJudgeSelectResult.
     */
    private static class JudgeSelectTask extends
            AsyncTask<Void, Void, JudgeSelectResult> {
        HashMap<String, String> map;
        private WeakReference<MyStoreAndBrowseActivity> activityRef;

        public JudgeSelectTask(HashMap<String, String> map,
                               MyStoreAndBrowseActivity activity) {
            this.map = map;
            activityRef = new WeakReference<MyStoreAndBrowseActivity>(activity);
        }

        @Override
        protected JudgeSelectResult doInBackground(Void... params) {
            JudgeSelectResult page = null;
            try {
                // The message name and page source are added on the worker thread, after the map
                // was filled on the main thread.
                map.put("messagename", "JudgeMySelect");
                map.put("AndroidPageFrom", "mycollectlist");
                page = ApiClient.getBean(map, JudgeSelectResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return page;
        }

        @Override
        protected void onPostExecute(JudgeSelectResult page) {
            super.onPostExecute(page);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onJudgeSelectResult(page);
        }
    }

    /**
     * Checks whether a decoration or home-goods entry still exists, using the map built in
     * checkHouseStatus, which already holds its message name.
     */
    private static class ExistsHouseTask extends
            AsyncTask<Void, Void, com.alnevan.app.activity.my.model.HomeExistsResult> {
        private HashMap<String, String> map;
        private WeakReference<MyStoreAndBrowseActivity> activityRef;

        public ExistsHouseTask(HashMap<String, String> map,
                               MyStoreAndBrowseActivity activity) {
            this.map = map;
            activityRef = new WeakReference<MyStoreAndBrowseActivity>(activity);
        }

        @Override
        protected com.alnevan.app.activity.my.model.HomeExistsResult doInBackground(Void... params) {
            com.alnevan.app.activity.my.model.HomeExistsResult issela = null;
            try {
                issela = ApiClient.getBean(map,
                        com.alnevan.app.activity.my.model.HomeExistsResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return issela;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(com.alnevan.app.activity.my.model.HomeExistsResult result) {
            super.onPostExecute(result);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // A non-null result with a code other than "100" removes the pending entry; "100" or
            // no result leaves it pending for the next resume.
            if (result != null && !"100".equals(result.result_code)) {
                activityRef.get().removeSelectedCollect();
            }
        }

    }

    /**
     * Checks whether a live entry is still saved; its response type differs from IsSelectResult,
     * so onSelectTypeResult converts it first.
     */
    private static class LiveFavoriteCheckTask extends
            AsyncTask<Void, Void, com.alnevan.app.activity.my.model.MySelectResult> {
        private WeakReference<MyStoreAndBrowseActivity> activityRef;
        private Map map;

        public LiveFavoriteCheckTask(MyStoreAndBrowseActivity activity, Map map) {
            activityRef = new WeakReference<MyStoreAndBrowseActivity>(activity);
            this.map = map;
        }

        @Override
        protected com.alnevan.app.activity.my.model.MySelectResult doInBackground(Void... params) {
            com.alnevan.app.activity.my.model.MySelectResult result = null;
            try {
                // The map is typed raw, so the message name is added without type checks.
                map.put("messagename", "CheckUserLiveFavoriteIsSelect");
                result = ApiClient.getBean(map, com.alnevan.app.activity.my.model.MySelectResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(com.alnevan.app.activity.my.model.MySelectResult result) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onSelectTypeResult(result);
        }

    }

    /**
     * Runs the IsAlreadySelect check with the map from checkHouseStatus and passes the answer to
     * onIsSelectResult.
     */
    private static class IsAlreadySelectTask extends
            AsyncTask<Void, Void, IsSelectResult> {
        HashMap<String, String> map;
        private WeakReference<MyStoreAndBrowseActivity> activityRef;

        public IsAlreadySelectTask(HashMap<String, String> map,
                                   MyStoreAndBrowseActivity activity) {
            this.map = map;
            activityRef = new WeakReference<MyStoreAndBrowseActivity>(activity);
        }

        @Override
        protected IsSelectResult doInBackground(Void... params) {
            IsSelectResult issela = null;
            try {
                map.put("messagename", "IsAlreadySelect");
                map.put("AndroidPageFrom", "mycollectlist");
                issela = ApiClient.getBean(map, IsSelectResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return issela;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(IsSelectResult result) {
            super.onPostExecute(result);
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().onIsSelectResult(result);
        }

    }

    /**
     * A success with a non-empty id refreshes the saved id and clears the remark if the id
     * changed, then ends the check. A success with an empty id leaves the item pending. Any other
     * result removes it from the list; a missing one leaves it pending.
     */
    private void onIsSelectResult(IsSelectResult result) {
        if (result != null && "100".equals(result.resultcode)) {
            if (selectedCollect != null && selectedPosition != -1) {
                if (!StringUtils.isNullOrEmpty(result.myselectid)) {
                    if (!result.myselectid.equals(selectedCollect.myselectID)) {
                        selectedCollect.myselectID = result.myselectid;
                        selectedCollect.remark = "";
                        selectedCollect.remarkTag = "";
                    }
                    selectedPosition = -1;
                    selectedCollect = null;
                }
            }
        } else if (result != null) {
            // Removal matches the pending entry object itself, not its position.
            collectList.remove(selectedCollect);
        }
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * Handles JudgeMySelect answers the same way onIsSelectResult handles its own, using the
     * result_code field.
     */
    private void onJudgeSelectResult(JudgeSelectResult page) {
        if (page != null && "100".equals(page.result_code)) {
            if (selectedCollect != null && selectedPosition != -1) {
                if (!StringUtils.isNullOrEmpty(page.myselectid)) {
                    if (!page.myselectid.equals(selectedCollect.myselectID)) {
                        selectedCollect.myselectID = page.myselectid;
                        selectedCollect.remark = "";
                        selectedCollect.remarkTag = "";
                    }
                    selectedPosition = -1;
                    selectedCollect = null;
                }
            }
        } else if (page != null) {
            // A missing response keeps the item pending for the next resume. Here removal only
            // happens when an item is still pending.
            if (selectedCollect != null) {
                collectList.remove(selectedCollect);
            }
        }

        collectAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the live check's code, message and saved id into an IsSelectResult, so live entries
     * reuse the same confirm-or-remove rules.
     */
    private void onSelectTypeResult(com.alnevan.app.activity.my.model.MySelectResult result) {
        IsSelectResult checkResult = result == null ? null : new IsSelectResult();
        // A null response is passed on as null, which leaves the item pending.
        if (result != null) {
            checkResult.resultcode = result.result_code;
            checkResult.message = result.message;
            checkResult.myselectid = result.myselectid;
        }
        onIsSelectResult(checkResult);
    }

    /**
     * 移除空房源的收藏
     */
    private void removeSelectedCollect() {
        // Works only while an entry is pending. It removes the entry, shows the empty state if
        // none are left, and clears the pending marker so onResume stops checking it.
        if (selectedCollect != null && selectedPosition != -1) {
            collectList.remove(selectedCollect);
            if (collectList.size() == 0) {
                showEmptyCollect();
            } else {
                collectAdapter.notifyDataSetChanged();
            }
            selectedPosition = -1;
            selectedCollect = null;
        }
    }

    /**
     * Sends one show event for the browse channel when the screen is created.
     */
    private void reportHouseInfoTongji() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("messagename", "Tongji_houseinfo");
        params.put("channel", "browse");
        params.put("type", "show");
        new AdClickTracker().report(params);
    }

    /**
     * 编辑模式下，显示的布局不同，使用的adapter的标识也不同
     */
    private void toggleEditMode() {
        // 正在加载时不切换
        if (loadingMore) {
            // Switching is refused while a page loads, so selection state cannot change under rows
            // that are being replaced.
            return;
        }
        // A tab whose list has not loaded cannot toggle; an empty list cannot enter edit mode but
        // can still leave it.
        if (tabType == 0) {
            if (collectList == null) {
                return;
            }
            if (collectList.size() == 0 && !editMode) {
                return;
            }
        }
        if (tabType == 1) {
            if (browseList == null) {
                return;
            }
            if (browseList.size() == 0 && !editMode) {
                return;
            }
        }
        // Leaving restores the header tools, back button and pager swiping, and shows the
        // navigation bar again only on a non-empty saved tab.
        if (editMode) {
            editMode = false;
            toolsLayout.setVisibility(View.VISIBLE); // 工具按钮显示
            editTextView.setVisibility(View.GONE); // 完成按钮隐藏
            viewPager.setCanScroll(true); // ViewPager允许滑动
            multiDelLayout.setVisibility(View.GONE); // 底部在编辑模式下的布局隐藏
            headerText.setVisibility(View.GONE); // 顶部在编辑模式下的信息隐藏
            headerTagLayout.setVisibility(View.VISIBLE); // 顶部标题恢复显示
            backButton.setVisibility(View.VISIBLE); // 顶部返回键显示
            if (tabType == 0 && collectList.size() > 0) {
                navigationBar.setVisibility(View.VISIBLE);
            }
        } else {
            editMode = true;
            toolsLayout.setVisibility(View.GONE); // 工具按钮隐藏
            editTextView.setVisibility(View.VISIBLE); // 完成按钮显示
            viewPager.setCanScroll(false); // ViewPager不允许滑动
            multiDelLayout.setVisibility(View.VISIBLE); // 底部在编辑模式下的布局显示
            headerText.setVisibility(View.VISIBLE); // 顶部在编辑模式下的信息显示
            headerTagLayout.setVisibility(View.GONE); // 顶部标题隐藏
            backButton.setVisibility(View.GONE); // 顶部返回键隐藏
            // The delete-all button is shown only on the history tab; on the saved tab the
            // navigation bar is hidden as well.
            if (tabType == 0) {
                navigationBar.setVisibility(View.GONE);
                allDelButton.setVisibility(View.GONE);
            } else {
                allDelButton.setVisibility(View.VISIBLE);
            }
            sortLayout.setVisibility(View.GONE);// 收藏界面
        }
        // Only the current tab's adapter gets the new mode.
        if (tabType == 0) {
            if (collectAdapter != null) {
                collectAdapter.setEditMode(editMode);
            }
        } else if (tabType == 1) {
            if (browseAdapter != null) {
                browseAdapter.setEditMode(editMode);
            }
        }
    }

    /**
     * Cancels the saved-list and type-query tasks if they have not finished; other tasks run on,
     * and their callbacks check only their weak reference.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (collectTask != null && !collectTask.isCancelled()
                && collectTask.getStatus() != AsyncTask.Status.FINISHED) {
            collectTask.cancel(true);
        }
        if (selectTypeTask != null && !selectTypeTask.isCancelled()
                && selectTypeTask.getStatus() != AsyncTask.Status.FINISHED) {
            selectTypeTask.cancel(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回事件的处理优先级是：
        // 1.先隐藏弹出菜单.
        // 2.退出编辑模式.
        // 3.关闭Activity.
        if (sortLayout.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_BACK) {
            sortLayout.setVisibility(View.GONE);
            sortLayout.startAnimation(hideAnim);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && editMode) {
            if (editMode) {
                toggleEditMode(); // 退出编辑模式
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A plain back press drops the pending entry before the default back handling runs.
            selectedCollect = null;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FUTAnalytics.onPageLeave();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from a detail screen on the saved tab checks whether the entry opened last is
        // still saved.
        if (tabType == 0 && selectedCollect != null) {
            checkHouseStatus(selectedCollect);
        }
        // Reports entering the page under the current tab's name; onPause reports leaving.
        reportPageSource(getPageName());
    }
}
