package com.alnevan.app.activity;
import com.alnevan.app.activity.kgh.CurrentCity;
import android.content.Intent;
import androidx.fragment.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.db.dao.CityDataDao;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.utils.ArrayUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XFSecondaryListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {

	/**
	 * These static flags are shared by every instance of this screen.
	 */
	public static boolean adVisible = false;
	public static boolean fromSchool = false;
	public String pageId = "3385-8.4.0-新房电商列表页-android";

	private NewNavigationBar navigationBar;
	private ListView listView;
	private Button filterButton;
	private LinearLayout filterContainer;
	private TextView areaText;
	private TextView emptyText;
	private TextView footerTipView;
	private PageLoadingView loadingView;
	private TextView emptyHintText;
	private LinearLayout checkRowLayout;
	private LinearLayout checkLayout;
	private LinearLayout bottomBar;

	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	private int currentMenuType = 0;

	public XFListLPCommitView commitView;
	private RelativeLayout bottomLayout;

	View rootView;
	LayoutInflater inflater;

	// 区域
	private String[] areaLabels;
	private String[] areaValues;
	// 默认的区域，落地数据不可用时使用
	private String[] defaultAreaLabels;
	private String[] defaultAreaValues;

	// 各筛选项选中的索引：0 区域 1 价格 3 排序
	int[] filterIndexes;
	// 筛选按钮的默认文字
	private String[] filterTexts;
	// 户型
	private String[] buildingOptions;
	private String[] cityOptions;
	// 单价
	private static String[] filterKeys;
	// 户型
	private static String[] roomKeys;
	private static String[] featureOptions;
	// 单价
	private static String[] priceValues;
	public static boolean isBackToList = true;
	private String areaFilterValue;
	// 总价
	private String[] priceLabels;
	private String[] priceLabelValues;
	private String districtCoords;

	// 排序
	private static String[] moreOptions;
	private static String[] sortValues;
	private String[] districtNames;
	private String[] districtValues;
	private static String[] comareaNames;
	private static String[] districtNames2;
	private static String[] districtNames3;
	private String featureFilterValue;

	private HouseListAdapter adapter;

	private boolean hasDistricts;
	private int listType; // 列表类型

	HouseLoadTask adapterHolder;
	private Sift sift;
	public String from;
	private ArrayList<Integer> roomTypeIndexes;

	ArrayList<HouseInfo2> houseList2;

	public int listPosition;

	// 是否有数据
	private Boolean hasMore = false;

	private Boolean flagBoolean = false;

	private String railwayFlag;
	private int roomOrOrder;
	private String schoolName;
	public ArrayList<String> siftList;
	public ArrayList<String> siftKeys;
	private String schoolName2;

	public Boolean confirmed;
	private CityInfo cityInfo;
	private LinearLayout adSingleLayout, adAllLayout;

	private SiftAdapter siftAdapter;
	private CityData cityData;

	// 按下时的触摸纵坐标
	private int touchDownY;
	private boolean hasPageSource;
	private Boolean isSideBarVisible;
	protected int currentPage;
	protected int maxHeight;
	private boolean hasHotTag;
	private boolean hasFullPage;
	long lastRefreshTime;
	long startTime;

	private void initAreaOptions() {
		defaultAreaLabels = ArrayUtils.format(getResources()
				.getStringArray(R.array.esf_areaname), CurrentCity.getCityName());
		defaultAreaValues = getResources().getStringArray(
				R.array.esf_areavalue);
		// 从数据库中取出该城市的基础信息
		if (null == cityInfo) {
			cityInfo = dataStore.getCityManager().getCurrentCity();
		}

		// Only a city whose isLuodi flag is "1" reads its areas from the database. Every failed
		// path falls back to the resource arrays, so areaLabels and areaValues are never left
		// unset.
		if ("1".equals(cityInfo.isLuodi)) { // 该城市支持落地
			// 当城市支持落地时，从数据库中取得落地的值
			Map<String, String[]> luodiOption = loadLuodiOptions();
			// loadLuodiOptions returns either null or a map holding exactly "keys" and "values".
			if (luodiOption != null && luodiOption.size() == 2) {
				String[] keys = luodiOption.get("keys");
				String[] value = luodiOption.get("values");
				// At least two keys are needed so that one option remains after a leading 不限 is
				// dropped, and the keys and values must pair up one to one. For example, keys {不限,
				// A, B} give the labels {A, B}.
				if (keys.length > 1 && keys.length == value.length) {
					int start = 0;
					if ("不限".equals(keys[0])) { // 如果区域首选项是不限的话，就把偏移量向后挪一位
						start = 1;
					}
					areaLabels = new String[keys.length - start];
					System.arraycopy(keys, start, areaLabels, 0, keys.length
							- start);
					areaValues = new String[keys.length - start];
					System.arraycopy(value, start, areaValues, 0, value.length
							- start);
				} else { // 解析数据时出现错误
					areaLabels = defaultAreaLabels;
					areaValues = defaultAreaValues;
				}
			} else { // 数据库中没有得到落地的相关数据
				areaLabels = defaultAreaLabels;
				areaValues = defaultAreaValues;
			}
		} else { // 该城市不支持落地
			areaLabels = defaultAreaLabels;
			areaValues = defaultAreaValues;
		}
	}

	/** 从数据库中加载落地城市的区域配置 **/
	private Map<String, String[]> loadLuodiOptions() {
		Map<String, String[]> result = null;
		CityData cityData = new CityDataDao().queryDistrictOptions("住宅");
		if (cityData != null && cityData.condition != null) {
			result = new HashMap<String, String[]>();
			String[] keys = cityData.key.split(";");
			if (keys == null) {
				keys = cityData.key.split(";");
			}
			String[] value = cityData.value.split(";");
			result.put("keys", keys);
			result.put("values", value);
		}
		return result;
	}

	private void applySift() {// 设置按钮文字显示
		navigationBar.districtText.setText("区域");
		navigationBar.hotTitleText.setText("价格");
		navigationBar.hintText.setText("户型");
		filterTexts[0] = "区域";
		filterTexts[1] = "价格";
		filterTexts[2] = "户型";

		// 户型
		roomKeys = buildingOptions;
		featureOptions = cityOptions;
		// 设置单价的 value 与 key
		if (StringUtils.isNullOrEmpty(sift.purpose) || "不限".equals(sift.purpose) || "住宅".equals(sift.purpose) || "快过户红包".equals(sift.purpose)) {
			cityData = new CityDataDao().queryUnitPriceOptions("住宅");
		} else {
			cityData = new CityDataDao().queryUnitPriceOptions(sift.purpose);
		}

		if (null != cityData && cityData.condition != null) { // 从数据库中取得价格数据
			filterKeys = cityData.key.split(";");
			priceValues = cityData.value.split(";");
		} else {// 以下为备用数据
			// The ranges are written as "low,high", and an empty bound is open-ended. For example,
			// "6000," goes with 6000元/平以上.
			filterKeys = new String[] { "不限", "2000元/平以下", "2000-3000元/平",
					"3000-4000元/平", "4000-6000元/平", "6000元/平以上" };
			priceValues = new String[] { "不限", "0,2000", "2000,3000", "3000,4000",
					"4000,6000", "6000,", "," };
		}

		//设置总价的项目key 与 value
		cityData = new CityDataDao().queryTotalPriceOptions("住宅");
		if (null != cityData && cityData.condition != null) {
			// 从数据库中取得价格数据
			priceLabels = cityData.key.split(";");
			priceLabelValues = cityData.value.split(";");
		} else {// 以下为第二备用数据
			priceLabels = getResources().getStringArray(R.array.esf_pricename);
			priceLabelValues = getResources().getStringArray(
					R.array.esf_pricevalue);
		}

		// 排序
		moreOptions = districtNames;
		// 排序值
		sortValues = districtValues;

		// 获得区域
		if (!StringUtils.isNullOrEmpty(sift.district) && null != districtNames2) {
			// districtNames3 is read at the same index as districtNames2, so the two arrays must
			// stay parallel. Index 0 (不限) and -1 (no match) save nothing.
			filterIndexes[0] = findOptionIndex(districtNames2, sift.district,
					navigationBar.districtText);
			if (filterIndexes[0] > 0) {
				areaFilterValue = sift.district;
				// 保存
				districtCoords = districtNames3[filterIndexes[0]];
			}
		} else {
			filterIndexes[0] = 0;
		}
		// 商圈是否存在
		if (!StringUtils.isNullOrEmpty(sift.comarea) && null != comareaNames && comareaNames.length > 0) {
			showAreaText();
		} else {
			filterIndexes[0] = 0;
		}
		if (!StringUtils.isNullOrEmpty(sift.subway) && !"不限".equals(sift.subway) && !"地图位置".equals(sift.district)) {
			updateSubwayText();
		}
		// 是否有地铁的标识
		if ("1".equals(railwayFlag)) {
			navigationBar.districtText.setText("地铁");
		}
		// 学校标识
		if (!StringUtils.isNullOrEmpty(schoolName2)) {
			if (!"不限".equals(schoolName2) && !StringUtils.isNullOrEmpty(schoolName)) {
				if (!StringUtils.isNullOrEmpty(schoolName) && !"不限".equals(schoolName)) {
					navigationBar.districtText.setText(schoolName);
				} else {
					navigationBar.districtText.setText(schoolName2);
				}
			} else {
				navigationBar.districtText.setText("学校");
			}
		}
		/*
		 * 设置价格的索引
		 */
		if (!StringUtils.isNullOrEmpty(sift.price)) {
			if (sift.price.contains("不限") && "总价".equals(sift.siftpriceType)) {
				navigationBar.hotTitleText.setText("总价");
			} else if (sift.price.contains("不限") && "单价".equals(sift.siftpriceType)) {
				navigationBar.hotTitleText.setText("单价");
			}

			// sift.price is either "label;…" or "自定义;…;label". It counts as unit price when it
			// contains 平 and as total price when it contains 万.
			filterIndexes[1] = 0;
			if (sift.price.contains("平") && null != filterKeys) {
				sift.siftpriceType = "单价";
				String[] split = sift.price.split(";");
				if ("自定义".equals(split[0])) {
					filterIndexes[1] = findOptionIndex(filterKeys, split[2], navigationBar.hotTitleText);
					navigationBar.hotTitleText.setText(split[2]);
				} else {
					filterIndexes[1] = findOptionIndex(filterKeys, split[0], navigationBar.hotTitleText);
				}
				if (filterIndexes[1] > 0) {
					featureFilterValue = sift.price;
				}
				// When a label is not in the list, the index becomes -1. This keeps that label
				// shown instead of treating it as 不限.
				if (filterIndexes[1] == 0 && !"不限".equals(split[0])) {
					navigationBar.hotTitleText.setText(split[0]);
					filterIndexes[1] = -1;
				}
			} else if (sift.price.contains("万") && null != priceLabels) {// 说明是总价
				sift.siftpriceType = "总价";
				String[] split = sift.price.split(";");
				if ("自定义".equals(split[0])) {
					filterIndexes[1] = findOptionIndex(priceLabels, split[2], navigationBar.hotTitleText);
					navigationBar.hotTitleText.setText(split[2]);
				} else {
					filterIndexes[1] = findOptionIndex(priceLabels, split[0], navigationBar.hotTitleText);
				}
				if (filterIndexes[1] > 0) {
					featureFilterValue = sift.price;
				}
				if (filterIndexes[1] == 0 && !"不限".equals(split[0])) {
					navigationBar.hotTitleText.setText(split[0]);
					filterIndexes[1] = -1;
				}
			}
		}
		/*
		 * 设置索引
		 */
		roomTypeIndexes = new ArrayList<Integer>();
		// 设置户型
		if (!StringUtils.isNullOrEmpty(sift.room) && null != roomKeys) {
			// 封装多选
			ArrayList<Integer> indexs = resolveRoomIndexes(roomKeys, sift.room,
					navigationBar.hintText);
			// 保留记录
			roomTypeIndexes = (ArrayList<Integer>) indexs.clone();
		} else {
			// With no room filter saved, the selection defaults to [0], meaning 不限.
			roomTypeIndexes.add(0, 0);
		}

		// 排序
		if (!StringUtils.isNullOrEmpty(sift.orderby) && null != moreOptions) {
			String[] orderySplit = sift.orderby.split(";");
			filterIndexes[3] = findOptionIndex(moreOptions, orderySplit[0], null);
		} else {
			filterIndexes[3] = 0;
		}

	}
	/**
	 * 封装房型
	 * 
	 * @param keys
	 * @param str
	 * @param textView
	 * @return
	 */
	public ArrayList<Integer> resolveRoomIndexes(String[] keys, String str,
			TextView textView) {
		ArrayList<Integer> roomIndexes = new ArrayList<Integer>();
		// 获得key
		String[] split = str.split(";");
		// A comma-separated first segment is a multi-select. Values missing from keys are skipped
		// silently. For example, "A,B;x" with keys {不限, A, B} gives [1, 2] and the text 户型(2).
		if (split[0].indexOf(",") > -1) {
			String[] eachValues = split[0].split(",");
			// 相应的索引
			for (int i = 0; i < eachValues.length; i++) {
				for (int j = 0; j < keys.length; j++) {
					if (eachValues[i].equals(keys[j])) {
						roomIndexes.add(roomIndexes.size(), j);
						break;
					}
				}
			}
		} else {
			// 判断是不是不限
			if ("不限".equals(split[0])) {
				// 不限 returns [0] early and leaves the button text unchanged.
				roomIndexes.add(0, 0);
				return roomIndexes;
			}
			// 相应的索引
			for (int i = 0; i < keys.length; i++) {
				if (split[0].equals(keys[i])) {
					roomIndexes.add(roomIndexes.size(), i);
					break;
				}
			}
		}

		if (roomIndexes.size() > 1) {
			textView.setText("户型(" + roomIndexes.size() + ")");
		} else {
			String[] split2 = str.split(";");
			textView.setText(split2[0]);
		}
		return roomIndexes;
	}

	public void showAreaText() {
		if (!StringUtils.isNullOrEmpty(sift.district)) {
			if ("不限".equals(sift.district)) {
				navigationBar.districtText.setText("区域");
			}else {
				if (!StringUtils.isNullOrEmpty(sift.comarea)) {
					// Several business areas show only their count. For example, "A,B,C" gives
					// 区域(3). A district with an empty comarea leaves the text as it was.
					if (sift.comarea.indexOf(",") != -1) {
						String[] split = sift.comarea.split(",");
						navigationBar.districtText.setText("区域" + "(" + split.length + ")");
					} else {
						navigationBar.districtText.setText(sift.comarea);
					}					
				}
			}
		} else {
			navigationBar.districtText.setText("区域");
		}
	}
	/**
	 * 找到key匹配项的索引
	 * 
	 * @param options
	 *            筛选项
	 * @param value
	 *            缓存获得得数据
	 * @param textView
	 *            显示文字
	 * @return
	 */
	public int findOptionIndex(String[] options, String value, TextView textView) {
		// The result is the index of a match. It is -1 when there is no match and the raw value
		// was shown. It is 0 when there is no match and there was no textView or no value.
		int filterIndex = -1;
		// 循环获得索引
		for (int index = 0; index < options.length; index++) {
			if (value.equals(options[index])) {
				filterIndex = index;
				break;
			}
		}
		if (filterIndex != -1) {
			// 搜索中楼盘选则
			if (!StringUtils.isNullOrEmpty(sift.keyword) && "附近".equals(sift.district)) {
				value = "不限";
			}
			// 显示相应的内容
			if (null != textView && !"不限".equals(value)) {
				textView.setText(value);
			}
			return filterIndex;
		}
		if (null != textView && !StringUtils.isNullOrEmpty(value)) {
			// 直接将缓存得到的内容显示
			textView.setText(value);
			filterIndex = -1;
		} else {// 不赋值
			filterIndex = 0;
		}
		return filterIndex;
	}

	@Override
	protected void onLoadMoreClick() {
		prepareLoadMore();
		refreshList();
		AnalyticsTracker.trackEvent(pageId, "点击", "查看更多");
	}


	public void showEmptyView() {
		loadingView.setVisibility(View.GONE);
		filterButton.setVisibility(View.GONE);
		emptyHintText.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrEmpty(sift.keyword)) {
			emptyHintText.setText("没有找到“"+sift.keyword+"”的新房楼盘");
		} else {
			emptyHintText.setText("没有找到符合条件的新房楼盘");
		}
	}

	protected void showLoading() {
		rootView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		emptyHintText.setVisibility(View.INVISIBLE);
		// INVISIBLE, not GONE, so the button keeps its place in the layout while loading.
		filterButton.setVisibility(View.INVISIBLE);
		if (hasDistricts) {
			navigationBar.hideAllViews();
		}
	}

	protected void hideContent() {
		AlphaAnimation aa = new AlphaAnimation(1f, 0f);
		aa.setDuration(400);
		rootView.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden only after the 400 ms fade ends; hiding it earlier would cut
				// the fade short.
				rootView.setVisibility(View.GONE);
				if (hasDistricts) {
					navigationBar.showSearchViews();
				}
			}
		});
	}

	protected void showContent() {
		loadingView.finishLoading();
		AlphaAnimation aa = new AlphaAnimation(0f, 1f);
		aa.setDuration(500);
		filterButton.startAnimation(aa);
		emptyHintText.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both views share one animation, so they become visible together when it ends.
				filterButton.setVisibility(View.VISIBLE);
				emptyHintText.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getY();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			// This only records where the finger went down. The event is always passed on.
			touchDownY = y;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a pop menu is open, any key closes it and the event is consumed, not only Back.
		if (null != popMenuFragment) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, 0);
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuType = 0;
			popMenuFragment = null;
			PopMenuFragment.reset();
			if (null != siftList && 0 != siftList.size()) {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			} else {
				navigationBar.historyGrid.setVisibility(View.GONE);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			 
			// The filters are saved and the result (code 7) is set before the finish check. So the
			// result is in place even when this press only hides the keyboard.
			dataStore.saveSift(sift);
			isBackToList = true;
			Intent intent = new Intent(context,
					XFListActivity.class);
			intent.putExtra("israilway", railwayFlag);
			intent.putStringArrayListExtra("siftlist",siftList);
			intent.putStringArrayListExtra("siftkey",siftKeys);
			intent.putExtra("roomororder",roomOrOrder);
			setResult(7, intent);
			// When the keyboard is showing, the first Back press only collapses the navigation bar
			// and the activity stays open.
			if (!collapseNavBar()) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Returns true only when the keyboard was showing.
	 */
	public boolean collapseNavBar() {
		boolean flag = false;
		if (navigationBar.isKeyboardShown()) {
			navigationBar.refreshUnread();
			flag = true;
		}
		return flag;
	}

	private void showSearchList() {
		currentPage = 1;
		if (!isSideBarVisible) {
			bottomLayout.setVisibility(View.GONE);
		}

		adSingleLayout.setVisibility(View.GONE);
		adAllLayout.setVisibility(View.GONE);
		confirmed = true;
		// The adapter is built once. Later searches, including a tap on a keyword, only reset its
		// page and reload.
		if (null == adapter) {
			adapter = new HouseListAdapter(context, houseList2, listType, sift);
			adapter.setAdVisible(Boolean.valueOf(adVisible));
			adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

				@Override
				public void onKeywordClick(String keyword) {
					sift.keyword = keyword;
					navigationBar.setEditText(keyword);
					// This calls showSearchList again with the new keyword, which resets the page
					// and reloads.
					showSearchList();
				}
			});
			listView.setAdapter(adapter);
		}
		adapter.resetPage();
		refreshList();
	}

	/**
	 * 重置列表状态并重新加载数据
	 */
	private void refreshList() {
		// All footers and state flags are cleared first, so a new load does not stack footers from
		// the previous one.
		commitView.clear();
		adapter.clearData();
		hasHotTag = false;
		hasFullPage = false;
		flagBoolean = false;
		hasMore = false;
		listView.removeFooterView(footerTipView);
		listView.removeFooterView(areaText);
		listView.removeFooterView(checkLayout);
		listView.removeFooterView(checkRowLayout);
		listView.removeFooterView(bottomBar);
		
		// 如果有其他的线程在运行取消
		if (null != adapterHolder) {
			// Cancellation of the previous load is requested before a new one starts.
			adapterHolder.cancel(true);
			if (maxHeight == 0) {
			}
		}

		// 获取推广
		if (StringUtils.isNullOrEmpty(sift.keyword) || sift.keyword.toString().length() <= 1) {
//			新房搜索的时候是否有推广
		} else {
			LogUtils.e("devlog::", from);
			// The brand ad loads only for keywords longer than one character. Each time it does,
			// listPosition goes up by one.
			if (adVisible && !hasPageSource) {
				LogUtils.e("devlog::", from+"sdhs");
				listPosition++;
				new BrandAdTask().execute();
			}
		}
		adapterHolder = new HouseLoadTask();
		adapterHolder.execute();
		reloadData();
	}

	private void reloadData() {
		// The filter menus are rebuilt on every refresh.
		initFilterMenus();
	}
	
	public void loadExtraData() {
		// refreshList resets hasMore to false, so nothing extra loads until a load sets it again.
		if (hasMore) {
			LogUtils.e("自我管理","3415");
			 new GuessLikeTask().execute();
		}
	}
}
