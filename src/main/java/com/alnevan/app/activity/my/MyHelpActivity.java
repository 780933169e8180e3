/*
 * Hosts two pages, an about page and a help page, switched either with a two-button radio group or
 * by swiping the ScrollLayout. Each route updates currentIndex and the header title, and the two
 * listeners keep the checked button and the shown page in step. The starting page comes from the
 * intent's type extra and must be read before setupTabs builds the pages. The about page also
 * holds a debug-only icon that toggles the API environment through shared preferences, plus a link
 * that opens an email chooser, and page names for tracking follow currentIndex.
 */
package com.alnevan.app.activity.my;

import com.alnevan.app.utils.ToastUtils;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.BaseActivity;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.ScrollLayout;
import com.alnevan.usertrack.FUTAnalytics;

public class MyHelpActivity extends BaseActivity {
	private ScrollLayout scrollLayout;
	private RadioGroup tabGroup;
	/**
	 * Index i of radio_id, titles and viewId describes the same tab; the loops assume exactly two
	 * entries.
	 */
	private int[] radio_id = { R.id.rb1, R.id.rb2 };
	private RadioButton[] radios = new RadioButton[2];
	private String[] titles = { "关于我们", "使用帮助" };
	private View[] view = new View[2];
	private int[] viewId = { 
			R.layout.about,
			R.layout.help};
	private int currentIndex = 0;
	/**
	 * Fires on taps and on setChecked from pageChangeListener; it recolors both buttons, scrolls
	 * to the chosen page and records a page switch.
	 */
	RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			for (int i = 0; i < 2; i++) {
				if (checkedId == radio_id[i]) {
					currentIndex = i;
					radios[currentIndex]
							.setTextColor(getResources().getColor(R.color.white));
				} else {
					radios[i].setTextColor(getResources().getColor(R.color.black));
				}
			}
			scrollLayout.snapToScreen(currentIndex);
			updateHeaderBar();
			LogUtils.debug("devtag", "checkedListener");
			// The previous page is ended first, and currentIndex is already updated, so
			// getPageName reports the new page.
			FUTAnalytics.onPageEnd();
			ToastUtils.trackPageSource(mContext, getIntent(), getPageName());
		}
	};

	ScrollLayout.OnPageChangeListener pageChangeListener = new ScrollLayout.OnPageChangeListener() {
		public void onPageChanged(int viewIndex) {
			// When the button was not already checked, this fires checkedListener, which also
			// snaps the layout and records the page change.
			radios[viewIndex].setChecked(true);
			currentIndex = viewIndex;
			updateHeaderBar();
		}

	};
	private SharedPreferences prefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.tab_second, 1);
		initViews();
		// Must run before setupTabs; bindListeners comes last, so the initial setChecked in
		// setupTabs does not trigger checkedListener.
		readTypeFromIntent();
		setupTabs();
		bindListeners();
	}
	private void initViews() {
		scrollLayout = (ScrollLayout) findViewById(R.id.sl);
		tabGroup = (RadioGroup) findViewById(R.id.rg);
		scrollLayout.setChange(true);
	}
	private void readTypeFromIntent() {
		Intent intent = getIntent();
		// Defaults to the first page when the extra is absent.
		currentIndex = intent.getIntExtra("type", 0);
	}
	private void setupTabs() {
		// An index of 2 or more returns without adding any pages or wiring the about page's
		// controls.
		if (currentIndex >= 2)
			return;

		setHeaderBar(titles[currentIndex]);
		for (int i = 0; i < 2; i++) {
			radios[i] = (RadioButton) findViewById(radio_id[i]);
			view[i] = LayoutInflater.from(mContext).inflate(viewId[i],null);
			scrollLayout.addView(view[i]);

			radios[i].setText(titles[i]);
			if (i == currentIndex) {
				radios[currentIndex].setTextColor(getResources().getColor(R.color.white));
			} else {
				radios[i].setTextColor(getResources().getColor(R.color.black));
			}
			
		}
		radios[currentIndex].setChecked(true);
		scrollLayout.setToScreen(currentIndex);

		// These controls live inside the about page's layout, so they are looked up on view[0] and
		// send their clicks to onClick.
		ImageView icon = (ImageView) view[0].findViewById(R.id.iv_switch);
		icon.setOnClickListener(this);
		TextView version = (TextView) view[0].findViewById(R.id.tv_version);
		version.setText(AppConstants.versionName + " for Android");
		TextView emailLink = (TextView) view[0].findViewById(R.id.tv_email_link);
		emailLink.setOnClickListener(this);
		// The underline flag is OR-ed onto the existing paint flags, so other flags are kept.
		emailLink.getPaint().setFlags(emailLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
		TextView webLink = (TextView) view[0].findViewById(R.id.tv_web_link);
		webLink.getPaint().setFlags(webLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
	private void bindListeners() {
		scrollLayout.setListener(pageChangeListener);
		tabGroup.setOnCheckedChangeListener(checkedListener);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_switch:
			// The toggle only acts when LogUtils.isDebug is true; otherwise the tap does nothing.
			if (LogUtils.isDebug) {
				// The preference gets the value held before the flip below: when isTestApi is
				// true, https is stored as true and the flag then becomes false.
				switchApiEnvironment(isTestApi);
				if (isTestApi) {
					isTestApi = false;
					LogUtils.setTestMode(false);
					ToastUtils.showToast(mContext, "切换为正试接口");
				} else {
					isTestApi = true;
					LogUtils.setTestMode(true);
					ToastUtils.showToast(mContext, "切换为测试接口");
				}
			}
			break;
		case R.id.tv_email_link:
			long currentClickTime = System.currentTimeMillis();
			// lastClickTime is static, so the one-second guard also spans new instances of this
			// activity.
			if ((currentClickTime - lastClickTime) >= 1000) { // 防止快速点击
				lastClickTime = currentClickTime;
				Uri uri = Uri.parse("mailto:contact@mail.example");
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				// The chooser is started with a new-task flag on the inner intent.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyHelpActivity.this.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
			}
			break;
		}
	}
	private void switchApiEnvironment(boolean isTestApi) {
		prefs = getSharedPreferences("fangapp_patch", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (isTestApi) {
			editor.putBoolean("https", true);
		} else {
			editor.putBoolean("https", false);
		}
		// commit writes synchronously, so the value is stored before ApiConfig.reload is called.
		editor.commit();
		ApiConfig.reload(mContext);
	}
	private void updateHeaderBar() {
		setHeaderBar(titles[currentIndex]);
	}

	/**
	 * Static, so the toggle state outlives this activity and starts as true in each new process.
	 */
	private static boolean isTestApi = true;
	private static long lastClickTime;

	protected void onResume() {
		super.onResume();
		LogUtils.debug("devtag", "onResume currentTag=" + currentIndex);
		// Pairs with the page end in onPause, so each visible period is tracked under the current
		// page name.
		ToastUtils.trackPageSource(mContext, getIntent(), getPageName());
	};

	protected void onPause() {
		super.onPause();
		LogUtils.debug("devtag", "onPause currentTag=" + currentIndex);
		FUTAnalytics.onPageEnd();
	};
	
	/**
	 * Returns null for any index other than 0 or 1.
	 */
	public String getPageName() {
		String pageName = null;
		if (currentIndex == 0) {
			pageName = "gd_sz^gywm_app";
		} else if (currentIndex == 1) {
			pageName = "gd_sz^sybz_app";
		}
		LogUtils.debug("devtag", "getMyPageName currentTag=" + currentIndex
				+ " pageName=" + pageName);
		return pageName;
	}
}
