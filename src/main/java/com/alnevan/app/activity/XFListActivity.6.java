package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.common.DetailPageState;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.manager.listener.ManagerListener;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import java.util.ArrayList;
import java.util.List;

public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, ManagerListener,
		MultipleTextViewForXFList.MultipleTextViewListener, NewNavigationBar.NavigationListener {
	// 统计用的页面标识
	public String statPageId = "3385-8.4.2-新房列表-android";

	LayoutInflater inflater;
	/** 浮层View */
	private LinearLayout filterContainer;
	View anchorView;
	View contentView;
	View emptyView;

	/**
	 * Parallel to kaiPanDateValues: entry i of each describes the same option.
	 */
	private String[] kaiPanDateKeys; // 开盘时间 key
	private String[] kaiPanDateValues; // 开盘时间 value
	/**
	 * Parallel to orderNames: entry i of each describes the same sort option.
	 */
	private String[] orderCodes;// 排序Codes
	private String[] orderNames;// 排序名称
	private ArrayList<String> historyList;// 搜索历史记录
	private ArrayList<String> siftKeys;
	private String selectedSubway = null;
	private String coordinates = null;
	private String selectedDistrict = null;
	private String comareaValue = null;
	private String discountFlag;

	/**
	 * Static, so this value is shared by every instance of this page and outlives it.
	 */
	public static boolean fromListClick = false;
	protected int currentPage;
	int currentPage2;
	final String pageKey;
	public static int pageIndex = 0;
	/** 从哪个界面过来，如 push、push_dazhe、detail、myDNA、zixun(用于区分返回时的处理) */
	public String fromSource;
	public static boolean isFirstLoad = false;

	public NewNavigationBar navigationBar;
	public String currentTitle;

	private BrandUrlTask brandSearchTask;

	Sift sift;

	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	private int currentMenuIndex = 0;
	private ListView listView;
	private SiftAdapter siftAdapter;
	private PageLoadingView loadingView;
	private TextView emptyHintText;
	private Button bottomButton;
	/** 判断是否经过搜索 */
	private boolean hasSearched;
	private List<AdItem> hotItems;
	/** 自定义Toast中显示的文字 */
	private TextView toastCountView;
	private Boolean hasPositionSearch;
	private Toast toast;
	private HorizontalListView horizontalList; // 热搜词
	private Boolean isDialogEnabled; // 是否显示搜索提示Toast
	private Boolean isFinishOnBack; // 跳转本页面时所带的back按钮是否点击finish本页
	private List<Comarea> comareaList;

	private SharedPreferences prefs;

	/** 淡出加载View后显示列表 */
	protected void fadeOutLoading() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
		alphaAnimation.setDuration(400);
		contentView.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is revealed only after the 400 ms fade ends. The search views appear
				// only when business areas are loaded.
				contentView.setVisibility(android.view.View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (!isFirstLoad) {
				}
				if (comareaList != null && comareaList.size() > 0) {
					navigationBar.showSearchViews();
				}
			}
		});

	}

	/** Btns的动画 */
	protected void fadeInButtons() {
		// The list is hidden at once. The button and hint share one 500 ms fade-in and only become
		// visible when it ends.
		listView.setVisibility(View.GONE);
		loadingView.stopLoading();
		AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
		alphaAnimation.setDuration(500);
		bottomButton.startAnimation(alphaAnimation);
		emptyHintText.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomButton.setVisibility(android.view.View.VISIBLE);
				emptyHintText.setVisibility(android.view.View.VISIBLE);
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a pop menu is open, any key press only closes it and is consumed.
		// commitAllowingStateLoss lets the removal go through even after the state has been saved.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuIndex = 0;
			popMenuFragment = null;
			// Clearing the reference and the shared menu state here means the next menu opens
			// fresh at index 0.
			PopMenuFragment.reset();
			if (historyList == null || historyList.size() == 0) {
				navigationBar.historyGrid.setVisibility(View.GONE);
			} else {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			}
			return true;

		}
		// 当点击返回按钮并且事件没有被处理
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 捕获返回事件成功
			if (handleNavigationBack()) {
				return true;
			}
			if ("push".equals(fromSource)) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				startActivityWithAnim(intent);
				finish();
			} else if ("detail".equals(fromSource)) {
				DetailPageState.setBackFromDetail(true);
				finish();
			}
		}
		// Even after finish() for "push" or "detail", the event still goes on to the default
		// handling.
		return super.onKeyDown(keyCode, event);
	}

	public boolean handleNavigationBack() {
		if (navigationBar.isKeyboardShown()) {
			navigationBar.refreshUnread();
			return true;
		}
		return false;
	}

	@Override
	public void onSearchBack() {
		// 有来源时按入口类型返回首页或搜索页
		if (!StringUtils.isNullOrEmpty(fromSource) && mApp.getEntryType() != 2) {
			if (mApp.getEntryType() == 0) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				intent.putExtra("switchid", 0);
				startActivity(intent);
			} else if (mApp.getEntryType() == 1) {
				startActivity(new Intent(mContext, SearchActivity.class));
			}
		}
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onHistorySelected(KeywordHistory history) {
		hasSearched = true;
		if (sift == null)
			sift = mApp.getSift();

		if ("不限".equals(sift.purpose)) {
			sift.purpose = "";
		}

		if (!"1".equals(history.isOnlyKeyWord)){
			hasPositionSearch = true;
		}
		// Choosing a hot search wipes every key in prefs, not only history, and empties the
		// in-memory history and sift keys.
		if ("true".equals(history.isHotSearch)) {
			horizontalList.setVisibility(View.GONE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.clear();
			editor.commit();
			historyList.clear();
			siftKeys.clear();
		}

		if (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.equals("快过户红包")) {
			fromListClick = true;
			resetSearch();
		} else {
			if (!StringUtils.isNullOrEmpty(sift.price)) {
				// "平" is checked before "万", so a price containing both counts as a unit price
				// (单价).
				if (sift.price.contains("平")) {
					sift.siftpriceType = "单价";
				} else if (sift.price.contains("万")) {
					sift.siftpriceType = "总价";
				}
			}
			if (!StringUtils.isNullOrEmpty(history.searchtype) && history.searchtype.contains("学校")) {
				// Keywords that name available units or listings leave the filter and the page
				// unchanged.
				if ((!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售户型")) || (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售房源"))) {

				} else {
					sift.keyword = "";
					navigationBar.setEditText("");
					navigationBar.keyword = "";
					mApp.resetSecondarySift();
					mApp.getSecondarySift().type = "xf";
					mApp.getSecondarySift().orderby = "默认排序;zhiding";
					Intent intent = new Intent();
					intent.setClass(mContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "首页大搜索");
					intent.putExtra("schoolname", history.keyword);
					intent.putExtra("schoolid", history.schoolid);
					intent.putExtra("schooltype", history.purpose);
					startActivityWithAnim(intent);
				}
			} else {
				if ((!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售户型")) || (!StringUtils.isNullOrEmpty(history.keyword) && history.keyword.contains("可售房源"))) {

				} else {
					if ("地铁".equals(history.searchtype)) {
						sift.district = "";
						sift.comarea = "";
						sift.subwayId = "";

						selectedDistrict = null;
						coordinates = null;
						comareaValue = null;
						selectedSubway = null;

						// A subway search drops any district, business area and coordinate
						// selection and uses distance "2". The line and station come from the
						// history only for keyword-only entries. A non-empty district there holds
						// the line name, and the keyword is then the station.
						sift.distance = "2";
						if ("1".equals(history.isOnlyKeyWord)){
							if(!StringUtils.isNullOrEmpty(history.district)){
								sift.subway = history.district;
								sift.stand = history.keyword;
							}else {
								sift.subway = history.keyword;
								sift.stand = "";
							}
						}
						updateSubwayFilter();
					}
					resetSearch();
				}
			}
		}

	}

	@Override
	public void onButtonSelected(Button button) {
		// Every key in prefs is cleared on each back-button press, whatever the source.
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		editor.commit();

		dismissPopMenu();
		trackEvent("页面头部-返回-", "");
		AnalyticsTracker.trackEvent(statPageId, "点击", "返回");

		if ("push".equals(fromSource) || "push_dazhe".equals(fromSource)) {
			// For push sources MainTabActivity is started here, and onSearchBack may start another
			// screen according to the entry type.
			Intent intent = new Intent(mContext, MainTabActivity.class);
			startActivity(intent);
			onSearchBack();
		} else if ("detail".equals(fromSource)) {
			DetailPageState.setBackFromDetail(true);
			onSearchBack();
		} else {
			if (isFinishOnBack) { // 可以finish
				finish();
			} else if ("myDNA".equals(fromSource)) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else if ("zixun".equals(fromSource)) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			} else
				onSearchBack();
		}

	}

	@Override
	public void onButtonReset(Button button) {
		dismissPopMenu();
		fromListClick = true;
	}

	@Override
	public void onClearHistory() {
		trackEvent("页面头部-搜索框-", "");
		dismissPopMenu();
	}

	@Override
	public void onClose() {
		// The map button applies only when the city has isLuodi "1" and isXFLuodi "0". Otherwise
		// the right button is disabled.
		if ("1".equals(mApp.getCityManager().getCityInfo().isLuodi) && "0".equals(mApp.getCityManager().getCityInfo().isXFLuodi))
			navigationBar.updateMapButtonVisibility();
		else
			navigationBar.setRightButtonEnable(false);
	}

	@Override
	public void onPositionSelected(int position) {
		// Positions past the end of hotItems are ignored.
		if (hotItems != null && hotItems.size() > position) {
			AdItem item = hotItems.get(position);
			AnalyticsTracker.trackEvent(statPageId, "点击", "标签入口-" + item.value);

			if ("brandsaling".equals(item.key)) {
				// Any running brand task is cancelled first, so at most one is active.
				if (brandSearchTask != null) {
					brandSearchTask.cancel(true);
				}
				brandSearchTask = new BrandUrlTask();
				brandSearchTask.execute();
				fromListClick = true;
			} else if ("Top10Fang".equals(item.key)) {
			} else if ("butieArea".equals(item.key)) {
				mApp.resetSpecialSift();
				mApp.getSpecialSift().type = "xf";
				dismissPopMenu();
				discountFlag = "y1";
				resetSearch();
				fromListClick = true;
			} else if ("uniqueFang".equals(item.key)) {
			} else if ("tehuifangyuan".equals(item.key)) {
			} else if ("woyaomaifang".equals(item.key)) { // 我要卖房
				if (mContext instanceof Activity) {
					ActivityNavigator.startSellHouse((Activity) mContext);
				}

				fromListClick = true;
			} else if ("HuxingSearch".equals(item.key)) { // 搜索户型
				mApp.resetSpecialSift();
				mApp.getSpecialSift().type = "xf";
				dismissPopMenu();
				Intent intent = new Intent();
				startActivityWithAnim(intent);
				fromListClick = true;
			} else if ("xuequ".equals(item.key)) {
			} else { // 除开以上的列表特定情况，再做跳转

				// Every remaining key starts from a reset secondary filter of type "xf" with the
				// default ordering. The branches below then set the one field the tag stands for.
				mApp.resetSecondarySift();
				mApp.getSecondarySift().type = "xf";
				mApp.getSecondarySift().orderby = "默认排序;zhiding";
				if ("character".equals(item.key)) {
					if ("教育地产".equals(item.value)) {
						AnalyticsTracker.trackEvent(statPageId, "点击", "学区房");
					}

					mApp.getSecondarySift().fourthSelectName = "特色";
					// 打折优惠的两种写法统一为打折优惠楼盘
					if ("打折优惠楼盘".equals(item.value) || "打折优惠".equals(item.value)) {
						mApp.getSecondarySift().character = "打折优惠楼盘";
						mApp.getSecondarySift().fourthText = "打折优惠楼盘";
					} else {
						mApp.getSecondarySift().character = item.value;
						mApp.getSecondarySift().fourthText = item.value;
					}

				} else if ("saleDate".equals(item.key)) {
					mApp.getSecondarySift().fourthSelectName = "开盘时间";
					mApp.getSecondarySift().saleDate = item.value + ";"
							+ kaiPanDateValues[findIndex(kaiPanDateKeys, item.value)];
					mApp.getSecondarySift().fourthText = item.value;
				} else if ("room".equals(item.key)) {
					mApp.getSecondarySift().fourthSelectName = "户型";
					mApp.getSecondarySift().room = item.value;
					mApp.getSecondarySift().fourthText = item.value;
				} else if ("fitment".equals(item.key)) {
					mApp.getSecondarySift().fourthSelectName = "装修状况";
					mApp.getSecondarySift().fitment = item.value;
					mApp.getSecondarySift().fourthText = item.value;
				} else if ("strRoundStation".equals(item.key)) {
					mApp.getSecondarySift().fourthSelectName = "环线";
					mApp.getSecondarySift().roundStation = item.value;
					mApp.getSecondarySift().fourthText = item.value;
				} else if ("orderby".equals(item.key)) {
					mApp.getSecondarySift().fourthSelectName = "排序";
					mApp.getSecondarySift().orderby = item.value + ";"
							+ orderCodes[findIndex(orderNames, item.value)];
					mApp.getSecondarySift().fourthText = item.value;
				}
				// 点击后跳转之前，先dismiss掉前面可能已经打开的窗口

				dismissPopMenu();
				Intent intent = new Intent();
				intent.setClass(mContext, XFSecondaryListActivity.class);
				intent.putExtra("from", "新房热点列表");
				if ("redbag".equals(item.key)) {
					AnalyticsTracker.trackEvent(statPageId, "点击", "快过户红包");
					intent.putExtra("isRedBag", true);
				}
				startActivityWithAnim(intent);
				fromListClick = true;

			}

		}

	}

	/**
	 * Returns the position of the first element equal to item, or 0 when there is no match, so a
	 * missing name silently picks the first entry. item must be non-null, because equals is called
	 * on it.
	 */
	private int findIndex(String argArray[], String item) {
		int index = 0;
		for (int i = 0; i < argArray.length; i++) {
			if (item.equals(argArray[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	/*
	 * 以自定义Toast显示搜索提示文字
	 */
	public void showSearchDialog(Context context, String values) {
		if (isDialogEnabled) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.xf_loupan_search_dialog, null);

			toastCountView = (TextView) layout.findViewById(R.id.tv_toast_count_title);
			toastCountView.setText(values);
			// The previous toast is cancelled so that repeated searches show only the latest count
			// and do not queue up.
			if (toast != null) {
				toast.cancel();
			}
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

		}

	}

}
