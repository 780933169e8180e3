/*
 * Base activity for the app's fragment screens. It wires a title-bar layout, a footer "load more"
 * view, status-bar colouring and back-key handling. In onCreate it registers three local broadcast
 * receivers, and onDestroy removes the same three under the same guard. The `mode` field decides
 * whether the back key goes to a parent activity or finishes this one. Lifecycle callbacks report
 * page events, keep the `resumed` flag for toasts, start the chat service when it is not ready,
 * and forward start, stop, resume and destroy to the application singleton.
 */
package com.alnevan.app.activity.base;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.HongBaoActivity;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.activity.my.helper.QqLoginHelper;
import com.alnevan.app.interfaces.PageTracker;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatHelper;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.service.ChatServiceHelper;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StatusBarUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.CacheUtils;
import com.alnevan.app.view.ListLoadingView;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.usertrack.base.FUTAnalyticsFragmentActivity;

public abstract class FragmentBaseActivity extends FUTAnalyticsFragmentActivity implements
		View.OnClickListener, PageTracker {

	/**
	 * Assigned only by setupContentView when a non-zero title is given. Once it is non-null it
	 * redirects findViewById, and showContent, hideContent, showErrorView and setTitle dereference
	 * it without a null check.
	 */
	protected ListLoadingView contentView;
	protected CKghApp app;
	// 底部view
	protected View moreView;
	/**
	 * moreLoadingView and moreTextView are set only by initMoreView. showLoading,
	 * onLoadMoreFinished and onLoadMoreFailed dereference them, so initMoreView must run first.
	 */
	private PageLoadingView40 moreLoadingView;
	private TextView moreTextView;

	/** 为0时返回键交给父Activity处理 */
	protected byte mode = 1;

	protected String cityName;
	protected Context baseContext;

	/**
	 * Not assigned in this class. When a subclass sets it, a back press pops its back stack before
	 * any finishing logic.
	 */
	protected FragmentManager fragmentManager;

	/**
	 * True between onResume and onPause, and passed to ToastUtils.showToast with every message.
	 */
	protected boolean resumed = false;

	/**
	 * Closes this activity when the exit-app local broadcast arrives, so one broadcast can finish
	 * every registered screen.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			FragmentBaseActivity.this.finish();
		}
	};

	private BroadcastReceiver hongBaoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Intent i = new Intent(FragmentBaseActivity.this, HongBaoActivity.class);
			// With CLEAR_TOP, an existing HongBaoActivity in the task is brought forward and the
			// activities above it are cleared.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}
	};

	private BroadcastReceiver chatToastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast broadcast must carry a serializable Chat under the key "chat".
			Chat chat = (Chat) intent.getSerializableExtra("chat");
			ChatServiceHelper.showChatToast(baseContext, chat);
		}

	};

	@SuppressWarnings("unused")
	public FragmentBaseActivity() {
		String tag = getClass().getSimpleName();
		// onCreate and onDestroy register and unregister the receivers only while baseContext is
		// still this, so both steps are skipped together if a subclass reassigns it.
		baseContext = this;
		// The singleton is fetched before onCreate. onStart, onStop and onResume (mode 0) use it
		// without a null check, while onDestroy checks it.
		app = CKghApp.getInstance();
	}

	public void setStatusBar(int color) {
		// 设置状态栏
		StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.main_tab_bar_bg));
		CacheUtils.applyStatusBar(this, false);
	}

	/**
	 * 显示Toast
	 * 
	 * @param msg
	 */
	protected void showToast(String msg) {
		// Null or empty messages are dropped silently.
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		ToastUtils.showToast(baseContext, msg, resumed);
	}

	/**
	 * 模拟手机的返回键
	 */
	public void performBack() {
		// A synthetic back key-down with repeat count 0 runs through onKeyDown, so it gets the
		// same fragment-pop, parent or finish handling as a real first press.
		onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	public String getCityName() {
		return cityName;
	}

	/**
	 * 如果使用了ListLoadingView，从ListLoadingView中查找子view
	 */
	public View findViewById(int paramInt) {
		// With a title layout, views are looked up inside the ListLoadingView. Ids outside it
		// return null even if they exist elsewhere in the window.
		if (contentView != null) {
			return contentView.findViewById(paramInt);
		}
		return super.findViewById(paramInt);
	}

	protected void onRightButton1Click() {
	}

	protected void onRightButton2Click() {
	}

	protected void onMoreClick() {
		// The default only shows the footer spinner. Subclasses override it to start the actual
		// page load.
		showLoading();
	}

	protected boolean onSearchKey() {
		return true;
	}

	protected void onRefreshClick() {
		// The default refresh puts the loading layout back with the spinner visible.
		showErrorView();
	}

	protected void showContent() {
		// The spinner stops, then the refresh button and tip share one 500 ms fade-in. The
		// listener makes them VISIBLE when it ends, so they stay shown after the animation.
		this.contentView.progressView.stopLoading();
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(0.0F, 1.0F);
		localAlphaAnimation.setDuration(500L);
		this.contentView.refreshButton.startAnimation(localAlphaAnimation);
		this.contentView.tipView.startAnimation(localAlphaAnimation);
		localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation paramAnonymousAnimation) {
				FragmentBaseActivity.this.contentView.refreshButton.setVisibility(View.VISIBLE);
				FragmentBaseActivity.this.contentView.tipView.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation paramAnonymousAnimation) {
			}

			public void onAnimationStart(Animation paramAnonymousAnimation) {
			}
		});
	}

	protected void hideContent() {
		// A 400 ms fade-out. The view is set GONE at the end so it stops taking layout space.
		AlphaAnimation localAlphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		localAlphaAnimation.setDuration(400L);
		this.contentView.loadingLayout.startAnimation(localAlphaAnimation);
		localAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation paramAnonymousAnimation) {
				FragmentBaseActivity.this.contentView.loadingLayout.setVisibility(View.GONE);
			}

			public void onAnimationRepeat(Animation paramAnonymousAnimation) {
			}

			public void onAnimationStart(Animation paramAnonymousAnimation) {
			}
		});
	}

	protected void showLoading() {
		moreLoadingView.startLoading();
		moreLoadingView.setVisibility(View.VISIBLE);
		moreTextView.setText(R.string.loading);
	}

	protected void showErrorView() {
		// Shows the loading layout and progress view, and hides the tip and refresh button while
		// keeping their space.
		this.contentView.loadingLayout.setVisibility(View.VISIBLE);
		this.contentView.progressView.setVisibility(View.VISIBLE);
		this.contentView.tipView.setVisibility(View.INVISIBLE);
		this.contentView.refreshButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化底部加载更多视图
	 */
	protected void initMoreView() {
		// 底部视图
		moreView = LayoutInflater.from(baseContext).inflate(R.layout.more, null);
		// moreView is inflated without a parent, so the caller must attach it to a view itself.
		moreTextView = (TextView) moreView.findViewById(R.id.tv_more_text);
		moreLoadingView = (PageLoadingView40) moreView.findViewById(R.id.plv_loading_more);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QQ SDK 的回调请求码
		if (requestCode == 10103) {
			LogUtils.debug("devtag", "base onActivityResult qq");
			QqLoginHelper.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		// Text and image variants of each right button share one hook. Ids not listed here are
		// ignored.
		switch (v.getId()) {
		case R.id.btn_back:
			performBack();
			break;
		case R.id.btn_refresh:
			onRefreshClick();
			break;
		case R.id.btn_right1:
		case R.id.img_right1:
			onRightButton1Click();
			break;
		case R.id.btn_right2:
		case R.id.img_right2:
			onRightButton2Click();
			break;
		case R.id.more:
			onMoreClick();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		PageEventTracker.trackPageEvent("onCreate", getClass().getSimpleName());
		// Receivers are registered only after super.onCreate, and only while the constructor's
		// baseContext is intact.
		if (baseContext == this) {
			super.onCreate(paramBundle);
			ToastUtils.initActivity(this);
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(baseContext);
			// LocalBroadcastManager delivers only broadcasts sent through it inside this process.
			lbm.registerReceiver(finishReceiver, new IntentFilter("com.alnevan.app.intent.action.EXIT_APP"));
			LocalBroadcastManager
					.getInstance(baseContext)
					.registerReceiver(chatToastReceiver, new IntentFilter("com.alnevan.app.service.chat.toast"));
			LocalBroadcastManager lbm2 = LocalBroadcastManager.getInstance(baseContext);
			lbm2.registerReceiver(hongBaoReceiver, new IntentFilter("com.alnevan.app.action.showhongbaodialog"));
			// The city is read once at creation and is not refreshed later.
			cityName = CurrentCity.getCityName();
		}
	}

	@Override
	public void onDestroy() {
		PageEventTracker.trackPageEvent("onDestroy", getClass().getSimpleName());
		// Called on every destroy, before the receivers are removed.
		ChatServiceHelper.release();
		if (baseContext == this) {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(baseContext);
			lbm.unregisterReceiver(finishReceiver);
			LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(chatToastReceiver);
			LocalBroadcastManager lbm2 = LocalBroadcastManager.getInstance(baseContext);
			lbm2.unregisterReceiver(hongBaoReceiver);
		}
		if (app != null) {
			// baseContext is cast to Activity, which holds while it is still this.
			app.onActivityDestroyed((Activity) baseContext);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key is always consumed, and the result of onSearchKey does not change the
		// return value.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (onSearchKey()) {
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open fragment back stack takes priority, so one press pops one entry and leaves
			// the activity open.
			if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
				fragmentManager.popBackStack();
			} else if (event.getRepeatCount() == 0) {
				if (mode == 0) {
					try {
						// In mode 0 the parent activity handles back. With no parent the call
						// throws a NullPointerException, which finishes this activity instead.
						return getParent().onKeyDown(keyCode, event);
					} catch (NullPointerException npe) {
						if (getParent() == null) {
							finish();
						}
						return true;
					}
				} else {
					/**
					 * 加了活动跳转动画,注意动画文件名
					 */
					if (getParent() instanceof TabActivity) {
						finish();
						getParent().finish();
						getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					} else {
						finish();
						this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}

				}
			}
			// Every back press is reported as handled, so super.onKeyDown never sees it.
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageEventTracker.trackPageEvent("onPause", getClass().getSimpleName());
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageEventTracker.trackPageEvent("onResume", getClass().getSimpleName());
		resumed = true;
		// The chat service is started only when chat is not ready and a network is available.
		// Start failures are swallowed so resume continues.
		if (!ChatHelper.isChatReady(getApplicationContext()) && ToastUtils.isNetworkAvailable(baseContext)) {
			try {
				startService(new Intent(baseContext, ChatService.class));
			} catch (Exception ex) {
			}
		}
		// 告知app onResumeActivity
		if (mode == 0) {
			// Only mode-0 (embedded) activities report resume to the app.
			app.onResumeActivity(this);
		}
		// The cache is refreshed on every resume.
		CacheUtils.refreshCache(baseContext);
	}

	@Override
	protected void onStart() {
		super.onStart();
		app.onStartActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		app.onStopActivity();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every layout set by resource id also gets the default status-bar colour.
		setStatusBar(-1);
	}

	/**
	 * 设置带标题栏的布局，状态栏使用默认颜色
	 */
	protected void setContentViewWithTitle(int layoutResID, int hintTitle) {
		setupContentView(layoutResID, hintTitle, -1);
	}

	/**
	 * @param layoutResID
	 * @param hintTitle
	 * @param TitleBgColor
	 *            状态栏颜色资源，-1则是使用默认设置
	 */
	protected void setupContentView(int layoutResID, int hintTitle, int TitleBgColor) {
		// With hintTitle 0 the plain layout is used, and contentView keeps any earlier value,
		// including null.
		if (hintTitle != 0) {
			// 有title
			this.contentView = new ListLoadingView(this, layoutResID, hintTitle);
			setContentView(this.contentView);
		} else {
			// 不传title
			setContentView(layoutResID);
		}
		// TitleBgColor is a colour resource id, not a colour value. For example, R.color.x applies
		// that colour, while -1 falls back to main_tab_bar_bg.
		if (-1 != TitleBgColor) {
			StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(TitleBgColor));
			CacheUtils.applyStatusBar(this, false);
		} else {
			StatusBarUtils.setStatusBarColor(this, this.getResources()
					.getColor(R.color.main_tab_bar_bg));
			CacheUtils.applyStatusBar(this, false);
		}
		// Each button is optional in the title layout, so only the ones present get this activity
		// as their click listener.
		if (this.contentView != null) {
			if (this.contentView.refreshButton != null)
				this.contentView.refreshButton.setOnClickListener(this);
			if (this.contentView.rightButton1 != null)
				this.contentView.rightButton1.setOnClickListener(this);
			if (this.contentView.rightButton2 != null)
				this.contentView.rightButton2.setOnClickListener(this);
			if (this.contentView.rightImage1 != null)
				this.contentView.rightImage1.setOnClickListener(this);
			if (this.contentView.rightImage2 != null)
				this.contentView.rightImage2.setOnClickListener(this);
			if (this.contentView.backButton != null)
				this.contentView.backButton.setOnClickListener(this);
		}
	}

	protected void setTitle(String title) {
		// Requires the title layout, because contentView must be non-null here.
		contentView.setTitleAndButton(title);
	}

	protected void setMode(byte newMode) {
		mode = newMode;
	}

	// ---------
	// 启动新Activity
	protected void startActivityForResultWithAnim(Intent intent, int requestCode) {
		startActivityForResultFrom(intent, requestCode, null);
	}

	protected void startActivityWithAnim(Intent intent) {
		startActivityFrom(intent, null);
	}

	protected void startActivityForResultFrom(Intent intent, int requestCode, Activity from) {
		// A null intent does nothing. When from is given, both the start and the slide-left
		// animation run on that activity instead of this one.
		if (intent != null) {
			if (from != null) {
				from.startActivityForResult(intent, requestCode);
				from.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				this.startActivityForResult(intent, requestCode);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	protected void startActivityFrom(Intent intent, Activity from) {
		if (intent != null) {
			if (from != null) {
				from.startActivity(intent);
				from.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {
				this.startActivity(intent);
				this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/** 底部加载更多：这一页加载完，恢复为“点击加载更多”（需先 initMoreView） */
	protected void onLoadMoreFinished() {
		moreLoadingView.stopLoading();
		moreLoadingView.setVisibility(View.GONE);
		moreTextView.setText(R.string.more);
	}

	/** 底部加载更多：加载失败，点击重试（需先 initMoreView） */
	protected void onLoadMoreFailed() {
		moreLoadingView.stopLoading();
		moreLoadingView.setVisibility(View.GONE);
		moreTextView.setText(R.string.more_failed);
	}
}
