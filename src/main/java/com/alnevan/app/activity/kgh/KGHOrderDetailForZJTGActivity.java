package com.alnevan.app.activity.kgh;

import com.alnevan.app.utils.ToastUtils;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.ForumAlbumActivity;
import com.alnevan.app.activity.PdfFileViewActivity;
import com.alnevan.app.activity.TransferDataActivity;
import com.alnevan.app.activity.adpater.OrderProcessAdapter;
import com.alnevan.app.activity.kgh.helper.ApiResponseParser;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.activity.kgh.model.CcStepInfo;
import com.alnevan.app.activity.kgh.model.ImageTypeItem;
import com.alnevan.app.activity.kgh.model.OrderDetailBean;
import com.alnevan.app.activity.kgh.model.OrderDetailData;
import com.alnevan.app.activity.kgh.model.OrderDetailResponse;
import com.alnevan.app.activity.kgh.model.StepItem;
import com.alnevan.app.activity.kgh.model.StepLink;
import com.alnevan.app.activity.kgh.model.SubmitResult;
import com.alnevan.app.activity.kgh.view.MessageEntryPopup;
import com.alnevan.app.activity.my.MyShiMingInfoActivity;
import com.alnevan.app.activity.my.MyTaxActivity;
import com.alnevan.app.chatManager.tools.ChatUtils;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.entity.UserCardStatus;
import com.alnevan.app.entity.UserVerifyInfo;
import com.alnevan.app.entity.VerifyResult;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AppStateHelper;
import com.alnevan.app.utils.CallUtils;
import com.alnevan.app.utils.CryptoUtils;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.TimeUtils;
import com.alnevan.app.utils.WindowUtils;
import com.alnevan.app.view.ApplyLoanDialog;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.view.KGHSelectView;
import com.alnevan.app.view.KGHSelectViewForDeposit;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单详情页
 */
public class KGHOrderDetailForZJTGActivity extends BaseActivity implements View.OnClickListener {
    private RemoteImageView houseImageView;
    private TextView buildingAddressView;
    private TextView houseTypeView;
    private TextView orientationView;// 未使用
    private TextView areaView;
    private TextView totalPriceView;
    private TextView applyTimeView;
    private LinearLayout houseDetailLayout;
    private TextView applyLoanView;
    private TextView dealNoView;
    private TextView orderCreateTimeView;
    private TextView contactView;
    private TextView dealLogsView;
    private TextView payView;
    private TextView moreView;
    private TextView commentView; // 评论
    private PopupWindow moreMenuPopup, protocolPopup, applyPopup;
    private LinearLayout moreLayout;
    private MessageEntryPopup orderMessagePopup;
    private LinearLayout listContainer;
    private RelativeLayout roleRootView;
    private LinearLayout rootView;
    private LinearLayout uploadDateLayout;
    private Button commitDepositButton, confirmRoleButton;// 定金提交 , 角色确认
    private Dialog progressDialog;
    private TextView payTypeView;
    private TextView transferTypeView;
    private TextView fundTrusteeshipView;
    private TextView housePriceView;
    private OrderDetailBean orderDetail;
    private IdCardVerifyTask idCardVerifyTask;
    private VerifyInfoTask verifyInfoTask;
    private DepositSubmitTask depositSubmitTask; // 定金提交
    private SubmitWayTask submitWayTask;// 提交上传方式

    private LinearLayout indoorDetailLayout;// 室内详情布局
    private KGHSelectViewForDeposit depositStatusView;
    private KGHSelectViewForDeposit roleSelectView;
    private RadioGroup roleRadioGroup;
    private View uploadRoleView, depositView, orderMessageView;
    private ListView orderProcessList;
    private OrderProcessAdapter processAdapter;
    private Button backButton;
    private TextView msgCountView;
    private ImageView rightIconTwo, rightIconOne;  //右侧IM ,  百科帮助
    private String orderNo; // 订单号
    private String stepId;
    private String currentUserId; // 当前用户ID
    private String currentUserRole;
    private String idCardNumber, realName;
    private String submitWay, uploadRoleChoice;
    private ArrayList<StepItem> stepList = new ArrayList<StepItem>();

    /**
     * Index 0 counts unread messages for IMusername, 1 for the group chat, and 2 for the
     * counterpart (owner or buyer, depending on role). Their sum drives the badge.
     */
    int[] msgCounts = new int[3]; // 未读消息数

    public boolean returnFromSubPage = false;
    TextView tipView;
    private String depositPay = "", hasDeposit = ""; // 是否付定金

    /**
     * hasStep4Done becomes true once step "4" reports status "2", and is never cleared.
     */
    private boolean hasPendingDeposit = false, hasStep4Done = false;
    private String idVerifiedFlag = "", returnToOrderList; // 是否已实名
    private boolean shouldRefreshOrderList; // 是否刷新订单列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 通知红点消失
        Intent i = new Intent("com.alnevan.app.action.kgh.red.disappear");
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        
        // Order matters: views must exist before listeners and the adapter are bound.
        // readIntentExtras must run before loadOrderDetail, because the request needs orderNo and
        // currentUserId.
        setView(R.layout.kgh_order_detail_common, 2);
        initViews();
        readIntentExtras();
        bindListeners();
        loadOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("refreshChatCount");
        if (Build.VERSION.SDK_INT >= 33) {
            mContext.registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(refreshReceiver, filter);
        }

        // The flag is not cleared here, so every later resume keeps reloading until some
        // navigation path sets it to false.
        if (returnFromSubPage) {
            // 刷新订单详情
            loadOrderDetail();
        }
        // Set when the evaluation page was opened for a pending evaluation. The list refresh
        // broadcast then repeats on each later resume.
        if (shouldRefreshOrderList) {
            // 刷新订单列表
            Intent i = new Intent("com.alnevan.app.refresh.orderlist");
            sendBroadcast(i);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending deposit and identity-check tasks are cancelled when the activity is destroyed.
        AsyncTaskUtils.cancel(depositSubmitTask);
        AsyncTaskUtils.cancel(idCardVerifyTask);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refreshChatCount".equals(action)) {
                // The count refresh is posted rather than run inline, so it happens after
                // onReceive returns on the main thread.
                Handler mHandler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (orderDetail == null) {
                            return;
                        }
                        if (!StringUtils.isNullOrEmpty(orderDetail.IMusername)) {
                            msgCounts[0] = ChatUtils.getUnreadCount(orderDetail.IMusername);
                        } else {
                            msgCounts[0] = 0;
                        }
                        if (!StringUtils.isNullOrEmpty(orderDetail.groupChatID)) {
                            msgCounts[1] = ChatUtils.getUnreadCount(orderDetail.groupChatID);
                        } else {
                            msgCounts[1] = 0;
                        }
                        // Role "2" counts unread messages from the owner's IM account, role "1"
                        // from the buyer's, and any other role counts 0.
                        if (orderDetail.currentIdentityID.equals("2")) {
                            msgCounts[2] = ChatUtils.getUnreadCount(orderDetail.ownerUserNameIM);
                        } else if (orderDetail.currentIdentityID.equals("1")) {
                            msgCounts[2] = ChatUtils.getUnreadCount(orderDetail.buyerUserNameIM);
                        } else {
                            msgCounts[2] = 0;
                        }
                        if (msgCounts[0] + msgCounts[1] + msgCounts[2] > 0) {
                            msgCountView.setText(msgCounts[0] + msgCounts[1] + msgCounts[2] + "");
                            msgCountView.setVisibility(View.VISIBLE);
                        } else {
                            msgCountView.setVisibility(View.GONE);
                        }
                        if (orderMessagePopup != null) {
                            // The popup holds the same array, but it is told to redraw only
                            // through this call.
                            orderMessagePopup.updateMessageCounts(msgCounts);
                        }
                    }
                };
                mHandler.post(mRunnable);
            }
        }
    };

    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // 进度框点击事件监听
        loadOrderDetail();

    }

    private void initViews() {
        rootView = (LinearLayout) findViewById(R.id.rootview);
        rightIconOne = (ImageView) findViewById(R.id.img_right1);
        rightIconTwo = (ImageView) findViewById(R.id.img_right2);
        backButton = (Button) findViewById(R.id.btn_back);
        msgCountView = (TextView) findViewById(R.id.tv_msg_num);
        commentView = (TextView) findViewById(R.id.tv_order_comment);
        houseDetailLayout = (LinearLayout) findViewById(R.id.ll_house_detail);
        houseImageView = (RemoteImageView) findViewById(R.id.iv_trade_img);
        buildingAddressView = (TextView) findViewById(R.id.tv_building_address);
        houseTypeView = (TextView) findViewById(R.id.tv_houseType);
        orientationView = (TextView) findViewById(R.id.tv_orientation);
        areaView = (TextView) findViewById(R.id.tv_area);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        applyLoanView = (TextView) findViewById(R.id.tv_apply_loan);
        applyTimeView = (TextView) findViewById(R.id.tv_apply_time);
        contactView = (TextView) findViewById(R.id.tv_contact);
        dealLogsView = (TextView) findViewById(R.id.tv_dealLogs);
        payView = (TextView) findViewById(R.id.tv_pay);
        moreView = (TextView) findViewById(R.id.tv_more);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);

        tipView = createTipView();

        orderProcessList = (ListView) findViewById(R.id.lv_order_process);
        depositView = LayoutInflater.from(mContext).inflate(R.layout.kgh_paydeposit, null, false);
        depositStatusView = (KGHSelectViewForDeposit) depositView.findViewById(R.id.kgh_deposit_status);
        commitDepositButton = (Button) depositView.findViewById(R.id.btn_commit_paydeposit);
        depositStatusView.setOnCheckChangeListener(new KGHSelectView.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(String checkedText) {
                // The submit button stays disabled until some deposit option is chosen.
                commitDepositButton.setEnabled(true);
                // The chosen text is compared literally: only the "no deposit agreed" option sends
                // "0"/"0", and every other option sends "1"/"1".
                if (checkedText.equals("我和业主已协商不用付定金")) {
                    depositPay = "0";
                    hasDeposit = "0";
                } else {
                    depositPay = "1";
                    hasDeposit = "1";
                }
            }
        });
        payTypeView = (TextView) findViewById(R.id.tv_paytype);
        transferTypeView = (TextView) findViewById(R.id.tv_transfertype);
        fundTrusteeshipView = (TextView) findViewById(R.id.tv_isfundtrusteeship);
        indoorDetailLayout = (LinearLayout) findViewById(R.id.ll_indoor_detail);
        uploadDateLayout = (LinearLayout) findViewById(R.id.ll_upload_date);
        uploadRoleView = LayoutInflater.from(mContext).inflate(R.layout.kgh_select_role_upload, null, false);

        roleRootView = (RelativeLayout) uploadRoleView.findViewById(R.id.rl_rootview_select_role);
        roleSelectView = (KGHSelectViewForDeposit) uploadRoleView.findViewById(R.id.sv_role);
        roleRadioGroup = (RadioGroup) uploadRoleView.findViewById(R.id.kgh_rg);
        confirmRoleButton = (Button) uploadRoleView.findViewById(R.id.btn_select_uploadrole); // 提交角色
        roleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // kgh_btn1 means self upload ("1") and kgh_btn2 means advisor upload ("2"). The
                // button label changes to match, and the button is shown only once a choice
                // exists.
                switch (checkedId) {
                    case R.id.kgh_btn1:
                        submitWay = "1"; // 自行上传
                        uploadRoleChoice = "1";
                        confirmRoleButton.setText("上传材料");
                        confirmRoleButton.setVisibility(View.VISIBLE);
                        break;
                    case R.id.kgh_btn2:
                        uploadRoleChoice = "2";
                        submitWay = "2"; // 顾问上传
                        confirmRoleButton.setText("确认");
                        confirmRoleButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
        orderMessageView = LayoutInflater.from(mContext).inflate(R.layout.kgh_order_message, null, false);
        dealNoView = (TextView) orderMessageView.findViewById(R.id.tv_dealNO);
        orderCreateTimeView = (TextView) orderMessageView.findViewById(R.id.tv_order_createtime);
        listContainer = (LinearLayout) findViewById(R.id.ll_lv_container);

        housePriceView = (TextView) findViewById(R.id.tv_house_price);

    }

    private void readIntentExtras() {
        orderNo = getIntent().getStringExtra("orderNo");
        stepId = getIntent().getStringExtra("stepID"); // 某一节点
        returnToOrderList = getIntent().getStringExtra("returntoorderlist");
        if (CKghApp.getInstance().getUserInfo() != null) {
            currentUserId = CKghApp.getInstance().getUserInfo().userid;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        // When the extra is "1", the back key opens the order list page in the browser activity
        // and is consumed. Otherwise the key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && StringUtils.isNotEmpty(returnToOrderList) && returnToOrderList.equals("1")) {
            Intent intent = new Intent();
            intent.setClass(KGHOrderDetailForZJTGActivity.this, CKghBrowserActivity.class);
            intent.putExtra("url", LogUtils.URL_PREFIX + OrderUrlHelper.getOrderListUrl())
                    .putExtra("haveShare", false).putExtra("useWapTitle", true).putExtra("feedbacktomy", "1");
            KGHOrderDetailForZJTGActivity.this.startActivity(intent);
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    private void bindListeners() {
        rightIconOne.setOnClickListener(this);
        rightIconTwo.setOnClickListener(this);
        backButton.setOnClickListener(this);
        applyLoanView.setOnClickListener(this);
        houseDetailLayout.setOnClickListener(this);
        contactView.setOnClickListener(this);
        dealLogsView.setOnClickListener(this);
        payView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        moreLayout.setOnClickListener(this);
        commentView.setOnClickListener(this);
        dealLogsView.setVisibility(View.GONE);
        commitDepositButton.setOnClickListener(this);
        confirmRoleButton.setOnClickListener(this);


        largeSpacing = StringUtils.dpToPx(10.0f);
        smallSpacing = StringUtils.dpToPx(3.0f);

        processAdapter = new OrderProcessAdapter(KGHOrderDetailForZJTGActivity.this,
                stepList, 0, new OrderProcessAdapter.ProcessItemListener() {
            @Override
            public void onBindStep(int index, TextView titleView, TextView nameView, TextView infoView,
                                   LinearLayout cardContainer, int position) {
                // Card data is taken by list position, while index decides which parts of the card
                // are filled in.
                bindStepView(index, titleView, nameView, infoView, cardContainer, stepList.get(position).getKGhCCStep(),
                        stepList.get(position).getKghccStepActoinDTOArrayList(), stepList.get(position).getImageDetailDTOArrayList());
            }

            @Override
            public void onStepClick(View v, int index, RelativeLayout stepCard) {
                // Moving to an earlier step scrolls up more slowly (400 ms) than moving forward
                // (250 ms).
                if (selectedStep > index) {
                    // 点击步骤是从后往前的，需要标记
                    scrollDown = false;
                } else {
                    scrollDown = true;
                }
                // Tapping the already expanded step collapses it, and selectedStep returns to -1,
                // meaning none is expanded.
                if (selectedStep == index) {
                    // 本身步骤收缩
                    selectedStep = -1;
                    updateStepSelection(index, true);
                } else {
                    // 步骤展开/切换
                    selectedStep = index;
                    updateStepSelection(index, false);
                }

                processAdapter.refreshData(stepList, computeScrollHeight(stepCard.getHeight(),
                        index == stepList.size() - 1 || index == 0));
                if (scrollDown) {
                    //向下
                    orderProcessList.smoothScrollToPositionFromTop(index - 1, 0, 250);
                } else {
                    //向上
                    orderProcessList.smoothScrollToPositionFromTop(index - 1, 0, 400);
                }
            }
        });
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        orderProcessList.addFooterView(orderMessageView);
        orderProcessList.setAdapter(processAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_back:
                FUTAnalytics.recordEvent("标题栏-返回-", null);
                exit();
                break;
            case R.id.tv_more:
            case R.id.ll_more:
                FUTAnalytics.recordEvent("-更多-", null);
                showMoreMenu();
                break;
            case R.id.img_right1:
                FUTAnalytics.recordEvent("标题栏-消息入口icon-", null);
                // The popup receives the live counts array, which refreshReceiver updates later.
                orderMessagePopup = new MessageEntryPopup(KGHOrderDetailForZJTGActivity.this, orderDetail, msgCounts);
                orderMessagePopup.show();
                break;
            case R.id.img_right2:
                FUTAnalytics.recordEvent("标题栏-了解快过户-", null);
                intent.putExtra("url", orderDetail.Introduction)
                        .putExtra("useWapTitle", true)
                        .putExtra("haveShare", false)
                        .setClass(this, CKghBrowserActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_apply_loan:// 申请贷款
                // idVerifiedFlag becomes "1" only after a verification check returns true.
                // Otherwise choice "3" routes the check's result to the loan application.
                if (idVerifiedFlag.equals("1")) {
                    openLoanApply();
                } else {
                    uploadRoleChoice = "3";
                    checkIdCardVerified();
                }
                break;
            case R.id.tv_order_comment:
                intent.putExtra("url", orderDetail.evaluateWapUrl)
                        .putExtra("useWapTitle", true)
                        .putExtra("haveShare", false);
                // Only a pending evaluation ("1") marks the detail and the order list for refresh
                // on return, since submitting one changes both.
                if (orderDetail.evaluateStatus.equals("1")) {
                    returnFromSubPage = true;
                    shouldRefreshOrderList = true;
                } else {
                    returnFromSubPage = false;
                    shouldRefreshOrderList = false;
                }
                intent.setClass(KGHOrderDetailForZJTGActivity.this, CKghBrowserActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_contact:
                FUTAnalytics.recordEvent("-联系客服-", null);
                if (!StringUtils.isNullOrEmpty(orderDetail.customServicePhone)) {
                    showCallPhoneDialog(orderDetail.customServicePhone);
                } else {
                    ToastUtils.showToast(KGHOrderDetailForZJTGActivity.this, "电话为空");
                }
                break;
            case R.id.tv_dealLogs: // 交易资料
                FUTAnalytics.recordEvent("-交易资料-", null);
                intent.setClass(KGHOrderDetailForZJTGActivity.this, TransferDataActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("currentRole", orderDetail.currentIdentityID);
                startActivity(intent);
                break;
            case R.id.tv_pay: // 支付款项
                FUTAnalytics.recordEvent("-支付款项-", null);
                intent.setClass(this, KGHPayActivity.class)
                        .putExtra("orderId", orderNo)
                        .putExtra("currentRole", orderDetail.currentIdentityID)
                        .putExtra("from", "kgh");
                returnFromSubPage = true; // 从其他界面回来
                startActivity(intent);
                break;
            case R.id.pop_kgh_apply:// 快过户申请
                // The popup is closed and dropped before leaving, so returning does not show a
                // stale menu.
                if (applyPopup != null && applyPopup.isShowing()) {
                    applyPopup.dismiss();
                    applyPopup = null;
                }
                FUTAnalytics.recordEvent("更多我的申请-快过户申请-", null);
                intent.setClass(this, KGHServiceDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("title", "查看申请");
                mContext.startActivity(intent);
                break;
            case R.id.pop_loan_apply:// 快贷款申请
                if (applyPopup != null && applyPopup.isShowing()) {
                    applyPopup.dismiss();
                    applyPopup = null;
                }
                FUTAnalytics.recordEvent("更多我的申请-快贷款申请-", null);
                intent.setClass(this, KGHUploadLoanActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("loanType", "2");
                startActivity(intent);
                break;
            case R.id.pop_protocol: // 我的协议
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                FUTAnalytics.recordEvent("更多-我的协议-", null);
                PdfFileViewActivity.openPdf(KGHOrderDetailForZJTGActivity.this, orderDetail.transferAgreement, true, "快过户服务协议");
                break;
            case R.id.pop_apply_list: // 我的申请
                if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                    moreMenuPopup.dismiss();
                    moreMenuPopup = null;
                }
                FUTAnalytics.recordEvent("更多-我的申请-", null);
                intent.setClass(this, KGHServiceDetailActivity.class);
                intent.putExtra("orderNo", orderNo);
                intent.putExtra("title", "查看申请");
                mContext.startActivity(intent);
                if (orderDetail.currentIdentityID.equals("2")) {
                }
                break;
            case R.id.pop_kgh_protocol: // 快过户协议
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    protocolPopup = null;
                }
                FUTAnalytics.recordEvent("更多我的协议-快过户协议-", null);
                intent.setClass(this, KGHProtocolActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("currentUserRole", orderDetail.currentIdentityID);
                intent.putExtra("wapUrl", orderDetail.transferAgreement);
                intent.putExtra("protocolType", "1"); //1快过户协议， 2 快贷协议
                intent.putExtra("isQianShu", false);
                startActivity(intent);
                break;
            case R.id.pop_loan_protocol: // 快贷款协议
                if (protocolPopup != null && protocolPopup.isShowing()) {
                    protocolPopup.dismiss();
                    protocolPopup = null;
                }
                FUTAnalytics.recordEvent("更多我的协议-快贷款协议-", null);
                intent.setClass(this, KGHProtocolActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("currentUserRole", orderDetail.currentIdentityID);
                intent.putExtra("wapUrl", orderDetail.loanAgreement);
                intent.putExtra("protocolType", "2"); // 1 快过户协议 2 快贷协议
                intent.putExtra("isQianShu", false);
                startActivity(intent);
                break;
            case R.id.btn_commit_paydeposit: // 定金提交
                // depositPay "0" means the buyer and owner agreed on no deposit. Both messages
                // warn that the choice cannot be changed after submitting.
                if ("0".equals(depositPay)) {
                    showConfirmDialog("请您确认已与业主协商一致不需要给付定金，提交后无法更改");
                } else {
                    showConfirmDialog("请您确认已线下支付定金给业主，提交后无法更改");
                }
                break;
            case R.id.btn_select_uploadrole:
                // Nothing happens until a radio option has set submitWay. Self upload first checks
                // real-name status, and advisor upload first asks for confirmation.
                if (StringUtils.isNotEmpty(submitWay)) {
                    if (submitWay.equals("1")) {
                        checkIdCardVerified();
                    } else if (submitWay.equals("2")) {
                        showUploadRoleConfirm();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadOrderDetail() {
        startOrderDetailLoad();
    }

    private void startOrderDetailLoad() {
        // Runs on the thread pool so it does not queue behind other AsyncTasks on the default
        // serial executor.
        new OrderDetailLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class OrderDetailLoadTask extends AsyncTask<Void, Void, OrderDetailResponse<OrderDetailData>> {
        @Override
        protected OrderDetailResponse<OrderDetailData> doInBackground(Void... params) {
            OrderDetailResponse<OrderDetailData> res;
            try {
                Map<String, String> param = new HashMap<String, String>();
                param.put("messagename", "getOrderTransferDetailNew");
                param.put("orderNo", orderNo);
                param.put("userID", currentUserId);
                res = ApiResponseParser.parse(ApiClient.getString(param, "", "sfservice.jsp"),
                        OrderDetailData.class, "ApiResult", "data",
                        "listCCStep", "listCCStep",
                        "actions", "image", "finishImageDetail");
            } catch (Exception e) {
                e.printStackTrace();
                res = null;
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onPreExecuteProgress();
        }

        @Override
        protected void onPostExecute(OrderDetailResponse<OrderDetailData> result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // Code "1" means success. Code "0" shows the server message before the error
                    // state, and any other code or a missing root goes to the error state
                    // silently.
                    if (result.getBeanRoot() != null && result.getBeanRoot().code.equals("1")) {
                        // Progress is cleared before the data check, so a success response with no
                        // bean leaves the page empty rather than in the error state.
                        onPostExecuteProgress();
                        if (result.getBeanZero() == null) {
                            return;
                        }
                        // orderDetail must be assigned before the three binds below, and before
                        // the adapter binds step cards, since all of them read it.
                        orderDetail = result.getBeanZero();
                        bindOrderFields();
                        bindStepList(result);
                        bindBottomVisibility();
                    } else {
                        if (result.getBeanRoot() != null && result.getBeanRoot().code.equals("0")) {
                            toast(result.getBeanRoot().message);
                        }
                        onExecuteProgressError();
                    }
                } else {
                    onExecuteProgressError();
                }

            } catch (Exception e) {
                e.printStackTrace();
                onExecuteProgressError();
            }
        }

        private void bindOrderFields() {
            boolean hasOrderMessage = false;
            if (!StringUtils.isNullOrEmpty(orderDetail.IMusername)) {
                hasOrderMessage = true;
            }
            if (!StringUtils.isNullOrEmpty(orderDetail.groupChatID)) {
                hasOrderMessage = true;
            }
            // currentIdentityID "2" reads the owner's IM name and counts as role "2". Any other
            // value is treated as role "1" with the buyer's IM name.
            if (orderDetail.currentIdentityID.equals("2")) {
                currentUserRole = "2";
                if (!StringUtils.isNullOrEmpty(orderDetail.ownerUserNameIM)) {
                    hasOrderMessage = true;
                }
            } else {
                currentUserRole = "1";
                if (!StringUtils.isNullOrEmpty(orderDetail.buyerUserNameIM)) {
                    hasOrderMessage = true;
                }
            }
            // The message icon appears only if at least one of the three chat targets exists.
            // Counts are computed on a posted runnable after binding finishes.
            if (hasOrderMessage) {
                rightIconOne.setVisibility(View.VISIBLE);
                Handler mHandler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!StringUtils.isNullOrEmpty(orderDetail.IMusername)) {
                            msgCounts[0] = ChatUtils.getUnreadCount(orderDetail.IMusername);
                        } else {
                            msgCounts[0] = 0;
                        }
                        if (!StringUtils.isNullOrEmpty(orderDetail.groupChatID)) {
                            msgCounts[1] = ChatUtils.getUnreadCount(orderDetail.groupChatID);
                        } else {
                            msgCounts[1] = 0;
                        }
                        if (orderDetail.currentIdentityID.equals("2")) {
                            msgCounts[2] = ChatUtils.getUnreadCount(orderDetail.ownerUserNameIM);
                        } else if (orderDetail.currentIdentityID.equals("1")) {
                            msgCounts[2] = ChatUtils.getUnreadCount(orderDetail.buyerUserNameIM);
                        } else {
                            msgCounts[2] = 0;
                        }
                        if (msgCounts[0] + msgCounts[1] + msgCounts[2] > 0) {
                            msgCountView.setText(msgCounts[0] + msgCounts[1] + msgCounts[2] + "");
                            msgCountView.setVisibility(View.VISIBLE);
                        } else {
                            msgCountView.setVisibility(View.GONE);
                        }
                        // The icon becomes clickable only once unread counts exist, since the
                        // popup it opens is handed msgCounts.
                        rightIconOne.setClickable(true);
                    }
                };
                mHandler.post(mRunnable);
            }
            if (!StringUtils.isNullOrEmpty(orderDetail.Introduction)) {
                rightIconTwo.setVisibility(View.GONE);
            } else {
                rightIconTwo.setVisibility(View.GONE);
            }
            dealNoView.setText(orderDetail.orderID);
            orderCreateTimeView.setText(orderDetail.orderCreateTime);
            if (!StringUtils.isNullOrEmpty(orderDetail.housePicUrl)) {
                ImageLoader.display(orderDetail.housePicUrl, houseImageView, R.drawable.logo_3385);
            }
            // Falls back to project plus building-unit-house when there is no address line, e.g.
            // "Proj   3-2-501". houseNumber is appended without its own emptiness check.
            if (StringUtils.isNotEmpty(orderDetail.houseAddress)) {
                buildingAddressView.setText(orderDetail.houseAddress);
            } else if (StringUtils.isNotEmpty(orderDetail.projName)
                    && StringUtils.isNotEmpty(orderDetail.buildingNumber)
                    && StringUtils.isNotEmpty(orderDetail.unitNumber)) {
                buildingAddressView.setText(orderDetail.projName + "   "
                        + orderDetail.buildingNumber + "-"
                        + orderDetail.unitNumber + "-"
                        + orderDetail.houseNumber
                );
            }
            StringBuffer houseTypeText = new StringBuffer();
            if (StringUtils.isNullOrEmpty(orderDetail.cardArea)
                    && (StringUtils.isNullOrEmpty(orderDetail.room)
                    || StringUtils.isNullOrEmpty(orderDetail.hall)
            )) {
                uploadDateLayout.setVisibility(View.GONE); // 隐藏上传信息
                indoorDetailLayout.setVisibility(View.GONE);
            } else {
                uploadDateLayout.setVisibility(View.GONE);
                indoorDetailLayout.setVisibility(View.GONE);
            }
            // Missing parts use "--" placeholders. room "3" and hall "2" give "3室2厅", and no room
            // with hall "2" gives "--室2厅".
            if (!StringUtils.isNullOrEmpty(orderDetail.room)) {
                houseTypeText.append(orderDetail.room + "室");
            } else {
                houseTypeText.append("--室");
            }
            if (!StringUtils.isNullOrEmpty(orderDetail.hall)) {
                houseTypeText.append(orderDetail.hall + "厅");
            } else {
                houseTypeText.append("--厅");
            }
            houseTypeView.setText(houseTypeText.toString());
            if (!StringUtils.isNullOrEmpty(orderDetail.cardArea)) {
                // cardArea "89.5" shows as "89.5㎡". When empty, it shows "--㎡".
                areaView.setText(orderDetail.cardArea + "㎡");
            } else {
                areaView.setText("--㎡");
            }

            applyTimeView.setText(AppStateHelper.formatTime(orderDetail.orderCreateTime));
            if (!StringUtils.isNullOrEmpty(orderDetail.subServiceTypeName)) {
                totalPriceView.setText(orderDetail.transferServiceTypeText + "-" + orderDetail.subServiceTypeName);
                totalPriceView.setVisibility(View.VISIBLE);
            } else {
                totalPriceView.setText(orderDetail.transferServiceTypeText);
                totalPriceView.setVisibility(View.VISIBLE);
            }
            if (StringUtils.isNotEmpty(orderDetail.dealPrice)) {
                // dealPrice is shown in units of 万: "350" displays "350万".
                housePriceView.setText(orderDetail.dealPrice + "万");
                housePriceView.setVisibility(View.VISIBLE);
            } else {
                housePriceView.setVisibility(View.GONE);
            }
            // 交易方式提示，以分号分隔
            if (StringUtils.isNotEmpty(orderDetail.transferTips)) {
                // "A;B;C" fills all three views, two parts hide the trust view, and one part hides
                // the transfer-type view. Four or more parts set none of them. Trailing empties
                // are dropped, so "A;B;" counts as two.
                String[] transferTips = orderDetail.transferTips.split(";");
                if (transferTips.length == 3) {
                    payTypeView.setText(transferTips[0]);
                    transferTypeView.setText(transferTips[1]);
                    fundTrusteeshipView.setText(transferTips[2]);
                } else if (transferTips.length == 2) {
                    payTypeView.setText(transferTips[0]);
                    transferTypeView.setText(transferTips[1]);
                    fundTrusteeshipView.setVisibility(View.GONE);
                } else if (transferTips.length == 1) {
                    payTypeView.setText(transferTips[0]);
                    transferTypeView.setVisibility(View.GONE);
                    fundTrusteeshipView.setVisibility(View.GONE);
                }
            }
            if (!orderDetail.materialCheckStatus.equals("1")) {
                if (orderDetail.materialCheckStatus.equals("0")) {
                }
            }
            // The loan entry is offered only to role "2", and is then hidden again for service
            // types "2" and "3".
            if (StringUtils.isNotEmpty(orderDetail.currentIdentityID) && "2".equals(orderDetail.currentIdentityID)) {
                applyLoanView.setVisibility(View.VISIBLE);
            } else {
                applyLoanView.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(orderDetail.transferServiceType)
                    && !"1".equals(orderDetail.transferServiceType)) {
                if ("3".equals(orderDetail.transferServiceType)) {
                    applyLoanView.setVisibility(View.GONE);
                } else if ("2".equals(orderDetail.transferServiceType)) {
                    applyLoanView.setVisibility(View.GONE);
                }
            }
            // evaluateStatus "1" shows "评价", "2" hides the entry, and "3" shows "查看评价". Other
            // values leave the view as it was.
            if (StringUtils.isNotEmpty(orderDetail.evaluateStatus)) {
                if ("1".equals(orderDetail.evaluateStatus)) {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText("评价");
                } else if ("2".equals(orderDetail.evaluateStatus)) {

                    commentView.setVisibility(View.GONE);
                } else if ("3".equals(orderDetail.evaluateStatus)) {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText("查看评价");
                }
            }

        }

        private void bindBottomVisibility() {
            // The more menu is available to the applicant, or to anyone once an agreement document
            // exists.
            if (orderDetail.applyUserID.equals(currentUserId) || StringUtils.isNotEmpty(orderDetail.transferAgreement)) {
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        }

        private void bindStepList(OrderDetailResponse<OrderDetailData> result) {
            try {
                // The field is replaced with the parsed list. The adapter callbacks read the
                // field, so this assignment is what later binds and clicks see.
                stepList = result.getStepList();
                for (int i = 0; i < stepList.size(); i++) {
                    // hasStep4Done is set only here and never reset, so it stays true across
                    // reloads once step "4" reports status "2".
                    if (stepList.get(i).getKGhCCStep().stepID.equals("4")) {
                        if (stepList.get(i).getKGhCCStep().stepProcessStatus.equals("2")) {
                            hasStep4Done = true;// 第四步完成
                        }
                    }
                }
                processAdapter.refreshData(stepList, 0);
                // 默认进入的步骤，后台 orderDetail.currentStepID
                String activateId = "1";
                if (!StringUtils.isNullOrEmpty(orderDetail.currentStepID)) {
                    activateId = orderDetail.currentStepID;
                }
                for (int i = 0; i < stepList.size(); i++) {
                    if (stepList.get(i) != null) {
                        CcStepInfo KKCStep = stepList.get(i).getKGhCCStep();
                        ArrayList<StepLink> actionList = stepList.get(i).getKghccStepActoinDTOArrayList();
                        ArrayList<ImageTypeItem> imageTypeDTOList = stepList.get(i).getImageDetailDTOArrayList();
                        // An intent stepID overrides both the server's currentStepID and the
                        // default "1". For example, an intent "3" expands step 3 even if the
                        // server says "5".
                        if (!StringUtils.isNullOrEmpty(stepId)) {
                            activateId = stepId;
                        }
                        // Each matching step calls scrollToStep, and each call registers its own
                        // layout listener.
                        if (KKCStep.stepID.equals(activateId)) {
                            scrollToStep(i);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void bindStepView(int index, TextView title, TextView name, TextView info, LinearLayout cardContainer,
                              CcStepInfo step, ArrayList<StepLink> currentStepActionList, ArrayList<ImageTypeItem> currentStepImageList) {
        if (StringUtils.isNotEmpty(step.orderBy)) {
            title.setText(step.orderBy);
        }
        // stepProcessStatus "0" is drawn gray, "1" red and "2" orange. Any other value keeps the
        // recycled view's previous styling.
        if (step.stepProcessStatus.equals("0")) {
            title.setBackgroundResource(R.drawable.circle_kgh_gray);
            name.setTextColor(Color.parseColor("#ff606668"));
        } else if (step.stepProcessStatus.equals("1")) {
            title.setBackgroundResource(R.drawable.circle_kgh_red);
            name.setTextColor(Color.parseColor("#ff394043"));
        } else if (step.stepProcessStatus.equals("2")) {
            title.setBackgroundResource(R.drawable.circle_kgh_orange);
            name.setTextColor(Color.parseColor("#ff394043"));
        }
        if (!StringUtils.isNullOrEmpty(step.stepName)) {
            name.setText(step.stepName);
        }
        // Only index 1 from the adapter gets message text, links and the deposit card. Other calls
        // set just the number, colour and name.
        if (index == 1) {
            if (!StringUtils.isNullOrEmpty(step.stepMessageInfo)) {
                info.setText(step.stepMessageInfo);
            }
            bindStepMessage(cardContainer, info, step, currentStepActionList, currentStepImageList);

            // Step "11" carries the deposit card. Only role "2" with isBuyerConfirmDeposit "0"
            // gets the form; everyone else has it removed.
            if (step.stepID.equals("11")) {
                //支付定金
                if (orderDetail.currentIdentityID.equals("2")) {
                    currentUserRole = "2";
                    if ("0".equals(orderDetail.isBuyerConfirmDeposit)) {
                        commitDepositButton.setVisibility(View.VISIBLE);
                        depositStatusView.setVisibility(View.VISIBLE);
                        // A view can have only one parent, so depositView is detached from any
                        // previous card before being re-added. Adding it while attached elsewhere
                        // would throw.
                        ViewGroup parent = (ViewGroup) depositView.getParent();
                        if (parent != null) {
                            parent.removeView(depositView);
                        }
                        cardContainer.removeView(depositView);
                        // Index 0 places the deposit form above the step's other content in the
                        // card.
                        cardContainer.addView(depositView, 0);
                        depositView.setVisibility(View.VISIBLE);
                    } else {
                        // 已经提交过定金
                        cardContainer.removeView(depositView);
                        depositView.setVisibility(View.GONE);
                    }
                } else {
                    currentUserRole = "1";
                    cardContainer.removeView(depositView);
                    depositView.setVisibility(View.GONE);
                }

            } else {
                depositView.setVisibility(View.GONE);
            }

        }
    }

    private void bindStepMessage(LinearLayout container, TextView info, CcStepInfo step,
                                 ArrayList<StepLink> currentStepActionList, final ArrayList<ImageTypeItem> currentStepImageList) {
        List<String> footList = new ArrayList<String>();
        ArrayList<TextView> infoList = new ArrayList<TextView>();
        infoList.add(info);
        if (currentStepActionList != null) {
            String stepMessage = step.stepMessageInfo;
            if (StringUtils.isNotEmpty(stepMessage)) {
                // 按$foot分割消息，超过三段时把第三段并入第一段，其余部分显示在提示文本中
                footList = Arrays.asList(stepMessage.split("[$]foot"));
                // With four or more segments, only two views are available: info and tipView.
                // Given "A$footB$footC$footD", info shows "AC", tipView shows "B", and "D" is
                // never displayed.
                if (footList.size() > 3) {
                    footList.set(0, footList.get(0) + footList.get(2));

                    // Same single-parent rule as the deposit card. tipView is shared by every
                    // bound step, so it must be moved rather than added twice.
                    container.removeView(tipView);
                    ViewGroup parent = (ViewGroup) tipView.getParent();
                    if (parent != null) {
                        parent.removeView(tipView);
                    }
                    container.addView(tipView);
                    infoList.add(tipView);
                } else if (footList.size() > 1) {
                    container.removeView(tipView);
                    ViewGroup parent = (ViewGroup) tipView.getParent();
                    if (parent != null) {
                        parent.removeView(tipView);
                    }
                    container.addView(tipView);
                    infoList.add(tipView);
                }
            }
            // tipView starts hidden on every bind. It becomes visible again only if the loop below
            // finds a non-empty segment for it, so a blank second segment leaves it hidden.
            tipView.setVisibility(View.GONE);
            for (int m = 0; m < infoList.size(); m++) {
                if (m < footList.size() && StringUtils.isNotEmpty(footList.get(m))) {
                    SpannableString ss = new SpannableString(footList.get(m));
                    for (int i = 0; i < currentStepActionList.size(); i++) {
                        String word = currentStepActionList.get(i).word;
                        final String uri = currentStepActionList.get(i).uri;
                        final String scheme = currentStepActionList.get(i).scheme;
                        if (!StringUtils.isNullOrEmpty(word) && !StringUtils.isNullOrEmpty(uri)) {
                            // Only the first occurrence of each action word gets a link. For example,
                            // in "请立即支付", the word "立即支付" spans 1 to 5, while a word that is
                            // absent (-1) gets no link.
                            int wstart = footList.get(m).indexOf(word);
                            int wend = footList.get(m).indexOf(word) + word.length();
                            if (wstart >= 0 && wend > 0) {
                                ClickableSpan clickable = new ClickableSpan() {
                                    // One Intent is built per span and reused on every tap of that
                                    // link. Extras from earlier taps stay on it.
                                    final Intent mIntent = new Intent();

                                    @Override
                                    public void onClick(View tv) {
                                        // scheme routing works as follows: "wap" opens the
                                        // browser, "native-wap" opens the protocol page in signing
                                        // mode, "protocol" and "pdf" open the viewer, and "native"
                                        // dispatches on a code in uri. Anything else is treated as
                                        // image type IDs.
                                        if (scheme.equals("wap")) {
                                            if (!StringUtils.isNullOrEmpty(uri)) {
                                                mIntent.putExtra("url", uri);
                                                mIntent.putExtra("useWapTitle", true);
                                                mIntent.putExtra("haveShare", false);
                                                //立即支付
                                                if (word.equals("立即支付")) {
                                                    returnFromSubPage = true; // 从其他界面回来
                                                } else {
                                                    returnFromSubPage = false;
                                                }
                                                mIntent.setClass(KGHOrderDetailForZJTGActivity.this, CKghBrowserActivity.class);
                                                startActivity(mIntent);
                                            }
                                        } else if (scheme.equals("native-wap")) {
                                            mIntent.setClass(KGHOrderDetailForZJTGActivity.this, KGHProtocolActivity.class);
                                            mIntent.putExtra("orderId", orderNo);
                                            mIntent.putExtra("currentUserRole", orderDetail.currentIdentityID);
                                            mIntent.putExtra("wapUrl", uri);
                                            mIntent.putExtra("protocolType", "1");
                                            mIntent.putExtra("isQianShu", true);
                                            returnFromSubPage = true; // 从其他界面回来
                                            startActivity(mIntent);
                                        } else if (scheme.equals("protocol")) {// 协议
                                            PdfFileViewActivity.openUrl(KGHOrderDetailForZJTGActivity.this, uri);
                                        } else if (scheme.equals("pdf")) {
                                            PdfFileViewActivity.openPdf(
                                                    KGHOrderDetailForZJTGActivity.this,
                                                    uri, true, "快过户服务协议");
                                        } else if (scheme.equals("native")) {
                                            switch (uri) {
                                                // "001" and "002" both open the upload page with the
                                                // identity values from the last VerifyInfoTask.
                                                case "001":
                                                case "002":
                                                    openUploadData();
                                                    break;
                                                // "003" and "004" set the deposit flags and show a
                                                // confirmation. Confirming calls submitDeposit.
                                                case "003": // 不支付定金
                                                    depositPay = "0";
                                                    hasDeposit = "0";
                                                    showConfirmDialog("请您确认该笔交易不需要定金，提交后无法更改");
                                                    break;
                                                case "004":// 收到定金
                                                    depositPay = "1";
                                                    hasDeposit = "1";
                                                    showConfirmDialog("请您确认已收到购房者定金，提交后无法更改");
                                                    break;
                                                case "014": // 税费计算
                                                    mIntent.setClass(KGHOrderDetailForZJTGActivity.this, MyTaxActivity.class);
                                                    mIntent.putExtra("from", "kgh");
                                                    mIntent.putExtra("iscaculate", "false");
                                                    mIntent.putExtra("type", 1);
                                                    mIntent.putExtra("area", orderDetail.cardArea);
                                                    mIntent.putExtra("price", orderDetail.dealPrice);
                                                    mIntent.putExtra("CaculateType", orderDetail.CaculateType);
                                                    mIntent.putExtra("Price2", orderDetail.Price2);
                                                    mIntent.putExtra("propertyType", orderDetail.propertyType);
                                                    mIntent.putExtra("isFirstHouse", orderDetail.isFirstHouse);
                                                    mIntent.putExtra("houseLimit", orderDetail.houseLimit);
                                                    mIntent.putExtra("isUniqueHouse", orderDetail.isUniqueHouse);
                                                    mIntent.putExtra("city", orderDetail.city);
                                                    // The tax calculator does not change the order, so
                                                    // coming back must not trigger a reload.
                                                    returnFromSubPage = false; // 不需要判断是否刷新
                                                    startActivity(mIntent);
                                                    break;
                                                case "015": // 税费计算
                                                    mIntent.setClass(KGHOrderDetailForZJTGActivity.this, MyTaxActivity.class);
                                                    mIntent.putExtra("from", "kgh");
                                                    mIntent.putExtra("iscaculate", "true");
                                                    mIntent.putExtra("type", 1);
                                                    mIntent.putExtra("area", orderDetail.cardArea);
                                                    mIntent.putExtra("price", orderDetail.dealPrice);
                                                    mIntent.putExtra("CaculateType", orderDetail.CaculateType);
                                                    mIntent.putExtra("Price2", orderDetail.Price2);
                                                    mIntent.putExtra("propertyType", orderDetail.propertyType);

                                                    // A "0" here is sent as "2", as is a "0" for
                                                    // isUniqueHouse below.
                                                    if (StringUtils.isNotEmpty(orderDetail.isFirstHouse) && orderDetail.isFirstHouse.equals("0")) {
                                                        mIntent.putExtra("isFirstHouse", "2");
                                                    } else {
                                                        mIntent.putExtra("isFirstHouse", orderDetail.isFirstHouse);
                                                    }
                                                    mIntent.putExtra("houseLimit", orderDetail.houseLimit);
                                                    if (orderDetail.isUniqueHouse.equals("0")) {
                                                        mIntent.putExtra("isUniqueHouse", "2");
                                                    } else {
                                                        mIntent.putExtra("isUniqueHouse", orderDetail.isUniqueHouse);
                                                    }
                                                    mIntent.putExtra("city", orderDetail.city);
                                                    returnFromSubPage = false; // 不需要判断是否刷新
                                                    startActivity(mIntent);
                                                    break;
                                                case "020":
                                                    mIntent.setClass(KGHOrderDetailForZJTGActivity.this, KGHUploadDataActivity.class);
                                                    // Each side gets the other party's real name: role
                                                    // "2" receives the buyer's name, anyone else the
                                                    // owner's.
                                                    if (orderDetail.currentIdentityID.equals("2")) {
                                                        mIntent.putExtra("userRole", "2");
                                                        mIntent.putExtra("username", orderDetail.buyerRealName);
                                                    } else {
                                                        mIntent.putExtra("userRole", "1");
                                                        mIntent.putExtra("username", orderDetail.ownerRealName);
                                                    }
                                                    mIntent.putExtra("orderId", orderDetail.orderID);
                                                    mIntent.putExtra("kghType", "2");
                                                    mIntent.putExtra("forFut", "1");
                                                    mIntent.putExtra("tradeName", orderDetail.transferServiceTypeText); // 交易模式
                                                    mIntent.putExtra("handleType", orderDetail.transferServiceType); // 交易模式ID
                                                    mIntent.putExtra("isAgentCreateOrder", "1");
                                                    mIntent.putExtra("isFundTrusteeship", orderDetail.isFundTrusteeship);
                                                    returnFromSubPage=true;
                                                    startActivity(mIntent);
                                                    break;
                                                case "021":
                                                    //需要上传资料
                                                    mIntent.setClass(KGHOrderDetailForZJTGActivity.this, KGHUploadDataActivity.class);
                                                    mIntent.putExtra("userRole", orderDetail.currentIdentityID);
                                                    mIntent.putExtra("orderId", orderDetail.orderID);
                                                    mIntent.putExtra("kghType", "3");
                                                    mIntent.putExtra("tradeName", orderDetail.transferServiceTypeText); // 交易模式
                                                    mIntent.putExtra("handleType", orderDetail.transferServiceType); // 交易模式ID
                                                    mIntent.putExtra("isConfirmOrderMessage", "1");// 从进度页面确认上传资料
                                                    returnFromSubPage = true; // 从其他界面回来
                                                    startActivity(mIntent);
                                                    break;
                                                case "030": // 自行上传
                                                    uploadRoleChoice = "1";
                                                    submitWay = "1";
                                                    checkIdCardVerified();
                                                    break;
                                                case "031": // 顾问上传
                                                    uploadRoleChoice = "2";
                                                    submitWay = "2";
                                                    showUploadRoleConfirm();
                                                    break;
                                                case "032": // 上传资料
                                                    mIntent.setClass(KGHOrderDetailForZJTGActivity.this, KGHUploadDataActivity.class);
                                                    mIntent.putExtra("orderId", orderNo);
                                                    mIntent.putExtra("userRole", orderDetail.currentIdentityID);
                                                    mIntent.putExtra("kghType", "3");
                                                    mIntent.putExtra("tradeName", orderDetail.transferServiceTypeText); // 交易模式
                                                    mIntent.putExtra("handleType", orderDetail.transferServiceType); // 交易模式ID
                                                    startActivity(mIntent);
                                                    break;
                                                case "033": // 查看被打回明细
                                                    final Intent jumpToUpDateData = new Intent(KGHOrderDetailForZJTGActivity.this, KGHUploadDataActivity.class);
                                                    jumpToUpDateData.putExtra("userRole", orderDetail.currentIdentityID);
                                                    jumpToUpDateData.putExtra("orderId", orderDetail.orderID);
                                                    jumpToUpDateData.putExtra("kghType", "2");
                                                    jumpToUpDateData.putExtra("tradeName", orderDetail.transferServiceTypeText); // 交易模式
                                                    jumpToUpDateData.putExtra("handleType", orderDetail.transferServiceType); // 交易模式ID
                                                    jumpToUpDateData.putExtra("isReject", true);
                                                    returnFromSubPage = true; // 从其他界面回来
                                                    startActivity(jumpToUpDateData);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        } else {
                                            // 按图片类型ID查看图片
                                            String[] actionUrls = uri.split(",");
                                            String[] urls;
                                            ArrayList<String> tempUrls = new ArrayList<String>();
                                            for (int j = 0; j < actionUrls.length; j++) {
                                                for (int n = 0; n < currentStepImageList.size(); ++n) {
                                                    if (actionUrls[j]
                                                            .equals(currentStepImageList
                                                                    .get(n).imageTypeID)) {
                                                        tempUrls.add(currentStepImageList
                                                                .get(n).imageUrl);
                                                    }
                                                }
                                            }
                                            // If no image matches any listed type, a toast is
                                            // shown and no album opens.
                                            if (tempUrls.size() > 0) {
                                                urls = new String[tempUrls.size()];
                                                for (int m = 0; m < tempUrls.size(); ++m) {
                                                    urls[m] = tempUrls.get(m);
                                                }

                                                Intent intent = new Intent(
                                                        KGHOrderDetailForZJTGActivity.this,
                                                        ForumAlbumActivity.class);
                                                intent.putExtra("Urls", urls);
                                                intent.putExtra("pictype", 2);
                                                returnFromSubPage = false;
                                                startActivity(intent);
                                            } else {
                                                ToastUtils.showToast(KGHOrderDetailForZJTGActivity.this, "图片不存在");
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        ds.setColor(Color.parseColor("#3677F2"));
                                        ds.setUnderlineText(false);
                                    }
                                };
                                ss.setSpan(clickable, wstart, wend,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    infoList.get(m).setVisibility(View.VISIBLE);
                    infoList.get(m).setText(ss);
                    infoList.get(m).setMovementMethod(
                            LinkMovementMethod.getInstance());
                }
            }
        }
    }

    private int largeSpacing;
    private int smallSpacing;

    /**
     * -1 means no step is expanded.
     */
    private int selectedStep = -1;
    private boolean scrollDown = true;
    private String pageFlag = "1";

    /**
     * Builds the extra text view for message segments after the first. Its 45 dp left margin, 20
     * dp right margin and 15 dp bottom margin are applied when it is placed in a step card.
     */
    private TextView createTipView() {
        TextView tipView = new TextView(this);
        tipView.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams tipParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        tipParam.setMargins(StringUtils.dpToPx(mContext, 45.0f), 0, StringUtils.dpToPx(mContext, 20.0f),
                StringUtils.dpToPx(mContext, 15.0f));
        tipView.setLayoutParams(tipParam);
        tipView.setTextColor(getResources().getColor(R.color.color_969BA6));
        tipView.setTextSize(14.0f);
        tipView.setVisibility(View.VISIBLE);
        return tipView;
    }

    private void showMoreMenu() {
        // This local rootView is the inflated menu and shadows the activity's rootView field.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.kgh_order_detail_more, null);
        TextView my_protocol = (TextView) rootView.findViewById(R.id.pop_protocol);
        TextView my_apply = (TextView) rootView.findViewById(R.id.pop_apply_list);
        TextView new_order = (TextView) rootView.findViewById(R.id.pop_new_order);
        View divider1 = rootView.findViewById(R.id.divider_protocol);
        my_protocol.setVisibility(View.GONE);
        divider1.setVisibility(View.GONE);
        if (orderDetail.transferAgreement.equals(currentUserId)) {
            my_apply.setVisibility(View.VISIBLE);
        } else {
            my_apply.setVisibility(View.VISIBLE);
        }
        if (StringUtils.isNotEmpty(orderDetail.transferAgreement)) {
            my_protocol.setVisibility(View.VISIBLE);
        } else {
            my_protocol.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(orderDetail.transferAgreement) && orderDetail.applyUserID.equals(currentUserId)) {
            divider1.setVisibility(View.VISIBLE);
        } else {
            divider1.setVisibility(View.GONE);
        }
        my_protocol.setOnClickListener(this);
        my_apply.setOnClickListener(this);
        new_order.setOnClickListener(this);
        moreMenuPopup = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        WindowUtils.measureScreen(this);
        // measure(0, 0) uses UNSPECIFIED specs, so the menu's natural size is known before it is
        // shown.
        rootView.measure(0, 0);
        int rootWidth = rootView.getMeasuredWidth();
        int rootHeight = rootView.getMeasuredHeight();
        // The negative y offset lifts the popup above the anchor by its own height plus 38 dp. At
        // 3x density with a 300 px menu, that is -(114 + 300) = -414.
        moreMenuPopup.showAsDropDown(moreLayout, StringUtils.dpToPx(0.0f), -(StringUtils.dpToPx(38.0f) + rootHeight));
        moreMenuPopup.setFocusable(true);
        moreMenuPopup.setOutsideTouchable(true);
        moreMenuPopup.setAnimationStyle(R.style.AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        moreMenuPopup.setBackgroundDrawable(dw);
    }

    private void showCallPhoneDialog(final String customServicePhone) {
        CustomDialog.AlertDialogBuilder dlgAlert = new CustomDialog.AlertDialogBuilder(mContext);
        dlgAlert.setTitle("提示")
                .setMessage("拨打电话：" + customServicePhone)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FUTAnalytics.recordEvent("联系客服-呼叫-", null);
                        dialog.dismiss();
                        // Spaces are removed and "转" becomes a comma, which dialers treat as a
                        // pause before extension digits. For example, "010 1234 5678转9" dials
                        // "01012345678,9".
                        String newPhone = customServicePhone.replace(" ", "").replace("转", ",");
                        CallUtils.dial(mContext, newPhone, false);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dlgAlert.show();
    }

    private void showConfirmDialog(String message) {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog = new CustomDialog.AlertDialogBuilder(mContext).setMessage(message)
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    // The positive button is labelled "取消" and only closes the dialog. The
                    // negative button, labelled "确认", is the one that submits.
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        submitDeposit();
                    }
                }).create();
        // Not cancelable, so the user must pick one of the two buttons. Back or an outside tap
        // cannot dismiss it.
        dialog.setCancelable(false);
        dialog.show();

    }

    private void showUploadRoleConfirm() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog = new CustomDialog.AlertDialogBuilder(mContext).setMessage("选择顾问上传后不可更改，请确认是否选择")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Choosing "是" fixes the choice as advisor upload before submitting. The
                        // dialog text says the choice cannot be changed afterwards.
                        uploadRoleChoice = "2";
                        submitUploadRole();
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Must match the request code used in IdCardVerifyTask. uploadRoleChoice picks the
                // same follow-up as a successful verification check: submit the upload role, fetch
                // the verified identity, or open the loan application.
                case 1030: // 实名认证返回
                    if (uploadRoleChoice.equals("2")) {
                        submitUploadRole();
                    } else if (uploadRoleChoice.equals("1")) {
                        queryVerifyInfo();
                    } else if (uploadRoleChoice.equals("3")) {
                        openLoanApply();
                    }
                    break;
            }
        }
    }

    // 提交定金
    private void submitDeposit() {
        // Any earlier submission of the same kind is cancelled first, so only one is in flight at
        // a time.
        AsyncTaskUtils.cancel(depositSubmitTask);
        depositSubmitTask = new DepositSubmitTask();
        depositSubmitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void submitUploadRole() {
        AsyncTaskUtils.cancel(submitWayTask);
        submitWayTask = new SubmitWayTask();
        submitWayTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void checkIdCardVerified() {
        AsyncTaskUtils.cancel(idCardVerifyTask);
        idCardVerifyTask = new IdCardVerifyTask();
        idCardVerifyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void queryVerifyInfo() {
        AsyncTaskUtils.cancel(verifyInfoTask);
        verifyInfoTask = new VerifyInfoTask();
        verifyInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void openUploadData() {
        Intent mIntent = new Intent(KGHOrderDetailForZJTGActivity.this, KGHUploadDataActivity.class);
        mIntent.putExtra("userRole", orderDetail.currentIdentityID);
        mIntent.putExtra("orderId", orderDetail.orderID);
        mIntent.putExtra("kghType", "2");
        mIntent.putExtra("forFut", "1");
        mIntent.putExtra("tradeName", orderDetail.transferServiceTypeText); // 交易模式
        mIntent.putExtra("handleType", orderDetail.transferServiceType); // 交易模式ID
        mIntent.putExtra("idCard", idCardNumber); // 身份证
        mIntent.putExtra("userRealName", realName); // 真实姓名
        returnFromSubPage = true; // 从其他界面回来
        startActivity(mIntent);
    }

    /**
     * Holds the last measured height of listContainer, set by scrollToStep.
     */
    int contentHeight = 0;

    private void openLoanApply() {
        new ApplyLoanDialog(mContext, new ApplyLoanDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                FUTAnalytics.recordEvent("房源详情-申请贷款-", null);
                Intent intent = new Intent(KGHOrderDetailForZJTGActivity.this, KGHSelectLoanTypeActivity.class);
                intent.putExtra("orderId", orderNo);
                intent.putExtra("loanType", "1");
                startActivity(intent);
            }
        }).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(refreshReceiver);
    }

    private class IdCardVerifyTask extends AsyncTask<Void, Void, UserCardStatus> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The spinner opened here is closed by this task or by the task it hands over to.
            progressDialog = ToastUtils.showLoadingDialog((Context) mContext);
        }

        @Override
        protected UserCardStatus doInBackground(Void... params) {
            UserCardStatus statusInfo;
            try {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("AccreditID", "YOUR_ACCREDIT_ID");
                if (mApp.getUserInfo() != null) {
                    param.put("PassportID", mApp.getUserInfo().userid);
                }
                param.put("CallTime", TimeUtils.currentTime());
                param.put("AndroidPageFrom", "mywallet");
                Map<String, String> paramObj = new HashMap<String, String>();
                // The parameters are serialised to JSON and encrypted before being sent as a
                // single "param" field.
                paramObj.put("param", CryptoUtils.encrypt(ChatUtils.mapToJson(param), CryptoUtils.KEY, CryptoUtils.KEY));
                paramObj.put("messagename", "isUserIdCardVerified");
                statusInfo = ApiClient.getBean(paramObj, UserCardStatus.class);
            } catch (Exception e) {
                e.printStackTrace();
                statusInfo = null;
            }
            return statusInfo;
        }

        @Override
        protected void onPostExecute(UserCardStatus result) {
            if (isCancelled()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else if (result != null) {// 有结果
                // Content arrives as the strings "true" or "false". Any other value matches
                // neither branch.
                if (result.Content.equals("true")) {
                    // 代表已经实名
                    idVerifiedFlag = "1";
                    // On the "2" and "1" paths the progress dialog is left open on purpose.
                    // SubmitWayTask or VerifyInfoTask takes it over and dismisses it.
                    if (uploadRoleChoice.equals("2")) {
                        submitUploadRole();
                    } else if (uploadRoleChoice.equals("1")) {
                        queryVerifyInfo();
                    } else if (uploadRoleChoice.equals("3")) {
                        // 申请贷款
                        openLoanApply();
                        // Opening the loan dialog starts no further task, so the spinner has to be
                        // closed here.
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                } else if (result.Content.equals("false")) {
                    // Choices "3" and "2" send an unverified user to real-name verification first.
                    // The result returns through onActivityResult with request code 1030, and
                    // uploadRoleChoice still decides what runs next.
                    if (uploadRoleChoice.equals("3") || uploadRoleChoice.equals("2")) {
                        // 未实名
                        Intent shiMingIntent = new Intent(KGHOrderDetailForZJTGActivity.this, MyShiMingInfoActivity.class);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startActivityForResult(shiMingIntent, 1030);
                    } else if (uploadRoleChoice.equals("1")) {
                        // 进入上传资料界面
                        openUploadData();
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                }
            } else {
                // 网络请求失败
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                toast("网络连接失败");
            }
        }
    }

    private class VerifyInfoTask extends AsyncTask<Void, Void, ListResult<UserVerifyInfo>> {
        @Override
        protected ListResult<UserVerifyInfo> doInBackground(Void... arg0) {
            ListResult<UserVerifyInfo> response = null;
            try {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("AccreditID", "YOUR_ACCREDIT_ID");
                param.put("CallTime", TimeUtils.currentTime());
                if(mApp.getUserInfo() != null) {
                    param.put("PassportID", mApp.getUserInfo().userid);
                }

                param.put("AndroidPageFrom", "mywallet");
                Map<String, String> paramObj = new HashMap<String, String>();
                paramObj.put("param",
                        CryptoUtils.encrypt(ChatUtils.mapToJson(param), CryptoUtils.KEY, CryptoUtils.KEY));
                paramObj.put("messagename", "UserVerifyInfoQuery");
                response = ApiClient.getList(paramObj, UserVerifyInfo.class, "Item", VerifyResult.class, "Result", null, null);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }

        @Override
        protected void onPostExecute(ListResult<UserVerifyInfo> result) {
            super.onPostExecute(result);
            if (isCancelled()) {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                if (result != null) {
                    if (result.getList() != null && result.getList().size() > 0) {
                        List<UserVerifyInfo> infos = result.getList();
                        // Only the first returned record is used. Both RealName and IDNumber must
                        // be non-empty to continue, while the value stored for the upload page is
                        // RealIDNumber. If the check fails, nothing further happens; the spinner
                        // was already closed above.
                        if (!StringUtils.isNullOrEmpty(infos.get(0).RealName)
                                && !StringUtils.isNullOrEmpty(infos.get(0).IDNumber)) {
                            // 认证成功
                            realName = infos.get(0).RealName;
                            idCardNumber = infos.get(0).RealIDNumber;
                            openUploadData();
                        }
                    }
                } else {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    toast("获取信息失败!");
                }
            }
        }
    }

    private class DepositSubmitTask extends AsyncTask<Void, Void, SubmitResult> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = ToastUtils.showLoadingDialog((Context) mContext);
        }

        @Override
        protected SubmitResult doInBackground(Void... params) {
            SubmitResult result;
            try {
                Map<String, String> param = new HashMap<String, String>();
                JSONObject reqParam = new JSONObject();
                // The server receives these five fields as one JSON string under depositSubmitDTO,
                // not as separate parameters.
                reqParam.put("isDepositPay", depositPay);
                reqParam.put("isHasDeposit", hasDeposit);
                reqParam.put("currentUserID", currentUserId);
                reqParam.put("currentUserRole", currentUserRole);
                reqParam.put("orderID", orderNo);
                param.put("depositSubmitDTO", reqParam.toString());
                param.put("messagename", "depositInfoSubmitUsing");
                result = ApiClient.getBean(param, SubmitResult.class, "", "");
            } catch (Exception e) {
                LogUtils.e("http error", e.getMessage());
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(SubmitResult result) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            super.onPostExecute(result);
            if (result != null) {
                if ("1".equals(result.code)) {
                    toast("提交成功");
                    // Reloading lets the step list and deposit card reflect what the server now
                    // records for the deposit.
                    loadOrderDetail();
                } else {
                    if (StringUtils.isNotEmpty(result.message)) {
                        toast(result.message);
                    } else {
                        toast("提交失败，请重新提交");
                    }
                }
            } else {
                toast("网络连接失败，请稍后重试");
            }
        }
    }

    private class SubmitWayTask extends AsyncTask<Void, Void, SubmitResult> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A dialog already held in progressDialog is reused. When this task follows
            // IdCardVerifyTask, the spinner that task left open stays up until this task dismisses
            // it at the end.
            if (progressDialog == null) {
                progressDialog = ToastUtils.showLoadingDialog((Context) mContext);
            }
        }

        @Override
        protected SubmitResult doInBackground(Void... params) {
            SubmitResult result;
            try {
                Map<String, String> param = new HashMap<String, String>();
                new JSONObject();
                // currentUserRole is set while binding the order ("2" or "1"), so this call relies
                // on the detail having loaded first.
                param.put("userID", currentUserId);
                param.put("resultRole", currentUserRole);
                param.put("orderID", orderNo);
                param.put("submitWay", submitWay);
                param.put("messagename", "saveUserSubmitWay");
                result = ApiClient.getBean(param,
                        SubmitResult.class, "", "");
            } catch (Exception e) {
                LogUtils.e("http error", e.getMessage());
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(SubmitResult result) {
            if (result != null) {
                if ("1".equals(result.code)) {
                    // Self-upload ("1") continues straight to the upload page. Advisor upload
                    // ("2") only reloads the detail so the step list shows the new state.
                    if (uploadRoleChoice.equals("1")) { // 自行上传，进入上传界面
                        openUploadData();
                    } else {
                        loadOrderDetail();
                    }
                } else {
                    if (StringUtils.isNotEmpty(result.message)) {
                        toast(result.message);
                    } else {
                        toast("提交失败，请重新提交");
                    }
                }
            } else {
                toast("网络连接失败，请稍后重试");
            }

            // Dismissal happens after handling the result. This also covers the dialog inherited
            // from IdCardVerifyTask.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    public void updateStepSelection(int index, boolean isClosed) {
        for (int i = 0; i < stepList.size(); i++) {
            // All steps are reset to type "0" first, so at most one step is expanded at a time.
            stepList.get(i).getKGhCCStep().setType("0");//默认置为0  原样式
        }
        if (isClosed) {
            stepList.get(index).getKGhCCStep().setType("0");//收缩
        } else {
            stepList.get(index).getKGhCCStep().setType("1");//展开
        }
    }

    public int computeScrollHeight(int childHeight, boolean isLast) {
        int listHeight = orderProcessList.getHeight();
        int offset = 0;
        // Scroll room reserved for the list. First and last steps subtract two card heights,
        // others subtract three. For example, a 1200 px list with a 200 px card gives 800 for an
        // end step and 600 for a middle one.
        if (isLast) {
            return listHeight - 2 * childHeight + offset;
        } else {
            return listHeight - 3 * childHeight + offset;
        }
    }

    public void scrollToStep(final int step) {
        // Waits until listContainer has a non-zero measured height, because card sizing below is
        // derived from it. Before the first layout pass the height is still 0.
        listContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        contentHeight = listContainer.getMeasuredHeight();
                        if (contentHeight > 0) {

                            // The listener is removed on the first useful layout so the expansion
                            // runs once per scrollToStep call. Without this, every later layout
                            // pass would re-expand the step.
                            listContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    updateStepSelection(step, false);
                                    if (contentHeight == 0) {
                                        contentHeight = listContainer.getHeight();
                                    }
                                    // Recording the expanded step makes a later tap on the same
                                    // card collapse it instead of reopening it.
                                    selectedStep = step;
                                    if (step == stepList.size() - 1
                                            || step == 0) {
                                        // End steps get the content height minus 104 dp, others
                                        // minus 154 dp. At 3x density, a 1800 px container gives
                                        // 1488 and 1338 respectively.
                                        processAdapter
                                                .refreshData(
                                                        stepList,
                                                        (int) (contentHeight - StringUtils
                                                                .dpToPx(KGHOrderDetailForZJTGActivity.this,
                                                                        104)));
                                        // Selecting step - 1 leaves the preceding step at the top
                                        // of the list, keeping one step of context above the
                                        // expanded one.
                                        orderProcessList.setSelection(step - 1);
                                    } else {
                                        processAdapter
                                                .refreshData(
                                                        stepList,
                                                        (int) (contentHeight - StringUtils
                                                                .dpToPx(KGHOrderDetailForZJTGActivity.this,
                                                                        154)));
                                        orderProcessList.setSelection(step - 1);
                                    }

                                }
                            }, 0);
                        }

                    }
                });
    }
}
