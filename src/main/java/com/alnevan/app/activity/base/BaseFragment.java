/*
 * Abstract base for fragments. It provides helpers for the full-page loading view and the "load
 * more" footer, routes the refresh and more buttons through onClick, and launches activities with
 * a slide transition. onAttach records the host activity. onActivityCreated registers two local
 * broadcast receivers only when that host is still the current activity, and onDestroy unregisters
 * them under the same test. onResume and onPause toggle the resumed flag that showToast uses.
 * onResume may also start the chat service and notify the app when loadState is 0. Page events are
 * tracked in onCreateView, onResume, onPause and onDestroyView.
 */
package com.alnevan.app.activity.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatHelper;
import com.alnevan.app.interfaces.PageTracker;
import com.alnevan.app.service.ChatService;
import com.alnevan.app.service.ChatServiceHelper;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.ListLoadingView;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.recyclerview.ChildRecyclerView;
import com.alnevan.usertrack.base.FUTAnalyticsFragment;

@SuppressLint("InflateParams")
public abstract class BaseFragment extends FUTAnalyticsFragment implements View.OnClickListener,PageTracker {
    // 为0时，onResume中通知应用
    protected byte loadState = 1;
	// 加载View
	protected ListLoadingView loadingView;
	
	// 加载更多View
	protected View moreView;
	/**
	 * This field and moreTextView stay null until initMoreView runs, so showMoreLoading needs
	 * initMoreView first.
	 */
	protected PageLoadingView40 moreLoadingView;
	protected TextView moreTextView;
	// 宿主Activity
	protected Context hostActivity;
	
	/**
	 * True between onResume and onPause; passed to ToastUtils.showToast with each message.
	 */
	protected boolean resumed = false;
	protected CKghApp app;

	/* 初始化 */
	protected BaseFragment(){
		// The app instance is taken at construction time; onResume and onDestroy use it.
		app = CKghApp.getInstance();
	}

	/**
	 * 创建加载页面View
	 */
	protected View createLoadingView(LayoutInflater inflater,int pageContentId,int ScreenHeight){
		// The loading-view helpers below all dereference this field, so they need this method to
		// have run first. The refresh button is routed to onClick, which sends R.id.btn_refresh to
		// onRefreshClick.
		loadingView = new ListLoadingView(getActivity(),inflater,pageContentId,ScreenHeight);
		if(loadingView != null){
			if(loadingView.refreshButton != null){
				// 设置按钮监听
				loadingView.refreshButton.setOnClickListener(this);
			}
		}
		return loadingView;
	}
	
	/** 点击刷新按钮事件，默认刷新 */
	protected void onRefreshClick() {
		// The default only switches back to the loading state; subclasses can override this to
		// reload their data.
		showLoadingView();
	}
	
	/** 点击更多数据，默认显示加载中 */
	@Deprecated
	protected void onMoreClick() {
		showMoreLoading();
	}
	
	/**
	 * * 显示加载完，内容页面 *
	 */
	protected void showContent() {
		// 停止转圈
		loadingView.progressView.stopLoading();
		// Fades the refresh button and tip in over 500 ms and makes them visible when the fade
		// ends. The listener is attached right after start, on the UI thread and before the first
		// animated frame, so onAnimationEnd still fires.
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);// 设置透明度
		animation.setDuration(500);// 设置时间
		loadingView.refreshButton.startAnimation(animation);// 设置动画
		loadingView.tipView.startAnimation(animation);// 设置动画
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loadingView.refreshButton.setVisibility(View.VISIBLE);
				loadingView.tipView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	protected void hideLoadingPage() {
		// A 400 ms fade-out, after which the layout is set to GONE so it stops taking space and
		// touches.
		AlphaAnimation animation = new AlphaAnimation(1f, 0f);// 设置透明度
		animation.setDuration(400);// 设置时间
		loadingView.loadingLayout.startAnimation(animation);// 设置动画
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loadingView.loadingLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/*
	 * 显示正在加载中View
	 */
	protected void showMoreLoading(){
		moreLoadingView.startLoading();
		moreLoadingView.setVisibility(View.VISIBLE);
		moreTextView.setText(R.string.loading);
	}

	/** * 显示加载中 *  */
	protected void showLoadingView() {
		// Restores the loading state. Tip and button become INVISIBLE, keeping their space, while
		// the empty and error views become GONE.
		loadingView.loadingLayout.setVisibility(View.VISIBLE);
		loadingView.progressView.setVisibility(View.VISIBLE);
		loadingView.tipView.setVisibility(View.INVISIBLE);
		loadingView.refreshButton.setVisibility(View.INVISIBLE);
		loadingView.emptyView.setVisibility(View.GONE);
		loadingView.errorView.setVisibility(View.GONE);
	}
	
	/*
	 * 初始化加载更多View
	 */
	protected void initMoreView(){
		// 加载更多footerView
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.more, null);
		// The footer is inflated with a null parent, so its root layout params are not applied;
		// this is the warning suppressed on the class.
		moreTextView = (TextView)moreView.findViewById(R.id.tv_more_text);
		moreLoadingView = (PageLoadingView40)moreView.findViewById(R.id.plv_loading_more);
	}
	
	/*
	 * 刷新按钮监听和更多按钮监听
	 */
	@Override
	public void onClick(View v) {
		// Only the refresh and more ids are handled; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.btn_refresh:
			onRefreshClick();
			break;
		case R.id.more:
			onMoreClick();
			break;
		default:
			break;
		}
	}
	
	private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Finishes the host activity when the app-exit local broadcast arrives.
			getActivity().finish();
		}
	};
	
	private BroadcastReceiver chatToastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
            // Reads the Chat passed as the serializable "chat" extra and shows it as a toast on
            // the host.
            Chat chat = (Chat)arg1.getSerializableExtra("chat");
            ChatServiceHelper.showChatToast(hostActivity, chat);
        }
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 只有假如当前Activity一致，才注册广播
		if(hostActivity == getActivity()) {
			LogUtils.debug("fragmentName", this.getClass().getName());
			ToastUtils.initActivity(getActivity());
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(exitReceiver, new IntentFilter("com.alnevan.app.intent.action.EXIT_APP"));
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(chatToastReceiver, new IntentFilter("com.alnevan.app.service.chat.toast"));
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This is the reference onActivityCreated and onDestroy compare with getActivity().
		this.hostActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 打印出，fragment类名
        PageEventTracker.trackPageEvent("onCreateView",this.getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
	public void onDestroy() {
		// Runs on every destroy, whether or not the receivers were registered.
		ChatServiceHelper.release();
		if(hostActivity == getActivity()) {
			try {
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(exitReceiver);
				LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(chatToastReceiver);
			}catch (Exception e){
				// Unregister failures are logged and swallowed so the rest of onDestroy still
				// runs.
				Log.i("BaseFragment Crash", "unregisterReceiver Failed");
			}
		}
		if (app != null) {
			// The cast holds because onAttach stores an Activity.
			app.onActivityDestroyed((Activity) hostActivity);
		}
		super.onDestroy();
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PageEventTracker.trackPageEvent("onDestroyView",this.getClass().getSimpleName());
    }

    @Override
	public void onPause() {
		super.onPause();
        PageEventTracker.trackPageEvent("onPause",this.getClass().getSimpleName());
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
        PageEventTracker.trackPageEvent("onResume",this.getClass().getSimpleName());
		resumed = true;
		// 聊天服务未运行时启动
		if (!ChatHelper.isChatReady(getActivity().getApplicationContext()) && ToastUtils.isNetworkAvailable(hostActivity)) {
            try {
                Intent intent = new Intent(hostActivity, ChatService.class);
                getActivity().startService(intent);
            } catch (Exception e) {
            }
        }
		// loadState starts at 1, so the app is notified only once a subclass sets it to 0.
		if (loadState == 0) {
			app.onResumeActivity(getActivity());
		}
	}
	
	/**
	 * 描述：Toast提示
	 * @param msg
	 */
	protected void showToast(String msg) {
		// Null or empty messages show no toast.
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		ToastUtils.showToast(hostActivity, msg, resumed);
	}

	/**
	 * 启动新窗口
	 * 
	 * @param intent
	 */
	protected void launchForResult(Intent intent, int requestCode) {
		// With a null host, the fragment's own startActivityForResult is used, so the result
		// returns to this fragment.
		launchForResultFrom(intent, requestCode, null);
	}

	/**
	 * 启动新窗口
	 * 
	 * @param intent
	 */
	protected void launch(Intent intent) {
		launchFrom(intent, null);
	}
	/**
	 * 启动新窗口
	 * 
	 * @param intent
	 */
	protected void launchForResultFrom(Intent intent, int requestCode, Activity hostActivity) {
		// The hostActivity parameter shadows the field. When it is non-null, that activity starts
		// the launch and receives the result. A null intent is ignored.
		if (intent != null) {
			if(hostActivity != null){
				hostActivity.startActivityForResult(intent, requestCode);
				hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				this.startActivityForResult(intent, requestCode);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	/**
	 * 启动新窗口
	 * 
	 * @param intent
	 */
	protected void launchFrom(Intent intent,Activity hostActivity) {
		// Same routing as launchForResultFrom, without a request code; a null intent does nothing.
		if (intent != null) {
			if(hostActivity != null){
				hostActivity.startActivity(intent);
				hostActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	/**
	 * 返回内部列表，默认为空
	 * @return
	 */
	public ChildRecyclerView getRecyclerView() {
		// Returns null by default; fragments that contain an inner list override this.
		return null;
	}

	/**
	 * Empty hook for subclasses to refresh their page.
	 */
	public void refreshPage() {
	}
}
