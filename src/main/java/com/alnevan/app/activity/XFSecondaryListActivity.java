package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.HouseBean;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.fragment.popMenu.bean.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Search result list for new homes. It holds a quick-filter bar with region, price, room type and
 * "more" tabs, a paged house list and banner entries. Most clicks also send analytics events.
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
	/**
	 * These filter option arrays are static, so every instance of this screen shares them. Each
	 * one stays null until it is filled.
	 */
	private static String[] roomKeys;
	private static String[] featureOptions;
	private static String[] filterKeys;
	private static String[] priceValues;
	private static String[] districtNames2;
	/**
	 * Static and shared across instances. It is set to true whenever a list row or an entry row
	 * opens another screen.
	 */
	static boolean isFlagSet;

	UserInfo appInfo = new CKghApp().getUserInfo();

	LayoutInflater inflater;

	private NewNavigationBar navigationBar;// 筛选头
	private SparseArray<Integer> itemPositions;
	private XFListBottomView bottomView;
	private ArrayList<Integer> districtIndexes;
	private ArrayList<Integer> areaIds;
	private ArrayList<Integer> selectedIndexes;
	private TextView extraText;
	private TextView cainixihuanText;
	public ArrayList<String> nameList;
	private ArrayList<Integer> roomTypeIndexes;
	private String selectedCityName;
	private RelativeLayout redbagLayout;
	private String schoolName;
	private String schoolName2;
	private String schoolId;
	private String[] priceLabels;
	private HorizontalListView filterListView;
	View contentView;

	private ArrayList<PopMenuItem> districtMenuItems = new ArrayList<PopMenuItem>();
	private ArrayList<PopMenuItem> areaItems = new ArrayList<PopMenuItem>();// 单价总价数据
	private ArrayList<PopMenuItem> popMenuThree = new ArrayList<PopMenuItem>();// 户型数据
	private ArrayList<PopMenuItem> activeFilterItems = new ArrayList<PopMenuItem>();

	private List<Subwaynew> subwayList;

	final String keysLabel = "keys";
	final String valuesLabel = "values";
	private String[] unlimitedOptions = new String[] { "不限" };
	private String defaultValue = "0";

	protected int loadState = 0x1;

	HouseBean houseBean;
	private boolean isFilterShown;
	private boolean isHistoryShown;

	private List<AdItem> bhList = new ArrayList<AdItem>();
	private int currentPage = 0;// 当前页

	/** 加载的房源数据 */
	public List<HouseInfo2> houseList;
	ArrayList<HouseInfo2> houseList2 = new ArrayList<HouseInfo2>();
	private HouseListAdapter adapter;

	private ArrayList<HouseBean> recentList = new ArrayList<HouseBean>();
	public Boolean isFirstLoad = true;
	private Boolean needReload = true;
	Boolean isRefreshed = false;

	private HashMap analyticsParams = new HashMap();
	private HashMap<String, String> searchParams = new HashMap<String, String>();

	private Sift sift;
	private boolean hasPageSource;
	String firstBannerUrl;

	public boolean isLoading;
	private boolean hasFullPage = true;

	private boolean hasDistricts = false;
	private boolean hasHotTag = false;
	protected int maxHeight = 0;

	private boolean isAtBottom = false;
	private boolean isAppending = false;
	private boolean isSiftApplied = false;

	/**
	 * Slot 1 holds the price option index that the price popup shows as selected.
	 */
	int[] filterIndexes = new int[5];
	/**
	 * Slot 1 is the price tab label and slot 2 is the room-type tab label. Both are passed as the
	 * popup titles.
	 */
	private String[] filterTexts = new String[4];

	public int listPosition = 0;

	private String defaultTitle = "置业顾问";

	long lastRefreshTime = 0;
	long startTime = 0;
	public String pageId = "3385-8.4.0-新房电商列表页-android";

	/**
	 * Handles the filter tabs, the top banner slots, the ads and the red-packet layer. It does
	 * nothing while a load is running.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// Clicks during loading are dropped, so a popup or a new screen never opens on
			// half-loaded data.
			if (isLoading) {
				return;
			}
			switch (v.getId()) {

			case R.id.rl_kaipan_item:
				AnalyticsTracker.trackEvent(
						"3385-8.5.5-新房普通列表页-android",
						"点击",
						"默认列表-悬浮开盘预告入口");
				sendAnalytics("快筛下方-开盘预告-", "");
				intent = new Intent();
				intent.putExtra("isOnlyMonth", true);
				// Only "1" and "2" add the trailer type and date extras. Any other value sends
				// only isOnlyMonth.
				if (!StringUtils.isNullOrEmpty(selectedCityName)
						&& "1".equals(selectedCityName)) {
					intent.putExtra("trailerType", 1);
					intent.putExtra("date", 0);
				} else if (!StringUtils.isNullOrEmpty(selectedCityName)
						&& "2".equals(selectedCityName)) {
					intent.putExtra("trailerType", 1);
					intent.putExtra("date", 1);
				}
				mContext.startActivity(intent);
				break;
			case R.id.sift_zhezhao: {
				// districtIndexes layout: [0] is the top menu (region, subway or school), [1] is
				// the child row and [2] is the mode. -1 means the whole child, -2 means several
				// sub-items listed from index 3 on, and any other value is one sub-item. This
				// branch only runs when a child past the first row is chosen.
				if (districtIndexes != null && districtIndexes.size() > 0
						&& districtIndexes.get(1) > 0) {
					ArrayList<String> selected = new ArrayList<String>();
					selected.add("");
					PopMenuItem menu = districtMenuItems.get(districtIndexes.get(0));
					// -1 builds "menu,child,child全部", so the whole child is applied as one choice.
					if (districtIndexes.get(2) == -1) {
						selected.set(0, String.valueOf(menu) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1))) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1)))
								+ "全部");
						onMenuSelected(selected, menu.toString(), 1);
					} else if (districtIndexes.get(2) == -2) {
						selected.set(0, String.valueOf(menu) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1))));
						if ("区域".equals(menu.getName())) {
							ArrayList<PopMenuItem> children = districtMenuItems.get(0)
									.getChildren().get(districtIndexes.get(1)).getChildren();
							for (int i = 3; i < districtIndexes.size(); i++) {
								selected.add(selected.size(),
										children.get(districtIndexes.get(i)).getName());
							}
						} else if ("地铁".equals(menu.getName())) {
							ArrayList<PopMenuItem> children = districtMenuItems.get(1)
									.getChildren().get(districtIndexes.get(1)).getChildren();
							for (int i = 3; i < districtIndexes.size(); i++) {
								selected.add(selected.size(),
										children.get(districtIndexes.get(i)).getName());
							}
						}
						onMenuSelected(selected, menu.toString(), 1);
					}
					isSiftApplied = true;
					closePopMenu();
					showSearchList();
					// Breaks here, so the closePopMenu below runs only when no selection was
					// applied.
					break;
				}
				closePopMenu();
				break;
			}
			case R.id.rl_xfzy1:
			case R.id.iv_xfzy_pic1:
			case R.id.rl_xfzy_pic1:
			case R.id.tv_xfzy_title1:
			case R.id.tv_xfzy_content1:
				// 行为统计
				sendAnalytics("顶部运营位--1", "");
				startActivity(new Intent(mContext, CKghBrowserActivity.class)
						.putExtra(
								"headerTitle",
								recentList.size() > 0 ? recentList.get(0).maintitle
										: "").putExtra("url", firstBannerUrl));
				break;
			case R.id.rl_xfzy2:
			case R.id.iv_xfzy_pic2:
			case R.id.rl_xfzy_pic2:
			case R.id.tv_xfzy_title2:
			case R.id.tv_xfzy_content2:
				// 行为统计
				sendAnalytics("顶部运营位--2", "");
				intent = new Intent(mContext, CKghBrowserActivity.class).putExtra(
						"headerTitle",
						recentList.size() > 1 ? recentList.get(1).maintitle
								: "").putExtra("url", link2);
				startActivity(intent);
				break;
			case R.id.rl_xfzy3:
			case R.id.iv_xfzy_pic3:
			case R.id.rl_xfzy_pic3:
			case R.id.tv_xfzy_title3:
			case R.id.tv_xfzy_content3:
				// 行为统计
				sendAnalytics("顶部运营位--3", "");
				startActivity(new Intent(mContext, CKghBrowserActivity.class)
						.putExtra(
								"headerTitle",
								recentList.size() > 2 ? recentList.get(2).maintitle
										: "").putExtra("url", link3));
				break;
			case R.id.rl_district_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-区域");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				// Rebuilds districtIndexes from the current sift before the popup opens, so the
				// popup shows what is already applied.
				if (districtMenuItems != null && districtMenuItems.size() != 0 && districtNames2 != null) {
					if (!StringUtils.isNullOrEmpty(sift.district)) {
						ArrayList<PopMenuItem> district = districtMenuItems.get(0).getChildren();
						for (int i = 0; i < district.size(); i++) {
							if (sift.district.equals(district.get(i).getName())) {
								districtIndexes = new ArrayList<Integer>();
								districtIndexes.add(0);
								districtIndexes.add(i);
								districtIndexes.add(-1);
								if (!StringUtils.isNullOrEmpty(sift.comarea)) {
									ArrayList<PopMenuItem> comarea = district
											.get(i).getChildren();
									// A comma list matches each name exactly and adds every match.
									// A single value matches the first name that contains it.
									if (sift.comarea.indexOf(",") != -1) {
										districtIndexes.set(2, -2);
										String[] list = sift.comarea.split(",");
										for (int j = 0; j < list.length; j++) {
											for (int j2 = 0; j2 < comarea
													.size(); j2++) {
												if (comarea.get(j2).getName()
														.equals(list[j])) {
													districtIndexes.add(
															districtIndexes
																	.size(), j2);
													break;
												}
											}
										}
									} else {
										for (int j = 0; j < comarea.size(); j++) {
											if (comarea.get(j).getName()
													.contains(sift.comarea)) {
												districtIndexes.set(2, -2);
												districtIndexes.add(j);
												break;
											}
										}
									}
								}
								break;
							}
						}
					} else if (!StringUtils.isNullOrEmpty(sift.subway)) {
						ArrayList<PopMenuItem> subway = districtMenuItems.get(1).getChildren();
						for (int i = 0; i < subway.size(); i++) {
							if (sift.subway.equals(subway.get(i).getName())) {
								districtIndexes = new ArrayList<Integer>();
								districtIndexes.add(1);
								districtIndexes.add(i);
								districtIndexes.add(-1);
								if (!StringUtils.isNullOrEmpty(sift.stand)) {
									ArrayList<PopMenuItem> stand = subway.get(
											i).getChildren();
									if (sift.stand.indexOf(",") != -1) {
										districtIndexes.set(2, -2);
										String[] list = sift.stand.split(",");
										for (int j = 0; j < list.length; j++) {
											for (int j2 = 0; j2 < stand.size(); j2++) {
												if (stand.get(j2).getName()
														.equals(list[j])) {
													districtIndexes.add(
															districtIndexes
																	.size(), j2);
													break;
												}
											}
										}
									} else {
										for (int j = 0; j < stand.size(); j++) {
											if (stand.get(j).getName()
													.contains(sift.stand)) {
												districtIndexes.set(2, -2);
												districtIndexes.add(j);
												break;
											}
										}
									}
								}
								break;
							}
						}
					} else if (!StringUtils.isNullOrEmpty(schoolName2)) {
						// The school tree is menu 2 when subwayList has entries and menu 1 when it
						// does not. The menu order depends on whether subway data exists.
						if (subwayList != null && !subwayList.isEmpty()) {
							ArrayList<PopMenuItem> subway = districtMenuItems.get(2).getChildren();
							for (int i = 0; i < subway.size(); i++) {
								if (schoolName2.equals(subway.get(i).getName())) {
									districtIndexes = new ArrayList<Integer>();
									districtIndexes.add(2);
									districtIndexes.add(i);
									districtIndexes.add(-1);
									if (!StringUtils.isNullOrEmpty(schoolName)) {
										ArrayList<PopMenuItem> stand = subway
												.get(i).getChildren();
										for (int j = 0; j < stand.size(); j++) {
											if (stand.get(j).getName()
													.equals(schoolName)) {
												// For schools, slot [2] holds the matched child
												// index instead of -1 or -2.
												districtIndexes.set(2, j);
												break;
											}
										}
									}
									break;
								}
							}
						}
						else {
							ArrayList<PopMenuItem> subway = districtMenuItems.get(1).getChildren();
							for (int i = 0; i < subway.size(); i++) {
								if (schoolName2.equals(subway.get(i).getName())) {
									districtIndexes = new ArrayList<Integer>();
									districtIndexes.add(1);
									districtIndexes.add(i);
									districtIndexes.add(-1);
									if (!StringUtils.isNullOrEmpty(schoolName)) {
										ArrayList<PopMenuItem> stand = subway
												.get(i).getChildren();
										for (int j = 0; j < stand.size(); j++) {
											if (stand.get(j).getName()
													.equals(schoolName)) {
												districtIndexes.set(2, j);
												break;
											}
										}
									}
									break;
								}
							}
						}

					} else {
						// With no region, subway or school set, the selection resets to [0,-1,-1]
						// only if districtNames2 contains "不限". Otherwise the previous
						// districtIndexes is kept.
						for (int i = 0; i < districtNames2.length; i++) {
							if ("不限".equals(districtNames2[i])) {
								districtIndexes = new ArrayList<Integer>();
								districtIndexes.add(0);
								districtIndexes.add(-1);
								districtIndexes.add(-1);
								break;
							}
						}
					}
					showPopMenu(districtMenuItems, 15, itemPositions, "区域",
							districtIndexes, 1);
				}
				break;
			case R.id.rl_price_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				// The price popup is rebuilt on every open. It is cleared first so tabs do not
				// pile up.
				areaItems.clear();
				PopMenuItem bashao = null;
				ArrayList<PopMenuItem> list = new ArrayList<PopMenuItem>();
				for (String str : filterKeys) {
					bashao = new PopMenuItem(false, str, null);
					list.add(bashao);
				}
				currentPriceValues = priceValues;
				ArrayList<PopMenuItem> list2 = new ArrayList<PopMenuItem>();
				for (String str : priceLabels) {
					bashao = new PopMenuItem(false, str, null);
					list2.add(bashao);
				}
				areaItems.add(new PopMenuItem(true, "单价", list));
				areaItems.add(new PopMenuItem(true, "总价", list2));
				areaIds = new ArrayList<Integer>();
				// Opens on the total-price tab if the sift says 总价 or the price text contains "万".
				// Otherwise it opens on the unit-price tab.
				if ("总价".equals(sift.siftpriceType)
						|| (!StringUtils.isNullOrEmpty(sift.price) && sift.price
								.contains("万"))) {
					areaIds.add(1);
				} else {
					areaIds.add(0);// 单价或不限
				}
				areaIds.add(filterIndexes[1]);
				showPopMenu(areaItems, 12, itemPositions,
						filterTexts[1], areaIds, 2);
				break;
			case R.id.rl_type_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-户型");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				popMenuThree.clear();
				// The room-type popup opens only once roomKeys is loaded.
				if (roomKeys != null) {
					PopMenuItem item1 = null;
					for (String str : roomKeys) {
						item1 = new PopMenuItem(false, str, null);
						popMenuThree.add(item1);
					}
					currentRoomValues = featureOptions;
					roomIds = new ArrayList<Integer>();
					// The clone gives the popup its own list, so edits to roomIds leave
					// roomTypeIndexes unchanged.
					roomIds = (ArrayList<Integer>) roomTypeIndexes.clone();
					showPopMenu(popMenuThree, 13, itemPositions,
							filterTexts[2], roomIds, 3);
				}
				break;
			case R.id.rl_order_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				showPopMenu(activeFilterItems, 14,
						itemPositions, "更多", selectedIndexes, 4);
				break;
			case R.id.iv_ad:
				PlaceInfo placeInfo = (PlaceInfo) v.getTag();
				if (placeInfo != null) {
					if (!StringUtils.isNullOrEmpty(placeInfo.PlaceID)) {
						new AdClickTracker().report(placeInfo.PlaceID);
					}
					// 统计
					sendAnalytics("快筛下方-宽幅广告-", "");
					onAdClick(placeInfo);
				}
				break;
			case R.id.btn_refresh:
				showSearchList();
				// Reloads the list, then resets the bottom view state.
				bottomView.reset();
				break;
			case R.id.btn_new_esf:
				// 行为统计
				AnalyticsTracker.trackEvent(pageId, "点击",
						"去二手房看看");
				break;
			case R.id.iv_ad_head:// 列表头广告
				// The banner click is counted only when no page source is set. The ad report below
				// runs either way.
				if (!hasPageSource) {
					// 统计
					AnalyticsTracker
							.track("3385-8.5.3-新房普通列表页-android",
									"点击",
									"默认列表-横幅广告");
				}
				placeInfo = (PlaceInfo) v.getTag();
				if (placeInfo != null) {
					if (!StringUtils.isNullOrEmpty(placeInfo.PlaceID)) {
						new AdClickTracker().report(placeInfo.PlaceID);
					}
					// 统计
					sendAnalytics("快筛下方-宽幅广告-", "");
					onAdClick(placeInfo);
				}
				break;
			case R.id.tv_redbag_rule:// 使用规则
				AnalyticsTracker
						.track(pageId,
								"点击",
								"快过户红包弹层-查看红包使用规则");
				openActivity(new Intent(mContext, CKghBrowserActivity.class).putExtra(
						"url", "http://m.listing.example/house/ec/WAPRedBag/RedBagRule")
						.putExtra("useWapTitle", true));
				break;
			case R.id.rl_redbag_firstin:
				redbagLayout.clearAnimation();
				redbagLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private Boolean guessFlag = false;
	private Boolean hasFilter = false;

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent;
			ListView listView = (ListView) arg0;
			// Footer rows are ignored. Header rows are subtracted so that position indexes the
			// adapter data.
			if (listView.getFooterViewsCount() > 0
					&& position >= listView.getCount()
							- listView.getFooterViewsCount()) {
				return;
			}
			position = position - listView.getHeaderViewsCount();
			if (position < 0) {
				return;
			}
			HouseInfo2 house = adapter.getData().get(position);
			// Rows with category 99, 88 or hot do nothing when clicked.
			if (!"99".equals(house.category) && !"88".equals(house.category) && !"hot".equals(house.category)) {
				if ("ecommerceEntrance".equals(house.type)) {
					sendAnalytics("搜索无结果-猜你喜欢-优惠楼盘入口", "");
					mApp.clearSift();
					mApp.getSift().type = "xf";
					intent = new Intent();
					intent.setClass(mContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "新房热点列表");
					intent.putExtra("isQudao", true);
					openActivity(intent);
					isFlagSet = true;
				} else if (!StringUtils.isNullOrEmpty(house.topdsredcount)) {
					sendAnalytics("列表项-电商入口-", "");
					AnalyticsTracker.trackEvent(pageId, "点击", "电商入口");
					mApp.clearSift();
					mApp.setSift(sift);
					intent = new Intent();
					intent.setClass(mContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "新房热点列表");
					intent.putExtra("isQudao", true);
					intent.putExtra("schoolname", schoolName);
					intent.putExtra("schooltype", schoolName2);
					intent.putExtra("schoolid", schoolId);
					openActivity(intent);
					isFlagSet = true;

				} else {
					StringBuffer sb = new StringBuffer();
					if (!StringUtils.isNullOrEmpty(house.mobilepayment)) {
						sb.append(house.mobilepayment + " ");
					}
					if (!StringUtils.isNullOrEmpty(house.character)) {
						try {
							// Only the first comma-separated feature tag is used.
							sb.append(house.character.split(",")[0]);
						} catch (Exception e) {
						}
					}

					// 价格待定楼盘统计
					try {
						// This counts from the end of houseList2. For example, with houseList2
						// size 30, position 25 and houseList size 10: currentPos is 4 and
						// globalPos is 6, and the event is sent because 4 < 10.
						int currentPos = houseList2.size() - position - 1;
						int globalPos = houseList.size() - currentPos;
						if (currentPos < houseList.size()) {
							AnalyticsTracker
									.track(pageId,
											"点击",
											"价格待定楼盘-" + globalPos);
						}
					} catch (Exception e) {
					}

					// 猜你喜欢楼盘统计
					if (position + 1 > bannerIndex) {
						if (StringUtils.isNullOrEmpty(sift.price)
								|| "不限".equals(sift.price)) {
							AnalyticsTracker
									.track(pageId,
											"点击",
											"猜你喜欢" + (position - bannerIndex));
						}
					}

					if (position + 1 > bannerIndex) {
						if (!StringUtils.isNullOrEmpty(house.clicktrackurl)) {
							new AdClickTracker().report(house.clicktrackurl);
						}
						if (bannerCount > 0 && !"ecommerceEntrance".equals(house.type)) {
							sendAnalytics("搜索有结果猜你喜欢楼盘--" + (position + 1 - bannerIndex), "");
						} else {
							sendAnalytics("搜索无结果猜你喜欢楼盘--" + (position + 1 - bannerIndex), "");
						}
					}

					// Top, promoted, keyword, data-feed and ordered ad rows report their click
					// tracking URL. They also get the ad analytics label instead of the plain row
					// label.
					if ((!StringUtils.isNullOrEmpty(house.zhiding) && "1"
							.equals(house.zhiding))
							|| (!StringUtils.isNullOrEmpty(house.isSYTG_AD) && "1"
									.equals(house.isSYTG_AD))
							|| (!StringUtils.isNullOrEmpty(house.new_keyword_ad))
							|| (!StringUtils.isNullOrEmpty(house.shujuliu_platform))
							|| (!StringUtils.isNullOrEmpty(house.app_ad_ordernum) && "1"
									.equals(house.app_ad_ordernum))) {

						if (!StringUtils.isNullOrEmpty(house.clicktrackurl)) {
							new AdClickTracker().report(house.clicktrackurl);
						}
						if (bannerCount > 0) {
							sendAnalytics("顶部广告--", "adid," + house.newcode);
						} else {
							sendAnalytics("搜索无结果-广告楼盘-", "");
						}
					} else {
						sendAnalytics("列表项--" + (position + 1), "");
					}
					if ("1".equals(house.category)) {
						LogUtils.e("devuser:", "点击位置" + position);
					} else if ("2".equals(house.category)) {
					}
					isFlagSet = true;
					trackHouseClick(house);

				}
			}
		}
	};
	String link2;
	String link3;

	public XFSecondaryListActivity() {
		super();
	}


	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				AnalyticsTracker.trackEvent(pageId, "滑动", "楼盘列表");
			}
			// Load more runs only after a pending append, when the list is idle, not loading and
			// at the bottom, and only while the "猜你喜欢" text is hidden. The pending flag is cleared
			// in every case.
			if (isAppending && scrollState == SCROLL_STATE_IDLE && !isLoading
					&& isAtBottom) {
				if (cainixihuanText.getVisibility() != View.VISIBLE) {
					// 加载更多
					onLoadMoreClick();
				}
				isAppending = false;
			}
			if (isHistoryShown && scrollState == SCROLL_STATE_IDLE) {
				View firstView = view.getChildAt(0);
				// Shows the filter bar again once the list is scrolled back to its top.
				if (view.getTop() == firstView.getTop()) {
					if (isFilterShown) {
						navigationBar.filterBar.setVisibility(View.VISIBLE);
					}

				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Pages hold 20 rows and are counted from the last visible index. Index 9 gives page
			// 1, index 20 gives page 1 and index 21 gives page 2.
			int tempPage = firstVisibleItem + visibleItemCount - 1;
			tempPage = tempPage % 20;
			if (tempPage != 0) {
				currentPage = (firstVisibleItem + visibleItemCount - 1) / 20 + 1;// 第一页是1
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					currentPage = (firstVisibleItem + visibleItemCount - 1)
							/ 20 + 1;
				} else {
					currentPage = (firstVisibleItem + visibleItemCount - 1) / 20;
				}
			}
			// True when the last visible row reaches the item count, footers included.
			isAtBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};
	private String[] currentPriceValues;
	private int bannerIndex;
	private String[] currentRoomValues;
	private int bannerCount;
	private boolean hasKeywordSearch = false;
	private java.util.ArrayList<Integer> roomIds;
	private boolean isQuickSearch = false;
	private Boolean isSideBarVisible = true;

}
