package com.alnevan.app.activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.esf.ClickSpanHelper;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;

/**
 * 新房搜索结果列表页
 */
public class XFListActivity extends FragmentBaseActivity implements
		PhoneBindManager.NavigationListener, MultipleTextViewForXFList.MultipleTextViewListener, android.view.View.OnLayoutChangeListener,NewNavigationBar.NavigationListener {
	final String pageKey;
	public static int pageIndex = 0;
	Sift sift;

	Boolean hasMore;
	public String statPageId = "3385-8.4.2-新房列表-android";
	public String currentTitle;
	public String sourceUrl2;
	
	protected int currentPage;
	
	private boolean isFirstResume;
	
	private String cityName2;
	
	public Boolean subscribed;
	public boolean hasDataLoaded;

	private Dialog dialog;

	private EditText editText2;// 电话
	private EditText codeInput;// 验证码
	private Button button;// 获取验证码
	private TextView submitButton;// 确定按钮
	private TextView cancelButton;// 取消按钮
	private CheckBox agreementCheckBox;// 协议的勾选框
	private TextView agreementTextView; //协议文本
	public static String[] areaNames;

	boolean isSearching;
	View.OnClickListener clickListener;

	public String fromSource;

	private String schoolType;//择校--学校类别
	private String schoolName;//择校--学校名
	private String[] priceParts;//截取价格
	private String[] priceRange;//截取价格中多选的http请求参数

	private PhoneBindManager phoneVerifyManager;
	private String[] roomParts;
	private LinearLayout validateLayout;
	private TextView phoneChangeView;

	/**
	 * 弹出订阅dialog
	 */
	private void showSubscribeDialog() {
		// Builds and shows the subscribe dialog. Submitting needs the agreement box checked and
		// then either the stored phone or a verified new one. isFirstResume is reset here so each
		// dialog starts from the current account state.
		isFirstResume=false;
		View view = LayoutInflater.from(this).inflate(
				R.layout.xf_loupan_dinyue_dialog, null);
		//手机号
		editText2 = (EditText) view.findViewById(R.id.et_dingyue_phone);
		// 验证码
		codeInput = (EditText) view.findViewById(R.id.et_dingyue_valicode);
		// 获取验证码
		button = (Button) view.findViewById(R.id.btn_dingyue_valicode);
		// 提交
		submitButton = (TextView) view.findViewById(R.id.tv_dingyue_submit);
		// 取消
		cancelButton =(TextView) view.findViewById(R.id.tv_dingyue_cancle);
		//更换手机号
		phoneChangeView = (TextView) view.findViewById(R.id.tv_dingyue_phone_change);
		//验证层
		validateLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_dingyue_validate);
		//协议的checkbox
		agreementCheckBox = (CheckBox) view
				.findViewById(R.id.cb_release_agreement);
		//协议文本
		agreementTextView = (TextView) view
				.findViewById(R.id.tv_release_agreement);
		
		//设置协议文本
		setupAgreementText();
		
		// Without a logged-in user or a stored phone, the number must be typed and verified, so
		// the field is editable and the code row stays visible.
		if (userManager.getCurrentUser() == null|| StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone)) {
			editText2.setFocusable(true);
			editText2.setFocusableInTouchMode(true);
			editText2.setEnabled(true);
			isFirstResume=true;
		} else {
			// With a stored phone, the code row is hidden and the number is prefilled. "Change"
			// brings the row back.
			validateLayout.setVisibility(View.GONE);
			phoneChangeView.setVisibility(View.VISIBLE);
			editText2.setText(userManager.getCurrentUser().mobilephone);
		}

		button.setOnClickListener(this);//获取验证码
		dialog = new Dialog(this, R.style.xf_dingyue_dialog);
		dialog.setContentView(view);
		// Taps outside do not close the dialog, so only cancel, submit or verification results
		// close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// These take the field values once, right after showing, so later edits do not update
		// them.
		currentTitle = editText2.getText().toString().trim();
		sourceUrl2 = codeInput.getText().toString().trim();

		//判断电话号码是否存在
		if (userManager.getCurrentUser() != null&& !StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone))
			editText2.setFocusableInTouchMode(false);
		
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		//更换按钮点击
		phoneChangeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进入到验证码设置界面
				validateLayout.setVisibility(View.VISIBLE);
				// Tapping change switches to the same path as a user without a phone: typing,
				// getting a code and verifying.
				phoneChangeView.setVisibility(View.GONE);
				//恢复电话可填状态
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.setEnabled(true);
				isFirstResume = true;
			}
		});
		// 手机号验证
		phoneVerifyManager = new PhoneBindManager(context);
		phoneVerifyManager.setNavigationListener(new PhoneBindManager.NavigationListener() {
			@Override
			public void onUnbound() {
				// 该手机号码尚未绑定
				LogUtils.e("tester1:", "未绑定");
				// Reached through checkPhone, which the get-code button calls only for a logged-in
				// user, so getCurrentUser() is non-null here.
				phoneVerifyManager.sendCode(editText2.getText().toString()
						.trim(), button, userManager.getCurrentUser().userid, false);
			}

			@Override
			public void onBound() {
				// 已绑定，直接提交订阅条件
				if (!context.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
					showSubscribeDialog2();
					dialog.dismiss();
				} else {
					// The 16 slots are positional and SubmitSiftTask reads them by index. Slots 8,
					// 11 and 12 stay null when their filter is not set.
					String[] params = new String[16];
					params[0] = userManager.getCurrentUser().userid;
					params[1] = userManager.getCurrentUser().username;
					if (!StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone)) {
						params[2] = userManager.getCurrentUser().mobilephone;
					} else {
						// If the account has no phone yet, the number typed in the dialog is sent
						// instead.
						params[2] = editText2.getText().toString().trim();
					}
					params[3] = cityName2;
					params[4] = sift.subway;
					params[5] = sift.stand;
					params[6] = sift.district;
					params[7] = sift.comarea;
					if (!StringUtils.isNullOrEmpty(sift.room)) {
						// The room value must hold at least one ';' with text after it, since only
						// the part after the first ';' is sent; without one, index 1 does not
						// exist.
						roomParts = sift.room.split(";");
						params[8] = roomParts[1];
					}
					params[9] = schoolType;
					params[10] = schoolName;
					if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
						// The price value is "label;bounds", with comma-separated bounds after the
						// ';'. "不限" and empty values skip parsing, so params[11] stays null.
						priceParts = sift.price.split(";");
						priceRange = priceParts[1].split(",");
						// split(",") drops trailing empty strings, so "x;500," yields one bound
						// and gives "[ 500]"; "x;300,500" gives "[500 300]", the second value
						// first.
						if (priceParts[1].endsWith(",")) {
							params[11] = "[ " + priceRange[0] + "]";
						} else {
							params[11] = "[" + priceRange[1] + " " + priceRange[0] + "]";
						}
					}
					if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
						// The area uses the same "label;bounds" format and bound order as price,
						// and reuses the price fields as scratch space.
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
					params[15] = userManager.getCurrentUser().cid;
					new SubmitSiftTask().execute(params);
					dialog.dismiss();					
				}
	
			}
			@Override
			public void onBoundOtherAccount() {
				// 该手机号码已经绑定到别的账号，请输入新的手机号码
				LogUtils.e("tester1:", "已绑定");
				showToast("您的手机号已经绑定别的账号，请输入新的手机号码");
			}

		});
		phoneVerifyManager
				.setPhoneVerifiedCallback(new PhoneBindManager.PhoneVerifiedCallback() {
					@Override
					public void onPhoneVerified() {					
						if (!context.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
							showSubscribeDialog2();
							dialog.dismiss();
						} else {
							String[] params = new String[16];
							params[0] = userManager.getCurrentUser().userid;
							params[1] = userManager.getCurrentUser().username;
							// Reads the account phone, so this relies on the user being logged in
							// with a phone once verification succeeds.
							params[2] = userManager.getCurrentUser().mobilephone;
							params[3] = cityName2;
							params[4] = sift.subway;
							params[5] = sift.stand;
							params[6] = sift.district;
							params[7] = sift.comarea;
							if (!StringUtils.isNullOrEmpty(sift.room)) {
								roomParts = sift.room.split(";");
								params[8] = roomParts[1];
							}
							params[9] = schoolType;
							params[10] = schoolName;
							if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
								priceParts = sift.price.split(";");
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
							params[15] = userManager.getCurrentUser().cid;
							new SubmitSiftTask().execute(params);
							dialog.dismiss();
						}
					
					}
					
					});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (agreementCheckBox.isChecked()) {
					// Only a logged-in user who kept the prefilled phone skips code verification.
					// isFirstResume is true when there was no phone or "change" was tapped.
					if( userManager.getCurrentUser() != null && !isFirstResume){
						if(StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone) ){
							phoneVerifyManager.bindPhone(editText2.getText().toString().trim(), codeInput.getText().toString()
									.trim(),userManager.getCurrentUser().userid);
						}else{
							if (!context.getSharedPreferences("notification", MODE_PRIVATE).getBoolean("open", true)) {
								showSubscribeDialog2();
								dialog.dismiss();
							} else {
								String[] params = new String[16];
								params[0] = userManager.getCurrentUser().userid;
								params[1] = userManager.getCurrentUser().username;
								params[2] = userManager.getCurrentUser().mobilephone;
								params[3] = cityName2;
								params[4] = sift.subway;
								params[5] = sift.stand;
								params[6] = sift.district;
								params[7] = sift.comarea;
								if (!StringUtils.isNullOrEmpty(sift.room)) {
									roomParts = sift.room.split(";");
									params[8] = roomParts[1];
								}
								params[9] = schoolType;
								params[10] = schoolName;
								if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
									priceParts = sift.price.split(";");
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
								params[15] = userManager.getCurrentUser().cid;
								new SubmitSiftTask().execute(params);
								dialog.dismiss();
							}
						}
					}else{
						//设置过手机不走这里
						LogUtils.e("tester1:","通知我tester:"+isFirstResume);
						// Accepts exactly 11 digits starting with 1.
						if(!editText2.getText().toString().trim().matches("1[0-9]{10}")){
							
							// 提示用户输入有效手机号码
							showToast("请输入正确的手机号码");
						
						}
							//手机号码与已登录用户的手机号相同
						else if (userManager.getCurrentUser() != null&& editText2.getText().toString().trim().equals(userManager.getCurrentUser().mobilephone)) {
							// 提示该用户已经登录
							showToast("该用户已经登陆");

						}
						//手机号码合法 验证码为空
						else if (StringUtils.isNullOrEmpty(codeInput.getText().toString().trim())) {
							// 提示用户输入验证码
							showToast("请输入验证码");

						} else {

							// 校验验证码
							phoneVerifyManager.startVerify();
							// startVerify runs before verifyCode, and success arrives through
							// onPhoneVerified.
							phoneVerifyManager.verifyCode(editText2.getText().toString().trim(), codeInput.getText().toString()
									.trim(), null);
						}
					
					}
				
				} else {
					showToast("您须同意《3385服务协议》《隐私权政策》才可以进行下一步操作");

				}


			}
		});
		
		//获取验证码点击
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
						// With a stored phone, a code is sent only to a different valid number.
						// Entering the same number shows a logged-in notice.
						if( userManager.getCurrentUser() != null && !StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone) ){
							
							if (editText2.getText().toString().trim()
									.matches("1[0-9]{10}")
									&& !editText2
											.getText()
											.toString()
											.trim()
											.equals(userManager
													.getCurrentUser().mobilephone.trim())) {
							    // 请求获取验证码
								phoneVerifyManager.sendCode(editText2
										.getText().toString().trim(), button,
										null);
								
							} else if (editText2
									.getText()
									.toString()
									.trim()
									.equals(userManager
											.getCurrentUser().mobilephone
											.trim())) {
								// 提示该用户已经登录
								showToast("该用户已经登录");
							
							} else {
								// 提示用户输入有效手机号码
								showToast("请输入正确的手机号码");
							}
						}else if( userManager.getCurrentUser() != null  && StringUtils.isNullOrEmpty(userManager.getCurrentUser().mobilephone)){
							// 检查手机号的绑定情况
							phoneVerifyManager.checkPhone(editText2.getText().toString().trim());
							
						}else {
							//没登陆获取验证码
							if (editText2.getText().toString().trim().matches("1[0-9]{10}")) {
							    // 请求获取验证码
								phoneVerifyManager.sendCode(editText2
										.getText().toString().trim(), button,
										null);
								
							} else {
								// 提示用户输入有效手机号码
								showToast("请输入正确的手机号码");
							}
						}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	
	 /**
	  * Builds "我已阅读并同意了《3385服务协议》《隐私权政策》" and makes each title a link to its page in the in-app
	  * browser. Call it after agreementTextView is looked up.
	  */
	 private void setupAgreementText() {
			StringBuilder stringBuilder = new StringBuilder(); 
			String agreement = "《3385服务协议》";
			String security = "《隐私权政策》";

			stringBuilder.append(agreement).append(security);
			// The prefix is inserted before the span positions are found, so the spans are located
			// in the final string.
			stringBuilder.insert(0, "我已阅读并同意了");
			
			String string = stringBuilder.toString();
			SpannableString styledText = new SpannableString(string);

			// 可点击文字的颜色
			int defaultRed = 0xff7d9cb2;
			View.OnClickListener agreementClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AnalyticsTracker.trackEvent(
							"3385-8.3.4-二手房委托发布页",
							"点击", "《3385服务协议》");
					
					
					Intent intent = new Intent(); 
					intent.putExtra("url",
							"https://m.agreement-host.example/passport/Protocol.aspx");
					intent.putExtra("from", "esf");
					intent.putExtra("useWapTitle",true);//使用网页的标题
					intent.setClass(context, CKghBrowserActivity.class); 
					launchIntent(intent);
					
				}
			};

			View.OnClickListener securityClickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AnalyticsTracker.trackEvent(
							"3385-8.3.4-二手房委托发布页",
							"点击", "《隐私权政策》");
					
					Intent intent = new Intent(); 
					intent.putExtra("url", "https://m.agreement-host.example/my/?c=mycenter&a=privacyPolicy");
					intent.putExtra("from", "esf");
					intent.putExtra("useWapTitle",true);//使用网页的标题
					intent.setClass(context, CKghBrowserActivity.class); 
					launchIntent(intent);
					
				}
			};
		
			ClickSpanHelper.setClickableSpan(styledText, string, agreement, agreementClickListener, defaultRed);
			ClickSpanHelper.setClickableSpan(styledText, string, security, securityClickListener, defaultRed);
			
			agreementTextView.setText(styledText);
			// LinkMovementMethod is needed for taps on the clickable spans to reach their
			// listeners.
			agreementTextView.setMovementMethod(LinkMovementMethod
					.getInstance());
		}

}
