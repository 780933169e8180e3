/*
 * Shows a personal profile screen that switches between logged-in and logged-out states, sending
 * each tapped entry either to its destination or to a login screen first. Clicks that need a login
 * start the login activity with a request code, and onActivityResult maps that code back to the
 * original destination once login returns RESULT_OK. Shared state is the user field (reread from
 * app on each resume), two red-dot flags in SharedPreferences, and view tags holding page URLs set
 * by loadServiceConfig. A local broadcast receiver updates that state while the screen exists. The
 * deal fragment reports its order count back through onDataCountChanged, which sizes the order
 * section.
 */
package com.alnevan.app.activity.kgh;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.esf.MyESFListActivity;
import com.alnevan.app.activity.esf.fragment.ESFMyDealFragment;
import com.alnevan.app.activity.my.MyAcountActivity;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.activity.my.MyMoreActivity;
import com.alnevan.app.activity.my.MyNickActivity;
import com.alnevan.app.activity.my.order.MyOrderHelper;
import com.alnevan.app.chatManager.tools.ChatUtils;
import com.alnevan.app.e.EnterCheckResult;
import com.alnevan.app.e.ServiceConfigResult;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.http.HttpClient;
import com.alnevan.app.http.ResponseCallback;
import com.alnevan.app.utils.CacheUtils;
import com.alnevan.app.utils.TimeUtils;
import com.alnevan.app.utils.CryptoUtils;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StatUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.CircularImage;
import com.alnevan.app.view.RecommendPopup;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人页
 */
public class MyInfoActivity extends FragmentBaseActivity implements ESFMyDealFragment.DataChangeListener {

    private CircularImage avatarImage;
    private RelativeLayout orderLayout, moneyLayout, askQuestionLayout, recommendLayout, customLayout,
            evaluationLayout, loanLayout, contractLayout, saleHouseLayout, orderNavLayout;
    private TextView nameText, editText, walletTitleText, settingText, newReplyText, orderTitleText, serviceTeamText,
            loanText;
    private Button orderButton;
    private View walletDivider, loanDivider, serviceTeamLine, headerView;
    private ImageView kghRedDot, questionRedDot, backImage, arrowImage;
    /**
     * Current user, null when logged out; reread from app in onResume, after login request 1002
     * and on the avatar broadcast, and tested by every click branch to choose between login and
     * destination.
     */
    private UserInfo user;
    /**
     * Private "my_info" store holding the showKghRedTip and showMyQuestionTip flags that
     * refreshState reads; assigned in initData, so it stays null until onCreate has run that
     * method.
     */
    private SharedPreferences preferences;
    private LinearLayout phoneLayout, orderInfoLayout, userInfoLayout;
    /**
     * Last transaction built by showDealSection, kept as a field so the single commit step at the
     * end of that method serves both the show and the hide branch.
     */
    private FragmentTransaction transaction;
    /**
     * Created on the first logged-in refresh and then reused; later refreshes call refresh() and
     * show it instead of replacing it.
     */
    private ESFMyDealFragment dealFragment = null;
    /**
     * Loading dialog for EnterCheckTask; it is created only while null, so a second check started
     * before the first finishes keeps the same dialog.
     */
    private Dialog progressDialog;
    /**
     * Set in onDestroy; showDealSection reads it so a refresh posted with a delay from onResume
     * skips the fragment commit once the activity is gone.
     */
    private Boolean destroyed = false;

    /**
     * Completes the action that was put off for login: each request code equals the one passed in
     * onClick. For example, tapping loan while logged out sends 1011, and after login returns
     * RESULT_OK the loan URL stored in loanLayout's tag is opened. Any other result code is
     * ignored, so a cancelled login leaves the screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    // 1003 comes from the order entry, sent both by logged-out users and by users
                    // with no bound mobile number.
                    startActivityWithAnim(MyOrderHelper.getOrderIntent(baseContext));
                    break;
                case 1007:
                    Intent intentQuestion = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    intentQuestion.putExtra("url", LogUtils.QUESTION_URL);
                    intentQuestion.putExtra("haveShare", false);
                    intentQuestion.putExtra("useWapTitle", true);
                    startActivity(intentQuestion);
                    break;
                case 1005:
                    Intent contractIntent = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    contractIntent.putExtra("url", LogUtils.CONTRACT_URL);
                    contractIntent.putExtra("haveShare", false);
                    contractIntent.putExtra("useWapTitle", true);
                    startActivity(contractIntent);
                    break;
                case 1008:
                    // The customer service URL is the tag that loadServiceConfig puts on
                    // customLayout, so it is still null if no config item with myid 1 has arrived.
                    startActivity(new Intent(baseContext, CKghBrowserActivity.class)
                            .putExtra("url", (String) customLayout.getTag()).putExtra("haveShare", false)
                            .putExtra("useWapTitle", true));
                    break;
                case 1011:
                    Intent intentLoan = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    intentLoan.putExtra("url", (String) loanLayout.getTag());
                    intentLoan.putExtra("haveShare", false);
                    intentLoan.putExtra("useWapTitle", true);
                    // Only the loan page gets the extra from=jiajuTag; the other browser launches
                    // here pass just url, haveShare and useWapTitle.
                    intentLoan.putExtra("from", "jiajuTag");
                    startActivity(intentLoan);
                    break;
                case 1002:
                    // 1002 is the wallet entry; user is reread first because login changed it, and
                    // EnterCheckTask reads user.userid for the access check.
                    user = app.getUserInfo();
                    new EnterCheckTask().execute();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 界面点击监听
     */
    @Override
    public void onClick(View v) {
        // Login-gated entries follow one pattern: when user is null the login screen is started
        // with a request code that onActivityResult turns back into the same destination.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_set: // 设置
                FUTAnalytics.recordEvent("-设置-", null);
                startActivityWithAnim(new Intent(baseContext, MyMoreActivity.class));
                break;
            case R.id.ll_user_info: // 头像
                FUTAnalytics.recordEvent("-头像-", null);
                // Logged-in users open the account page; others get the first login screen with
                // the registration guide enabled.
                if (user != null) {
                    startActivityWithAnim(new Intent(baseContext, MyAcountActivity.class));
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first")
                                    .putExtra("reg_guide", true), RESULT_OK);
                }
                break;
            case R.id.tv_user_edit:
                if (user != null) {
                    // An empty nickname sends the user to set one first; otherwise the account
                    // page opens.
                    if (StringUtils.isNullOrEmpty(user.nickname)) {
                        // 昵称为空
                        startActivity(new Intent(baseContext, MyNickActivity.class));
                    } else {
                        startActivityWithAnim(new Intent(baseContext, MyAcountActivity.class));
                    }
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first"), RESULT_OK);
                }
                break;
            case R.id.ll_my_phone_no:
                // This row is visible only when the user has no mobile number (see
                // refreshNameAndPhone); it opens login in binding-hint mode.
                FUTAnalytics.recordEvent("-手机未绑定-", null);
                startActivityWithAnim(new Intent(baseContext, MyLoginActivity.class).putExtra("type", "provhint")
                        .putExtra("isMine", true));
                break;
            case R.id.rl_personal_custom:
                if (user != null) {
                    startActivity(new Intent(baseContext, CKghBrowserActivity.class)
                            .putExtra("url", (String) customLayout.getTag()).putExtra("haveShare", false)
                            .putExtra("useWapTitle", true));
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first").putExtra(
                                    "isSkip", true), 1008);
                }
                break;
            case R.id.rl_money:
                // The network is checked before anything else and the method returns early, so no
                // wallet event is recorded while offline.
                if (!ToastUtils.isNetworkAvailable(baseContext)) {
                    ToastUtils.showToast(baseContext, getString(R.string.net_error));
                    return;
                }
                // 钱包
                FUTAnalytics.recordEvent("钱包-", null);
                // The wallet needs both a login and a bound mobile number; every path ends in
                // EnterCheckTask, either directly or through request 1002 after a successful
                // login.
                if (user != null) {
                    if (!StringUtils.isNullOrEmpty(user.mobilephone)) {
                        new EnterCheckTask().execute();
                    } else {
                        startActivityForResultWithAnim(
                                new Intent(baseContext, MyLoginActivity.class).putExtra("type", "provhint").putExtra(
                                        "isMine", true), 1002);
                    }
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first"),
                                    1002);
                }
                break;
            case R.id.rl_order: // 我的订单
                FUTAnalytics.recordEvent("我的订单-", null);
                trackMyTab("order");
                if (user != null) {
                    // Same two-step gate as the wallet: no mobile number sends the user to
                    // binding, no login sends them to login, and both come back as 1003.
                    if (!StringUtils.isNullOrEmpty(user.mobilephone)) {
                        startActivityWithAnim(MyOrderHelper.getOrderIntent(baseContext));
                    } else {
                        startActivityForResultWithAnim(
                                new Intent(baseContext, MyLoginActivity.class).putExtra("type", "provhint").putExtra(
                                        "isMine", true), 1003);
                    }
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first").putExtra(
                                    "isSkip", true), 1003);
                }
                break;
            case R.id.rl_rec_Load: // 推荐下载
                String userId = "";
                // The user id goes into the event only when it is non-empty; in the else branch
                // trackEvent gets empty strings and records the event with an empty map.
                if (user != null && StringUtils.isNotEmpty(user.userid)) {
                    userId = user.userid;
                    trackEvent("我的页面-点击推荐下载-", "useid", userId);
                } else {
                    trackEvent("我的页面-点击推荐下载-", "", "");
                }
                trackMyTab("tuijian");
                // The popup is shown centred over rootView, then update() applies its current
                // state to the visible window.
                PopupWindow popupWindow = new RecommendPopup(this);
                popupWindow.showAtLocation(findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
                // 更新popupWindow的状态
                popupWindow.update();
                break;
            case R.id.rl_my_askorquestion: // 我的问答
                if (user != null) {
                    Intent intentquestion = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    intentquestion.putExtra("url", LogUtils.QUESTION_URL);
                    intentquestion.putExtra("haveShare", false);
                    intentquestion.putExtra("useWapTitle", true);
                    startActivity(intentquestion);
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first").putExtra(
                                    "isSkip", true), 1007);
                }
                break;
            case R.id.rl_evaluation:
                FUTAnalytics.recordEvent("-点击喜欢快过户鼓励一下入口-", null);
                // 评价一下
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intentApp = new Intent(Intent.ACTION_VIEW, uri);
                if (getPackageManager().resolveActivity(intentApp, 0) == null) {
                    showToast("打开市场失败");
                } else {
                    try {
                        // Any exception from startActivityFrom is caught and only printed, so the
                        // tap then has no visible effect.
                        startActivityFrom(intentApp, getParent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.rl_my_loan: // 金融贷款
                if (user != null) {
                    Intent intent = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    intent.putExtra("url", (String) loanLayout.getTag());
                    intent.putExtra("haveShare", false);
                    intent.putExtra("useWapTitle", true);
                    startActivity(intent);
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first").putExtra(
                                    "isSkip", true), 1011);
                }
                break;
            case R.id.rl_my_contract:
                if (user != null) {
                    Intent intent = new Intent(MyInfoActivity.this, CKghBrowserActivity.class);
                    intent.putExtra("url", LogUtils.CONTRACT_URL);
                    intent.putExtra("haveShare", false);
                    intent.putExtra("useWapTitle", true);
                    startActivity(intent);
                } else {
                    startActivityForResultWithAnim(
                            new Intent(baseContext, MyLoginActivity.class).putExtra("type", "first").putExtra(
                                    "isSkip", true), 1005);
                }
                break;
            case R.id.bt_myorderinfo_ckqb:
                // This button is visible only when onDataCountChanged reports more than one order.
                startActivity(new Intent(this, MyESFListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * ---------------------- 复写方法 ---------------------
     * */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_myinfo_main, 0);
        setMode((byte) 0);
        // bindViews must run before initData, whose config callback changes views found there, and
        // before bindClickListeners, which uses those fields.
        bindViews();
        initData();
        bindClickListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        try {
            // Removes the receiver registered in initData; the exception is caught so a failed
            // unregister does not break teardown.
            if (receiver != null) {
                LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // User is reread on every resume, so returning from the login, account or settings screens
        // is reflected.
        user = app.getUserInfo();
        // The refresh is posted 350 ms later on the main thread; if the activity is destroyed in
        // that gap, the destroyed check in showDealSection skips the fragment commit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshState();
            }
        }, 350);
    }

    /**
     * 广播用于数据同步
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each red-dot action mirrors a preference flag so refreshState can restore the dot later.
        // Tip actions set the flag and show the dot only for a logged-in user, while disappear
        // actions clear both whatever the login state. The city switch reruns loadServiceConfig
        // because that request is keyed by city.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refresh_image_action".equals(intent.getAction())) {
                // User is reread before loadAvatar, which reads user.avatar and so needs a
                // non-null user.
                user = app.getUserInfo();
                if (user != null) {
                    loadAvatar();
                }
            } else if ("com.alnevan.app.action.kgh.red.tip".equals(intent.getAction())) {
                // Login state is read from the app singleton directly, not from the user field.
                CKghApp api = CKghApp.getInstance();
                if (api.getUserInfo() != null) {
                    kghRedDot.setVisibility(View.VISIBLE);
                    preferences.edit().putBoolean("showKghRedTip", true).apply();
                }
            } else if ("com.alnevan.app.action.kgh.red.disappear".equals(intent.getAction())) {
                kghRedDot.setVisibility(View.GONE);
                preferences.edit().putBoolean("showKghRedTip", false).apply();
            } else if ("com.alnevan.app.action.askorquestion".equals(intent.getAction())) {
                CKghApp api = CKghApp.getInstance();
                if (api.getUserInfo() != null) {
                    questionRedDot.setVisibility(View.VISIBLE);
                    newReplyText.setVisibility(View.VISIBLE);
                    preferences.edit().putBoolean("showMyQuestionTip", true).apply();
                }
            } else if ("com.alnevan.app.action.askorquestion.disappear".equals(intent.getAction())) {
                questionRedDot.setVisibility(View.GONE);
                newReplyText.setVisibility(View.GONE);
                preferences.edit().putBoolean("showMyQuestionTip", false).apply();
            } else if ("com.alnevan.app.switchcity".equals(intent.getAction())) {
                loadServiceConfig();
            }
        }
    };

    /**
     * 刷新登录状态
     */
    private void refreshState() {
        // The dots follow the stored flags rather than the current view state, so a tip saved
        // before this screen existed still shows.
        if (user != null) {// 登录
            refreshUserInfo();
            editText.setText(getString(R.string.input_see_profile));

            if (preferences.getBoolean("showKghRedTip", false)) {
                kghRedDot.setVisibility(View.VISIBLE);
            } else {
                kghRedDot.setVisibility(View.GONE);
            }
            if(preferences.getBoolean("showMyQuestionTip", false)){
                questionRedDot.setVisibility(View.VISIBLE);
                newReplyText.setVisibility(View.VISIBLE);
            }else{
                questionRedDot.setVisibility(View.GONE);
                newReplyText.setVisibility(View.GONE);
            }
            // 刷新我卖的和订单
            showDealSection(true);
        } else {// 未登陆
            // The logged-out path resets every user-specific view, including the phone-binding
            // hint, and hides the deal section.
            nameText.setText(getString(R.string.click_login));
            avatarImage.setImageResource(R.drawable.my_portrait_default);
            editText.setText("");
            kghRedDot.setVisibility(View.GONE);
            questionRedDot.setVisibility(View.GONE);
            newReplyText.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            // 我卖的和订单
            showDealSection(false);
        }
    }

    private void loadServiceConfig() {
        // Optional entries are hidden first and shown again only for matching items in the
        // response, so an entry absent from the config stays hidden; the wallet row is never
        // hidden here, only shown.
        customLayout.setVisibility(View.GONE);
        serviceTeamLine.setVisibility(View.GONE);
        loanLayout.setVisibility(View.GONE);
        loanDivider.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap<String, String>();
        // The request is keyed by the current city name, which is why the city switch broadcast
        // reloads it.
        params.put("city", CurrentCity.getCityName());
        params.put("messagename", "kgh_MineConfig");
        params.put("format", "json");
        HttpClient.post(params, "sfservice.jsp", new ResponseCallback<ServiceConfigResult>() {
            @Override
            public void success(ServiceConfigResult resultJson) {
                // Items are matched by myid: 1 shows customer service, 2 loan, 3 wallet. Each
                // stores its serviceGroupUrl as that layout's tag, which onClick and
                // onActivityResult later read as the page URL. Items with an empty or other myid
                // are skipped, and if two items share a myid the later one wins.
                if (resultJson != null && resultJson.item != null && resultJson.item.size() > 0) {
                    for (int i = 0; i < resultJson.item.size(); i++) {
                        ServiceConfigResult.Item item = resultJson.item.get(i);
                        if (StringUtils.isNotEmpty(item.myid)) {
                            if ("1".equals(item.myid)) {// myid = 1 为在线客服
                                customLayout.setVisibility(View.VISIBLE);
                                serviceTeamLine.setVisibility(View.VISIBLE);
                                serviceTeamText.setText(item.name);
                                customLayout.setTag(item.serviceGroupUrl);
                            } else if ("2".equals(item.myid)) {// myid = 2 为金融贷款
                                loanLayout.setVisibility(View.VISIBLE);
                                loanDivider.setVisibility(View.VISIBLE);
                                loanText.setText(item.name);
                                loanLayout.setTag(item.serviceGroupUrl);
                            } else if ("3".equals(item.myid)) { // myid = 3 为快过户钱包
                                moneyLayout.setVisibility(View.VISIBLE);
                                walletDivider.setVisibility(View.VISIBLE);
                                walletTitleText.setText(item.name);
                                moneyLayout.setTag(item.serviceGroupUrl);
                            }
                        }
                    }
                }
            }

            @Override
            public void failed(Exception e) {
                // On failure only customer service is hidden again; loan was already hidden at the
                // start of this method.
                customLayout.setVisibility(View.GONE);
                serviceTeamLine.setVisibility(View.GONE);
            }
        });
    }

    /**
     * ------------------------ 自定义方法 -----------------------
     * */

    /**
     * 初始化数据
     */
    private void initData() {
        // Registers for the six actions the receiver handles; the registration lasts until
        // onDestroy removes it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_image_action");
        intentFilter.addAction("com.alnevan.app.action.kgh.red.tip");
        intentFilter.addAction("com.alnevan.app.action.kgh.red.disappear");
        intentFilter.addAction("com.alnevan.app.action.askorquestion");
        intentFilter.addAction("com.alnevan.app.action.askorquestion.disappear");
        intentFilter.addAction("com.alnevan.app.switchcity");
        LocalBroadcastManager.getInstance(baseContext).registerReceiver(receiver, intentFilter);
        // 本地仓库
        preferences = getSharedPreferences("my_info", Activity.MODE_PRIVATE);
        // The config loads once at creation; later reloads come only from the city switch
        // broadcast.
        loadServiceConfig();
    }

    /**
     * 获取XML布局View
     */
    private void bindViews() {
        // Looks up every view once; the casts assume the view types declared in
        // activity_myinfo_main.
        backImage = (ImageView) findViewById(R.id.iv_back);
        // 设置
        settingText = (TextView) findViewById(R.id.tv_set);
        // 用户信息
        userInfoLayout = (LinearLayout) findViewById(R.id.ll_user_info);
        avatarImage = (CircularImage) findViewById(R.id.civ_head_img);
        nameText = (TextView) findViewById(R.id.tv_Name);
        editText = (TextView) findViewById(R.id.tv_user_edit);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_my_phone_no);
        customLayout = (RelativeLayout) findViewById(R.id.rl_personal_custom);
        // 钱包
        moneyLayout = (RelativeLayout) findViewById(R.id.rl_money);
        // 我的订单
        orderLayout = (RelativeLayout) findViewById(R.id.rl_order);
        // 推荐下载
        recommendLayout = (RelativeLayout) findViewById(R.id.rl_rec_Load);
        // 我的提问
        askQuestionLayout = (RelativeLayout) findViewById(R.id.rl_my_askorquestion);
        // 红点
        kghRedDot = (ImageView) findViewById(R.id.iv_kgh_red);
        questionRedDot = (ImageView) findViewById(R.id.iv_myquestion_red);
        // 系统状态栏
        headerView = findViewById(R.id.view_header);
        // From API 19 a spacer view stands in for the status bar; it is white from API 23 and
        // black on API 19 to 22, and hidden below 19.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 23) {
                headerView.setBackgroundColor(Color.parseColor("#ffffffff"));
            } else {
                headerView.setBackgroundColor(Color.parseColor("#ff000000"));
            }
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView.getLayoutParams();
            // Uses the cached status bar height, falling back to 25 dp converted to pixels while
            // the cache is still 0.
            lp.height = (CacheUtils.statusBarHeight == 0 ? StringUtils.dpToPx(this, 25.0F) : CacheUtils.statusBarHeight);
            headerView.setLayoutParams(lp);
            headerView.setVisibility(View.VISIBLE);
        } else {
            // below 19
            headerView.setVisibility(View.GONE);
        }
        newReplyText = (TextView) findViewById(R.id.tv_new_reply);
        // 评价一下
        evaluationLayout = (RelativeLayout) findViewById(R.id.rl_evaluation);
        // 金融贷款
        loanLayout = (RelativeLayout) findViewById(R.id.rl_my_loan);
        // 合同与放款
        contractLayout = (RelativeLayout) findViewById(R.id.rl_my_contract);
        // 我要卖房
        saleHouseLayout = (RelativeLayout) findViewById(R.id.rl_sale_house);
        // 订单信息
        orderInfoLayout = (LinearLayout) findViewById(R.id.ll_myorderinfo);
        orderNavLayout = (RelativeLayout) findViewById(R.id.rl_myorderinfo_daohang);
        orderTitleText = (TextView) findViewById(R.id.tv_myorderinfo_title);
        orderButton = (Button) findViewById(R.id.bt_myorderinfo_ckqb);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow_enter);
        // 智能客服
        serviceTeamLine = findViewById(R.id.line_service_team);
        serviceTeamText = (TextView) findViewById(R.id.tv_service_team);
        // 金融贷款
        loanDivider = findViewById(R.id.view_my_loan);
        loanText = (TextView) findViewById(R.id.tv_my_loan);
        // 钱包
        walletTitleText = (TextView) findViewById(R.id.tv_title_wallet);
        walletDivider = findViewById(R.id.view_wallet);
    }

    /**
     * 刷新用户信息（包括头像信息）
     */
    private void refreshUserInfo() {
        // 刷新头像
        loadAvatar();
        // 刷新用户名 && 是否显示手机未绑定
        refreshNameAndPhone();
    }

    /**
     * Needs a non-null user, which both callers check first; the avatar URL is requested at 128 by
     * 128, with the logged-in default portrait as placeholder.
     */
    private void loadAvatar() {
        // 刷新头像
        ImageLoader.display(
                StringUtils.resizeImageUrl(user.avatar, 128, 128, new boolean[0]),
                        avatarImage, R.drawable.my_portrait_login_default);
    }

    private void refreshNameAndPhone() {

        // The shown name falls back from nickname to username to empty text.
        if (!StringUtils.isNullOrEmpty(user.nickname)) {
            nameText.setText(user.nickname);
        } else if (!StringUtils.isNullOrEmpty(user.username)) {
            nameText.setText(user.username);
        } else {
            nameText.setText("");
        }

        // The bind-phone hint shows only when mobilephone is empty, the same test that wallet and
        // order clicks use to send users to binding.
        if (!StringUtils.isNullOrEmpty(user.mobilephone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置点击监听
     */
    private void bindClickListeners() {
        // Every view routes to onClick, which dispatches on the view id.
        backImage.setOnClickListener(this);
        settingText.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        askQuestionLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        evaluationLayout.setOnClickListener(this);
        loanLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        saleHouseLayout.setOnClickListener(this);
        orderButton.setOnClickListener(this);
    }

    /**
     * 我卖的结果回调
     */
    @Override
    public void onDataCountChanged(boolean hasOrder, String ckqbOrderCount) {
        // A null or unparseable count is swallowed and leaves count at 0. With hasOrder true, "3"
        // shows the section with arrow and view-all button, "1" shows it without them, and "0" or
        // "abc" hides it.
        int count = 0;
        try {
            count = Integer.parseInt(ckqbOrderCount);
        } catch (Exception e) {
        }
        if (hasOrder && count > 1) {
            orderNavLayout.setVisibility(View.VISIBLE);
            orderInfoLayout.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.VISIBLE);
            orderButton.setVisibility(View.VISIBLE);
        } else if (hasOrder && count == 1) {
            orderNavLayout.setVisibility(View.VISIBLE);
            arrowImage.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            orderInfoLayout.setVisibility(View.VISIBLE);
        } else {
            orderNavLayout.setVisibility(View.GONE);
            orderInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; section visibility comes only from onDataCountChanged.
     */
    @Override
    public void onDataChanged(boolean hasOrder) {

    }

    /**
     * 我卖的和订单显示切换
     * 
     * @param show
     */
    private void showDealSection(boolean show) {
        // The first show creates the fragment, registers this activity as its listener and
        // replaces the container content; later shows refresh and show the same instance. Hiding
        // acts only once the fragment exists.
        if (show) {
            transaction = getSupportFragmentManager().beginTransaction();
            if (dealFragment == null) {
                dealFragment = new ESFMyDealFragment();
                dealFragment.onDataChanged(false);
                dealFragment.setListener(this);
                transaction.replace(R.id.rl_myorderinfo_data, dealFragment);
                orderInfoLayout.setVisibility(View.VISIBLE);
                orderTitleText.setText(getString(R.string.sell_house));
            } else {
                dealFragment.refresh();
                transaction.show(dealFragment);
            }
        } else {
            if (dealFragment != null) {
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.hide(dealFragment);
                orderInfoLayout.setVisibility(View.GONE);
            }
        }
        // commitAllowingStateLoss allows this to run after state has been saved, as with the
        // delayed refresh from onResume; the destroyed check skips the commit once onDestroy has
        // run.
        if (!destroyed && transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /** 自定义标签统计 */
    private void trackMyTab(String type) {
        // Records a tab click tagged with the current city, the "my" page and the given type.
        String city = CurrentCity.getCityName();
        StatUtils statUtils = new StatUtils();
        statUtils.track(city, "my", type, "1", "");
    }

    /**
     * 统计事件
     * 
     * @param eventId
     *            事件id
     * @param key
     *            参数名称
     * @param value
     *            参数值
     */
    private void trackEvent(String eventId, String key, String value) {
        // The pair is added only when both key and value are non-empty; otherwise an empty map is
        // sent, never null.
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtils.isNotEmpty(key) && StringUtils.isNotEmpty(value)) {
            map.put(key, value);
        }
        FUTAnalytics.recordEvent(eventId, map);
    }

    /**
     * 判断用户是否有权限进入钱包
     */
    class EnterCheckTask extends AsyncTask<Void, Void, EnterCheckResult> {
        @Override
        public void onPreExecute() {
            // Runs on the main thread before the request and shows the loading dialog unless one
            // already exists.
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = ToastUtils.showLoadingDialog(baseContext);
            }
        }

        @Override
        protected EnterCheckResult doInBackground(Void... arg0) {
            // Plain request fields: an accreditation id, the call time and the user id, or empty
            // text when logged out; the map is turned into JSON and encrypted before sending.
            Map<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("AccreditID", "YOUR_ACCREDIT_ID");
            hashMap.put("CallTime", TimeUtils.currentTime());
            hashMap.put("PassportID", user != null ? user.userid : "");

            Map<String, String> paramsMap = new HashMap<String, String>();
            try {
                // Both key arguments are CryptoUtils.KEY; any failure in encryption or in the
                // request returns null, which onPostExecute handles like a failed call.
                String param = CryptoUtils.encrypt(ChatUtils.mapToJson(hashMap),
                        CryptoUtils.KEY, CryptoUtils.KEY);
                paramsMap.put("param", param);
                paramsMap.put("messagename", "isUserCanEnter");
                paramsMap.put("AndroidPageFrom", "myhomepage");
                return ApiClient.getBean(paramsMap, EnterCheckResult.class);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(EnterCheckResult result) {
            super.onPostExecute(result);
            // Dismisses and clears the dialog first, so the next check creates a new one.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (result != null) {
                // Content "true" grants access and opens the wallet URL that loadServiceConfig
                // stored on moneyLayout's tag.
                if ("true".equals(result.Content)) {
                    if (baseContext == null)
                        return;
                    try {
                        Intent intent = new Intent(baseContext, CKghBrowserActivity.class);
                        intent.putExtra("useWapTitle", true);
                        intent.putExtra("url", (String) moneyLayout.getTag());
                        intent.putExtra("haveShare", false);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                } else {
                    // Expired-call and invalid-parameter messages both map to one generic string.
                    // Any other message is shown from just after its first full-width colon; if
                    // there is no colon, indexOf returns -1 and substring(0) keeps the whole
                    // message.
                    if (result.Message.contains("调用已经过期")) { // 调用过期
                        ToastUtils.showToast(baseContext, getString(R.string.enter_money_error));
                    } else if (result.Message.contains("交易请求参数不合法")) { // 参数不合法
                        ToastUtils.showToast(baseContext, getString(R.string.enter_money_error));
                    } else { // 不可进入
                        ToastUtils.showToast(baseContext, result.Message.substring(result.Message.indexOf("：") + 1));
                    }
                }
            } else {
                // A null result shows a toast only when the network is down; otherwise the dialog
                // just closes.
                if (!ToastUtils.isNetworkAvailable(baseContext)) {
                    ToastUtils.showToast(baseContext, getString(R.string.net_error));
                }
            }
        }
    }
}
