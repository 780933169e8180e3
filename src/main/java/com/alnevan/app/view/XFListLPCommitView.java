/*
 * A form view for proposing a new property project: it collects a project name, aliases, an
 * address, a contact name and a phone number, checks them when the subscribe text view is tapped,
 * and sends them to the backend in a background task. The tap handler copies the inputs into plain
 * string fields on the UI thread, and the task reads those copies, plus coordX/coordY, to build
 * its request. When a response is treated as success, the subscribe view is disabled and greyed.
 * resetForm turns it back on, clears the inputs and prefills the contact name and phone from the
 * logged-in user when there is one.
 */
package com.alnevan.app.view;

import com.alnevan.app.utils.ToastUtils;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.entity.ResultInfo;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.HashMap;

/**
 * 新房普通列表页提交新楼盘视图
 *
 */
public class XFListLPCommitView extends LinearLayout implements View.OnClickListener {
    private Context context = null;
    private TextView titleView;
    private TextView subscribeView;
    private Button commitButton;
    /**
     * 提交申请的页面控件
     */
    private EditText projectNameInput, nicknameInput, addressInput,
            peopleNameInput, cellphoneInput;
    /**
     * Snapshot of the inputs taken at tap time; SubmitTask builds its request from these copies,
     * so the background thread never reads the EditTexts.
     */
    private String projectName, nickname, address, peopleName, cellphone;
    /**
     * 坐标
     */
    public String coordX, coordY;

    public XFListLPCommitView(Context context) {
        super(context);
        initViews(context);
        bindListeners();
    }

    public XFListLPCommitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        bindListeners();
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.xf_loupan_commit_newlp,
                this, true);
        titleView = (TextView) findViewById(R.id.tv_loupan_commit);

        subscribeView = (TextView) findViewById(R.id.tv_loupan_commit_dingyue);
        commitButton = (Button) findViewById(R.id.btn_loupan_commit);

        projectNameInput = (EditText) findViewById(R.id.et_loupan_commit_name);
        nicknameInput = (EditText) findViewById(R.id.et_loupan_commit_nickname);
        addressInput = (EditText) findViewById(R.id.et_loupan_commit_address);
        peopleNameInput = (EditText) findViewById(R.id.et_loupan_commit_peoplename);
        cellphoneInput = (EditText) findViewById(R.id.et_loupan_commit_cellphone);

        projectNameInput.setText(null);
        nicknameInput.setText(null);
        addressInput.setText(null);
    }

    /**
     * 绑定点击监听
     */
    private void bindListeners() {
        commitButton.setOnClickListener(clickListener);
        subscribeView.setOnClickListener(clickListener);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Bound to both the commit button and the subscribe view, but only the subscribe view's id has
     * a case, so a tap on the button goes to default and does nothing.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_loupan_commit_dingyue:
                    projectName = projectNameInput.getText().toString();
                    nickname = nicknameInput.getText().toString();
                    address = addressInput.getText().toString();
                    peopleName = peopleNameInput.getText().toString();
                    cellphone = cellphoneInput.getText().toString();
                    String nicknameStr = nickname.split("，").length + "";
                    String nicknameStr1 = nickname.split(",").length + "";

                    // Checks run in order (phone, then aliases, then required fields), and the
                    // first failure shows a toast and breaks, so no task starts. The phone is
                    // optional, but if it is filled in, its trimmed text must be "1" followed by
                    // ten digits: "13800000000" passes and "2380000000" fails.
                    if (!StringUtils.isNullOrEmpty(cellphone)
                            && !cellphone.trim().matches("1[0-9]{10}")) {
                        ToastUtils.showToast(context, "请输入正确的手机号码",
                                true);
                        break;
                    } else if (!StringUtils.isNullOrEmpty(nickname)
                            && (nickname.split(",").length > 3 || nickname
                            .split("，").length > 3) || nickname.split(",").length + nickname.split("，").length > 4) {
                        // Aliases are split on the ASCII comma and on the full-width comma
                        // separately. "a,b，c" gives 2 + 2 = 4 and is accepted, "a,b,c,d" gives 4
                        // on ",", and "a,b，c,d" gives 3 + 2 = 5, so both of those are rejected.
                        // Because && binds tighter than ||, the sum test also runs on an empty
                        // nickname, which gives 1 + 1.
                        ToastUtils.showToast(context, "最多输入三个楼盘别名", true);
                        break;
                    } else if (StringUtils.isNullOrEmpty(projectName) || StringUtils.isNullOrEmpty(address)) {
                        // Only the project name and address are required; the nickname, contact
                        // name and phone may be empty.
                        ToastUtils.showToast(context, "必填字段未填写", true);
                        break;
                    }
                    // Each valid tap starts a fresh task, since an AsyncTask instance can be
                    // executed only once.
                    new SubmitTask().execute();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 设置获取的位置信息
     *
     * @param x x坐标
     * @param y y坐标
     * @param address 地址
     */
    public void setLocation(String x, String y, String address) {
        // The address field is overwritten, but the user can still edit it before submitting; the
        // coordinates are stored without any check.
        coordX = x;
        coordY = y;
        addressInput.setText(address);
    }

    /**
     * 重置输入栏
     */
    public void resetForm() {
        // Undoes the disabled, grey state that showResult applies after a successful submission.
        subscribeView.setClickable(true);
        subscribeView.setBackgroundResource(R.drawable.btn_submit_blue);
        subscribeView.setTextColor(context.getResources().getColor(R.color.white));
        addressInput.setText("");
        cellphoneInput.setText("");
        projectNameInput.setText("");
        peopleNameInput.setText("");
        nicknameInput.setText("");

        // With a logged-in user, the contact fields are prefilled; otherwise they are left empty.
        if (CKghApp.getInstance().getUserInfo() != null) {
            peopleNameInput.setText(CKghApp.getInstance().getUserInfo().username);
            cellphoneInput.setText(CKghApp.getInstance().getUserInfo().mobilephone);
        } else {
            peopleNameInput.setText(null);
            cellphoneInput.setText(null);
        }
    }


    private class SubmitTask extends AsyncTask<String, Void, ResultInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultInfo doInBackground(String... params) {
            return submitForm(params);
        }

        @Override
        protected void onPostExecute(ResultInfo result) {
            showResult(result);
        }

        /**
         * Runs on the background thread. District, comarea and userid are always sent empty, and
         * any exception from ApiClient becomes a null result, which showResult reports as no
         * network.
         */
        protected ResultInfo submitForm(String... paramsArray) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("messagename", "xf_newhouseLoupanSubmit");
            params.put("city", CurrentCity.getCityName());
            params.put("projname", projectName);    //楼盘名称
            params.put("district", "");             //区域
            params.put("address", address);  //具体地址
            params.put("laiyuan", "app");              //来源
            params.put("nickname", nickname); //楼盘别名
            params.put("comarea", "");              //板块
            params.put("username", peopleName);
            params.put("phone", cellphone);
            params.put("coord_x", coordX); //x坐标
            params.put("coord_y", coordY); //y坐标
            params.put("userid", "");
            ResultInfo returnObject = null;
            try {
                returnObject = ApiClient
                        .getBean(params, ResultInfo.class, "xf",
                                "sfservice.jsp");
            } catch (Exception e) {
                returnObject = null;
                e.printStackTrace();
            }

            return returnObject;
        }

        /**
         * Called from onPostExecute on the UI thread. The analytics events are recorded on every
         * response, including failures, before the result is examined.
         */
        protected void showResult(ResultInfo result) {
            super.onPostExecute(result);

            HashMap<String, String> paramsEsf = new HashMap<>();
            paramsEsf.clear();
            FUTAnalytics.recordEvent("搜索无结果-提交新楼盘-提交按钮-", paramsEsf);
            AnalyticsTracker.trackEvent("3385-8.5.3-新房普通列表页-android", "点击", "提交新楼盘-提交按钮");

            if (result != null) {
                // Only code "100" disables the subscribe view, which blocks a second submission
                // until resetForm. "101" shows the server's message, and any other code shows the
                // required-fields toast.
                if ("100".equals(result.code)) { // 提交成功
                    ToastUtils.showToast(context, result.message,
                            true);

                    subscribeView.setClickable(false);
                    subscribeView.setBackgroundResource(R.drawable.btn_baoming_n);
                    subscribeView.setTextColor(context.getResources().getColor(R.color.fleet_gray));
                } else if ("101".equals(result.code)) {
                    ToastUtils.showToast(context, result.message, true);
                } else {
                    ToastUtils.showToast(context, "必填字段未填写",
                            true);
                }
            } else {
                ToastUtils.showToast(context, "网络未连接",
                        true);
            }
        }
    }


}
