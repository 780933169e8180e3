/*
 * Hosts the transfer-material form for one order and picks a buyer or seller fragment by the
 * userRole extra. onCreate copies the intent extras into public fields, attaches the fragment,
 * then fetches the order's submitted material in the background. When the result arrives, the
 * first record is either shown read-only for review or filled into the form for editing. In edit
 * mode a name from the intent is also filled in. A refresh runs the same fetch again.
 */
package com.alnevan.app.activity.kgh;

import android.os.AsyncTask;
import android.os.Bundle;

import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.kgh.fragment.AbsKGHUserUploadFragment;
import com.alnevan.app.activity.kgh.fragment.KGHBuyerUploadFragment;
import com.alnevan.app.activity.kgh.fragment.KGHSellerUploadFragment;
import com.alnevan.app.activity.kgh.model.UploadInfo;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上传过户材料：userRole 为 "2" 时显示买方表单，否则显示卖方表单。
 * 先取回该订单该角色已提交的材料：确认顾问上传的材料（isConfirmOrderMessage 为 "1"）时只读显示并可通过或驳回，
 * 否则填入表单继续编辑；username 为实名时填入姓名。
 */
public class KGHUploadDataActivity extends FragmentBaseActivity {
    /**
     * Sent as orderID in the material request.
     */
    public String orderId;
    /** 当前用户的角色：2 买方，1 卖方 */
    public String resultRole;
    /** 交易模式 ID 和名称 */
    public String transferServiceType;
    public String transferServiceTypeText;
    /** 被驳回后重新提交 */
    public boolean isRejected;
    /** "1" 为审核（确认）材料 */
    public String auditType;
    /** 已实名的身份证号和姓名 */
    public String verifiedIdCardNumber;
    public String verifiedRealName;
    /** 是否资金监管 */
    public String fundTrusteeship;
    /**
     * Taken from the username extra and used only to prefill the form.
     */
    private String realName;
    private AbsKGHUserUploadFragment uploadFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_kgh_upload_data, R.string.kgh_upload_data_title);
        orderId = getIntent().getStringExtra("orderId");
        resultRole = getIntent().getStringExtra("userRole");
        transferServiceType = getIntent().getStringExtra("handleType");
        transferServiceTypeText = getIntent().getStringExtra("tradeName");
        isRejected = getIntent().getBooleanExtra("isReject", false);
        // Any value other than "1" becomes the empty string, so isViewOnly depends only on this
        // extra.
        auditType = "1".equals(getIntent().getStringExtra("isConfirmOrderMessage")) ? "1" : "";
        verifiedIdCardNumber = getIntent().getStringExtra("idCard");
        verifiedRealName = getIntent().getStringExtra("userRealName");
        fundTrusteeship = getIntent().getStringExtra("isFundTrusteeship");
        realName = getIntent().getStringExtra("username");
        // Any role other than "2", including a missing one, gets the seller form.
        if ("2".equals(resultRole)) {
            setTitle("买方资料");
            uploadFragment = new KGHBuyerUploadFragment();
        } else {
            setTitle("卖方资料");
            uploadFragment = new KGHSellerUploadFragment();
        }
        // After recreation the fragment manager has already restored the old fragment, so it is
        // reused instead of adding a second one. The fragment created above is then discarded.
        if (savedInstanceState != null && getSupportFragmentManager().findFragmentById(R.id.fl_upload_fragment) instanceof AbsKGHUserUploadFragment) {
            uploadFragment = (AbsKGHUserUploadFragment) getSupportFragmentManager().findFragmentById(R.id.fl_upload_fragment);
        } else {
            // commitNow adds the fragment synchronously, before the load starts.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_upload_fragment, uploadFragment).commitNow();
        }
        new LoadMaterialTask().execute();
    }

    public boolean isViewOnly() {
        return "1".equals(auditType);
    }

    @Override
    protected void onRefreshClick() {
        super.onRefreshClick();
        // A refresh sends a new fetch with the same order and role.
        new LoadMaterialTask().execute();
    }

    /** 取回已提交的材料 */
    private class LoadMaterialTask extends AsyncTask<Void, Void, ArrayList<UploadInfo>> {
        @Override
        protected ArrayList<UploadInfo> doInBackground(Void... voids) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "getTransferMaterialInfo");
            params.put("orderID", orderId);
            params.put("resultRole", resultRole);
            try {
                // Any network or parsing exception makes the task return null, which onPostExecute
                // treats as a failure.
                return ApiClient.getList(params, "material", UploadInfo.class, "", "sfservice.jsp");
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<UploadInfo> list) {
            // A result that arrives after the page has started closing is dropped, so the fragment
            // is not touched.
            if (isFinishing()) {
                return;
            }
            // A null result calls showContent and returns before any form update. Any non-null
            // result, even an empty one, calls hideContent.
            if (list == null) {
                showContent();
                return;
            }
            hideContent();
            // Only the first record is used. An empty list leaves the form unchanged.
            if (!list.isEmpty()) {
                if (isViewOnly()) {
                    uploadFragment.showUploadInfo(list.get(0));
                } else {
                    uploadFragment.fillUploadInfo(list.get(0));
                }
            }
            // The name is set only in edit mode and after any loaded record, with an empty second
            // argument.
            if (!isViewOnly() && StringUtils.isNotEmpty(realName)) {
                uploadFragment.setRealName(realName, "");
            }
        }
    }
}
