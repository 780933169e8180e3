/*
 * Shows a counselor's shop page: a header with the counselor's avatar, name, gold badge and
 * project, a paged list of shop items below it, and chat and call buttons. onCreate reads the
 * counselor id from the intent and starts CounselorInfoTask. Only when that task returns an info
 * object whose code is "1" does it fill the header and start ShopListTask for page 1. ShopListTask
 * fetches 20 items per page, adds them to shopList (shared with the adapter) and advances
 * pageIndex. Scrolling to the bottom or tapping the footer fetches the next page while totalCount
 * exceeds the loaded count. The chat, call, comment and statistics handlers all read the
 * counselorInfo field that the first task fills.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.CounselorInfo;
import com.alnevan.app.entity.DouFangMediaItem;
import com.alnevan.app.entity.DouFangMediaSubItem;
import com.alnevan.app.entity.QueryListItem;
import com.alnevan.app.entity.ShopListBean;
import com.alnevan.app.entity.ShopListResult;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CircularImage;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
置业顾问店铺首页顾问信息展示
 */
public class CounselorShopActivity extends BaseActivity {
    /**
     * Footer row attached to the list only while more pages remain; its text and spinner show the
     * more, loading and failure states.
     */
    protected View moreView;
    private ListView shopListView;//商店首页店铺列表
    private CircularImage avatarView;
    private CircularImage headerAvatarView;
    /**
     * Next page to request; starts at 1 and rises only after a page returns items, so a failed or
     * empty page is requested again with the same index. Whether it equals 1 also decides between
     * full-page progress and footer loading.
     */
    private int pageIndex = 1; //页数
    /**
     * Total item count reported by the server; it stays 0 until a numeric value arrives, and while
     * it is 0 the footer is never attached.
     */
    private int totalCount;//商铺总数
    private TextView nameView; //顾问姓名
    private TextView projNameView;//顾问所属楼盘
    private TextView chatButton;//即时通讯按钮
    private TextView callButton;//呼叫电话按钮
    private TextView noDataView;//没有店铺楼盘的显示
    private TextView headerNameView; //顾问姓名
    private TextView headerProjNameView;//顾问所属楼盘
    /**
     * Shared with shopAdapter by reference, so items added here appear after notifyDataSetChanged.
     */
    private List<QueryListItem<DouFangMediaItem, DouFangMediaSubItem>> shopList = new ArrayList(); //商铺列表数据
    private String counselorId; //agentid/经纪人id
    private String counselorCity = ""; //顾问的城市
    private CounselorInfo counselorInfo; //置业顾问信息
    private com.alnevan.app.activity.adpater.ShopListAdapter shopAdapter; //店铺适配器
    private boolean needRefresh = false;
    /**
     * Set by onScroll when the last list row, header and footer included, is visible.
     */
    private boolean reachedBottom = false;
    /**
     * True only while the footer is attached; cleared when a scroll-triggered load starts so that
     * a second idle event can't start another request.
     */
    private boolean canLoadMore = false;
    private ShopListTask shopListTask;
    /**
     * True from ShopListTask.onPreExecute until the end of its onPostExecute; scroll-triggered
     * loads are blocked meanwhile.
     */
    private boolean isLoading; //加载
    private LinearLayout noShopLayout; //没有店铺数据的显示
    private CounselorType counselorType = CounselorType.COMMON;
    /**
     * Number and extension joined by 转, set when the call button opens its confirm dialog; empty
     * until then, and handed to chat in a changed form.
     */
    private String dialedPhone = ""; //用户拨打的电话
    /**
     * Holds newcode and agentid; sent with page tracking and with the chat and call events.
     */
    private HashMap pageParams = new HashMap();
    private HashMap dialParams = new HashMap();

    public enum CounselorType {
        COMMON, FANG
    }

    private ImageView goldCrownView;
    private TextView goldLabelView;//金牌顾问标识
    private ImageView headerGoldCrownView;
    private TextView headerGoldLabelView;//头部金牌顾问标识

    private TextView moreTextView; //加载更多
    private PageLoadingView40 moreLoadingView; //加载loading

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xf_counselor_shop, 3);
        initData();
        initViews();
        registerListeners();
        AnalyticsTracker.trackPage("3385-5.4.3-置业顾问店铺首页");
        // Starts the load chain; the shop list is requested only from this task's success path, so
        // initData must already have set counselorId.
        new CounselorInfoTask().execute();
    }

    private void initData() {
        counselorId = getIntent().getStringExtra("counselor_id");
    }

    private void initViews() {
        //listview的头部是顾问信息区域
        shopListView = (ListView) findViewById(R.id.lv_dianpu_doufang);
        chatButton = (TextView) findViewById(R.id.tv_dp_jishitx);
        callButton = (TextView) findViewById(R.id.tv_dp_call);
        avatarView = (CircularImage) findViewById(R.id.civ_counselor);
        nameView = (TextView) findViewById(R.id.tv_name);
        projNameView = (TextView) findViewById(R.id.tv_projname);
        noDataView = (TextView) findViewById(R.id.tv_dp_nodata);
        noShopLayout = (LinearLayout) findViewById(R.id.ll_dianpu);
        goldCrownView = (ImageView) findViewById(R.id.iv_xf_gold_crown);
        goldLabelView = (TextView) findViewById(R.id.tv_xf_gold_label);
        // The header is a separate layout inflated without a parent and added to the list, so the
        // counselor info scrolls with the items; it repeats the avatar, name, project and badge
        // views of the main layout.
        View header = LayoutInflater.from(mContext).inflate(R.layout.xf_counselor_shop_head, null);
        headerAvatarView = (CircularImage) header.findViewById(R.id.civ_counselor_head);
        headerNameView = (TextView) header.findViewById(R.id.tv_name_head);
        headerProjNameView = (TextView) header.findViewById(R.id.tv_projname_head);
        headerGoldLabelView = (TextView) header.findViewById(R.id.tv_xf_gold_header_label);
        headerGoldCrownView = (ImageView) header.findViewById(R.id.iv_xf_gold_header_crown);
        setMoreView();
        // Marked not selectable; the header and footer both count in the totalItemCount that
        // onScroll sees.
        shopListView.addHeaderView(header, null, false);
        shopAdapter = new com.alnevan.app.activity.adpater.ShopListAdapter(mContext, shopList);
        shopListView.setAdapter(shopAdapter);
    }

    private void registerListeners() {
        shopListView.setOnScrollListener(scrollListener);
        chatButton.setOnClickListener(clickListener);
        callButton.setOnClickListener(clickListener);
    }

    //添加头部右侧按钮（写评价）
    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // A logged-in user goes to the comment screen with ids and names from counselorInfo, which
        // CounselorInfoTask fills; otherwise a login prompt with request code 1 is shown.
        if (CKghApp.getInstance().getUserInfo() != null)
            ActivityNavigator.startCommentActivity(counselorId, counselorInfo.imuserName, counselorCity, counselorInfo.realName, "", "", mContext);
        else {
            showLoginDialog(1, "请您登录后再评价！");
        }
    }

    //设置底部加载更多
    @Override
    protected void setMoreView() {
        // Called from initViews before the header is added; the footer is attached to the list
        // only by ShopListTask once more items remain.
        moreView = LayoutInflater.from(mContext).inflate(R.layout.more, null);
        moreTextView = (TextView) moreView.findViewById(R.id.tv_more_text);
        moreLoadingView = (PageLoadingView40) moreView.findViewById(R.id.plv_loading_more);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer text loads the next page, which also retries a page that
                // failed.
                handleOnClickMoreView();
            }
        });
    }

    @Override
    protected void handleOnClickMoreView() {
        moreTextView.setText(R.string.more);
        moreLoadingView.startLoading();
        moreLoadingView.setVisibility(View.VISIBLE);
        moreTextView.setText(R.string.loading);
        loadShopList();
    }

    @Override
    protected void onPreExecuteMoreView() {
        moreView.setVisibility(View.VISIBLE);
        moreLoadingView.startLoading();
        moreLoadingView.setVisibility(View.VISIBLE);
        moreTextView.setText(R.string.loading);
    }

    @Override
    protected void onExecuteMoreView() {
        moreLoadingView.setVisibility(View.GONE);
        moreTextView.setText(R.string.more);
    }

    /**
     * Shown when a later page returns null; pageIndex was not advanced, so tapping the footer
     * requests the same page again.
     */
    protected void showLoadMoreError() {
        moreView.setVisibility(View.VISIBLE);
        moreLoadingView.setVisibility(View.GONE);
        moreTextView.setText("加载失败,点击重新加载");
    }

    @Override
    protected void onScrollMoreView() {
        moreLoadingView.startLoading();
        moreLoadingView.setVisibility(View.VISIBLE);
        moreTextView.setText("正在获取更多房源…");
    }

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loads the next page only when the list has come to rest at the bottom, the footer is
            // attached and no request is running.
            if (canLoadMore && scrollState == SCROLL_STATE_IDLE && (!isLoading)
                    && reachedBottom) {
                moreLoadingView.startLoading();
                moreLoadingView.setVisibility(View.VISIBLE);
                moreTextView.setText(R.string.loading);
                loadShopList();
                // Cleared at once; onPostExecute sets it again only if the footer is re-added.
                canLoadMore = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            reachedBottom = false;
            // E.g. with 21 rows (header, 19 items, footer), first visible row 15 and 6 visible
            // rows give 21 >= 21, so the bottom counts as reached.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                reachedBottom = true;
            }
        }
    };

    private void showNoData() {
        // Hides the full-page progress, then swaps the list for the empty-state views.
        onPostExecuteProgress();
        noDataView.setVisibility(View.VISIBLE);
        noShopLayout.setVisibility(View.VISIBLE);
        shopListView.setVisibility(View.GONE);
    }

    private void loadShopList() {
        // The previous task held in this field is cancelled before a new one starts, so
        // shopListTask always refers to the latest request made here.
        if (shopListTask != null) {
            shopListTask.cancel(true);
        }
        shopListTask = new ShopListTask();
        shopListTask.execute();
    }

    //获取店铺列表
    private class ShopListTask extends AsyncTask<Void, Void, ShopListResult<ShopListBean, DouFangMediaItem, DouFangMediaSubItem, Object>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Page 1 uses the full-page progress; later pages show loading in the footer.
            if (pageIndex != 1) { //分页
                onPreExecuteMoreView();
            } else if (pageIndex == 1) {
                onPreExecuteProgress();
            }
            isLoading = true;

        }


        @Override
        protected ShopListResult<ShopListBean, DouFangMediaItem, DouFangMediaSubItem, Object> doInBackground(Void... arg0) {
            HashMap<String, String> params = new HashMap();//参数键值对
            params.put("messagename", "shakingRoom_list");
            params.put("pageIndex", pageIndex + "");
            // Page size is fixed at 20; pageIndex picks which page.
            params.put("pageSize", 20 + "");
            params.put("passportId", counselorId);
            params.put("source", "kaifayun");
            params.put("authStatus", "1");
            ShopListResult shopListResult = null;
            // Any exception leaves the result null, which onPostExecute treats as a failed load.
            try {
                shopListResult = ApiClient.fetchMultiList(params, "data", "douFangMediaDetailVos", null, DouFangMediaItem.class, DouFangMediaSubItem.class, ShopListBean.class, null, "", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shopListResult;
        }

        @Override
        protected void onPostExecute(
                ShopListResult<ShopListBean, DouFangMediaItem, DouFangMediaSubItem, Object> result) {
            super.onPostExecute(result);
            // On a null result the first page shows the empty state, while later pages show a
            // retry message in the footer.
            if (result == null) {
                if (pageIndex == 1) {
                    showNoData();
                } else {
                    showLoadMoreError();
                }
            } else if (result.getNewQueryList() != null && result.getNewQueryList().size() > 0) {
                // Page 1 replaces the list, so a reload does not duplicate items; later pages
                // append.
                if (pageIndex == 1) {
                    shopList.clear();
                    shopList.addAll(result.getNewQueryList());
                } else {
                    shopList.addAll(result.getNewQueryList());
                }

                if (result.getBean() != null) {
                    ShopListBean zbean = result.getBean();
                    // totalCount changes only for a non-empty numeric value: " 45 " trims to 45,
                    // while a non-numeric value keeps the previous count.
                    if (!StringUtils.isEmpty(zbean.totalCount) && StringUtils.isNumeric(zbean.totalCount.trim())) {
                        totalCount = Integer.parseInt(zbean.totalCount.trim());
                    }
                }
                if (pageIndex == 1) {
                    onPostExecuteProgress();
                } else {
                    onExecuteMoreView();
                }
                shopAdapter.setTotalCount(totalCount);
                shopAdapter.notifyDataSetChanged();
                // Advanced only here, after items arrived.
                pageIndex++;
                // Any footer is removed first, so the next step never attaches moreView twice.
                if (shopListView.getFooterViewsCount() > 0) {
                    shopListView.removeFooterView(moreView);
                    canLoadMore = false;
                }
                // The footer stays while more items exist. With totalCount 45, pages of 20 give 20
                // and then 40 loaded (footer kept), then 45 (footer removed).
                if (totalCount > shopList.size()) {
                    shopListView.addFooterView(moreView);
                    canLoadMore = true;
                } else {
                    shopListView.removeFooterView(moreView);
                    canLoadMore = false;
                }
            } else if (pageIndex == 1) {
                // An empty item list on the first page switches to the no-data layout.
                showNoData();
            } else {
                // An empty later page keeps the loaded list and removes the footer.
                shopListView.removeFooterView(moreView);
                canLoadMore = false;
            }
            // Cleared on every path, failures included, so scrolling can trigger loads again.
            isLoading = false;
        }
    }

    //获取置业顾问信息成功后显示
    private void showCounselorInfo() {
        // Fills the main views and the list-header views with the same values.
        if (counselorInfo != null) {
            setHeaderBar(counselorInfo.realName + "的店铺", "写评价");
            //顾问头像显示
            ImageLoader.display(counselorInfo.avatar, avatarView, R.drawable.xf_head_icon_default);
            ImageLoader.display(counselorInfo.avatar, headerAvatarView, R.drawable.xf_head_icon_default);
            nameView.setText(counselorInfo.realName);
            headerNameView.setText(counselorInfo.realName);
            //金牌顾问标识
            if (!StringUtils.isEmpty(counselorInfo.golden) && "1".equals(counselorInfo.golden)) {
                goldCrownView.setVisibility(View.VISIBLE);
                goldLabelView.setVisibility(View.VISIBLE);
                headerGoldCrownView.setVisibility(View.VISIBLE);
                headerGoldLabelView.setVisibility(View.VISIBLE);
            } else {
                goldCrownView.setVisibility(View.GONE);
                goldLabelView.setVisibility(View.GONE);
                headerGoldCrownView.setVisibility(View.GONE);
                headerGoldLabelView.setVisibility(View.GONE);
            }

            //销售楼盘（显示暂无）
            if (!StringUtils.isEmpty(counselorInfo.projName)) {
                projNameView.setText("销售楼盘：" + counselorInfo.projName);
                headerProjNameView.setText("销售楼盘：" + counselorInfo.projName);
            } else {
                projNameView.setText("销售楼盘：暂无");
                headerProjNameView.setText("销售楼盘：暂无");
            }
            //没有400电话时隐藏拨打电话按钮
            if (StringUtils.isEmpty(counselorInfo.tel400)) {
                callButton.setVisibility(View.GONE);
            }
        }
    }

    //页面统计
    @Override
    protected void onResume() {
        super.onResume();
        // Once counselor info is loaded, each resume sends the page tracking parameters again. On
        // first start this is skipped, and CounselorInfoTask sends them instead.
        if (counselorInfo != null) {
            pageParams.put("newcode", counselorInfo.newcode);
            pageParams.put("agentid", counselorId);
            FUTAnalytics.trackPageParams(pageParams);
        }
        // When needRefresh is true, the whole load chain restarts from counselor info.
        if (needRefresh) {
            new CounselorInfoTask().execute();
        }
    }

    //重新请求数据
    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // A retry from the progress view restarts from counselor info, which then requests the
        // shop list again.
        new CounselorInfoTask().execute();
    }

    //获取置业顾问详情
    private class CounselorInfoTask extends AsyncTask<Void, Void, CounselorInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        /**
         * Runs on the background thread; any exception returns null, which onCounselorInfoLoaded
         * reports as an error.
         */
        protected CounselorInfo fetchCounselorInfo(Void... param) {
            Map params = new HashMap();
            params.put("messagename", "xf_getUserInfoByBidAndPassportId");
            params.put("passportId", counselorId);
            CounselorInfo counselorInfo = null;
            try {
                counselorInfo = ApiClient.getBean(params, CounselorInfo.class, "xf", "sfservice.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return counselorInfo;
        }

        @Override
        protected CounselorInfo doInBackground(Void... params) {
            return fetchCounselorInfo(params);
        }

        protected void onCounselorInfoLoaded(CounselorInfo result) {
            super.onPostExecute(result);
            if (result != null) {
                // Stored even when code is not "1", so the click handlers can still read it
                // afterward.
                counselorInfo = result;
                // Code "1" marks a usable result: the city is kept for chat and comment, the
                // header is filled, page tracking is sent and page 1 of the shop list is
                // requested.
                if (counselorInfo != null && "1".equals(counselorInfo.code)) {
                    counselorCity = counselorInfo.city;

                    showCounselorInfo();//显示相关信息在头部
                    pageParams.clear();
                    pageParams.put("newcode", counselorInfo.newcode);
                    pageParams.put("agentid", counselorId);
                    FUTAnalytics.trackPageParams(pageParams);
                    new ShopListTask().execute();//显示店铺列表
                } else { //无置业顾问信息时
                    // Any other code shows a no-data message, and no shop list is requested.
                    onExecuteProgressNoData("该置业顾问暂无置业顾问店铺");
                }
            } else {
                // Null means the request failed; the error view's retry calls
                // handleOnClickProgress.
                onExecuteProgressError();
            }
        }

        @Override
        protected void onPostExecute(CounselorInfo counselorInfo) {
            onCounselorInfoLoaded(counselorInfo);
        }
    }

    //即时通讯和拨打按钮
    private final View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_dp_jishitx:
                    FUTAnalytics.recordEvent("chat", pageParams);
                    Intent i = new Intent();
                    i.setClass(mContext, ChatActivity.class);

                    i.putExtra("message", "我正在关注你店铺中的户型");
                    i.putExtra("send", true);
                    // The recipient is set only when the counselor has an IM user name.
                    if (!StringUtils.isEmpty(counselorInfo.imuserName))
                        i.putExtra("to", counselorInfo.imuserName);
                    i.putExtra("houseid", "-1");
                    i.putExtra("issendDNA", true);
                    i.putExtra("agentId", counselorId);
                    i.putExtra("agentcity", counselorCity);
                    i.putExtra("agentname", counselorInfo.realName);
                    i.putExtra("chatClass", 1);
                    // E.g. "400-000-1234转5678" becomes "400-000-1234,5678"; before any tap on the
                    // call button, dialedPhone is empty and so is this extra.
                    i.putExtra("tell400", dialedPhone.replace("转", ",").replaceAll(" ", ""));
                    new AdClickTracker().report(buildStatParams("chat"));
                    CounselorShopActivity.this.startActivityForAnima(i);
                    break;
                case R.id.tv_dp_call:
                    if (!StringUtils.isEmpty(counselorInfo.tel400)) { //有绑定的400电话显示拨打
                        // The dial event is recorded with a freshly emptied map each time.
                        dialParams.clear();
                        FUTAnalytics.recordEvent("dial", dialParams);
                        String callNumber;
                        // Uses the fixed prefix when the counselor has no bigTel400 of its own.
                        if (StringUtils.isEmpty(counselorInfo.bigTel400)) {
                            callNumber = "400-000-1234";
                        } else {
                            callNumber = counselorInfo.bigTel400;
                        }
                        // Set as soon as the dialog opens, whether or not the user confirms.
                        dialedPhone = callNumber + "转" + counselorInfo.tel400;

                        new AlertDialog.Builder(mContext)
                                .setTitle("提示")
                                .setMessage(("确认拨打" + callNumber + "转" + counselorInfo.tel400))
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.dismiss();
                                    }
                                })
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        FUTAnalytics.recordEvent("call", pageParams);
                                        arg0.dismiss();
                                        HashMap statParams = buildStatParams("call");
                                        new AdClickTracker().report(statParams);
                                        // Dials the number and the extension joined by a comma.
                                        CallUtils.dial(mContext, (callNumber + "," + counselorInfo.tel400), false);
                                    }
                                }).create().show();
                    } else {
                        ToastUtils.showToast(mContext, "该置业顾问无联系方式");
                    }
                    break;
            }
        }
    };

    /**
     * Builds statistics parameters for the "chat" or "call" type. The phone entry always uses the
     * fixed prefix rather than bigTel400, and it is left out when tel400 is empty.
     */
    private HashMap<String, String> buildStatParams(String openIM) {
        HashMap<String, String> params = new HashMap<>();
        params.put("messagename", "Tongji_houseinfo");
        params.put("city", counselorInfo.city);
        params.put("houseid", ""); //房源id
        params.put("newcode", counselorInfo.newcode);
        params.put("type", openIM);
        if (!StringUtils.isEmpty(counselorInfo.tel400)) {
            params.put("phone", "400-000-1234转" + counselorInfo.tel400);
        }
        params.put("housetype", "xf");
        params.put("channel", "zygw_info");
        params.put("agentid", counselorId);
        return params;
    }

    private void showLoginDialog(final int requestCode, String msg) {
        CustomDialog alertDialog = new CustomDialog.AlertDialogBuilder(this)
                .setTitle("提示信息")
                .setMessage(msg)
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // requestCode is handed to the login screen; handleHeaderEvent passes 1.
                        ActivityNavigator.startLogin(mContext, requestCode);
                        dialog.dismiss();

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }
}
