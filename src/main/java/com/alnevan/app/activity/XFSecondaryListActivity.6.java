package com.alnevan.app.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;

/**
 * Activity for the new-home list page; the code here builds the subscribe dialog, which checks or
 * binds a phone number and then submits the current filter.
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
	LayoutInflater inflater;
	View rootView;
	String filterKey;
	String filterValue;
	public String pageTag = "3385-8.4.0-新房电商列表页-android";
	private ArrayList<PopMenuItem> firstMenuItems = new ArrayList<>();
	private ArrayList<PopMenuItem> secondMenuItems = new ArrayList<>();
	private ArrayList<PopMenuItem> thirdMenuItems = new ArrayList<>();
	private PopMenuFragment popMenuFragment = null;
	int[] location;

	private String[] roomParts;
	public String phoneText;
	public String sourceTitle;
	private Sift sift;
	private String[] priceParts;
	private String[] cachedOptionsB;
	private PhoneBindManager cacheManager;
	private String schoolName2;
	private String schoolName;

	private Button confirmButton;
	private EditText phoneEditText;
	private EditText codeEditText;
	private TextView agreementText;
	private CheckBox agreementCheckBox;
	private TextView minPriceInput;
	private TextView cancelButton;
	private LinearLayout footerLayout;
	private TextView changePhoneView;
	private Dialog dialog;
	private String cityName3;
	private boolean isLoggedIn;

	// 显示订阅弹窗，校验手机号后提交筛选条件
	private void showSubscribeDialog() {
        // Reset on every display. True means the phone field is open for typing and submit goes
        // through code verification. It is set when there is no user or no stored mobile, or after
        // "change phone" is tapped.
        isLoggedIn = false;
        View view = LayoutInflater.from(XFSecondaryListActivity.this).inflate(R.layout.xf_loupan_dinyue_dialog, null);
        phoneEditText = (EditText) view.findViewById(R.id.et_dingyue_phone);
        codeEditText = (EditText) view.findViewById(R.id.et_dingyue_valicode);
        confirmButton = (Button) view.findViewById(R.id.btn_dingyue_valicode);
        minPriceInput = (TextView) view.findViewById(R.id.tv_dingyue_submit);
        cancelButton = (TextView) view.findViewById(R.id.tv_dingyue_cancle);
        changePhoneView = (TextView) view.findViewById(R.id.tv_dingyue_phone_change);
        footerLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_dingyue_validate);
        agreementCheckBox = (CheckBox) view.findViewById(R.id.cb_release_agreement);
        agreementText = (TextView) view.findViewById(R.id.tv_release_agreement);
        setupPrivacyAgreement();
        if ( app.getUserInfo() == null||StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.setEnabled(true);
            isLoggedIn = true;
        }else {
            // A user with a stored mobile gets it prefilled, the code row hidden and the
            // change-phone link shown.
            footerLayout.setVisibility(View.GONE);
            changePhoneView.setVisibility(View.VISIBLE);
            phoneEditText.setText(app.getUserInfo().mobilephone);
        }
        confirmButton.setOnClickListener(this);
        dialog = new Dialog(this, R.style.xf_dingyue_dialog);
        // 获得Dialog界面布局,并加载到contentView上
        dialog.setContentView(view);
        // Only the cancel button, back or a successful submit closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Read once right after show, so these hold the prefilled number (or empty) and the empty
        // code field; later typing does not update them.
        phoneText = phoneEditText.getText().toString().trim();
        sourceTitle = codeEditText.getText().toString().trim();
        if ( app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
            // Keeps the prefilled number from being edited until the change-phone link re-enables
            // it.
            phoneEditText.setFocusableInTouchMode(false);
        }
        codeEditText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        changePhoneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches a bound user into manual entry: the code row shows and submit takes the
                // verification branch.
                footerLayout.setVisibility(View.VISIBLE);
                changePhoneView.setVisibility(View.GONE);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.setEnabled(true);
                isLoggedIn = true;
            }
        });
        // A new manager per display, so its listeners close over this dialog's views and fields.
        cacheManager = new PhoneBindManager(context);
        cacheManager.setBindStateListener(new PhoneBindManager.NavigationListener() {
            @Override
            public void onVerifySuccess() {

                // The "open" flag defaults to true. When it is false, the second dialog is shown
                // instead of submitting, and it is shown before this one is dismissed.
                if (!context.getSharedPreferences("notification",0).getBoolean("open",true)){
                    showSubscribeDialog2();
                    dialog.dismiss();
                } else {
                    // The layout must match the other two builders: 8 room, 11 price, 12 area
                    // (filled below), 14 the fixed "xfxzlp" tag, 15 cid. The phone falls back to
                    // the typed number when the user has no stored mobile.
                    String[] userInfo = new String[]{
                            app.getUserInfo().userid,
                            app.getUserInfo().username,
                            !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone) ? app.getUserInfo().mobilephone :
                                    phoneEditText.getText().toString().trim(),
                            cityName3,
                            sift.subway/*交通*/,
                            sift.stand /*区位*/,
                            sift.district,
                            sift.comarea,
                            null,
                            schoolName2,
                            schoolName,
                            null,
                            null,
                            sift.purpose,
                            "xfxzlp",
                            app.getUserInfo().cid
                    };
                    if (!StringUtils.isNullOrEmpty(sift.room)) {
                        // sift.room must contain ';' with text after it; only the second segment
                        // is sent.
                        roomParts = sift.room.split(";");
                        userInfo[8] = roomParts[1];
                    }

                    // "不限" (no limit) and empty leave index 11 null.
                    if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
                        //价格
                        priceParts = sift.price.split(";");
                        // Example: price "x;100,200" sends "[200 100]". "x;300," sends "[ 300]",
                        // because split drops the trailing empty field and leaves one element.
                        cachedOptionsB = priceParts[1].split(",");
                        if(priceParts[1].endsWith(",")){
                            userInfo[11] = "[ "+ cachedOptionsB[0]+"]";
                        }else{
                            userInfo[11] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
                        //面积
                        priceParts = sift.area.split(";");
                        cachedOptionsB = priceParts[1].split(",");
                        if(priceParts[1].endsWith(",")){
                            userInfo[12] = "[ "+ cachedOptionsB[0]+"]";
                        }else{
                            userInfo[12] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                        }
                    }

                    // The dialog closes right after the task starts, without waiting for its
                    // result.
                    new CommunityLoadTask().execute(userInfo);
                    dialog.dismiss();
                }
            }
            @Override
            public void onPhoneAlreadyBound() {
                LogUtils.e("tester1:","已绑定");
               toast("您的手机号已经绑定别的账号，请输入新的手机号码");
            }
            @Override
            public void onPhoneNotBound() {
                LogUtils.e("tester1:","未绑定");
                // Assumes a logged-in user, since userid is read without a null check.
                cacheManager.sendBindCode(phoneEditText.getText().toString().trim(), confirmButton, app.getUserInfo()
                        .userid, false);
            }
        });
        cacheManager.setVerifiedCallback(new PhoneBindManager.PhoneVerifiedCallback() {

            @Override
            public void onVerified() {
                if (!context.getSharedPreferences("notification",0).getBoolean("open",true)){
                    showSubscribeDialog2();
                    dialog.dismiss();
                } else {
                    // Same layout as above, but the phone comes only from the stored mobile, with
                    // no fallback to the typed number.
                    String[] userInfo = new String[]{
                            app.getUserInfo().userid/*userid*/,
                            app.getUserInfo().username/*username*/,
                            app.getUserInfo().mobilephone/*手机号*/,
                            cityName3/*城市*/,
                            sift.subway/*交通*/,
                            sift.stand /*区位*/,
                            sift.district/*区县*/,
                            sift.comarea/*商圈*/,
                            null/*户型*/,
                            schoolName2/*区县学区*/,
                            schoolName/*街道学区*/,
                            null/*总价*/,
                            null/*面积*/,
                            sift.purpose/*用途*/,
                            "xfxzlp",
                            app.getUserInfo().cid
                    };
                    if (!StringUtils.isNullOrEmpty(sift.room)) {
                        roomParts = sift.room.split(";");
                        userInfo[8] = roomParts[1];
                    }

                    if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
                        //价格
                        priceParts = sift.price.split(";");
                        cachedOptionsB = priceParts[1].split(",");
                        if(priceParts[1].endsWith(",")){
                            userInfo[11] = "[ "+ cachedOptionsB[0]+"]";
                        }else{
                            userInfo[11] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                        }
                    }
                    if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
                        //面积
                        priceParts = sift.area.split(";");
                        cachedOptionsB = priceParts[1].split(",");
                        if(priceParts[1].endsWith(",")){
                            userInfo[12] = "[ "+ cachedOptionsB[0]+"]";
                        }else{
                            userInfo[12] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                        }
                    }

                    new CommunityLoadTask().execute(userInfo);
                    dialog.dismiss();
                }
            }
        });
        minPriceInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing proceeds until the agreement box is ticked.
                if (agreementCheckBox.isChecked()){
                    // A logged-in user still in prefilled mode. Without a stored mobile, the typed
                    // number and code are bound to the account. Otherwise the filter is submitted
                    // directly.
                    if ( app.getUserInfo() != null && !isLoggedIn) {
                        if (StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                            cacheManager.bindPhone(phoneEditText.getText().toString().trim(),
                                    codeEditText.getText().toString().trim(),
                                    app.getUserInfo().userid);
                        }else {
                            //判断状态
                            if (!context.getSharedPreferences("notification",0).getBoolean("open",true)){
                                showSubscribeDialog2();
                                dialog.dismiss();
                            } else{
                                String[] userInfo = new String[]{
                                        app.getUserInfo().userid/*userid*/,
                                        app.getUserInfo().username/*username*/,
                                        app.getUserInfo().mobilephone/*手机号*/,
                                        cityName3/*城市*/,
                                        sift.subway/*交通*/,
                                        sift.stand /*区位*/,
                                        sift.district/*区县*/,
                                        sift.comarea/*商圈*/,
                                        null/*户型*/,
                                        schoolName2/*区县学区*/,
                                        schoolName/*街道学区*/,
                                        null/*总价*/,
                                        null/*面积*/,
                                        sift.purpose/*用途*/,
                                        "xfxzlp",
                                        app.getUserInfo().cid
                                };
                                if (!StringUtils.isNullOrEmpty(sift.room)) {
                                    roomParts = sift.room.split(";");
                                    userInfo[8] = roomParts[1];
                                }

                                if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
                                    //价格
                                    priceParts = sift.price.split(";");
                                    cachedOptionsB = priceParts[1].split(",");
                                    if(priceParts[1].endsWith(",")){
                                        userInfo[11] = "[ "+ cachedOptionsB[0]+"]";
                                    }else{
                                        userInfo[11] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                                    }
                                }
                                if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
                                    //面积
                                    priceParts = sift.area.split(";");
                                    cachedOptionsB = priceParts[1].split(",");
                                    if(priceParts[1].endsWith(",")){
                                        userInfo[12] = "[ "+ cachedOptionsB[0]+"]";
                                    }else{
                                        userInfo[12] = "["+ cachedOptionsB[1]+" "+ cachedOptionsB[0]+"]";
                                    }
                                }

                                new CommunityLoadTask().execute(userInfo);
                                dialog.dismiss();
                            }
                        }
                    } else {
                        LogUtils.e("tester1:","通知我tester:"+isLoggedIn);
                        // matches() needs the whole trimmed text to be 11 digits starting with 1.
                        if (!phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                            toast("请输入正确的手机号码");
                        } else if ( app.getUserInfo() !=null && phoneEditText.getText().toString().trim().equals(
                                app.getUserInfo().mobilephone)) {
                            toast("该用户已经登陆");
                        }else if (StringUtils.isNullOrEmpty(codeEditText.getText().toString().trim())) {
                            toast("请输入验证码");
                        } else {
                            // prepare() is called before every verifyCode on this shared manager.
                            cacheManager.prepare();
                            cacheManager.verifyCode(phoneEditText.getText().toString().trim(),
                                    codeEditText.getText().toString().trim(),
                                    null);
                        }
                    }
                }else {
                    toast("您须同意《3385服务协议》《隐私权政策》才可以进行下一步操作");
                }

            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with a stored mobile gets a code only for a different, well-formed
                // number.
                if ( app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                    if (phoneEditText.getText().toString().trim().matches("1[0-9]{10}")
                            && !phoneEditText.getText().toString().trim().equals(
                            app.getUserInfo().mobilephone.trim())) {
                        cacheManager.sendVerifyCode(phoneEditText.getText().toString().trim(),
                                confirmButton,null);
                    } else if (phoneEditText.getText().toString().trim().equals(
                            app.getUserInfo().mobilephone.trim())) {
                        toast("该用户已经登录");
                    } else {
                        toast("请输入正确的手机号码");
                    }
                } else {
                    // A user without a stored mobile goes through checkPhoneBound rather than
                    // sendVerifyCode. The not-bound listener above is what sends the bind code.
                    if ( app.getUserInfo() != null && StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                        cacheManager.checkPhoneBound(phoneEditText.getText().toString().trim());
                    } else {
                        // A guest gets a verification code after the format check alone.
                        if (phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                            cacheManager.sendVerifyCode(phoneEditText.getText().toString().trim(),
                                    confirmButton, null);
                        } else {
                            toast("请输入正确的手机号码");
                        }
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
