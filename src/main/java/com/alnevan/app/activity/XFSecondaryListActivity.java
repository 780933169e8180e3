/*
 * Drives a new-house listing screen. It turns the shared Sift filter object and the intent extras
 * into four pop-up filter menus (location, price, room type and more), writes each menu result
 * back into sift, and pages search results into houseList2, which backs HouseListAdapter. onCreate
 * must call readIntent before initViews and the menu builders, and loadSiftOptions before
 * initFilterMenus, because each later step reads fields the earlier ones fill. showSearchList
 * starts every new search, and HouseLoadTask.handleResult then sets the empty-state texts, the
 * next page number in loadState, and which side tasks to start: ads, guess-like rows, keyword
 * tags, recommendations and agent status. listPosition goes up when several of those side requests
 * start and down when they finish, and static fields such as isFlagSet, adVisible and the option
 * arrays are shared by every instance.
 */
package com.alnevan.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentTransaction;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.activity.base.SiftParamBuilder;
import com.alnevan.app.activity.esf.ClickSpanHelper;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.config.QueryStringBuilder;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.data.config.ConfigManager;
import com.alnevan.app.data.config.FilterConfigReader;
import com.alnevan.app.data.query.ComareaDao;
import com.alnevan.app.data.query.XFXuequDao;
import com.alnevan.app.data.query.SubwayNewDao;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.entity.AdItem;
import com.alnevan.app.entity.AgentStatus;
import com.alnevan.app.model.ListResult;
import com.alnevan.app.entity.ConditionResult;
import com.alnevan.app.entity.HouseBean;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.KeywordInfo;
import com.alnevan.app.entity.PlaceInfo;
import com.alnevan.app.entity.ProjectInfo;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.SubscribeResult;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.manager.JsonParser;
import com.alnevan.app.manager.PageManager;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.ArrayUtils;
import com.alnevan.app.utils.DistanceUtils;
import com.alnevan.app.utils.HouseJsonUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.HorizontalListView;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.PageLoadingView40;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListBottomView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.alnevan.usertrack.FUTAnalytics;
import com.alnevan.usertrack.TrackConstants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens for layout changes so that a large shift of the root view's bottom edge, such as the
 * soft keyboard opening, can toggle the bottom bar. Acts as the navigation bar's
 * NavigationListener, receiving history picks, the back button, reset and close from the search
 * header.
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
	/**
	 * Room-type labels and their query values. applySift copies them from roomNames and
	 * roomValues, and the room tab builds its menu from them. Being static, the latest copy is
	 * shared by every instance of this activity.
	 */
	private static String[] roomKeys;
	/**
	 * Room query values that line up index for index with roomKeys; the room tab snapshots them
	 * into currentRoomValues before opening the menu.
	 */
	private static String[] currentRoomOptionValues;
	// 单价
	private static String[] unitPriceNames;
	// 单价
	private static String[] priceValues;
	/**
	 * Filled in initFilterMenus from comareaList. Index 0 is the inserted 不限 entry, and index 1 is
	 * 附近 when the device's located city matches the current city. districtNames3 holds the
	 * matching point string at each index.
	 */
	private static String[] districtNames2;// 区域名称数组
	/**
	 * Set just before this list hands control to another page, for example an item, ad or project
	 * click. onResume clears it and rebinds the existing rows instead of keeping a stale adapter.
	 * Static, so a second instance opened from this one shares the flag.
	 */
	static boolean isFlagSet;

	UserInfo appInfo = new CKghApp().getUserInfo();

	LayoutInflater inflater;

	private NewNavigationBar navigationBar;// 筛选头
	/**
	 * Keys 0 to 5 are all mapped to the same drawable in initFilterMenus, and the same sparse
	 * array is passed to every showPopMenu call.
	 */
	private SparseArray<Integer> itemPositions;// 用来分割每个筛选控件，提供指定资源Drawable对象的id
	private XFListBottomView bottomView;
	/**
	 * Selection path of the location menu: [top tab, second-level index, third slot, extra
	 * indexes]. A third slot of -1 means the whole district or line was chosen, and -2 means one
	 * or more comareas or stations follow from index 3 on; for schools the third slot holds the
	 * school index itself.
	 */
	private ArrayList<Integer> districtIndexes;
	// 价格选中
	private ArrayList<Integer> priceIndexes;
	/**
	 * Selection state of the 更多 menu. initFilterMenus seeds it with eight zeros, one per group
	 * slot, and FilterMenuCallback swaps in the fragment's list whenever the selection changes.
	 */
	private ArrayList<Integer> selectedIndexes;
	private TextView extraText;
	private TextView cainixihuanText;
	public ArrayList<String> nameList;
	/**
	 * Room indexes derived from sift.room in applySift, with [0] meaning 不限. The room tab opens on
	 * a clone, so changes made inside the menu do not alter this saved copy.
	 */
	private ArrayList<Integer> roomTypeIndexes;
	/**
	 * Holds result.trailerType from ConditionLoadTask. The opening-notice click reads it as "1" or
	 * "2" to choose the trailerType and date extras.
	 */
	private String selectedCityName;
	private RelativeLayout redbagLayout;
	/**
	 * School filter fields: schoolName2 holds the school type (the menu's second level),
	 * schoolName the chosen school, and schoolId its id from optionMapD, or "0" when a whole type
	 * is chosen.
	 */
	private String schoolName;
	private String schoolName2;
	private String schoolId;
	// 总价
	private String[] priceLabels;
	/**
	 * Horizontal strip of chosen quick-filter chips inside the navigation bar; tapping a chip
	 * removes that filter and searches again.
	 */
	private HorizontalListView filterListView;
	View contentView;

	// 这是所有筛选控件的标签集合
	private ArrayList<PopMenuItem> districtMenuItems = new ArrayList<PopMenuItem>();
	/**
	 * Two groups, 单价 and 总价, rebuilt from the current option arrays each time the price tab opens.
	 */
	private ArrayList<PopMenuItem> priceMenuItems = new ArrayList<PopMenuItem>();// 单价总价数据
	private ArrayList<PopMenuItem> roomMenuItems = new ArrayList<PopMenuItem>();// 户型数据
	/**
	 * Groups of the 更多 menu, rebuilt on every initFilterMenus call through addFilterGroup.
	 */
	private ArrayList<PopMenuItem> activeFilterItems = new ArrayList<PopMenuItem>();

	/**
	 * Subway lines read from the database with a 不限 entry inserted at index 0, so its indexes line
	 * up with the children of the subway menu tab.
	 */
	private List<Subwaynew> subwayList;

	final String keysLabel = "keys";
	final String valuesLabel = "values";
	private String[] unlimitedOptions = new String[] { "不限" };
	private String defaultValue = "0";

	/**
	 * Page number of the next request. 1 means a new search, which clears the rows and shows the
	 * full loading overlay; handleResult increments it while more results remain.
	 */
	protected int loadState = 0x1;

	HouseBean houseBean;
	/**
	 * Set when the top operation slots are bound; the scroll listener reshows the filter bar only
	 * while this is true.
	 */
	private boolean isFilterShown;
	/**
	 * Set by the list's touch listener: true after a downward drag, false after an upward one.
	 */
	private boolean isHistoryShown;

	private List<AdItem> bhList = new ArrayList<AdItem>();
	/**
	 * Page under the last visible row, at 20 rows per page, as computed in onScroll.
	 */
	private int currentPage = 0;// 当前页

	/** 加载的房源数据 */
	public List<HouseInfo2> houseList;
	// 电商列表的对象列表
	ArrayList<HouseInfo2> houseList2 = new ArrayList<HouseInfo2>();
	// 电商列表对象
	private HouseListAdapter adapter;

	/**
	 * Top operation slots returned by SearchResultTask; the click handler reads entries 0 to 2 for
	 * page titles, guarding each index by the list size.
	 */
	private ArrayList<HouseBean> recentList = new ArrayList<HouseBean>();
	public Boolean isFirstLoad = true;
	private Boolean needReload = true;
	Boolean isRefreshed = false;

	/**
	 * Reused by sendAnalytics: cleared and refilled on every call, so the map is not kept between
	 * events.
	 */
	private HashMap analyticsParams = new HashMap();
	/**
	 * Maps project codes to online status while AgentCodeTask copies the status onto matching
	 * rows.
	 */
	private HashMap<String, String> extraParams = new HashMap<String, String>();

	/**
	 * Usually the same object as app.getSift(), so filter handlers that write into it also change
	 * the app-wide filter.
	 */
	private Sift sift;// 搜索条件实体者
	/**
	 * Read from the isQudao extra. With it set, requests add isqudao and the dslist sort, brand
	 * and list ads are skipped, and the top operation slots are fetched on create.
	 */
	private boolean hasPageSource;//是否是通过其他页面进入本页面
	String firstBannerUrl;

	public boolean isLoading;
	/**
	 * Set on a first page of at least 16 rows in ad mode; KeywordSearchTask then also inserts a
	 * second hot-tag row at position 15.
	 */
	private boolean hasFullPage = true;

	private boolean hasDistricts = false;
	/**
	 * Set on a first page of at least 5 rows in ad mode outside channel mode; KeywordSearchTask
	 * inserts its hot-tag row at position 5 only when it is set.
	 */
	private boolean hasHotTag = false;
	/**
	 * Despite the name, this holds the total result count parsed from allResultNum. It is compared
	 * with the loaded rows and with loadState*20 to decide whether another page exists.
	 */
	protected int maxHeight = 0;

	/**
	 * Updated by onScroll: true when the last visible row reaches the adapter's end.
	 */
	private boolean isAtBottom = false;
	/**
	 * Set by handleResult when more pages remain; the scroll listener asks for the next page once,
	 * then clears it.
	 */
	private boolean isAppending = false;
	private boolean isSiftApplied = false;

	/**
	 * Option indexes for the tab labels: [0] region, [1] price (-1 when a custom or unknown price
	 * is shown) and [3] sort, all set in applySift.
	 */
	int[] filterIndexes = new int[5];
	/**
	 * Titles handed to the price and room menus as their headers; applySift resets them to the
	 * default tab names.
	 */
	private String[] filterTexts = new String[4];

	/**
	 * Raised when some side requests start (brand ads, ad list, guess-like, keyword tags,
	 * recommendations) and lowered in their onPostExecute, which pushes the value to the adapter
	 * each time.
	 */
	public int listPosition = 0;

	private String defaultTitle = "置业顾问";

	long lastRefreshTime = 0;
	long startTime = 0;
	/** pageid */
	public String pageId = "3385-8.4.0-新房电商列表页-android";

	/**
	 * Single click handler for the filter tabs, top operation slots, ads, the opening notice, the
	 * dim overlay behind menus and the retry button. Every branch is skipped while a page is
	 * loading.
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			if (isLoading) {
				return;
			}
			switch (v.getId()) {

			// Opening-notice row: stored type "1" sends trailerType 1 with date 0, type "2" sends
			// date 1, and any other value sends only isOnlyMonth.
			case R.id.rl_kaipan_item:
				AnalyticsTracker.trackEvent(
						"3385-8.5.5-新房普通列表页-android",
						"点击",
						"默认列表-悬浮开盘预告入口");
				sendAnalytics("快筛下方-开盘预告-", "");
				intent = new Intent();
				intent.putExtra("isOnlyMonth", true);
				if (!StringUtils.isNullOrEmpty(selectedCityName)
						&& "1".equals(selectedCityName)) {
					intent.putExtra("trailerType", 1);
					intent.putExtra("date", 0);
				} else if (!StringUtils.isNullOrEmpty(selectedCityName)
						&& "2".equals(selectedCityName)) {
					intent.putExtra("trailerType", 1);
					intent.putExtra("date", 1);
				}
				baseContext.startActivity(intent);
				break;
			// Tapping the dim overlay applies a pending location choice only when a second-level
			// item is picked (index 1 above 0); otherwise it just closes the menu without
			// searching.
			case R.id.sift_zhezhao: {
				if (districtIndexes != null && districtIndexes.size() > 0
						&& districtIndexes.get(1) > 0) {
					ArrayList<String> selected = new ArrayList<String>();
					selected.add("");
					PopMenuItem menu = districtMenuItems.get(districtIndexes.get(0));
					// -1 means the whole district or line: the path is the tab, the item and that
					// item followed by 全部, joined by commas, which onFilterSelected splits again.
					if (districtIndexes.get(2) == -1) {
						selected.set(0, String.valueOf(menu) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1))) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1)))
								+ "全部");
						onFilterSelected(selected, menu.toString(), 1);
					} else if (districtIndexes.get(2) == -2) {
						selected.set(0, String.valueOf(menu) + ","
								+ String.valueOf(menu.getChildren().get(districtIndexes.get(1))));
						// Children are read from tab 0 for 区域 and tab 1 for 地铁, which matches the
						// order initFilterMenus adds the tabs when region data exists.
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
						onFilterSelected(selected, menu.toString(), 1);
					}
					// Marks that a filter was applied before the fresh search, then closes the
					// menu so the overlay disappears.
					isSiftApplied = true;
					closePopMenu();
					showSearchList();
					break;
				}
				closePopMenu();
				break;
			}
			// Top slot 1 and all of its inner views open the first slot's web link, titled by the
			// first recentList entry when present.
			case R.id.rl_xfzy1:
			case R.id.iv_xfzy_pic1:
			case R.id.rl_xfzy_pic1:
			case R.id.tv_xfzy_title1:
			case R.id.tv_xfzy_content1:
				// 行为统计
				sendAnalytics("顶部运营位--1", "");
				startActivity(new Intent(baseContext, CKghBrowserActivity.class)
						.putExtra(
								"headerTitle",
								recentList.size() > 0 ? recentList.get(0).maintitle
										: "").putExtra("url", firstBannerUrl));
				break;
			// Top slot 2: same as slot 1 but with the second entry's title and link2.
			case R.id.rl_xfzy2:
			case R.id.iv_xfzy_pic2:
			case R.id.rl_xfzy_pic2:
			case R.id.tv_xfzy_title2:
			case R.id.tv_xfzy_content2:
				// 行为统计
				sendAnalytics("顶部运营位--2", "");
				intent = new Intent(baseContext, CKghBrowserActivity.class).putExtra(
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
				startActivity(new Intent(baseContext, CKghBrowserActivity.class)
						.putExtra(
								"headerTitle",
								recentList.size() > 2 ? recentList.get(2).maintitle
										: "").putExtra("url", link3));
				break;
			// Rebuilds districtIndexes from the current sift so the location menu opens on the
			// saved choice. District wins over subway, which wins over school; with none of them
			// set, the path defaults to 不限.
			case R.id.rl_district_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-区域");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				if (districtMenuItems != null && districtMenuItems.size() != 0 && districtNames2 != null) {
					// Saved district: the path starts [0, district index, -1]. A comma list of
					// comareas switches slot 2 to -2 and appends each exact match; a single
					// comarea matches by contains. Example: comarea "A,B" with A at 2 and B at 5
					// gives [0, i, -2, 2, 5].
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
							// No subway tab here, so the school menu is the second tab.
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
						// No saved location: the default path [0, -1, -1] is used when the
						// district names include 不限, which initFilterMenus inserts at index 0.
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
					// Menu type 1. showPopMenu compares menu types, so tapping this tab again
					// while its menu is open closes it.
					showPopMenu(districtMenuItems, 15, itemPositions, "区域",
							districtIndexes, 1);
				}
				break;
			// Rebuilds the price menu on every tap from unitPriceNames (单价) and priceLabels (总价).
			// The first index is 1 when the saved price is a total (type 总价, or text containing
			// 万), else 0; the second index is filterIndexes[1] from applySift.
			case R.id.rl_price_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				priceMenuItems.clear();
				PopMenuItem item = null;
				ArrayList<PopMenuItem> list = new ArrayList<PopMenuItem>();
				for (String str : unitPriceNames) {
					item = new PopMenuItem(false, str, null);
					list.add(item);
				}
				// Snapshots the unit-price values that match the labels just shown.
				// onFilterSelected reads this snapshot because a 类型 choice can replace the static
				// priceValues while the menu is open.
				currentPriceValues = priceValues;
				ArrayList<PopMenuItem> list2 = new ArrayList<PopMenuItem>();
				for (String str : priceLabels) {
					item = new PopMenuItem(false, str, null);
					list2.add(item);
				}
				priceMenuItems.add(new PopMenuItem(true, "单价", list));
				priceMenuItems.add(new PopMenuItem(true, "总价", list2));
				priceIndexes = new ArrayList<Integer>();
				if ("总价".equals(sift.siftpriceType)
						|| (!StringUtils.isNullOrEmpty(sift.price) && sift.price
								.contains("万"))) {
					priceIndexes.add(1);
				} else {
					priceIndexes.add(0);// 单价或不限
				}
				priceIndexes.add(filterIndexes[1]);
				showPopMenu(priceMenuItems, 12, itemPositions,
						filterTexts[1], priceIndexes, 2);
				break;
			// Room tab: the menu is rebuilt from roomKeys, and roomIds is a clone of
			// roomTypeIndexes, so selections inside the menu do not touch the saved copy.
			case R.id.rl_type_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-户型");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				roomMenuItems.clear();
				if (roomKeys != null) {
					PopMenuItem item1 = null;
					for (String str : roomKeys) {
						item1 = new PopMenuItem(false, str, null);
						roomMenuItems.add(item1);
					}
					// Room values snapshot used by onFilterSelected to turn selected indexes back
					// into query values.
					currentRoomValues = currentRoomOptionValues;
					roomIds = (ArrayList<Integer>) roomTypeIndexes.clone();
					showPopMenu(roomMenuItems, 13, itemPositions,
							filterTexts[2], roomIds, 3);
				}
				break;
			// 更多 tab: groups come from activeFilterItems, and the current picks from
			// selectedIndexes and selectedFilters.
			case R.id.rl_order_navigationbar:
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多");
				ToastUtils.hideSoftInput(XFSecondaryListActivity.this);
				filterListView.setVisibility(View.GONE);
				showPopMenu(activeFilterItems, 14,
						itemPositions, "更多", selectedIndexes, 4);
				break;
			// The ad banner carries its PlaceInfo as its tag (set in showAdImage); a missing tag
			// means no ad has been shown, so the tap is ignored.
			case R.id.iv_ad:
				PlaceInfo placeInfo = (PlaceInfo) v.getTag();
				if (placeInfo != null) {
					if (!StringUtils.isNullOrEmpty(placeInfo.PlaceID)) {
						new AdClickTracker().trackClick(placeInfo.PlaceID);
					}
					// 统计
					sendAnalytics("快筛下方-宽幅广告-", "");
					onAdClick(placeInfo);
				}
				break;
			// Retry button of the error state: starts a new search and resets the bottom view.
			case R.id.btn_refresh:
				showSearchList();
				bottomView.resetFaxian();
				break;
			case R.id.btn_new_esf:
				// 行为统计
				AnalyticsTracker.trackEvent(pageId, "点击",
						"去二手房看看");
				break;
			// Header ad image: logged as the default-list banner only outside channel mode, then
			// handled like the other ad banner.
			case R.id.iv_ad_head:// 列表头广告
				if (!hasPageSource) {
					// 统计
					AnalyticsTracker
							.trackEvent("3385-8.5.3-新房普通列表页-android",
									"点击",
									"默认列表-横幅广告");
				}
				placeInfo = (PlaceInfo) v.getTag();
				if (placeInfo != null) {
					if (!StringUtils.isNullOrEmpty(placeInfo.PlaceID)) {
						new AdClickTracker().trackClick(placeInfo.PlaceID);
					}
					// 统计
					sendAnalytics("快筛下方-宽幅广告-", "");
					onAdClick(placeInfo);
				}
				break;
			// Opens the red-bag rules page in the in-app browser with the page's own title.
			case R.id.tv_redbag_rule:// 使用规则
				AnalyticsTracker
						.trackEvent(pageId,
								"点击",
								"快过户红包弹层-查看红包使用规则");
				startActivityWithAnim(new Intent(baseContext, CKghBrowserActivity.class).putExtra(
						"url", "http://m.listing.example/house/ec/WAPRedBag/RedBagRule")
						.putExtra("useWapTitle", true));
				break;
			// The first-visit red-bag overlay is dismissed by any tap on it.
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

	/**
	 * Maps the tapped list position to an adapter row by ignoring footer taps and subtracting the
	 * header count. Rows of category 99, 88 and hot are placeholder rows and are not handled.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent;
			ListView listView = (ListView) arg0;
			if (listView.getFooterViewsCount() > 0
					&& position >= listView.getCount()
							- listView.getFooterViewsCount()) {
				return;
			}
			// Example: with the two headers added in initViews, a tap at position 2 maps to row 0;
			// a negative result means a header was tapped.
			position = position - listView.getHeaderViewsCount();
			if (position < 0) {
				return;
			}
			HouseInfo2 house = adapter.getList().get(position);
			// The ecommerceEntrance row resets the app-wide sift to a new-house type and opens a
			// fresh instance of this screen in channel mode.
			if (!"99".equals(house.category) && !"88".equals(house.category) && !"hot".equals(house.category)) {
				if ("ecommerceEntrance".equals(house.type)) {
					sendAnalytics("搜索无结果-猜你喜欢-优惠楼盘入口", "");
					app.resetSift();
					app.getSift().type = "xf";
					intent = new Intent();
					intent.setClass(baseContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "新房热点列表");
					intent.putExtra("isQudao", true);
					startActivityWithAnim(intent);
					isFlagSet = true;
				} else if (!StringUtils.isNullOrEmpty(house.topdsredcount)) {
					sendAnalytics("列表项-电商入口-", "");
					AnalyticsTracker.trackEvent(pageId, "点击", "电商入口");
					app.resetSift();
					app.setSift(sift);
					intent = new Intent();
					intent.setClass(baseContext, XFSecondaryListActivity.class);
					intent.putExtra("from", "新房热点列表");
					intent.putExtra("isQudao", true);
					intent.putExtra("schoolname", schoolName);
					intent.putExtra("schooltype", schoolName2);
					intent.putExtra("schoolid", schoolId);
					startActivityWithAnim(intent);
					isFlagSet = true;

				} else {
					StringBuffer sb = new StringBuffer();
					if (!StringUtils.isNullOrEmpty(house.mobilepayment)) {
						sb.append(house.mobilepayment + " ");
					}
					if (!StringUtils.isNullOrEmpty(house.character)) {
						try {
							sb.append(house.character.split(",")[0]);
						} catch (Exception e) {
						}
					}

					// 价格待定楼盘统计
					try {
						// Counts the position from the end of houseList2 to tell whether the tap
						// falls among the recommendation rows appended by HouseLoadTask2;
						// globalPos is the 1-based rank within them. Example: 25 rows, 5
						// recommendations, position 22 gives currentPos 2 and globalPos 3.
						int currentPos = houseList2.size() - position - 1;
						int globalPos = houseList.size() - currentPos;
						if (currentPos < houseList.size()) {
							AnalyticsTracker
									.trackEvent(pageId,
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
									.trackEvent(pageId,
											"点击",
											"猜你喜欢" + (position - bannerIndex));
						}
					}

					// Guess-like rows send their click-tracking URL, and the event name depends on
					// whether the search had any total results (bannerCount).
					if (position + 1 > bannerIndex) {
						if (!StringUtils.isNullOrEmpty(house.clicktrackurl)) {
							new AdClickTracker().trackClick(house.clicktrackurl);
						}
						if (bannerCount > 0 && !"ecommerceEntrance".equals(house.type)) {
							sendAnalytics("搜索有结果猜你喜欢楼盘--" + (position + 1 - bannerIndex), "");
						} else {
							sendAnalytics("搜索无结果猜你喜欢楼盘--" + (position + 1 - bannerIndex), "");
						}
					}

					// Any one of these ad flags marks the row as an ad: its click URL is tracked,
					// and the event depends on whether the search had results.
					if ((!StringUtils.isNullOrEmpty(house.zhiding) && "1"
							.equals(house.zhiding))
							|| (!StringUtils.isNullOrEmpty(house.isSYTG_AD) && "1"
									.equals(house.isSYTG_AD))
							|| (!StringUtils.isNullOrEmpty(house.new_keyword_ad))
							|| (!StringUtils.isNullOrEmpty(house.shujuliu_platform))
							|| (!StringUtils.isNullOrEmpty(house.app_ad_ordernum) && "1"
									.equals(house.app_ad_ordernum))) {

						if (!StringUtils.isNullOrEmpty(house.clicktrackurl)) {
							new AdClickTracker().trackClick(house.clicktrackurl);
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
					// Sets isFlagSet so that returning to this screen rebinds the existing rows,
					// then records the click.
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


	/**
	 * Wrapped in PauseOnScrollListener in bindClickListeners, so image loading pauses during
	 * flings while this listener still receives every event.
	 */
	AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
					|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				AnalyticsTracker.trackEvent(pageId, "滑动", "楼盘列表");
			}
			// Loads the next page only when one is pending, scrolling has stopped at the bottom
			// and no load is running. While the guess-like label is visible the list is in its
			// no-result state, so nothing more is requested.
			if (isAppending && scrollState == SCROLL_STATE_IDLE && !isLoading
					&& isAtBottom) {
				if (cainixihuanText.getVisibility() != View.VISIBLE) {
					// 加载更多
					onMoreClick();
				}
				isAppending = false;
			}
			// After a downward drag, the filter bar is shown again once the first child lines up
			// with the list's top edge.
			if (isHistoryShown && scrollState == SCROLL_STATE_IDLE) {
				View firstView = view.getChildAt(0);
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
			// With 20 rows a page, the last visible row r gives page r/20+1, and exact multiples
			// of 20 stay on the lower page. Example: first 15 with 6 visible gives r 20 and page
			// 1; first 16 with 6 visible gives r 21 and page 2.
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
			// At the bottom when the visible rows reach the total, footer and headers included.
			isAtBottom = (firstVisibleItem + visibleItemCount >= totalItemCount);
		}
	};
	// 单价选项值
	private String[] currentPriceValues;
	/**
	 * Row count of the latest page result; guess-like rows are positioned and numbered from here.
	 */
	private int bannerIndex;
	// 户型选项值
	private String[] currentRoomValues;
	/**
	 * Total result count from allResultNum; a value above zero makes guess-like and ad clicks log
	 * the has-results events.
	 */
	private int bannerCount;
	/**
	 * Set by a history pick, so the next page request also records a search event.
	 */
	private boolean hasKeywordSearch = false;
	private java.util.ArrayList<Integer> roomIds;
	/**
	 * Set by filter-menu results. HouseLoadTask copies and clears it in onPreExecute, so only the
	 * next request is tagged quick_list.
	 */
	private boolean isQuickSearch = false;
	/**
	 * Starts true; the first time ConditionLoadTask shows the opening notice it becomes false, and
	 * showSearchList then hides the notice row on later searches.
	 */
	private Boolean isSideBarVisible = true;

    /**
     * Taken from the comeFromSearch extra. It enables brand ads, the ad list and the guess-like
     * page source, and puts the adapter in ad mode. Static, so it is shared by every instance.
     */
    public static boolean adVisible = false;
    /**
     * From the fromschool extra; when set, the top operation slots are not fetched on create.
     */
    public static boolean fromSchool = false;
    /**
     * Mirrors hasPageSource for code outside this instance.
     */
    public static boolean qudaoMode = true;
    /**
     * Cleared when opened from the 新房热点列表 source and set again on leaving through back.
     */
    public static boolean isBackToList = true;
    private ConfigManager requestHelper;
    /**
     * Passed to the navigation bar when a menu result is saved as search history.
     */
    private KeywordHistory keywordHistory;
    private TextView titleView;// 标题
    private TextView emptyText;
    // 新房电商列表区域
    private ListView listView;
    // 地铁方式
    private String railwayFlag;
    // 排序编号
    private int roomOrOrder;
    /**
     * Property types read from the price config. They serve as both the names and the values of
     * the 类型 group.
     */
    private String[] districtOptions;
    // 户型
    private String[] roomNames;
    /**
     * Room query values from resources, parallel to roomNames.
     */
    private String[] roomValues;
    /**
     * Sort names and values parsed from the city's order config in "name@value" pairs; applySift
     * copies them into moreOptions and sortValues.
     */
    private String[] orderNames;
    private String[] orderValues;
    /**
     * Opening-time option names. Their position plus one is the type passed to getDateRange, so
     * the resource order must follow that method's 1 to 6 cases.
     */
    private String[] openTimeOptions;
    private String[] areaRangeOptions;
    /**
     * Sale-status names and values, parsed from the sale-status config in "name@value" pairs.
     */
    private String[] comAreaNames;
    private String[] salingValues;
    /**
     * Cities for which the 环线 (ring road) options are loaded.
     */
    private String[] luodiCities;
    /**
     * Quick-filter chip labels. siftKeys holds each chip's group name at the same index, so both
     * lists must be changed together.
     */
    public ArrayList<String> siftList;
    private RelativeLayout bottomBar2;
    /**
     * Always HouseListAdapter.LIST_XF_SECONDARY, taken from getListType.
     */
    private int listType; // 列表类型
    private String cityName2;
    /**
     * The subscribe button that was tapped; after a successful subscription it is greyed out and
     * made unclickable.
     */
    private TextView correctTextView;// 订阅
    private EditText phoneEditText; // 手机号输入框
    /** 筛选的关键字 */
    public ArrayList<String> siftKeys;
    /**
     * Sort string "name;value" built in onFilterSelected and then copied into sift.orderby.
     */
    private String orderBy;
    /**
     * Formats yyyyMMdd and yyyyMM used by getDateRange; both are created in readIntent, which
     * therefore has to run before any date range is built.
     */
    private SimpleDateFormat sdf;
    private SimpleDateFormat sdf1;
    /**
     * The app-wide sift as read in readIntent. After a search started with a price extra, it
     * replaces sift when the price is empty.
     */
    private Sift defaultCondition;
    private CityInfo cityInfo;
    /**
     * City sent with requests and subscriptions: the city extra, or the current city's name when
     * the extra is missing.
     */
    private String cityName3;
    private Toast toast;
    /**
     * Price extra; once a page has loaded it is cleared.
     */
    private String keywordFour;
    /**
     * From the isRedBag extra; adds ishongbao=1 to page requests.
     */
    private boolean isLocated;
    /**
     * Set when opened from 新房热点列表; requests then use the channel parameters like hasPageSource.
     */
    private boolean isDiscountMode;
    /**
     * "kuaishai" preferences. Each value holds ";"-separated "name,group" chip entries, and key
     * "0" is edited when a chip is removed.
     */
    private SharedPreferences prefs;
    public String from;
    public XFListLPCommitView commitView;
    private String gaString = "3385-8.0.2-楼盘搜索页-android";
    private ArrayList<PopMenuItem> popMenuItems = new ArrayList<>();
    private ArrayList<PopMenuItem> subPopMenuItems = new ArrayList<>();
    private boolean isFirstPage = true;
    /**
     * Set true by every new search and false after a successful subscription, so the subscribe
     * button does nothing until the next search.
     */
    public Boolean confirmed;
    /**
     * True between onResume and onPause; showToast stays silent outside that window.
     */
    private Boolean autoRefresh;
    Boolean stateFlag;
    long endTime;

    /**
     * Subscribe button: it opens the dialog only while confirmed is true.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_new_dingyue:
                correctTextView = (TextView) v.findViewById(R.id.btn_new_dingyue);
                if (confirmed) {
                    dingyue_loupan(v);
                }
                break;
        }
    }

    /**
     * Logs the tap, then opens the subscription dialog and keeps its phone field enabled.
     */
    public void dingyue_loupan(View v) {
        sendAnalytics("搜索无结果-有新楼盘通知我-", "");
        AnalyticsTracker.trackEvent(pageId, "点击", "楼盘列表页-当前条件下,有新楼盘通知我");
        LogUtils.debug("tester1:", "通知jhj我tester:" + cityName2 + "  " + sift.price);
        showSubscribeDialog();
        phoneEditText.setEnabled(true);
    }

    /**
     * sLabelsNew is "key,value;key,value". Example: "adid,123" produces {adid=123}. A pair without
     * a comma makes the index [1] throw, so every pair must carry one.
     */
    public void sendAnalytics(String ename, String sLabelsNew) {

        analyticsParams.clear();
        if (!StringUtils.isEmpty(sLabelsNew)) {
            String[] sdd = sLabelsNew.split(";");
            for (int i = 0; i < sdd.length; i++) {
                System.out.println("Key: " + sdd[i].split(",")[0] + " Value: " + sdd[i].split(",")[1]);
                analyticsParams.put(sdd[i].split(",")[0], sdd[i].split(",")[1]);
            }
        }
        FUTAnalytics.recordEvent(ename, analyticsParams);
    }

    /**
     * Call order matters: readIntent sets sift, siftList and the school fields that initViews and
     * the menus read, and loadSiftOptions fills orderNames, districtOptions and comAreaNames
     * before initFilterMenus uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentViewWithTitle(R.layout.xf_third_list, 0);
        inflater = LayoutInflater.from(baseContext);
        listType = getListType();
        readIntent();
        initViews();
        navigationBar.updateMapButtonVisibility();
        bindClickListeners();
        loadSiftOptions();
        initFilterMenus();
        showSearchList();
        // Top operation slots are fetched only in channel mode and not when arriving from a school
        // page.
        if (hasPageSource && !fromSchool) {
            new SearchResultTask().execute(new Void[0]);
        }
        // Registered last, once scrollOffset has been computed in loadSiftOptions.
        findViewById(R.id.rootview).addOnLayoutChangeListener(this);
    }

    /**
     * Copies just the listed filter keys from the request parameters into a separate map for the
     * search event, leaving the request map untouched.
     */
    private void trackSearch(HashMap<String, String> tmpMap) {
        HashMap<String, String> sMap = new HashMap<>();
        copyFilters(tmpMap, sMap, "district,comarea,strRoundStation,kaiPanDateType,distance,strDistrict,strComArea,railway,railway_station,schoolid,schooltype,strPrice,hxpricerange,room,character,tags,purpose,lphxarea,saleDate,strSort,saling,fitment,key");
        FUTAnalytics.recordEvent("search", sMap);
    }

    /**
     * Skips empty values and turns kaiPanDateType codes 1 to 6 into opening-time labels. Example:
     * kaiPanDateType=3 is recorded as 三月内开盘.
     */
    public void copyFilters(Map<String, String> srcFilterMap, Map dstFilterMap, String strFilterKey) {
        String strValue;
        for (String key : strFilterKey.split(",")) {
            strValue = srcFilterMap.get(key);
            if (!StringUtils.isEmpty(strValue)) {
                if ("kaiPanDateType".equals(key)) {
                    if ("1".equals(strValue)) {
                        strValue = "本月开盘";
                    } else if ("2".equals(strValue)) {
                        strValue = "下月开盘";
                    } else if ("3".equals(strValue)) {
                        strValue = "三月内开盘";
                    } else if ("4".equals(strValue)) {
                        strValue = "六月内开盘";
                    } else if ("5".equals(strValue)) {
                        strValue = "前三月月开盘";
                    } else if ("6".equals(strValue)) {
                        strValue = "前六月月开盘";
                    }
                }
                // A value equal to zhiding is dropped instead of being recorded.
                if ("zhiding".equals(srcFilterMap.get(key))) {
                    continue;
                }
                dstFilterMap.put(key, strValue);
            }
        }
    }

    /**
     * 布局底边变化超过该值（屏幕高度的三分之一）时切换底部栏的显示
     */
    private int scrollOffset;

    /**
     * The bottom edge rising by more than a third of the screen (keyboard open) hides bottomBar2,
     * and dropping back by as much shows it; a zero bottom on first layout is ignored. Example: a
     * 1920px screen gives an offset of 640, so a 700px shrink hides the bar.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > scrollOffset) {
            bottomBar2.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > scrollOffset) {
            bottomBar2.setVisibility(View.VISIBLE);
        }
    }

    private void loadSiftOptions() {
        // Threshold for onLayoutChange: one third of the screen height in pixels.
        scrollOffset = getResources().getDisplayMetrics().heightPixels / 3;
        roomNames = getResources().getStringArray(R.array.roombuxianname);
        roomValues = getResources().getStringArray(R.array.xfroomvaluebuxian);
        openTimeOptions = getResources().getStringArray(R.array.saledate);
        luodiCities = getResources().getStringArray(R.array.roundcity);

        // 每项格式为 名称@值，各项以分号分隔
        String orderConfig = new CityConfigStore().getOrderConfig();
        if (!StringUtils.isEmpty(orderConfig)) {
            String[] orderEntries = orderConfig.split(";");
            orderNames = new String[orderEntries.length];
            orderValues = new String[orderEntries.length];
            // An entry without "@" leaves a null slot at the same index in both arrays, so names
            // and values stay aligned. Example: "A@x;B@y" gives names [A, B] and values [x, y].
            for (int i = 0; i < orderEntries.length; i++) {
                if (orderEntries[i].split("@").length > 1) {
                    orderNames[i] = orderEntries[i].split("@")[0];
                    orderValues[i] = orderEntries[i].split("@")[1];
                }
            }
        }

        // Same "name@value;…" format; names become the sale-status labels and values the query
        // codes used in sift.saling.
        String PianQu = new CityConfigStore().getSaleStatusConfig();
        if (!StringUtils.isEmpty(PianQu)) {
            String[] pianquStr = PianQu.split(";");
            comAreaNames = new String[pianquStr.length];
            salingValues = new String[pianquStr.length];
            for (int i = 0; i < pianquStr.length; i++) {
                if (pianquStr[i].split("@").length > 1) {
                    comAreaNames[i] = pianquStr[i].split("@")[0];
                    salingValues[i] = pianquStr[i].split("@")[1];
                }
            }
        }

        // Only the name part before "@" is kept for the area options.
        String AreaRange = new CityConfigStore().getAreaConfig();
        if (!StringUtils.isEmpty(AreaRange)) {
            String[] areaStr = AreaRange.split(";");
            areaRangeOptions = new String[areaStr.length];
            for (int i = 0; i < areaStr.length; i++) {
                if (areaStr[i].split("@").length > 0) {
                    areaRangeOptions[i] = areaStr[i].split("@")[0];
                }
            }
        }

        // The price config supplies the property-type list: a comma list becomes one option per
        // item, and a single value becomes a one-element array.
        FilterConfigReader configManager = new FilterConfigReader();
        String FilterOption = configManager.getPriceConfig();
        if (!StringUtils.isEmpty(FilterOption)) {

            List<String> subwayData = new ArrayList<>();
            if (FilterOption.contains(",")) {
                String[] subwayStrData = FilterOption.split(",");
                for (int i = 0; i < subwayStrData.length; i++) {
                    subwayData.add(subwayStrData[i]);
                }
            } else {
                subwayData.add(FilterOption);
            }
            districtOptions = new String[subwayData.size()];
            districtOptions = (String[]) subwayData.toArray(districtOptions);
        }
    }

    /**
     * Re-reads the app-wide sift whenever the screen comes back, so edits made elsewhere to that
     * object are picked up. The right button is enabled when neither 落地 flag rules it out and the
     * screen is not in channel mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        autoRefresh = true;
        sift = app.getSift();
        sift.type = "xf";
        if (!"0".equals(app.getCityManager().getCityInfo().isLuodi) && !"1".equals(app.getCityManager().getCityInfo().isXFLuodi) && !hasPageSource) {
            navigationBar.setRightButtonEnable(true);
        }

        navigationBar.setSift(sift);
        navigationBar.setGAString(gaString);
        navigationBar.loadSearchHints(baseContext, "3385-8.0.0-新房楼盘搜索页");
        if (!StringUtils.isEmpty(sift.keyword)) {
            navigationBar.setEditText(sift.keyword);
        }

        navigationBar.showUnreadBadge();
        navigationBar.registerChatReceiver();
        isFirstPage = true;
        // Returning from a page this list opened: the flag is cleared and the existing rows are
        // rebound, creating the adapter first if it does not exist yet.
        if (isFlagSet) {
            isFlagSet = !isFlagSet;
            if (houseList2 == null) {
                houseList2 = new ArrayList<>();
            }
            if (adapter == null) {
                adapter = new HouseListAdapter(baseContext, houseList2, listType, sift);
                adapter.setAdVisible(adVisible);
                adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

                    @Override
                    public void onKeywordClick(String keyword) {
                        sift.keyword = keyword;
                        navigationBar.setEditText(keyword);
                        showSearchList();
                    }

                });
                listView.setAdapter(adapter);
            }
            adapter.setList(houseList2);
        } else {
            getIntent().getStringExtra("from");
        }
    }

    /**
     * Cancels a visible toast, unregisters the chat receiver and closes any open filter menu, also
     * resetting PopMenuFragment's shared state.
     */
    @Override
    protected void onPause() {
        super.onPause();
        autoRefresh = false;
        if (toast != null) {
            toast.cancel();
        }
        navigationBar.unregisterChatReceiver();
        closePopMenu();
        PopMenuFragment.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the extras are re-read here; menus and rows are rebuilt by the next search.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        readIntent();
    }

    /**
     * Reads the intent extras and the shared sift. From 每日优推 the app-wide sift is reset first, and
     * with comeFromSearch it is replaced by the sift carried in the intent.
     */
    private void readIntent() {
        // Chip preferences, read again when a chip is removed and when a menu result rebuilds the
        // chip list.
        prefs = getSharedPreferences("kuaishai", Context.MODE_APPEND);
        requestHelper = new ConfigManager();
        from = getIntent().getStringExtra("from");
        LogUtils.debug("销售状态", from);
        if ("新房热点列表".equals(from)){
            isBackToList = false;
            isDiscountMode = true;
        }
        if ("每日优推".equals(from)) {
            app.resetSift();
            app.getSift().type = "xf";
        }
        keywordHistory = new KeywordHistory();
        sift = app.getSift();
        defaultCondition = app.getSift();
        cityInfo = app.getCityManager().getCityInfo();
        cityName3 = getIntent().getStringExtra("city");
        if (StringUtils.isEmpty(cityName3)) {
            cityName3 = cityInfo.cn_city;
        }
        // The price type is taken from its text: 平 marks a unit price, 万 a total price.
        if (!StringUtils.isEmpty(sift.price)) {
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        adVisible = getIntent().getBooleanExtra("comeFromSearch", false);
        fromSchool = getIntent().getBooleanExtra("fromschool", false);
        if (adVisible) {
            // The intent's sift also becomes the app-wide one, so later app.getSift() calls return
            // it.
            sift = (Sift) getIntent().getSerializableExtra("sift");
            CKghApp.getInstance().setSift(sift);
        }
        siftList = getIntent().getStringArrayListExtra("siftlist");
        siftKeys = getIntent().getStringArrayListExtra("siftkey");
        schoolId = getIntent().getStringExtra("schoolid");
        schoolName = getIntent().getStringExtra("schoolname");
        schoolName2 = getIntent().getStringExtra("schooltype");
        // Channel mode: it changes request parameters, ad loading and the analytics page tag.
        hasPageSource = getIntent().getBooleanExtra("isQudao", false);
        qudaoMode = hasPageSource;
        isLocated = getIntent().getBooleanExtra("isRedBag", false);
        keywordFour = getIntent().getStringExtra("price");
        railwayFlag = getIntent().getStringExtra("israilway");
        roomOrOrder = getIntent().getIntExtra("roomororder", 0);
        orderBy = sift.orderby;
        AnalyticsTracker.trackPage(pageId);

        sdf = new SimpleDateFormat("yyyyMMdd");
        sdf1 = new SimpleDateFormat("yyyyMM");
        String mFrom = getIntent().getStringExtra("from");
        if (!StringUtils.isEmpty(mFrom) && "push_sevenDay".equals(mFrom)) {
            String type = getIntent().getStringExtra("type");
            AdClickTracker tracker = new AdClickTracker();
            tracker.track(cityName3, type);
        }
        // Registers the current page under XFListActivity's simple name.
        PageManager.getInstance().setCurrentPage(XFListActivity.class.getSimpleName(), "买新房", 1);
    }
    View rootView;

	// 排序
	private static String[] moreOptions;
	// 排序/更多
	private static String[] sortValues;
	private RelativeLayout adPicLayout;
	private RelativeLayout adBannerLayout;
	private RemoteImageView adImageView;
	private LinearLayout actionLayout;
	private LinearLayout contentLayout;
	private ImageView arrowLeftImage;
	private ImageView adImage;
	private ImageView allLogo;
	private ImageView hideAdImage;
	private ImageView hideAdImageAlt;

	private TextView bottomBarText;
	private RemoteImageView bottomImage;
	private Button newEsfButton;
	private View divider;
	private View adHeadView;
	// 空结果查询时显示提示文本
	private TextView emptyHintText2;
	private TextView kaipanMessageText;
	private TextView emptyTextView;
	private TextView labelText;
	private ImageView arrowImage;
	private ScrollView scrollView;
	private TextView countText2;
	private TextView minPriceText;
	private TextView entrustCountText;
	private TextView houseAreaText;
	private TextView distanceText2;
	private RelativeLayout areaLayout;
	private LinearLayout roomLayout;
	private LinearLayout locateLayout;
	private TextView areaText;
	private TextView hintText;
	private TextView titleText;
	private TextView closeText;
	private TextView footerTipView;
	private String[] areaLabels;// 面积配置
	private String[] areaValues;// 面积配置
	private LinearLayout checkLayout;
	private LinearLayout checkRowLayout;
	private PageLoadingView40 loadingView;
	private TextView labelEight;
	private Button filterButton;
	private TextView openText;
	private TextView labelOne;
	private RelativeLayout houseImageLayout;
	private RemoteImageView bannerImage;
	private TextView subscribeText;
	private LinearLayout filterContainer;
	private TextView allBrandName;
	private TextView adLoupanText;
	private TextView adLoupanAltText;
	private TextView emptyHintText;
	private TextView adNumText;
	private TextView adAddressText;
	private LinearLayout adAllLayout;
	private TextView adAddressAltText;
	private LinearLayout adSingleLayout;
	private RelativeLayout consultLayout;
	private View goEsfView;
	private LinearLayout newEsfLayout;
	private RelativeLayout bottomLayout;
	private Button scoreButton;
	private Button resetButton;
	private String adLink;
	private SiftAdapter siftAdapter;
	//条件筛选标识
	private String purposeValue, areaValue;
	private TextView labelSix;
	private TextView labelNine;
	private ArrayList<PopMenuItem> popMenuSubItems = new ArrayList<>();
	long timeMillis;

	/**
	 * Inflates the list headers, finds every view, and wires the chip strip, brand-ad buttons, nav
	 * buttons and touch listener. It runs before bindClickListeners, which needs these references.
	 */
	private void initViews() {
		contentLayout = (LinearLayout) inflater.inflate(R.layout.entrust_house_list_head, null);
		// 导航栏
		navigationBar = (NewNavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setSearchListener(this);
		// 快筛，用navigationBar.findViewById获取
		filterListView = (HorizontalListView) navigationBar.findViewById(R.id.hlv_list_sift);
		// The chip strip is shown only when chips arrived with the intent; otherwise empty lists
		// are created so later code can add to them.
		if ((siftList != null) && (siftList.size() > 0)) {
			filterListView.setVisibility(View.VISIBLE);
		} else {
			siftList = new ArrayList<String>();			
		}
		if (siftKeys == null) {
			siftKeys = new ArrayList<String>();			
		}
		// The chip adapter shares siftList, so changes to that list show once the grid's adapter
		// is set again.
		siftAdapter = new SiftAdapter(baseContext, siftList);
		navigationBar.historyGrid.setAdapter(siftAdapter);
		bottomView = (XFListBottomView) findViewById(R.id.ll_xfbottom);
		redbagLayout = (RelativeLayout) findViewById(R.id.rl_redbag_firstin);
		bottomBarText = (TextView) findViewById(R.id.tv_redbag_rule);
		initMoreView();
		bottomBar2 = (RelativeLayout) findViewById(R.id.ll_calljjr);
		// 内容
		listView = (ListView) findViewById(R.id.lv_house);
		// 加载页面
		rootView = findViewById(R.id.houselist_progress);
		loadingView = (PageLoadingView40) rootView.findViewById(R.id.plv_loading);
		emptyHintText = (TextView) rootView.findViewById(R.id.tv_load_error);
		filterButton = (Button) rootView.findViewById(R.id.btn_refresh);
		goEsfView =  inflater.inflate(R.layout.xf_goesf_list,null);
		scrollView = (ScrollView) findViewById(R.id.sv_gotoesf);
		// 搜索无结果时按关键词找到的楼盘（DistrictLoadTask 填写）
		tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
		// Empty-state texts that DistrictLoadTask fills when a keyword search finds nothing.
		tv_list_empty_hint = (TextView) findViewById(R.id.tv_list_empty_hint);
		tv_list_empty_hint2 = (TextView) findViewById(R.id.tv_list_empty_hint2);
		tv_empty_jiangxia = (TextView) findViewById(R.id.tv_empty_jiangxia);
		tv_empty_desc = (TextView) findViewById(R.id.tv_empty_desc);
		ll_project_item = (LinearLayout) findViewById(R.id.ll_project_item);
		footerTipView = (TextView) findViewById(R.id.tv_howmuch);
		areaText = (TextView) findViewById(R.id.tv_load_esf);
		// Inflated list head with the entrust-style fields; its room and locate sections start
		// hidden.
		divider = inflater.inflate(R.layout.house_list_head, null);
		
		countText2 = (TextView) divider.findViewById(R.id.tv_count);
		minPriceText = (TextView) divider.findViewById(R.id.tv_entrust_yezhuweituo);
		entrustCountText = (TextView) divider.findViewById(R.id.tv_entrust_count);
		titleText = (TextView) divider.findViewById(R.id.tv_entrust_title);
		houseAreaText = (TextView) divider.findViewById(R.id.tv_entrust_housecomarea);
		distanceText2 = (TextView) divider.findViewById(R.id.tv_entrust_distance);
		closeText = (TextView) divider.findViewById(R.id.tv_entrust_price);
		openText = (TextView) divider.findViewById(R.id.tv_entrust_price_unit);
		arrowImage = (ImageView) divider.findViewById(R.id.iv_entrust_distance);
		// 楼盘图片
		bannerImage = (RemoteImageView) divider.findViewById(R.id.riv_entrust_image);
		// 包含楼盘图片在内的layout
		houseImageLayout = (RelativeLayout) divider.findViewById(R.id.rl_entrust_houseimage);
		areaLayout = (RelativeLayout) divider.findViewById(R.id.rl_entrust_include);
		roomLayout = (LinearLayout) divider.findViewById(R.id.ll_sift);
		roomLayout.setVisibility(View.GONE);
		locateLayout = (LinearLayout) divider.findViewById(R.id.ll_list_dingwei);
		locateLayout.setVisibility(View.GONE);
		checkLayout = (LinearLayout) findViewById(R.id.ll_item_new_tuijian);
		checkRowLayout = (LinearLayout) findViewById(R.id.ll_xp_list_entrust_item);
		newEsfButton = (Button) findViewById(R.id.btn_new_esf);
		newEsfLayout = (LinearLayout) findViewById(R.id.ll_new_esf);
		// 新房报名栏
		commitView = (XFListLPCommitView) findViewById(R.id.commit_lp);
		// Subscription text inside the commit view at the list bottom.
		subscribeText = (TextView) commitView.findViewById(R.id.tv_loupan_commit_dingyue);
		filterContainer = (LinearLayout) findViewById(R.id.sift_zhezhao);
		adHeadView = inflater.inflate(R.layout.new_ad, null);
		labelOne = (TextView) adHeadView.findViewById(R.id.tv_pinpai_ad);
		adLoupanText = (TextView) adHeadView.findViewById(R.id.tv_ad_loupan);
		adNumText=(TextView)adHeadView.findViewById(R.id.tv_ad_num);
		adAddressText = (TextView) adHeadView.findViewById(R.id.tv_ad_address);
		adLoupanAltText = (TextView) adHeadView.findViewById(R.id.tv_ad_loupan0);
		adAddressAltText = (TextView) adHeadView.findViewById(R.id.tv_ad_address0);
		arrowLeftImage = (ImageView) adHeadView.findViewById(R.id.iv_pinpai_ad);
		allLogo = (ImageView) adHeadView.findViewById(R.id.iv_pinpai_ad0);
		hideAdImage = (ImageView) adHeadView.findViewById(R.id.iv_hide_ad);
		hideAdImageAlt = (ImageView) adHeadView.findViewById(R.id.iv_hide_ad0);
		adImage = (ImageView) adHeadView.findViewById(R.id.iv_ad_image);
		allBrandName = (TextView) adHeadView.findViewById(R.id.tv_pinpai_name0);
		labelEight = (TextView) adHeadView.findViewById(R.id.tv_pinpai_name);
		adPicLayout = (RelativeLayout) adHeadView.findViewById(R.id.rl_adpic);
		adBannerLayout = (RelativeLayout) adHeadView.findViewById(R.id.rl_adpic2);
		actionLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_imgswitch);
		adImageView = (RemoteImageView) adHeadView.findViewById(R.id.iv_ad);
		adPicLayout.setVisibility(View.GONE);
		// Header ad area that is part of the layout rather than a list header; its image is the
		// iv_ad_head target.
		contentView = (findViewById(R.id.xf_list_header_ad));
		consultLayout = (RelativeLayout) contentView.findViewById(R.id.rl_adpic2);
		bottomImage = (RemoteImageView) contentView.findViewById(R.id.iv_ad_head);
		adSingleLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_media_ad);
		adAllLayout = (LinearLayout) adHeadView.findViewById(R.id.ll_media_ad0);
		scoreButton = (Button) adHeadView.findViewById(R.id.tv_xf_score);
		resetButton = (Button) adHeadView.findViewById(R.id.tv_xf_score0);
		// 快筛点击事件
		filterListView.setOnListItemClickListener(new HorizontalListView.OnListItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Removing a chip clears every 更多-type field of sift, deletes the chip from prefs
				// key "0" and from both lists, then rebuilds those fields from the chips that
				// remain and starts a new search.
				AnalyticsTracker.trackEvent("3385-8.3.5-新房电商页-android", "点击", "已选快筛项-关闭");
				// 清除已选标示
				purposeValue = "";
				areaValue = "";
				//清空筛选条件
				sift.purpose ="";
				sift.area = "";
				sift.character = "";
				sift.orderby = "";
				sift.saling = "";
				sift.fitment = "";
				sift.saleDate = "";				
				sift.roundStation = "";
				// The editor is committed even when the stored string did not contain the chip.
				SharedPreferences.Editor prefsEdit = prefs.edit();
				String selectedStr = prefs.getString("0", "");
				if ((siftList != null) && (siftList.size() > 0)) {
					// Stored entries look like "name,group"; the removed chip's entry is cut out
					// of the key-"0" string.
					if (selectedStr.contains(siftList.get(position))) {
						String selectedKey = siftList.get(position) + "," + siftKeys.get(position);
						selectedStr = selectedStr.replace(selectedKey, "");
						prefsEdit.putString("0", selectedStr);
					}
					prefsEdit.commit();
					// siftKeys and siftList are removed at the same index, keeping the two lists
					// aligned.
					siftKeys.remove(position);
					siftList.remove(position);

					StringBuffer sb = new StringBuffer();
					StringBuffer buffer = new StringBuffer();
					StringBuffer charLists = new StringBuffer();
					StringBuffer areaSelects = new StringBuffer();
					StringBuffer areaValueSelects = new StringBuffer();
					StringBuffer charValueLists = new StringBuffer();
					// 按剩余的快筛项重建筛选条件
					for (int i = 0; i < siftKeys.size(); i++) {
						// 类型 restores purpose; 面积, 特色 and 环线 collect comma lists; 装修状况 sets
						// fitment; and 开盘时间, 排序 and 销售状态 rebuild "name;value" strings.
						if ("类型".equals(siftKeys.get(i))) {
							findOptionIndex(districtOptions, siftList.get(i), null);
							sift.purpose = siftList.get(i);
						} else if ("面积".equals(siftKeys.get(i))) {
							String areaStr = siftList.get(i);
							String areaSearchStr = formatSelected(areaLabels, areaValues, siftList.get(i), true);
							areaSelects.append(areaStr + ",");
							areaValueSelects.append(areaSearchStr+",");
						} else if ("特色".equals(siftKeys.get(i))) {
							charLists.append(siftList.get(i)+",");
						} else if ("装修状况".equals(siftKeys.get(i))) {
							sift.fitment = siftList.get(i);
						} else if ("开盘时间".equals(siftKeys.get(i))) {
							int selectedIndex = findOptionIndex(openTimeOptions, siftList.get(i), null);
							// Example: the third opening-time option has index 2, so
							// getDateRange(3) gives today to three months ahead.
							sift.saleDate = siftList.get(i)+";"+getDateRange(selectedIndex+1); 
						} else if ("环线".equals(siftKeys.get(i))) {
							charValueLists.append(siftList.get(i)+",");
						} else if ("排序".equals(siftKeys.get(i))) {
							// sortValues and salingValues share indexes with their name arrays, so
							// the index found by name picks the value.
							int selectedIndex = findOptionIndex(moreOptions, siftList.get(i), null);						
							sift.orderby = siftList.get(i)+";"+sortValues[selectedIndex];
						} else if ("销售状态".equals(siftKeys.get(i))) {
							int selectedIndex = findOptionIndex(comAreaNames, siftList.get(i), null);						
							sift.saling = siftList.get(i)+";"+salingValues[selectedIndex];
						}
					}
					//拼接面积筛选条件
					if (areaSelects.length() >= 1 && areaValueSelects.length()>=1) {
						// Drops the trailing commas; sift.area becomes "labels;values". Example:
						// chips P and Q give "P,Q;[p],[q]", where p and q are their area values.
						areaSelects = areaSelects.deleteCharAt(areaSelects.length() - 1);
						areaValueSelects = areaValueSelects.deleteCharAt(areaValueSelects.length()-1);
						sift.area =  areaSelects.toString()+";"+areaValueSelects.toString();
					}
					// Several feature chips become one comma list in sift.character.
					if (charLists.length() >= 1) {
						sift.character = charLists.deleteCharAt(charLists.length() - 1).toString();
					}
					//拼接环线
					if (charValueLists.length() >= 1) {
						sift.roundStation = charValueLists.deleteCharAt(charValueLists.length() - 1).toString();
					}					
				}
				// 更新快筛UI
				if ((siftList != null) && (siftList.size() != 0)) {
					// The grid's adapter is set again so it redraws from the shortened siftList.
					navigationBar.historyGrid.setAdapter(siftAdapter);
					navigationBar.historyGrid.setVisibility(View.VISIBLE);
				} else {
					navigationBar.historyGrid.setVisibility(View.GONE);
				}
				showSearchList();
			}
		});
		// Closing the single brand ad shows the plain ad banner again in ad mode.
		hideAdImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adSingleLayout.setVisibility(View.GONE);
				try {
					if(adVisible){
						adBannerLayout.setVisibility(View.VISIBLE);
						adImageView.setVisibility(View.VISIBLE);	
					}
				} catch (Exception e) {
				}
			}
		});
		// Same for the all-brands block.
		hideAdImageAlt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adAllLayout.setVisibility(View.GONE);
				try {
					if(adVisible){
						adBannerLayout.setVisibility(View.VISIBLE);
						adImageView.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
				}
				}
		});
		adSingleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				}
		});
		// Both brand-ad buttons load adLink, set by BrandAdTask, into the webView01 view of the
		// activity layout.
		scoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri mUri=Uri.parse(adLink);
				WebView mWebview=(WebView) findViewById(R.id.webView01);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUri+"");
			}
			});
		adAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri mUri=Uri.parse(adLink);
				WebView mWebview=(WebView) findViewById(R.id.webView01);
				mWebview.setVisibility(View.VISIBLE);
				mWebview.loadUrl(mUri+"");
			}
		});
		// Every navigation-bar button goes to the shared click handler, which tells them apart by
		// view id.
		navigationBar.navButton1.setOnClickListener(navClickListener);
		navigationBar.navButton2.setOnClickListener(navClickListener);
		navigationBar.navButton3.setOnClickListener(navClickListener);
		navigationBar.navButton4.setOnClickListener(navClickListener);
		navigationBar.navButton5.setOnClickListener(navClickListener);
		navigationBar.navButton6.setOnClickListener(navClickListener);
		navigationBar.navButton7.setOnClickListener(navClickListener);
		navigationBar.navButton8.setOnClickListener(navClickListener);
		navigationBar.navButton9.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton10.setOnClickListener(navClickListener);
		navigationBar.navButton11.setOnClickListener(navClickListener);
		navigationBar.navButton12.setOnClickListener(navClickListener);
		navigationBar.navButton13.setOnClickListener(navClickListener);
		// Scrolling up hides the navigation bar layout; the flag tracks the scroll direction
		listView.setOnTouchListener(new View.OnTouchListener() {

			// Start point of a drag. It is reset after each move past the 10-pixel slop, so the
			// direction is judged step by step rather than from the first touch.
			float startY;
			int touchSlop = 10;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startY = event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						float endY = event.getY();
						float distance = endY - startY;
						// An upward drag hides the top operation slots; a downward drag lets the
						// scroll listener bring the filter bar back. Returning false leaves every
						// event to the list.
						if (distance < -touchSlop) {
							startY = endY;
							navigationBar.xfZiyingLayout.setVisibility(View.GONE);
							isHistoryShown = false;
						} else if (distance > touchSlop) {
							startY = endY;
							isHistoryShown = true;

						}
						break;
				}
				return false;
			}
		});
		// Headers and the footer are added before initFilterMenus sets the adapter; the item click
		// listener subtracts the header count.
		listView.addHeaderView(contentLayout);
		listView.addHeaderView(adHeadView);
		listView.addFooterView(moreView);  
		emptyHintText2 = (TextView) contentLayout.findViewById(R.id.tv_entrust_count);
		bottomLayout = (RelativeLayout) contentLayout.findViewById(R.id.rl_kaipan_item);
		kaipanMessageText = (TextView) contentLayout.findViewById(R.id.tv_xf_kaipan_message);
		cainixihuanText = (TextView) contentLayout.findViewById(R.id.tv_entrust_cainixihuan);
		emptyTextView = (TextView) contentLayout.findViewById(R.id.tv_position_search);
		// Both ad areas start hidden and appear only when an ad request succeeds.
		adPicLayout.setVisibility(View.GONE);
		adBannerLayout.setVisibility(View.GONE);
		
	}

	/**
	 * Comarea names and points of the last district parsed. Being static, they are shared across
	 * instances and overwritten on each initFilterMenus pass.
	 */
	private static String[] comareaNames;// 板块名称数组
	private static String[] comareaPoints;// 板块坐标数组
	private static String[] districtNames3;// 区域坐标数组
	/**
	 * Chosen 更多 items as [group, value] pairs. addFilterGroup fills them from sift, and a 更多 menu
	 * result replaces them.
	 */
	private ArrayList<String[]> selectedFilters;// 选中Item组成的一维数组;
	private ArrayList<PopMenuItem> subwayMenuItems;
	private String[] subwayNames;// 地铁名称数组
	private String[] subwayPoints;// 地铁坐标数组
	/**
	 * School types from the database, with a 不限 entry inserted at index 0.
	 */
	private List<XFXuequInfo> schoolList;// 学区列表
	private ArrayList<PopMenuItem> schoolMenuItems;
	private String[] schoolNames;
	private String[] schoolValues;
	private String[] fitmentOptions;
	private String[] roundStationOptions;
	private String[] priceParts;
	private String[] cachedOptionsB;
	private String[] roomParts;
	private TextView listLogoText;
	private int selectedIndex;
	private int selectedCount;
	private List<Comarea> comareaList;
	/**
	 * Keyword saved before DistrictLoadTask opens a project, so request code 9 can put it back
	 * into sift.
	 */
	private String keyword;// 关键字
	private TextView toastText;
	/** 正在加载的异步任务 */
	HouseLoadTask adapterHolder;

	/**
	 * District name to its comarea point strings.
	 */
	private HashMap<String, String[]> comareaPointMap = new HashMap<String, String[]>();
	private HashMap<String, String[]> districtPointMap = new HashMap<String, String[]>();
	/**
	 * Subway line to its station points (0,0 for 不限).
	 */
	private HashMap<String, String[]> optionMapC = new HashMap<String, String[]>();// 地铁
	/**
	 * School type to its school ids, with "0" at index 0 for 不限.
	 */
	private HashMap<String, String[]> optionMapD = new HashMap<String, String[]>();// 学校

	private String[] defaultOptions;

	int[] location;

	long lastTime;

	/**
	 * Request codes: 9 returns from a project opened by DistrictLoadTask and restores the keyword;
	 * 33 and 44 return a picked location; 77 returns from notification settings and submits the
	 * subscription.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 9:
			if (!StringUtils.isNullOrEmpty(keyword)) {
				sift.keyword = keyword;
			}
			sift.type = "xf";
			break;
		case 33:// 传递经纬度以及周边的名称
			if (data != null) {
				String baidu_x = data.getStringExtra("baidu_x");
				String baidu_y = data.getStringExtra("baidu_y");
				String address = data.getStringExtra("address");
				commitView.setLocation(baidu_x, baidu_y, address);
			}
			break;
		case 44:// 传递经纬度以及周边的名称
			if (data != null) {
				String address = data.getStringExtra("address");
				String baidu_x = data.getStringExtra("baidu_x");
				String baidu_y = data.getStringExtra("baidu_y");
				adapter.updateLocation(address, baidu_x, baidu_y);
			}
			break;
		case 77: {
			// Slots as CommunityLoadTask reads them: 0 user id, 1 user name, 2 phone, 3 city, 4
			// line, 5 station, 6 district, 7 comarea, 8 room values, 9 school type, 10 school, 11
			// price, 12 area, 13 purpose, 14 subscription type and 15 cid.
			String[] params = new String[16];
			params[0] = app.getUserInfo() != null ? app.getUserInfo().userid : null;
			params[1] = app.getUserInfo() != null ? app.getUserInfo().username : null;
			if (app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
				params[2] = app.getUserInfo().mobilephone;
			} else {
				params[2] = phoneEditText.getText().toString().trim();
			}
			params[3] = cityName3;
			params[4] = sift.subway;
			params[5] = sift.stand;
			params[6] = sift.district;
			params[7] = sift.comarea;
			// sift.room is "labels;values"; slot 8 takes the values part.
			if (!StringUtils.isNullOrEmpty(sift.room)) {
				roomParts = sift.room.split(";");
				params[8] = roomParts[1];
			}
			params[9] = schoolName;
			params[10] = schoolName2;
			// A range "label;min,max" becomes "[max min]", and an open range "label;min," becomes
			// "[ min]". Example: "…;3000,4000" gives "[4000 3000]", while "…;6000," gives "[
			// 6000]".
			if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
				priceParts = sift.price.split(";");
				cachedOptionsB = priceParts[1].split(",");
				if (priceParts[1].endsWith(",")) {
					params[11] = "[ " + cachedOptionsB[0] + "]";
				} else {
					params[11] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
				}
			}
			// Area ranges use the same bracket format as prices.
			if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
				priceParts = sift.area.split(";");
				cachedOptionsB = priceParts[1].split(",");
				if (priceParts[1].endsWith(",")) {
					params[12] = "[ " + cachedOptionsB[0] + "]";
				} else {
					params[12] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
				}
			}
			params[13] = sift.purpose;
			params[14] = "xfxzlp";
			params[15] = app.getUserInfo() != null ? app.getUserInfo().cid : null;
			new CommunityLoadTask().execute(params);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Routes the tabs, ad images, opening notice, overlay and retry button to the shared click
	 * handler, and attaches the item click and scroll listeners.
	 */
	private void bindClickListeners() {
		navigationBar.districtLayout.setOnClickListener(navClickListener);
		navigationBar.historyLayout2.setOnClickListener(navClickListener);
		navigationBar.firstLayout.setOnClickListener(navClickListener);
		navigationBar.item4.setOnClickListener(navClickListener);
		newEsfButton.setOnClickListener(navClickListener);
		redbagLayout.setOnClickListener(navClickListener);
		bottomBarText.setOnClickListener(navClickListener);
		listView.setOnItemClickListener(itemClickListener);
		// Pausing happens on fling only; every scroll event is still forwarded to
		// listScrollListener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, listScrollListener));
		filterButton.setOnClickListener(navClickListener);
		filterContainer.setOnClickListener(navClickListener);
		adImageView.setOnClickListener(navClickListener);
		bottomImage.setOnClickListener(navClickListener);
		bottomLayout.setOnClickListener(navClickListener);
	}

	/**
	 * Shows a centred custom toast only while the screen is resumed, cancelling the previous one
	 * so that result counts do not queue up.
	 */
	public void showToast(Context context, String str) {
		if (autoRefresh) {
			View layout = LayoutInflater.from(this).inflate(R.layout.xf_loupan_search_dialog, null);
			toastText = (TextView) layout.findViewById(R.id.tv_toast_count_title);
			toastText.setText(str);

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

	/**
	 * 用户点击房源埋点发送
	 * 
	 * @param info
	 */
	private void trackHouseClick(HouseInfo2 info) {
		// Click report for one house. The channel is xf_dslist when the list logo is visible and
		// houselist otherwise.
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("messagename", "Tongji_houseinfo");
		eventMap.put("newcode", info.newcode);
		eventMap.put("city", cityName3);
		eventMap.put("type", "click");
		eventMap.put("housetype", "xf");
		eventMap.put("phone", "");
		if (listLogoText != null && listLogoText.getVisibility() == View.VISIBLE) {
			eventMap.put("channel", "xf_dslist");
		} else {
			eventMap.put("channel", "houselist");
		}
		AdClickTracker t = new AdClickTracker();
		t.report(eventMap);
	}

	/**
	 * Sets the region tab label from the subway choice (line name, "地铁(n)" for several stations,
	 * or the single station), then finds the line's subwayId.
	 */
	private void updateSubwayText() {
		if (StringUtils.isNullOrEmpty(sift.stand) || "不限".equals(sift.stand)) {
			navigationBar.districtText.setText(sift.subway);
		} else {
			if (sift.stand.indexOf(",") != -1) {
				String[] dispArr = sift.stand.split(",");
				navigationBar.districtText.setText("地铁(" + dispArr.length + ")");
			} else {
				navigationBar.districtText.setText(sift.stand);
			}
		}
		// Assumes index 1 of districtMenuItems is the subway menu, which holds when the district menu
		// was added at index 0. Subway menu items and subwayList share indexes because both start
		// with the inserted "不限" entry and add one item per line.
		ArrayList<PopMenuItem> subwayLines = districtMenuItems.get(1).getChildren();
		for (int i = 0; i < subwayLines.size(); i++) {
			if (sift.subway.equals(subwayLines.get(i).getName())) {
				sift.subwayId = subwayList.get(i).sort;
				if (StringUtils.isNullOrEmpty(sift.subwayId)) {
					sift.subwayId = sift.subway;
				}
			}
		}
	}

	/**
	 * Rebuilds the location menu from three database tables (comareas, subway lines, schools),
	 * each with a 不限 entry at 0, then the tab labels and the 更多 groups, and finally the 更多 count
	 * label. It runs on create and again on every refreshList through reloadData.
	 */
	private void initFilterMenus() {
		// Cleared first because this runs on every search, and tabs are appended in order: region,
		// subway, school.
		districtMenuItems.clear();
		if (adapter == null) {
			adapter = new HouseListAdapter(baseContext, houseList2, listType, sift);
			adapter.setAdVisible(Boolean.valueOf(adVisible));
			adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {
				@Override
				public void onKeywordClick(String keyword) {
					XFSecondaryListActivity.this.sift.keyword = keyword;
					XFSecondaryListActivity.this.navigationBar.setEditText(keyword);
					XFSecondaryListActivity.this.showSearchList();
				}
			});
			listView.setAdapter(adapter);
		}
		// Requests need a city, so an empty one falls back to the current city.
		if (StringUtils.isNullOrEmpty(sift.city)) {
			sift.city = cityInfo.cn_city;
		}

		// 地铁线路及站点
		subwayList = new SubwayNewDao().queryAll();
		// The inserted 不限 line keeps the menu children and subwayList at the same indexes.
		if (subwayList != null && !subwayList.isEmpty()) {
			Subwaynew subwaynew = new Subwaynew();
			subwaynew.subway = "不限";
			subwayList.add(0, subwaynew);
			subwayMenuItems = new ArrayList<PopMenuItem>();
			for (int i = 0; i < subwayList.size(); i++) {
				ArrayList<PopMenuItem> stations = new ArrayList<PopMenuItem>();
				String stand = subwayList.get(i).stand;
				// A line without stations becomes a branch whose only child is 不限, except 不限
				// itself, which is a leaf with no children.
				if (StringUtils.isNullOrEmpty(stand)) {
					if ("不限".equals(subwayList.get(i).subway)) {
						subwayMenuItems.add(new PopMenuItem(false, subwayList.get(i).subway, null));
						continue;
					}
					stand = "";
				}
				String[] standArr = stand.split(";");
				if (!StringUtils.isNullOrEmpty(stand) && standArr.length >= 1) {
					// Arrays are one longer than the station list, so that index 0 is 不限 with
					// point "0,0", matching the menu's child order.
					subwayNames = new String[standArr.length + 1];
					subwayPoints = new String[standArr.length + 1];
					subwayNames[0] = "不限";
					subwayPoints[0] = "0,0";
					stations.add(new PopMenuItem(false, subwayNames[0], null));
					for (int j = 1; j < standArr.length + 1; j++) {
						// 站点格式：[名称,x,y] 或 [名称,x,y,附加名称]
						String[] standInfo = standArr[j - 1].split(",");
						// The name loses its leading bracket; a fourth part appends a suffix with
						// its last character cut. Example: the entry "[A,x,y]" gives the station
						// name A.
						if (standInfo.length <= 3) {
							subwayNames[j] = standInfo[0].substring(1, standInfo[0].length());
						} else if (standInfo.length == 4) {
							subwayNames[j] = standInfo[0].substring(1, standInfo[0].length()) + standInfo[3].substring(0, standInfo[3].length() - 1);
						}
						subwayPoints[j] = standInfo[1] + "," + standInfo[2];
						stations.add(new PopMenuItem(false, subwayNames[j], null));
					}
					// Points are kept by line name for location-based lookups.
					optionMapC.put(subwayList.get(i).subway, subwayPoints);
				} else {
					subwayNames = null;
					subwayPoints = null;
					stations.add(new PopMenuItem(false, "不限", null));
					optionMapC.put(subwayList.get(i).subway, new String[] { "0,0" });
				}
				subwayMenuItems.add(new PopMenuItem(true, subwayList.get(i).subway, stations));
			}
		}

		// 区域及板块
		try {
			// A failed read leaves comareaList as it was, which then counts as no region data.
			comareaList = new ComareaDao().queryAll();
		} catch (Exception e) {
			// 读取失败时按无区域数据处理
		}
		if (comareaList != null && comareaList.size() > 0) {
			Comarea unlimited = new Comarea();
			unlimited.district = "不限";
			unlimited.district_point = "0,0";
			comareaList.add(0, unlimited);
			// 定位城市与当前城市一致时加入“附近”
			if (AppConstants.locationState == 1 && AppConstants.locationCity.equals(CurrentCity.getCityName())) {
				// 附近 is inserted at index 1 when location is known and the located city is the
				// current city; its point is the device's longitude and latitude.
				Comarea nearby = new Comarea();
				nearby.district = "附近";
				nearby.district_point = AppConfig.longitude + "," + AppConfig.latitude;
				comareaList.add(1, nearby);
			}
			// Both arrays follow comareaList's order, 不限 and 附近 included.
			districtNames2 = new String[comareaList.size()];
			districtNames3 = new String[comareaList.size()];
			for (int i = 0; comareaList != null && i < comareaList.size(); i++) {
				districtNames2[i] = comareaList.get(i).district;
				districtNames3[i] = comareaList.get(i).district_point;
			}
			// The district point array is kept under 区域; onFilterSelected reads coordinates from
			// it by index.
			districtPointMap.put("区域", districtNames3);
			ArrayList<PopMenuItem> districts = new ArrayList<PopMenuItem>();
			for (int i = 0; i < comareaList.size(); i++) {
				ArrayList<PopMenuItem> comareas = new ArrayList<PopMenuItem>();
				String comareaStr = comareaList.get(i).comarea;
				// A district without comareas becomes a leaf menu item.
				if (StringUtils.isNullOrEmpty(comareaStr)) {
					districts.add(new PopMenuItem(false, comareaList.get(i).district, null));
				} else {
					// 板块格式：[名称,x,y]
					String[] comareaArr = ("[不限,0,0];" + comareaStr).split(";");
					// The "[不限,0,0]" prefix makes index 0 the 不限 comarea. Example: "[X,1,2]"
					// yields names [不限, X] and points ["0,0", "1,2"].
					if (comareaArr.length <= 1) {
						comareaNames = null;
						comareaPoints = null;
					} else {
						comareaNames = new String[comareaArr.length];
						comareaPoints = new String[comareaArr.length];
						for (int j = 0; j < comareaArr.length; j++) {
							String[] comareaInfo = comareaArr[j].split(",");
							comareaNames[j] = comareaInfo[0].substring(1, comareaInfo[0].length());
							comareaPoints[j] = comareaInfo[1] + "," + comareaInfo[2].substring(0, comareaInfo[2].length() - 1);
							comareas.add(new PopMenuItem(false, comareaNames[j], null));
						}
						// Comarea points per district.
						comareaPointMap.put(comareaList.get(i).district, comareaPoints);
					}
					districts.add(new PopMenuItem(true, comareaList.get(i).district, comareas));
				}
			}
			// The region tab goes in at index 0 only when comarea data exists; otherwise the
			// district tab is disabled, so subway or school becomes the first tab.
			districtMenuItems.add(new PopMenuItem(true, "区域", districts));
			hasDistricts = true;
		} else {
			navigationBar.disableDistrictTab();
			hasDistricts = false;
		}

		// 已选区域的板块
		if (null != comareaList && !StringUtils.isNullOrEmpty(sift.district) && !StringUtils.isNullOrEmpty(sift.comarea)) {
			// Re-parses the saved district's comareas into the static comareaNames so that
			// applySift can check that comarea data exists for the comarea label.
			for (Comarea comarea : comareaList) {
				if (sift.district.equals(comarea.district)) {
					if (!StringUtils.isNullOrEmpty(comarea.comarea)) {
						String[] comareaArr = ("[不限,0,0];" + comarea.comarea).split(";");
						if (comareaArr.length <= 1) {
							comareaNames = null;
							comareaPoints = null;
						} else {
							comareaNames = new String[comareaArr.length];
							comareaPoints = new String[comareaArr.length];
							for (int j = 0; j < comareaArr.length; j++) {
								String[] comareaInfo = comareaArr[j].split(",");
								comareaNames[j] = comareaInfo[0].substring(1, comareaInfo[0].length());
								comareaPoints[j] = comareaInfo[1] + "," + comareaInfo[2].substring(0, comareaInfo[2].length() - 1);
							}
						}
					}
					break;
				}
			}
		}
		// The subway tab follows region, landing at index 1 when region data exists.
		if (subwayMenuItems != null && subwayMenuItems.size() > 0) {
			districtMenuItems.add(new PopMenuItem(true, "地铁", subwayMenuItems));
		}

		// 学区及学校
		try {
			// A failed read leaves the school list as it was, which counts as no school data.
			schoolList = new XFXuequDao().queryAll();
		} catch (Exception e) {
			// 读取失败时按无学区数据处理
		}
		if (schoolList != null && !schoolList.isEmpty()) {
			XFXuequInfo info = new XFXuequInfo();
			info.schoolType = "不限";
			schoolList.add(0, info);
			schoolMenuItems = new ArrayList<PopMenuItem>();
			for (int i = 0; i < schoolList.size(); i++) {
				ArrayList<PopMenuItem> schools = new ArrayList<PopMenuItem>();
				String school = schoolList.get(i).school;
				// A type without schools becomes a branch whose only child is 不限, except the
				// inserted 不限 type, which is a leaf.
				if (StringUtils.isNullOrEmpty(school)) {
					if ("不限".equals(schoolList.get(i).schoolType)) {
						schoolMenuItems.add(new PopMenuItem(false, schoolList.get(i).schoolType, null));
						continue;
					}
					school = "";
				}
				String[] schoolArr = school.split(";");
				if (!StringUtils.isNullOrEmpty(school) && schoolArr.length >= 1) {
					// Index 0 is 不限 with id "0", followed by one name and id per school.
					schoolNames = new String[schoolArr.length + 1];
					schoolValues = new String[schoolArr.length + 1];
					schoolNames[0] = "不限";
					schoolValues[0] = "0";
					schools.add(new PopMenuItem(false, schoolNames[0], null));
					for (int j = 1; j < schoolArr.length + 1; j++) {
						// Each school entry is "name,id".
						String[] schoolInfo = schoolArr[j - 1].split(",");
						schoolNames[j] = schoolInfo[0];
						schoolValues[j] = schoolInfo[1];
						schools.add(new PopMenuItem(false, schoolNames[j], null));
					}
					// onFilterSelected reads a school's id from this map by its menu index.
					optionMapD.put(schoolList.get(i).schoolType, schoolValues);
				} else {
					schoolNames = null;
					schoolValues = null;
					schools.add(new PopMenuItem(false, "不限", null));
					optionMapD.put(schoolList.get(i).schoolType, new String[] { "0" });
				}
				schoolMenuItems.add(new PopMenuItem(true, schoolList.get(i).schoolType, schools));
			}
		}
		if (schoolMenuItems != null && schoolMenuItems.size() > 0) {
			districtMenuItems.add(new PopMenuItem(true, "学校", schoolMenuItems));
		}
		// Must run after the region data is built, because applySift reads districtNames2,
		// districtNames3 and comareaNames.
		initMenuData();
		// Divider drawables handed to every menu.
		itemPositions = new SparseArray<Integer>();
		itemPositions.put(0, R.drawable.line_null);
		itemPositions.put(1, R.drawable.line_null);
		itemPositions.put(2, R.drawable.line_null);
		itemPositions.put(3, R.drawable.line_null);
		itemPositions.put(4, R.drawable.line_null);
		itemPositions.put(5, R.drawable.line_null);
		// Fitment options come from the city config, and ring-road options from the 落地 data.
		initFilterViews();
		initMoreOptions();
		activeFilterItems.clear();
		// Eight zeros, one per 更多 group slot; onSelectionChanged reads up to index 7 when logging.
		if (selectedIndexes == null) {
			selectedIndexes = new ArrayList<Integer>();
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
			selectedIndexes.add(Integer.valueOf(0));
		}
		// Refilled below from the current sift so the 更多 menu and its count show the saved picks.
		if (selectedFilters == null) {
			selectedFilters = new ArrayList<String[]>();
		} else {
			selectedFilters.clear();
		}

		// “更多”中的筛选项
		if (!StringUtils.isNullOrEmpty(cityInfo.newhouseTags862)) {
			// Feature tags for the 特色 group come from the city info as a comma list.
			defaultOptions = cityInfo.newhouseTags862.split(",");
			addFilterGroup(null, defaultOptions, null, "特色", activeFilterItems, sift.character);
		}
		// The type, sort, sale-status, fitment and ring-road groups are added only when their
		// options exist; area and opening time are added every time.
		if (districtOptions != null && districtOptions.length > 0) {
			addFilterGroup(null, districtOptions, districtOptions, "类型", activeFilterItems, sift.purpose);
		}
		addFilterGroup(null, areaLabels, areaValues, "面积", activeFilterItems, sift.area);
		addFilterGroup(null, openTimeOptions, null, "开盘时间", activeFilterItems, sift.saleDate);
		if (moreOptions != null && moreOptions.length > 0) {
			addFilterGroup(null, moreOptions, sortValues, "排序", activeFilterItems, sift.orderby);
		}
		if (comAreaNames != null && comAreaNames.length > 0) {
			addFilterGroup(null, comAreaNames, salingValues, "销售状态", activeFilterItems, sift.saling);
		}
		if (fitmentOptions != null && fitmentOptions.length > 0) {
			addFilterGroup(null, fitmentOptions, null, "装修状况", activeFilterItems, sift.fitment);
		}
		if (roundStationOptions != null) {
			addFilterGroup(null, roundStationOptions, null, "环线", activeFilterItems, sift.roundStation);
		}

		// 统计已选条件个数，多选项按选中值的个数计
		if (selectedFilters.size() != 0) {
			// Each selected group counts once, multi-value groups (特色, 面积, 居室, 环线) add one per
			// extra value, and 类型=不限 is not counted. Example: 特色 "a,b,c" plus 排序 gives 2 + 3 - 1 =
			// 4, shown as "更多 (4)".
			selectedCount = selectedFilters.size();
			selectedIndex = 0;
			while (selectedIndex < selectedFilters.size()) {
				if ("特色".equals(selectedFilters.get(selectedIndex)[0])) {
					String[] values = selectedFilters.get(selectedIndex)[1].split(",");
					int count = selectedCount;
					selectedCount = values.length + count - 1;
				}
				if ("面积".equals(selectedFilters.get(selectedIndex)[0])) {
					String[] values = selectedFilters.get(selectedIndex)[1].split(",");
					int count = selectedCount;
					selectedCount = values.length + count - 1;
				}
				if ("居室".equals(selectedFilters.get(selectedIndex)[0])) {
					String[] values = selectedFilters.get(selectedIndex)[1].split(",");
					int count = selectedCount;
					selectedCount = values.length + count - 1;
				}
				if ("环线".equals(selectedFilters.get(selectedIndex)[0])) {
					String[] values = selectedFilters.get(selectedIndex)[1].split(",");
					int count = selectedCount;
					selectedCount = values.length + count - 1;
				}
				if ("类型".equals(selectedFilters.get(selectedIndex)[0]) && "不限".equals(selectedFilters.get(selectedIndex)[1])) {
					selectedCount--;
				}
				selectedIndex++;
			}
			// The count shows in the tab title only when it is above zero.
			if (selectedCount > 0) {
				navigationBar.moreText.setText("更多 (" + selectedCount + ")");
			} else {
				navigationBar.moreText.setText("更多");
			}
		} else {
			navigationBar.moreText.setText("更多");
		}
	}

	/**
	 * Removed from the list footer on each refresh; it is never added in this class.
	 */
	private LinearLayout bottomBar;

	/**
	 * The open menu fragment, or null when no menu is shown; onKeyDown and closePopMenu test it.
	 */
	private PopMenuFragment popMenuFragment = null;
	private FragmentTransaction fragmentTransaction;
	/**
	 * Type of the open menu (1 location, 2 price, 3 room, 4 more), or 0 when none is open.
	 */
	private int currentMenuType = 0;
	// 默认的区域，落地数据不可用时使用
	private String[] defaultAreaLabels;
	private String[] defaultAreaValues;
	/**
	 * Staged district name, copied into sift.district at the end of onFilterSelected.
	 */
	private String areaFilterValue;
	private String[] priceLabelValues;
	/**
	 * Staged "x,y" point of the chosen district, split into sift.x and sift.y.
	 */
	private String districtCoords;
	/**
	 * Staged price string, copied into sift.price at the end of onFilterSelected.
	 */
	private String featureFilterValue;

	// 是否有数据
	private Boolean hasMore = false;

	/**
	 * Reset to false on each refresh.
	 */
	private Boolean flagBoolean = false;
	private CityData cityData;

	// 按下时的触摸纵坐标
	private int touchDownY;

	/**
	 * For 落地 cities the area labels and values come from the database, with a leading 不限 dropped;
	 * missing data or mismatched lengths fall back to the resource arrays.
	 */
	private void initAreaOptions() {
		defaultAreaLabels = ArrayUtils.format(getResources()
				.getStringArray(R.array.esf_areaname), CurrentCity.getCityName());
		defaultAreaValues = getResources().getStringArray(
				R.array.esf_areavalue);
		// 从数据库中取出该城市的基础信息
		if (null == cityInfo) {
			cityInfo = app.getCityManager().getCityInfo();
		}

		if ("1".equals(cityInfo.isLuodi)) { // 该城市支持落地
			// 当城市支持落地时，从数据库中取得落地的值
			Map<String, String[]> luodiOption = loadLuodiOptions();
			if (luodiOption != null && luodiOption.size() == 2) {
				String[] keys = luodiOption.get("keys");
				String[] value = luodiOption.get("values");
				if (keys.length > 1 && keys.length == value.length) {
					int start = 0;
					// Example: keys [不限, A, B] with values [x, y, z] give labels [A, B] and values
					// [y, z].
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
		// Returns null when no area condition for 住宅 exists; otherwise it holds the keys and
		// values split on ";".
		Map<String, String[]> result = null;
		CityData cityData = new CityDataDao().getAreaCondition("住宅");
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

	/**
	 * Resets the three tab labels, loads price options for the current purpose, then sets labels
	 * and index fields from sift. The price tab and onFilterSelected later read the arrays it
	 * fills.
	 */
	private void applySift() {// 设置按钮文字显示
		navigationBar.districtText.setText("区域");
		navigationBar.typeText.setText("价格");
		navigationBar.priceText.setText("户型");
		filterTexts[0] = "区域";
		filterTexts[1] = "价格";
		filterTexts[2] = "户型";

		// 户型
		roomKeys = roomNames;
		// Purpose values 不限, 住宅, 快过户红包 and an empty value all use the 住宅 price data.
		currentRoomOptionValues = roomValues;
		// 设置单价的 value 与 key
		if (StringUtils.isNullOrEmpty(sift.purpose) || "不限".equals(sift.purpose) || "住宅".equals(sift.purpose) || "快过户红包".equals(sift.purpose)) {
			cityData = new CityDataDao().getPriceCondition("住宅");
		} else {
			cityData = new CityDataDao().getPriceCondition(sift.purpose);
		}

		// Database price data wins; otherwise a built-in list of unit-price bands is used.
		if (null != cityData && cityData.condition != null) { // 从数据库中取得价格数据
			unitPriceNames = cityData.key.split(";");
			priceValues = cityData.value.split(";");
		} else {// 以下为备用数据
			unitPriceNames = new String[] { "不限", "2000元/平以下", "2000-3000元/平",
					"3000-4000元/平", "4000-6000元/平", "6000元/平以上" };
			priceValues = new String[] { "不限", "0,2000", "2000,3000", "3000,4000",
					"4000,6000", "6000,", "," };
		}

		//设置总价的项目key 与 value
		cityData = new CityDataDao().getTotalPriceCondition("住宅");
		// Total prices: database first, then the resource arrays.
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
		moreOptions = orderNames;
		// 排序值
		sortValues = orderValues;

		// 获得区域
		if (!StringUtils.isNullOrEmpty(sift.district) && null != districtNames2) {
			// findOptionIndex also writes the district onto the tab label; an index above 0 stages
			// the district and its point.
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
			// The comarea label is shown only when comarea data was found for the saved district.
			showAreaText();
		} else {
			filterIndexes[0] = 0;
		}
		// The subway label is used unless the location came from the map (地图位置).
		if (!StringUtils.isNullOrEmpty(sift.subway) && !"不限".equals(sift.subway) && !"地图位置".equals(sift.district)) {
			updateSubwayText();
		}
		// 是否有地铁的标识
		if ("1".equals(railwayFlag)) {
			// Rail flag "1" means the whole subway was chosen.
			navigationBar.districtText.setText("地铁");
		}
		// 学校标识
		if (!StringUtils.isNullOrEmpty(schoolName2)) {
			// School label: the school name when set, else the type; a missing or 不限 type shows
			// 学校.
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
			// A 不限 price shows 总价 or 单价 on the tab, depending on the stored type.
			if (sift.price.contains("不限") && "总价".equals(sift.siftpriceType)) {
				navigationBar.typeText.setText("总价");
			} else if (sift.price.contains("不限") && "单价".equals(sift.siftpriceType)) {
				navigationBar.typeText.setText("单价");
			}

			// Custom prices look like "自定义;min,max;label", and the label part is looked up and
			// shown. A price missing from the options ends with index -1 and its text on the tab.
			filterIndexes[1] = 0;
			// Example: "2000-3000元/平;2000,3000" contains 平, so its first part is looked up among
			// the unit-price names.
			if (sift.price.contains("平") && null != unitPriceNames) {
				sift.siftpriceType = "单价";
				String[] split = sift.price.split(";");
				if ("自定义".equals(split[0])) {
					filterIndexes[1] = findOptionIndex(unitPriceNames, split[2], navigationBar.typeText);
					navigationBar.typeText.setText(split[2]);
				} else {
					filterIndexes[1] = findOptionIndex(unitPriceNames, split[0], navigationBar.typeText);
				}
				if (filterIndexes[1] > 0) {
					featureFilterValue = sift.price;
				}
				if (filterIndexes[1] == 0 && !"不限".equals(split[0])) {
					navigationBar.typeText.setText(split[0]);
					filterIndexes[1] = -1;
				}
			} else if (sift.price.contains("万") && null != priceLabels) {// 说明是总价
				// A total price follows the same steps against priceLabels.
				sift.siftpriceType = "总价";
				String[] split = sift.price.split(";");
				if ("自定义".equals(split[0])) {
					filterIndexes[1] = findOptionIndex(priceLabels, split[2], navigationBar.typeText);
					navigationBar.typeText.setText(split[2]);
				} else {
					filterIndexes[1] = findOptionIndex(priceLabels, split[0], navigationBar.typeText);
				}
				if (filterIndexes[1] > 0) {
					featureFilterValue = sift.price;
				}
				if (filterIndexes[1] == 0 && !"不限".equals(split[0])) {
					navigationBar.typeText.setText(split[0]);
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
					navigationBar.priceText);
			// 保留记录
			roomTypeIndexes = (ArrayList<Integer>) indexs.clone();
		} else {
			// No room filter: the room menu opens on index 0 (不限).
			roomTypeIndexes.add(0, 0);
		}

		// 排序
		if (!StringUtils.isNullOrEmpty(sift.orderby) && null != moreOptions) {
			// sift.orderby is "name;value", and only the name is looked up; the sort index is 0
			// when no sort is set.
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
		// sift.room is "labels;values". Comma-separated labels map to each matching key index.
		// Example: keys [不限, 一居, 二居, 三居] with room "一居,三居;…" give [1, 3] and the label "户型(2)".
		ArrayList<Integer> roomIndexes = new ArrayList<Integer>();
		// 获得key
		String[] split = str.split(";");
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
				// 不限 returns [0] and leaves the label unchanged.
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

		// Several rooms show a count, and a single room shows its label.
		if (roomIndexes.size() > 1) {
			textView.setText("户型(" + roomIndexes.size() + ")");
		} else {
			String[] split2 = str.split(";");
			textView.setText(split2[0]);
		}
		return roomIndexes;
	}

	public void showAreaText() {
		// Several comareas show "区域(n)", and one comarea shows its own name. A district without
		// comareas leaves the label as applySift set it.
		if (!StringUtils.isNullOrEmpty(sift.district)) {
			if ("不限".equals(sift.district)) {
				navigationBar.districtText.setText("区域");
			}else {
				if (!StringUtils.isNullOrEmpty(sift.comarea)) {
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
		// Returns the exact-match index and shows the value unless it is 不限; with 附近 plus a
		// keyword, the label is left alone. With no match it returns -1 and shows the raw value
		// when a textView is given, otherwise 0. Example: options [不限, A, B] give 2 for B, -1 for
		// C with a textView, and 0 for C without one.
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

	/**
	 * Called by the scroll listener with loadState already advanced by handleResult, so the
	 * refresh keeps the rows and requests the next page.
	 */
	@Override
	protected void onMoreClick() {
		super.showLoading();
		refreshList();
		AnalyticsTracker.trackEvent(pageId, "点击", "查看更多");
	}


	/**
	 * Error state of the loading overlay: spinner and retry hidden, with a message naming the
	 * keyword when there is one.
	 */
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

	/**
	 * Full overlay for a first page; it also hides the navigation bar's filter views while region
	 * data exists.
	 */
	protected void showLoading() {
		rootView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		emptyHintText.setVisibility(View.INVISIBLE);
		filterButton.setVisibility(View.INVISIBLE);
		if (hasDistricts) {
			navigationBar.hideAllViews();
		}
	}

	/**
	 * Fades the overlay out over 400 ms, then removes it and brings back the search views.
	 */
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
				rootView.setVisibility(View.GONE);
				if (hasDistricts) {
					navigationBar.showSearchViews();
				}
			}
		});
	}

	/**
	 * Stops the spinner and fades the retry button and message in over 500 ms; used when a first
	 * page fails again.
	 */
	protected void showContent() {
		loadingView.stopLoading();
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
				filterButton.setVisibility(View.VISIBLE);
				emptyHintText.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Records where each touch starts in touchDownY, then dispatches the event unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getY();
		switch (action) {

		case MotionEvent.ACTION_DOWN:
			touchDownY = y;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * With a menu open, any key closes it and is consumed. Otherwise back returns result code 7
	 * with the rail flag, the chips and the room/sort mode, and finishes unless the search
	 * keyboard was showing. Other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
			 
			// The current sift becomes the app-wide one so the previous list starts from it.
			app.setSift(sift);
			isBackToList = true;
			Intent intent = new Intent(baseContext,
					XFListActivity.class);
			intent.putExtra("israilway", railwayFlag);
			intent.putStringArrayListExtra("siftlist",siftList);
			intent.putStringArrayListExtra("siftkey",siftKeys);
			intent.putExtra("roomororder",roomOrOrder);
			setResult(7, intent);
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
	 * Returns true when the search keyboard was showing and the bar was refreshed, in which case
	 * back does not close the screen.
	 */
	public boolean collapseNavBar() {
		boolean flag = false;
		if (navigationBar.isKeyboardShown()) {
			navigationBar.refreshUnread();
			flag = true;
		}
		return flag;
	}

	/**
	 * Starts a new search: page 1, brand-ad blocks hidden, the subscribe button armed, and the
	 * adapter reset before loading.
	 */
	private void showSearchList() {
		loadState = 1;
		// After the opening notice has been shown once, its row is hidden on every later search.
		if (!isSideBarVisible) {
			bottomLayout.setVisibility(View.GONE);
		}

		adSingleLayout.setVisibility(View.GONE);
		adAllLayout.setVisibility(View.GONE);
		confirmed = true;
		if (null == adapter) {
			adapter = new HouseListAdapter(baseContext, houseList2, listType, sift);
			adapter.setAdVisible(Boolean.valueOf(adVisible));
			adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {

				@Override
				public void onKeywordClick(String keyword) {
					sift.keyword = keyword;
					navigationBar.setEditText(keyword);
					showSearchList();
				}
			});
			listView.setAdapter(adapter);
		}
		adapter.reset();
		refreshList();
	}

	/**
	 * 重置列表状态并重新加载数据
	 */
	private void refreshList() {
		// Clears rows only on page 1, removes the optional footers, cancels the previous page
		// task, starts a brand-ad request for a keyword of two or more characters in ad mode
		// outside channel mode, then loads the page and rebuilds the menus.
		commitView.resetForm();
		// 加载更多时保留已显示的楼盘，只有新的搜索（第一页）才清空
		if (loadState == 1) {
			// Loading more keeps the rows already shown.
			adapter.clearData();
		}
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
			// A page task still running is cancelled so that two pages do not land out of order.
			adapterHolder.cancel(true);
			if (maxHeight == 0) {
			}
		}

		// 获取推广
		if (StringUtils.isNullOrEmpty(sift.keyword) || sift.keyword.toString().length() <= 1) {
//			新房搜索的时候是否有推广
		} else {
			LogUtils.e("devlog::", from);
			if (adVisible && !hasPageSource) {
				LogUtils.e("devlog::", from+"sdhs");
				// Paired with the decrement in BrandAdTask.onPostExecute.
				listPosition++;
				new BrandAdTask().execute();
			}
		}
		// A new task each time, kept so the next refresh can cancel it.
		adapterHolder = new HouseLoadTask();
		adapterHolder.execute();
		// Menus are rebuilt after the page task starts, so the tab labels follow the sift used for
		// the request.
		reloadData();
	}

	private void reloadData() {
		initFilterMenus();
	}
	
	public void loadExtraData() {
		// hasMore is set by DistrictLoadTask when no project matched the keyword; only then are
		// guess-like rows fetched.
		if (hasMore) {
			LogUtils.e("自我管理","3415");
			 new GuessLikeTask().execute();
		}
	}

	String filterKey;
	String filterValue;
	private ArrayList<PopMenuItem> firstMenuItems = new ArrayList<>();
	private ArrayList<PopMenuItem> secondMenuItems = new ArrayList<>();
	private ArrayList<PopMenuItem> thirdMenuItems = new ArrayList<>();
	public String phoneText;
	public String sourceTitle;
	private PhoneBindManager cacheManager;

	private Button confirmButton;
	private EditText codeEditText; // 验证码输入框
	private TextView agreementText; // 协议文本
	private CheckBox agreementCheckBox;
	private TextView minPriceInput;
	private TextView cancelButton; // 取消按钮
	private LinearLayout footerLayout;
	private TextView changePhoneView;
	private Dialog dialog;
	private boolean isLoggedIn;

	// 显示订阅弹窗，校验手机号后提交筛选条件
	private void showSubscribeDialog() {
        // isLoggedIn actually means the phone field is editable: true for a guest, for a user
        // without a stored phone, or after tapping change phone. Submit then takes the
        // verification-code path.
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
        // Users without a stored phone type one in, while users with one see it filled in and the
        // code row hidden.
        if ( app.getUserInfo() == null||StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
            phoneEditText.setFocusable(true);
            phoneEditText.setFocusableInTouchMode(true);
            phoneEditText.setEnabled(true);
            isLoggedIn = true;
        }else {
            footerLayout.setVisibility(View.GONE);
            changePhoneView.setVisibility(View.VISIBLE);
            phoneEditText.setText(app.getUserInfo().mobilephone);
        }
        // Replaced further down by the send-code listener.
        confirmButton.setOnClickListener(this);
        // The dialog is modal to outside taps, so it closes only through its buttons or a finished
        // submission.
        dialog = new Dialog(this, R.style.xf_dingyue_dialog);
        // 获得Dialog界面布局,并加载到contentView上
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // Snapshots of the fields right after the dialog appears, before the user types.
        phoneText = phoneEditText.getText().toString().trim();
        sourceTitle = codeEditText.getText().toString().trim();
        if ( app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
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
        // Change phone makes the field editable and shows the code row, switching submit to the
        // verification path.
        changePhoneView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                footerLayout.setVisibility(View.VISIBLE);
                changePhoneView.setVisibility(View.GONE);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.setEnabled(true);
                isLoggedIn = true;
            }
        });
        // Phone binding flow. onBound submits or first asks for notifications, onBoundOtherAccount
        // warns that the number is taken, and onUnbound sends a code.
        cacheManager = new PhoneBindManager(baseContext);
        cacheManager.setNavigationListener(new PhoneBindManager.NavigationListener() {
            @Override
            public void onBound() {

                // When the "open" notification preference is off, the user is asked to enable
                // notifications, and the subscription is sent after returning with code 77.
                if (!baseContext.getSharedPreferences("notification",Context.MODE_PRIVATE).getBoolean("open",true)){
                    showPushNoticeDialog();
                    dialog.dismiss();
                } else {
                    // Same slot layout that CommunityLoadTask reads; price, room and area slots
                    // are filled below from sift.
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
            // The number belongs to another account, so the user is asked for a new one.
            @Override
            public void onBoundOtherAccount() {
                LogUtils.e("tester1:","已绑定");
               showToast("您的手机号已经绑定别的账号，请输入新的手机号码");
            }
            // Unbound number: a code is sent to it for the current user.
            @Override
            public void onUnbound() {
                LogUtils.e("tester1:","未绑定");
                cacheManager.sendCode(phoneEditText.getText().toString().trim(), confirmButton, app.getUserInfo()
                        .userid, false);
            }
        });
        // After a successful code check, it submits in the same way as onBound, with null-safe
        // user fields for guests.
        cacheManager.setPhoneVerifiedCallback(new PhoneBindManager.PhoneVerifiedCallback() {

            @Override
            public void onPhoneVerified() {
                if (!baseContext.getSharedPreferences("notification",Context.MODE_PRIVATE).getBoolean("open",true)){
                    showPushNoticeDialog();
                    dialog.dismiss();
                } else {
                    // Same layout as above. The stored mobile is the verified number (PhoneBindManager
                    // sets it); a guest sends the typed number.
                    String[] userInfo = new String[]{
                            app.getUserInfo() != null ? app.getUserInfo().userid : null/*userid*/,
                            app.getUserInfo() != null ? app.getUserInfo().username : null/*username*/,
                            app.getUserInfo() != null ? app.getUserInfo().mobilephone : phoneEditText.getText().toString().trim()/*手机号*/,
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
                            app.getUserInfo() != null ? app.getUserInfo().cid : null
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
        // Needs the agreement box. A user whose phone field is locked either binds (no stored
        // phone) or submits directly. Otherwise the number must match 1 plus ten digits and differ
        // from the stored one, and a code is needed before verification starts.
        minPriceInput.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (agreementCheckBox.isChecked()){
                    if ( app.getUserInfo() != null && !isLoggedIn) {
                        if (StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                            cacheManager.bindPhone(phoneEditText.getText().toString().trim(),
                                    codeEditText.getText().toString().trim(),
                                    app.getUserInfo().userid);
                        }else {
                            //判断状态
                            if (!baseContext.getSharedPreferences("notification",Context.MODE_PRIVATE).getBoolean("open",true)){
                                showPushNoticeDialog();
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
                        // The number must be exactly 11 digits and start with 1; anything else,
                        // including spaces inside it, is rejected.
                        if (!phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                            showToast("请输入正确的手机号码");
                        } else if ( app.getUserInfo() !=null && phoneEditText.getText().toString().trim().equals(
                                app.getUserInfo().mobilephone)) {
                            showToast("该用户已经登陆");
                        }else if (StringUtils.isNullOrEmpty(codeEditText.getText().toString().trim())) {
                            showToast("请输入验证码");
                        } else {
                            // startVerify is called before verifyCode; success arrives in
                            // onPhoneVerified.
                            cacheManager.startVerify();
                            cacheManager.verifyCode(phoneEditText.getText().toString().trim(),
                                    codeEditText.getText().toString().trim(),
                                    null);
                        }
                    }
                }else {
                    showToast("您须同意《3385服务协议》《隐私权政策》才可以进行下一步操作");
                }

            }
        });
        // Send-code button. With a stored phone, a new valid number gets a code and the same
        // number is refused. A user without a phone goes through checkPhone, and a guest gets a
        // code for any valid number.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( app.getUserInfo() != null && !StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                    if (phoneEditText.getText().toString().trim().matches("1[0-9]{10}")
                            && !phoneEditText.getText().toString().trim().equals(
                            app.getUserInfo().mobilephone.trim())) {
                        cacheManager.sendCode(phoneEditText.getText().toString().trim(),
                                confirmButton,null);
                    } else if (phoneEditText.getText().toString().trim().equals(
                            app.getUserInfo().mobilephone.trim())) {
                        showToast("该用户已经登录");
                    } else {
                        showToast("请输入正确的手机号码");
                    }
                } else {
                    if ( app.getUserInfo() != null && StringUtils.isNullOrEmpty(app.getUserInfo().mobilephone)) {
                        cacheManager.checkPhone(phoneEditText.getText().toString().trim());
                    } else {
                        if (phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                            cacheManager.sendCode(phoneEditText.getText().toString().trim(),
                                    confirmButton, null);
                        } else {
                            showToast("请输入正确的手机号码");
                        }
                    }
                }
            }
        });
        // Cancel only closes the dialog; nothing is submitted.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Notification prompt shown over the subscription dialog.
     */
    private Dialog areaDialog;
    private String areaFilter;
    private String priceFilter;
    private ArrayList<Integer> historyIds;
    private ArrayList<PopMenuItem> leftMenuItems = new ArrayList<>();
    int[] positions;
    /**
     * Set when a history pick is not keyword-only.
     */
    private Boolean hasFilter1;

    /**
     * Builds "我已阅读并同意了" followed by the two agreement titles, each a clickable span that opens its
     * page in the in-app browser with the page's own title; both use the same colour value.
     */
    private void setupPrivacyAgreement() {
        StringBuilder agreement = new StringBuilder();

        agreement.append("《3385服务协议》").append("《隐私权政策》");

        agreement.insert(0, "我已阅读并同意了");

        String fullText = agreement.toString();
        SpannableString spannableString = new SpannableString(fullText);

        ClickSpanHelper.setClickableSpan(spannableString, fullText, "《3385服务协议》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEvent("3385-8.3.4-二手房委托发布页", "点击",
                                "《3385服务协议》");
                        Intent service = new Intent();
                        service.putExtra("url", "https://m.house.example/passport/Protocol.aspx");
                        service.putExtra("from", "esf");
                        service.putExtra("useWapTitle", true);
                        service.setClass(baseContext, CKghBrowserActivity.class);
                        startActivityWithAnim(service);
                    }
                }, -8545102);
        ClickSpanHelper.setClickableSpan(spannableString, fullText, "《隐私权政策》",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.trackEvent("3385-8.3.4-二手房委托发布页", "点击",
                                "《隐私权政策》");
                        Intent policy = new Intent();
                        policy.putExtra("url", "https://m.house.example/my/?c=mycenter&a=privacyPolicy");
                        policy.putExtra("from", "esf");
                        policy.putExtra("useWapTitle", true);
                        policy.setClass(baseContext, CKghBrowserActivity.class);
                        startActivityWithAnim(policy);
                    }
                }, -8545102);
        agreementText.setText(spannableString);
        // LinkMovementMethod is needed for the clickable spans to receive taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Asks the user to turn on notifications. Confirm opens the settings screen for request 77,
     * where onActivityResult submits; cancel closes both dialogs and then submits or verifies as
     * the submit button does.
     */
    private void showPushNoticeDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.xf_dingyue_tuisong_dialog, null);
        minPriceInput = (TextView) dialogView.findViewById(R.id.tv_dingyue_submit);
        cancelButton = (TextView) dialogView.findViewById(R.id.tv_dingyue_cancle);
        areaDialog = new Dialog(this, R.style.myDialog);
        areaDialog.setContentView(dialogView);
        areaDialog.setCanceledOnTouchOutside(false);
        areaDialog.show();
        minPriceInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The subscription is sent from onActivityResult once the settings screen returns.
                XFSecondaryListActivity.this.startActivityForResult(new Intent(XFSecondaryListActivity.this, NotifiSettingActivity.class), 77);
                areaDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                areaDialog.dismiss();
                // Same branches as the submit button: bind, send directly, or check the number and
                // code before verifying.
                if (app.getUserInfo() != null && !isLoggedIn) {
                    if (StringUtils.isEmpty(app.getUserInfo().mobilephone)) {
                        cacheManager.bindPhone(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), app.getUserInfo().userid);
                    } else {
                        String[] params = new String[16];
                        params[0] = app.getUserInfo().userid;
                        params[1] = app.getUserInfo().username;
                        params[2] = app.getUserInfo().mobilephone;
                        params[3] = cityName3;
                        params[4] = sift.subway;
                        params[5] = sift.stand;
                        params[6] = sift.district;
                        params[7] = sift.comarea;
                        if (!StringUtils.isEmpty(sift.room)) {
                            roomParts = sift.room.split(";");
                            params[8] = roomParts[1];
                        }
                        params[9] = schoolName2;
                        params[10] = schoolName;
                        if (!StringUtils.isEmpty(sift.price) && !"不限".equals(sift.price)) {
                            priceParts = sift.price.split(";");
                            cachedOptionsB = priceParts[1].split(",");
                            if (priceParts[1].endsWith(",")) {
                                params[11] = "[ " + cachedOptionsB[0] + "]";
                            } else {
                                params[11] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
                            }
                        }
                        if (!StringUtils.isEmpty(sift.area) && !"不限".equals(sift.area)) {
                            priceParts = sift.area.split(";");
                            cachedOptionsB = priceParts[1].split(",");
                            if (priceParts[1].endsWith(",")) {
                                params[12] = "[ " + cachedOptionsB[0] + "]";
                            } else {
                                params[12] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
                            }
                        }
                        params[13] = sift.purpose;
                        params[14] = "xfxzlp";
                        params[15] = app.getUserInfo().cid;
                        new CommunityLoadTask().execute(params);
                    }
                } else {
                    LogUtils.debug("tester1:", "通知我tester:" + isLoggedIn);
                    if (!phoneEditText.getText().toString().trim().matches("1[0-9]{10}")) {
                        showToast("请输入正确的手机号码");
                    } else if (app.getUserInfo() != null && phoneEditText.getText().toString().trim().equals(app.getUserInfo().mobilephone)) {
                        showToast("该用户已经登陆");
                    } else if (StringUtils.isEmpty(codeEditText.getText().toString().trim())) {
                        showToast("请输入验证码");
                    } else {
                        cacheManager.startVerify();
                        cacheManager.verifyCode(phoneEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), null);
                    }
                }
            }
        });
    }

    /*
     * 加载图片
     */
    private Drawable loadDrawableFromUrl(String url) {
        // Blocking download, called from BrandAdTask's background thread. Any failure yields null,
        // and the stream is closed in every case.
        Drawable d = null;
        InputStream is = null;
        try {
            is = new URL(url).openStream();
            d = Drawable.createFromStream(is, "image.jpg");
        } catch (Exception e) {
            d = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return d;
    }

    /*
     * 解析广告图片数据
     */

    private SearchResult2<PlaceInfo> loadPlaceInfo(String json) {
        // Parses the ad JSON list under the PlaceInfo tag; a parse failure returns null.
        SearchResult2<PlaceInfo> placeInfo = null;
        try {
            placeInfo = JsonParser.parseList(json, "PlaceInfo", PlaceInfo.class);

        } catch (Exception e1) {

            e1.printStackTrace();
        }

        return placeInfo;
    }

    /*
     * 显示广告图
     */
    private void showAdImage(SearchResult2<PlaceInfo> data) {
        // The count must parse and be above zero. The banner becomes visible only when neither
        // brand-ad block is showing, while its tag and image are set regardless.
        if (data != null) {
            int totalCount = StringUtils.isEmpty(data.count) ? 0 : Integer.valueOf(data.count);
            if (data.getList() != null && data.getList().size() > 0
                    && totalCount > 0) {
                final PlaceInfo adInfo = data.getList().get(0);
                // 显示广告图
                if (adSingleLayout.getVisibility() == View.GONE
                        && adAllLayout.getVisibility() == View.GONE) {
                    adBannerLayout.setVisibility(View.VISIBLE);
                    adImageView.setVisibility(View.VISIBLE);
                }

                // The click handler reads the PlaceInfo back from this tag.
                adImageView.setTag(adInfo);
                com.alnevan.app.utils.ImageLoader.loadImage(adInfo.Src, adImageView);
            }
        }
    }

    /*
     * 广告点击
     */
    private void onAdClick(final PlaceInfo adInfo) {
        // ReturnType "1" only reports the click; "2" with an http link also logs it and opens the
        // link in the in-app browser.
        AnalyticsTracker.trackEvent(pageId, "点击", "广告查看详情");

        // Set first so that coming back rebinds the rows.
        isFlagSet = true;
        if ("1".equals(adInfo.ReturnType)) {
            new AdClickTracker().trackClick(adInfo.ClickUrl);
        }
        if ("2".equals(adInfo.ReturnType) && adInfo.ClickUrl.startsWith("http://")) {
            HashMap<String, String> orderMapAD = new HashMap<String, String>();
            orderMapAD.put("city", adInfo.ADcity);
            orderMapAD.put("adurl", adInfo.ClickUrl);
            orderMapAD.put("messagename", "addlog_clickAD_index");
            QueryStringBuilder queryStringBuilderAD = QueryStringBuilder.getInstance();
            new AdClickTracker().trackClick(ApiConfig.baseUrl + "sfservice.jsp" + queryStringBuilderAD.buildQuery(orderMapAD));
            Intent adIntent = new Intent(baseContext, CKghBrowserActivity.class).putExtra("url", adInfo.ClickUrl);
            adIntent.putExtra("from", "ad");
            adIntent.putExtra("useWapTitle", true);
            startActivityFrom(adIntent, null);
        }
    }

    @Override
    public void onHistorySelected(KeywordHistory bean) {
        // Makes the next page request record a search event.
        hasKeywordSearch = true;
        sift = app.getSift();
        if (!"1".equals(bean.isOnlyKeyWord)) {
            hasFilter1 = true;
        }
        AnalyticsTracker.trackEvent(pageId, "点击", "直接搜索");
        // A history pick drops any school filter before applying its own.
        schoolName = schoolName2 = schoolId = "";
        if (!StringUtils.isEmpty(sift.price)) {
            if (sift.price.contains("平")) {
                sift.siftpriceType = "单价";
            } else if (sift.price.contains("万")) {
                sift.siftpriceType = "总价";
            }
        }
        // One fixed keyword switches to the new-house sift sorted by the zhiding value, clears the
        // location staging and search text, and enters channel mode.
        if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.equals("3385直销")) {
            app.getNewHouseSift().orderby = "默认排序;zhiding";
            this.app.saveNewHouseSift();
            app.getNewHouseSift().type = "xf";
            sift = app.getNewHouseSift();
            areaFilterValue = districtCoords = areaFilter = priceFilter = null;
            navigationBar.setEditText("");
            navigationBar.keyword = "";
            hasPageSource = true;
            showSearchList();
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.equals("快过户红包")) {
            // Red-bag keyword: the flag is set and a new search starts with the current sift.
            isFlagSet = true;
            showSearchList();
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.contains("可售户型")) {
            // Keywords containing 可售户型 or 可售房源 start no search.
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
            }
        } else if (!StringUtils.isEmpty(bean.keyword) && bean.keyword.contains("可售房源")) {
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
            }
        } else {
            // School history: the keyword is the school, purpose its type, and schoolid its id;
            // the search text is cleared.
            if (!StringUtils.isEmpty(bean.searchtype) && bean.searchtype.contains("学校")) {
                navigationBar.setEditText("");
                navigationBar.keyword = "";
                schoolName = bean.keyword;
                schoolName2 = bean.purpose;
                schoolId = bean.schoolid;
            } else if (!StringUtils.isEmpty(bean.searchtype) && "地铁".equals(bean.searchtype)) {
                // Subway history clears district and comarea and sets distance "2". With a
                // district field the pick is a station on that line, otherwise a whole line.
                sift.district = sift.comarea = sift.subwayId = "";
                areaFilterValue = districtCoords = areaFilter = priceFilter = null;
                sift.distance = "2";
                if (!StringUtils.isEmpty(bean.district)) {
                    sift.subway = bean.district;
                    sift.stand = bean.keyword;
                } else {
                    sift.subway = bean.keyword;
                    sift.stand = "";
                }
                updateSubwayText();
            }
            // Every history pick except those two keyword kinds starts a new search.
            this.showSearchList();
        }
    }

    @Override
    public void onButtonSelected(Button button) {
        // 返回键
        app.setSift(sift);
        // Same result as the back key: code 7 with the rail flag, chips and room/sort mode.
        isBackToList = true;
        sendAnalytics("页面头部-返回-", "");
        Intent backIntent = new Intent(baseContext, XFListActivity.class);
        backIntent.putExtra("israilway", railwayFlag);
        backIntent.putStringArrayListExtra("siftlist", siftList);
        backIntent.putStringArrayListExtra("siftkey", siftKeys);
        backIntent.putExtra("roomororder", roomOrOrder);
        setResult(7, backIntent);
        finish();
    }

    /**
     * Reset closes the menu and sets isFlagSet.
     */
    @Override
    public void onButtonReset(Button button) {
        closePopMenu();
        isFlagSet = true;
    }

    @Override
    public void onClearHistory() {
        sendAnalytics("页面头部-搜索框-", "");
        AnalyticsTracker.trackEvent(pageId, "点击", "搜索框点击");
        closePopMenu();
    }

    /**
     * Opening the same menuType again closes it. Otherwise a new fragment replaces any previous
     * one in R.id.popFragment, gets the items, selection, 更多 picks and current price, and the dim
     * overlay is shown.
     */
    public void showPopMenu(ArrayList<PopMenuItem> items, int defaultPosition, SparseArray<Integer> itemCounts, String title, ArrayList<Integer> checkedIds, int menuType) {
        //如果菜单已显示，则关闭菜单
        if (this.currentMenuType == menuType) {
            closePopMenu();
        } else {
            this.currentMenuType = menuType;

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);

            // Both branches build the same fragment; the second also removes the old one in the
            // same transaction.
            if (popMenuFragment == null) {
                popMenuFragment = new PopMenuFragment();
                popMenuFragment.setData(items, defaultPosition, itemCounts, title, menuType);
                popMenuFragment.setSelectedIds(historyIds);
                popMenuFragment.setMoreItems(selectedFilters);
                popMenuFragment.setPriceRange(sift.price);
                if (checkedIds == null) {
                    popMenuFragment.setSelection((ArrayList) null);
                } else {
                    popMenuFragment.setSelection(checkedIds);
                }
                popMenuFragment.setSelectListener(new FilterMenuCallback());
                fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                filterContainer.setVisibility(View.VISIBLE);
            } else {
                fragmentTransaction.remove(popMenuFragment);
                popMenuFragment = null;
                popMenuFragment = new PopMenuFragment();
                popMenuFragment.setData(items, defaultPosition, itemCounts, title, menuType);
                popMenuFragment.setSelectedIds(historyIds);
                popMenuFragment.setMoreItems(selectedFilters);
                popMenuFragment.setPriceRange(sift.price);
                if (checkedIds == null) {
                    popMenuFragment.setSelection((ArrayList) null);
                } else {
                    popMenuFragment.setSelection(checkedIds);
                }
                popMenuFragment.setSelectListener(new FilterMenuCallback());
                fragmentTransaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                filterContainer.setVisibility(View.VISIBLE);
            }
        }
    }

	// 默认价格值
	private String defaultPrice;
	/**
	 * Set in bindTopHouses to the first slot's picture URL.
	 */
	String cityCode;
	/**
	 * Ring-road option names for a 落地 city, or null when none were loaded.
	 */
	private String[] luodiKeys; //各个城市的内部的筛选分类

	/**
	 * Turns a menu result into sift fields. Type 1 is location, 2 price, 3 room and 4 更多.
	 * Afterwards the staged values are copied into sift and x/y are filled from districtCoords.
	 * paths[0] is "tab,item[,third]", and any later entries are extra picks.
	 */
	public void onFilterSelected(ArrayList paths, String item, int type) {
		// Marks the search as a quick filter; picking a sort in 更多 turns it off again.
		hasFilter = true;
		if (type == 1) {
			// Example: paths ["地铁,L", "A", "B"] give subway L and stand "A,B"; all is "L全部", the
			// whole-item marker.
			String district = (String) paths.get(0);
			String[] newDistrict = district.split(",");
			String all = newDistrict[1] + "全部";
			// Subway choice: other location fields, the school and the staging are cleared first
			// so only the line and stations remain.
			if (newDistrict[0].equals("地铁")) {
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.stand = "";
				schoolId = "";
				schoolName = "";
				schoolName2 = "";
				areaFilterValue = null;
				districtCoords = null;
				areaFilter = null;
				priceFilter = null;
				railwayFlag=null;
				// Stations are joined with commas, and distance is set to "2".
				if (paths.size() > 1) {
					String stand = (String) paths.get(1);
					if (paths.size() > 2) {
						for (int i = 2; i < paths.size(); i++) {
							stand = stand + "," + paths.get(i);
						}
					}
					sift.subway = newDistrict[1];
					sift.stand = stand;
					sift.distance = "2";
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-区域-地铁-"+newDistrict[1]+"-"+stand);
				} else {
					// Single path: 不限 sets rail flag "1" with empty stations; a real line takes
					// its subwayId from subwayList at the same menu index, falling back to the
					// line name.
					if(newDistrict.length == 2 || newDistrict.length == 3) {
						if ("不限".equals(newDistrict[1])) {
							areaFilterValue = null;
							districtCoords = null; // 不限
							sift.x = "";
							sift.y = "";
							sift.subway = newDistrict[1];
							railwayFlag="1";
							sift.stand = "";
							sift.distance = "";
						} else {
							sift.subway = newDistrict[1];
							sift.subwayId=subwayList.get(districtIndexes.get(1)).sort;
							if(StringUtils.isNullOrEmpty(sift.subwayId)) {
								sift.subwayId=sift.subway;
							}
						}
					}
				}
			} else if ("学校".equals(newDistrict[0])) {
				// School choice clears every other location field; the id comes from optionMapD by
				// the school's menu index.
				railwayFlag=null;
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				areaFilterValue = null;
				districtCoords = null;
				areaFilter = null;
				priceFilter = null;
				schoolName2 = newDistrict[1];
				// An empty or 不限 type means all types, with id "0".
				if (StringUtils.isNullOrEmpty(schoolName2) || "不限".equals(schoolName2)) {
					schoolName2 = "不限";
					schoolName = "";
					schoolId = "0";
				} else {
					schoolName = newDistrict[2];
					// A school named "type全部" stands for the whole type, so the id is "0".
					if (!all.equals(schoolName)) {
						schoolId = optionMapD.get(schoolName2)[districtIndexes.get(2)];
					} else {
						schoolId = "0";
					}
				}
			} else {
				//（区域，商圈）-清除数据
				sift.x = "";
				// Region choice: comareas are joined with commas into areaFilter, and the
				// district's point comes from the region point array by menu index.
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				areaFilterValue = null;
				districtCoords = null;
				areaFilter = null;
				priceFilter = null;
				schoolId = "";
				schoolName = "";
				schoolName2 = "";
				railwayFlag=null;
				if (paths.size() > 1) {
					String district1 = (String) paths.get(1);
					if (paths.size() > 2) {
						for (int i = 2; i < paths.size(); i++) {
							district1 = district1 + "," + paths.get(i);
						}
					}
					areaFilterValue = newDistrict[1];
					districtCoords = districtPointMap.get("区域")[districtIndexes.get(1)];
					areaFilter = district1;
				} else {
					// Only a district: it is staged with its point, 不限 included.
					if(newDistrict.length == 2 || newDistrict.length == 3) {
						if ("不限".equals(newDistrict[1])) {
							areaFilterValue = newDistrict[1];
							districtCoords = districtPointMap.get("区域")[districtIndexes.get(1)];
						} else {
							districtCoords = districtNames3[districtIndexes.get(1)];
							areaFilterValue = newDistrict[1];
						}						
					}
				}
			}
		} else if (type == 2) {
			// 价格
			String all2[] = ((String) paths.get(0)).split(",");
			// Price path "kind,label[,min;max]", with kind 单价 or 总价.
			String all = all2[0];
			String dan = all2[1];
			if ("单价".equals(all)) {
				sift.siftpriceType = "单价";
				// A custom unit price exits early through setCustomPrice, which searches on its
				// own; both bounds empty means nothing is applied.
				if ("自定义".equals(dan)) {
					String price = ((String) paths.get(0)).split(",")[2];
					String a = price.split(";")[0];
					String b = price.split(";")[1];
					if ("null".equals(b)) {
						b = null;
					}
					if (StringUtils.isNullOrEmpty(a) && StringUtils.isNullOrEmpty(b)) {
						return;
					}
					setCustomPrice(a, b);
					return;
				} else {
					// Example: index 2 with label "2000-3000元/平" and value "2000,3000" stages
					// "2000-3000元/平;2000,3000".
					if(priceIndexes.get(1)>=0){
						featureFilterValue = dan + ";" + currentPriceValues[priceIndexes.get(1)];
						AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格-单价-"+dan);
					}
					if ("不限".equals(dan)) {
						featureFilterValue = "不限";
					}
				}
			} else if ("总价".equals(all)) {
				String dan2;
				sift.siftpriceType = "总价";
				// The app-wide price is reset before the total price is written into
				// app.getSift().
				app.resetPrice();
				if ("自定义".equals(dan)) {
					String price = ((String) paths.get(0)).split(",")[2];
					String a = price.split(";")[0];
					String b = price.split(";")[1];
					if ("null".equals(b)) {
						b = null;
					}
					// Examples: 200 with no upper bound gives "自定义;200,;200万以上", 0 to 300 gives
					// "自定义;0,300;300万以下", and 200 to 300 gives "自定义;200,300;200-300万".
					if (b == null) {
						dan2 = "自定义;" + a + ",;" + a + "万以上";
					} else if ("0".equals(a)) {
						//最小值为0，那么就是小于多少万
						dan2 = "自定义;" + a + "," + b + ";" + b + "万以下";
					} else {
						dan2 = "自定义;" + a + "," + b + ";" + a + "-" + b + "万";
					}
					app.getSift().price = dan2;
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格-总价-自定义");
				} else {
					// A preset total becomes "label;value" by the selected index.
					if (!("自定义".equals(dan) || "不限".equals(dan))) {
						dan2 = dan + ";" + priceLabelValues[priceIndexes.get(1)];
						app.getSift().price = dan2;
						AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格-总价-"+dan);
					}
				}
				// The staged price is whatever the app-wide sift now holds, or 不限.
				featureFilterValue = app.getSift().price;
				if ("不限".equals(dan)) {
					featureFilterValue = "不限";
				}
			}
		} else if (type == 3) {
			// 户型
			String huxing = (String) paths.get(0);
			// Room labels and their values are joined separately. Example: roomIds [1, 3] give
			// "一居,三居;v1,v3", where v1 and v3 are the room values at those indexes.
			if (paths.size() > 1) {
				for (int i = 1; i < paths.size(); i++) {
					huxing = huxing + "," + paths.get(i);
				}
			}

			String hu = currentRoomValues[roomIds.get(0)];
			int size = roomIds.size();
			for (int i = 1; i < size; i++) {
				hu = hu + "," + currentRoomValues[roomIds.get(i)];
			}
			sift.room = huxing + ";" + hu;
			// roomOrOrder 0 means no room filter and 1 a chosen room; the adapter gets it on the
			// next page.
			if ("不限".equals(hu)) {
				roomOrOrder=0;//不限户型
			}else{
				roomOrOrder=1;//默认户型
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-户型-"+hu);
			}
			
		} else if (type == 4) {
			// 更多
			selectedFilters.clear();
			// Every 更多 field is cleared first, so any group left out of the result ends up empty.
			purposeValue = "";
			orderBy = "";
			areaValue = "";
			sift.character="";
			sift.roundStation="";
			sift.saleDate="";
			sift.fitment="";
			sift.area="";
			sift.saling="";
			// The result pairs [group, value] replace the saved picks.
			selectedFilters.addAll(paths);

			for (int i = 0; i < selectedFilters.size(); i++) {
				// Sort value by name index; sorting by opening time sets roomOrOrder 2.
				if (selectedFilters.get(i)[0].equals("排序")) {
					int sortPos = findOptionIndex(moreOptions, selectedFilters.get(i)[1], null);
					orderBy = selectedFilters.get(i)[1] + ";" + sortValues[sortPos];
					if(orderBy.contains("开盘时间倒序")||orderBy.contains("开盘时间顺序")) {
						roomOrOrder = 2;
					}
					hasFilter = false;
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-排序-"+sortValues[sortPos]);
				} else if (selectedFilters.get(i)[0].equals("特色")) {
					sift.character=selectedFilters.get(i)[1];
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-特色-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("环线")) {
					sift.roundStation=selectedFilters.get(i)[1];
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-环线-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("开盘时间")) {					
					// The option's position plus one selects the getDateRange case.
					int pos = findOptionIndex(openTimeOptions, selectedFilters.get(i)[1], null);
					sift.saleDate=selectedFilters.get(i)[1]+";"+getDateRange(pos + 1);
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-开盘时间-"+getDateRange(pos + 1));
				} else if (selectedFilters.get(i)[0].equals("装修状况")) {
					sift.fitment=selectedFilters.get(i)[1];
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-装修状况-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("面积")) {
					// Area becomes "labels;values" with each value in brackets.
					sift.area=selectedFilters.get(i)[1]+";"+formatSelected(areaLabels, areaValues,selectedFilters.get(i)[1], true);
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-面积-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("销售状态")) {
					findOptionIndex(comAreaNames, selectedFilters.get(i)[1], null);
					sift.saling=selectedFilters.get(i)[1]+";" + formatSelected(comAreaNames,salingValues, selectedFilters.get(i)[1], false);
					AnalyticsTracker.trackEvent(pageId, "点击","更多-销售状态-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("类型")) {
					purposeValue = selectedFilters.get(i)[1];
					areaValue = selectedFilters.get(i)[1];
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-类型-"+selectedFilters.get(i)[1]);
				}
			}
		}

		// A sift left in another type is reset for new houses in the current city.
		if (!"xf".equals(sift.type)) {
			app.resetSift();
			sift.city = app.getCityManager().getCityInfo().cn_city;
			sift.type = "xf";
		}
		// Staged values are copied only when set, so a price or room choice keeps the location.
		if (!StringUtils.isNullOrEmpty(areaFilterValue)) {
			sift.district = areaFilterValue;
		}
		if (!StringUtils.isNullOrEmpty(areaFilter)) {
			sift.comarea = areaFilter;
		}

		// With no staged price, the field falls back to defaultPrice.
		if (!StringUtils.isNullOrEmpty(featureFilterValue)) {
			sift.price = featureFilterValue;
		}else{
			sift.price = defaultPrice;
		}
		sift.purpose = purposeValue;
		sift.orderby=orderBy;
		// districtCoords is "x,y" and is split into sift.x and sift.y.
		if (areaFilterValue != null) {
			String coords[] = districtCoords.split(",");
			sift.x = coords[0];
			sift.y = coords[1];
		}
		//类型，修改后，其他筛选项的变化
		if(sift.type.equals("xf")) {
			// Unit-price names and price values reload only after a "类型" choice. "不限" and "快过户红包" use
			// the 住宅 data. These fields are static, so every instance shares them.
			if("类型".equals(item)) {
				// 不限 and 快过户红包 use the 住宅 price data; with no data the unit-price lists shrink to
				// a single 不限.
				if (!"不限".equals(areaValue) && !"快过户红包".equals(areaValue)) {
					cityData = new CityDataDao().getPriceCondition(areaValue);
				} else {
					cityData = new CityDataDao().getPriceCondition("住宅");
				}
				if (cityData != null && cityData.condition != null) {
					unitPriceNames = cityData.key.split(";");
					priceValues = cityData.value.split(";");
				}else {
					unitPriceNames = new String[]{"不限"};
					priceValues = new String[]{"不限"};
				}
			}
		}


	}

	@Override
	public void onClose() {
		// The map button stays active for a 落地 city without 新房落地; otherwise the right button is
		// disabled.
		if ("1".equals(app.getCityManager().getCityInfo().isLuodi) && "0".equals(app.getCityManager().getCityInfo().isXFLuodi)) {
			navigationBar.updateMapButtonVisibility();
		} else {
			navigationBar.setRightButtonEnable(false);
		}
	}

	@Override
	public void onPositionSelected(int position) {
	}

	// 关闭筛选弹出菜单
	public void closePopMenu() {
		// Removes the fragment, hides the overlay, clears the menu type, resets PopMenuFragment's
		// shared state and reshows the chip grid when chips exist.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuType = 0;
			popMenuFragment = null;
			PopMenuFragment.reset();
			if (siftList != null && siftList.size() != 0) {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			} else {
				navigationBar.historyGrid.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 构建一个筛选分组，并记录其默认选中项
	 * @param key 组子项
	 * @param groupName 组名
	 * @param mCachePosition 保存分组的列表
	 * @param s 默认选中值
	 */
	private void addFilterGroup(ArrayList<PopMenuItem> popFragmentGroups, String[] key, String[] title, String groupName, ArrayList<PopMenuItem> mCachePosition, String s) {
		// One leaf item per option name.
		ArrayList<PopMenuItem> mArrayList = new ArrayList<PopMenuItem>();
		for (int i = 0; i < key.length; i++) {
			mArrayList.add(new PopMenuItem(false, key[i], null));
		}
		// A non-empty current value is recorded as [group, part before ";"]. Example: saleDate
		// "本月;[…]" gives [开盘时间, 本月].
		if(!StringUtils.isNullOrEmpty(s)) {
			String defGroup[] = new String[2];
			defGroup[0] = groupName;
			if(s.indexOf(";") != -1) {
				defGroup[1] = s.split(";")[0];
			} else {
				defGroup[1] = s;
			}
			// The default sorts (综合排序 and 默认排序) are not counted as picks.
			if("排序".equals(defGroup[0]) && ("综合排序".equals(defGroup[1]) || "默认排序".equals(defGroup[1]))) {
			} else {
				selectedFilters.add(defGroup);
			}
		}
		// The group is added even with no current value.
		mCachePosition.add(new PopMenuItem(true, groupName, mArrayList));
	}
	
	
	/**
	 * 判断是否有筛选
	 */
	private Boolean hasActiveFilter(Sift sift2) {
		// True for chips, a keyword, a room, a purpose other than 不限, or a price other than "不限;".
		// False only when subway, station, comarea and both school fields are empty and the
		// district is empty or 不限.
		if (siftList != null && siftList.size() != 0) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(sift2.keyword)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(sift2.room)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(sift2.purpose) && !"不限".equals(sift2.purpose)) {
			return true;
		}
		if (!StringUtils.isNullOrEmpty(sift2.price) && !"不限;".equals(sift2.price.trim())) {
			return true;
		}
		if (StringUtils.isNullOrEmpty(sift2.subway)
				&& !"不限".equals(sift2.subway)
				&& StringUtils.isNullOrEmpty(sift2.stand)
				&& !"不限".equals(sift2.stand)
				&& (StringUtils.isNullOrEmpty(sift2.district) || "不限".equals(sift2.district))
				&& StringUtils.isNullOrEmpty(sift2.comarea)
				&& !"不限".equals(sift2.comarea)
				&& StringUtils.isNullOrEmpty(schoolName)
				&& !"不限".equals(schoolName)
				&& StringUtils.isNullOrEmpty(schoolName2)
				&& !"不限".equals(schoolName2)) {
			return false;// 没有筛选 就不显示筛选菜单上的点
		}
		return true;
	}
	
	/**
	 * 根据开盘时间选项返回格式化的日期范围
	 * 1：本月1日到本月月末 2：下月1日到下月月末 3：今天到三个月后
	 * 4：今天到六个月后 5：三个月前到今天 6：六个月前到今天
	 */
	private String getDateRange(int type) {
		// Empty for types outside 1 to 6.
		String before3 = "";
		// Uses the current date; sdf and sdf1 must already exist from readIntent.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String now = sdf.format(calendar.getTime());
		if (type == 1) {
			// Month ranges run from day 01 to the month's last day. Example: a 30-day month gives
			// "[yyyyMM01,yyyyMM30]".
			int value = calendar.getActualMaximum(Calendar.DATE);
			before3 = "[" + sdf1.format(calendar.getTime()) + "01,"
					+ sdf1.format(calendar.getTime()) + value + "]";
		} else if (type == 2) {
			calendar.add(Calendar.MONTH, 1);
			int value = calendar.getActualMaximum(Calendar.DATE);
			before3 = "["
					+ sdf1.format(calendar.getTime()) + "01,"
					+ sdf1.format(calendar.getTime()) + value + "]";
		} else if (type == 3) {
			// Forward ranges run from today to the date 3 or 6 months ahead, and backward ones
			// from 3 or 6 months ago to today, all in yyyyMMdd.
			calendar.add(Calendar.MONTH, 3);
			before3 = "[" + now + "," + sdf.format(calendar.getTime()) + "]";
		} else if (type == 4) {
			calendar.add(Calendar.MONTH, 6);
			before3 = "[" + now + "," + sdf.format(calendar.getTime()) + "]";
		} else if (type == 5) {
			calendar.add(Calendar.MONTH, -3);
			before3 = "[" + sdf.format(calendar.getTime()) + "," + now + "]";
		} else if (type == 6) {
			calendar.add(Calendar.MONTH, -6);
			before3 = "[" + sdf.format(calendar.getTime()) + "," + now + "]";
		}
		return before3;
	}

	/**
	 * 把选中的名称转换为对应的值，多个值用逗号分隔，flag 为 true 时每个值用方括号包住
	 */
	public String formatSelected(String[] defaultTime, String[] selectedData, String itemSpecHopper, boolean flag) {
		// Maps selected names to values through index-aligned arrays. Example: names [A, B, C]
		// with values [x, y, z] turn "A,C" into "[x],[z]" when flag is set, and "B" into "y" when
		// it is not.
		String mCurrentElement = "";
		String[] splitedHop;
		if(itemSpecHopper.contains(",")) {
			splitedHop = itemSpecHopper.split(",");
			StringBuilder keyStr = new StringBuilder();
			for (int i = 0; i < splitedHop.length; i++) {
				// Each name takes the first matching option; names without a match add nothing.
				for (int j = 0; j < defaultTime.length; j++) {
					if (defaultTime[j].equals(splitedHop[i])) {
						if(flag) {
							keyStr.append("[" + selectedData[j] + "]");
							if(i+1 != splitedHop.length) {
								keyStr.append(",");
							}
						} else {
							keyStr.append(selectedData[j]);
							if(i+1 != splitedHop.length) {
								keyStr.append(",");
							}
						}
						break;
					}
				}
			}
			mCurrentElement = keyStr.toString();
		} else {
			// A single name goes through findOptionIndex, which returns 0 when nothing matches.
			if(flag) {
				mCurrentElement = "[" + selectedData[findOptionIndex(defaultTime, itemSpecHopper,null)] + "]";
			} else {
				mCurrentElement = selectedData[findOptionIndex(defaultTime, itemSpecHopper,null)];
			}
		}
		return mCurrentElement;
	}


	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restores sift after the activity is recreated and makes it the app-wide filter again.
		if (savedInstanceState.getSerializable("XfThridSift") != null) {
			sift = (Sift) savedInstanceState.getSerializable("XfThridSift");
			app.setSift(sift);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the current sift under the same key that onRestoreInstanceState reads.
		outState.putSerializable("XfThridSift", sift);
		super.onSaveInstanceState(outState);
	}


	private void loadLuodiCities() {
		// Runs only for 落地 cities listed in luodiCities. luodiKeys is set only when both
		// "keys" and "values" were read.
		if ("1".equals(cityInfo.isLuodi)) {
			// Checks that the current city is in the resource city list.
			boolean isContinue = false;
			for (int i = 0; i < luodiCities.length; i++) {
				if (cityInfo.cn_city.equals(luodiCities[i])) {
					isContinue = true;
					break;
				}
			}
			if (!isContinue) return;
			Map<String, String[]> map = buildLuodiMap();
			if (map == null) return;
			// Keys are taken only when both keys and values were read.
			if (map.size() == 2) {
				luodiKeys = map.get("keys");
			}
		}
	}


	/**
	 * 按当前用途读取落地城市的筛选键值
	 */
	private Map<String, String[]> buildLuodiMap() {

		// Purpose picks the data set: the part before ";" for a specific purpose, or 住宅 for empty,
		// 不限, 两限房 or 快过户红包.
		String fangxing = sift.purpose;

		if (!StringUtils.isNullOrEmpty(fangxing) && !fangxing.contains("不限") && !fangxing.contains("两限房") && !fangxing.equals("快过户红包")) {
			fangxing = fangxing.split(";")[0];
		}else{
			fangxing = "住宅";

		}
		// Returns null when no matching 落地 condition is stored.
		CityData cityData = new CityDataDao().queryLuodiByPurpose(fangxing);
		if (cityData != null && cityData.condition != null) {
			Map<String, String[]> map = new HashMap<String, String[]>();
			String keys[] = cityData.key.split(";");
			String values[] = cityData.value.split(";");
			map.put("keys", keys);
			map.put("values", values);
			return map;
		}
		return null;
	}

	private HouseLoadTask2 mPriceTask;

	private GuessLikeTask mSubwayTask;
	private String pageTag;
	String pageKey;
	String pageTag2;

	private BrandAdTask filterTask;
	private ConditionLoadTask listTask;
	private CommunityLoadTask communityTask;
	private AgentCodeTask areaTask;
	private AdListTask refreshTask;
	
	/**
	 * Exposes the channel-mode flag to other code.
	 */
	public Boolean getHasPageSource() {
		return hasPageSource;
	}

	/**
	 * Page tag set by handleResult: xf_lp^lb_app in ad mode outside channel mode, otherwise
	 * xf_ds^lb_app.
	 */
	@Override
	public String getPageName(){
		return pageTag;
	}

	/**
	 * Passes the source page and source parameters from the intent along with the event.
	 */
	private void trackPageEvent(String name){
		FUTAnalytics.onEvent(this, name, getIntent().getStringExtra(TrackConstants.EXTRA_SOURCE_PAGE),
				getIntent().getStringExtra(TrackConstants.EXTRA_SOURCE_PARAMS));
	}

	/**
	 * Connects the menu fragment to this screen. Results apply the filter, save history, rebuild
	 * the chips from prefs and search; selection changes store each menu's index path.
	 */
	class FilterMenuCallback implements PopMenuSelectListener {
		@Override
		public void onResultSelected(ArrayList catinfo, String label, int menuId) {
			XFSecondaryListActivity.this.onFilterSelected(catinfo, label, menuId);
			if(navigationBar != null){
				navigationBar.saveHistoryBySiftValue(keywordHistory, sift, false, schoolName2, schoolName);
			}
			closePopMenu();
			// Both lists are cleared and filled together so that index i of siftList always
			// matches index i of siftKeys.
			siftList.clear();
			// The chip lists are rebuilt from every stored preference value, not just key "0".
			siftKeys.clear();
			// Each value holds ";"-separated "name,group" entries, and entries missing either part
			// are skipped. Example: "A,特色;B,面积" gives chips A and B with the groups 特色 and 面积.
			for (Map.Entry<String, ?> siftEntry : prefs.getAll().entrySet()) {
				String[] values = ((String) siftEntry.getValue()).split(";");
				for (int i = 0; i < values.length; i++) {
					String[] filterItems = values[i].split(",");
					if (filterItems.length > 1) {
						if (!StringUtils.isEmpty(filterItems[0]) && !StringUtils.isEmpty(filterItems[1])) {
							siftList.add(filterItems[0]);
							siftKeys.add(filterItems[1]);
						}
					}
				}
			}
			if (siftList != null && siftList.size() != 0) {
                navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			} else {
                navigationBar.historyGrid.setVisibility(View.GONE);
			}
			// Tags the next request as a quick-list search.
			isQuickSearch = true;
			showSearchList();
		}

		@Override
		public void onMultiResultSelected(ArrayList catinfo, String label, int menuId, ArrayList value) {
		}

		@Override
		public void onSelectionChanged(ArrayList<Integer> indexes, int menuId) {
			// Saves the path under the field its menu reads on the next open; menu id 12 closes
			// the menu and searches right away.
			if (menuId == 1) {
				districtIndexes = indexes;
			} else if (menuId == 2) {
				priceIndexes = indexes;
			} else if (menuId == 3) {
				roomIds = indexes;
			} else if (menuId == 4) {
				selectedIndexes = indexes;
			} else if (menuId == 12) {
				closePopMenu();
				isQuickSearch = true;
				showSearchList();
			}

			// Report the quick-filter click
			try {
				// Price events: the first index chooses unit (0) or total, and a second index of
				// -1 or 0 picks between the two escaped labels. Failures while logging are
				// ignored.
				if (menuId == 2) {
					if (indexes.size() == 2) {
						if (indexes.get(0) == 0) {
							if (indexes.get(1) == -1) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7\u5168\u90e8");
							} else if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u4e0d\u9650");
							}
						} else {
							if (indexes.get(1) == -1) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7\u5168\u90e8");
							} else if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u603b\u4ef7-\u4e0d\u9650");
							}
						}
					}
				} else if (menuId == 3) {
					AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u6237\u578b-\u5168\u90e8");
				} else if (menuId == 4) {
					// 更多 events need at least seven indexes, and each non-zero slot logs its
					// group's event; slot 7 is logged only when present.
					if (indexes.size() >= 7) {
						if (indexes.get(0) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7279\u8272\u5168\u90e8");
						}
						if (indexes.get(1) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u7c7b\u578b\u5168\u90e8");
						}
						if (indexes.get(2) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9762\u79ef\u5168\u90e8");
						}
						if (indexes.get(3) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u5f00\u76d8\u65f6\u95f4\u5168\u90e8");
						}
						if (indexes.get(4) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u6392\u5e8f\u5168\u90e8");
						}
						if (indexes.get(5) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u9500\u552e\u72b6\u6001\u5168\u90e8");
						}
						if (indexes.get(6) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u88c5\u4fee\u72b6\u51b5\u5168\u90e8");
						}
						if (indexes.size() > 7 && indexes.get(7) != 0) {
							AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u66f4\u591a-\u73af\u7ebf\u5168\u90e8");
						}
					}
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onFirstLevelSelected(ArrayList<Integer> indexes, int menuId, String label) {
			// Same index bookkeeping as onSelectionChanged, followed by location events.
			if (menuId == 1) {
				districtIndexes = indexes;
			} else if (menuId == 2) {
				priceIndexes = indexes;
			} else if (menuId == 3) {
				roomIds = indexes;
			} else if (menuId == 4) {
				selectedIndexes = indexes;
			} else if (menuId == 12) {
				closePopMenu();
				isQuickSearch = true;
				showSearchList();
			}

			// Report the quick-filter click
			try {
				if (menuId == 1) {
					// Region events need at least three indexes. A first index of 1 takes the
					// subway branch only when subwayList is non-empty. Otherwise it falls through
					// to the school branch.
					if (indexes.size() > 2) {
						if (indexes.get(0) == 0) {
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u4e0d\u9650");
							} else {
								if (indexes.get(1) == 0 && indexes.get(2) == -1) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u9644\u8fd1");
								} else if (indexes.get(2) == -1) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
								} else if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
								} else {
									if (indexes.get(1) > 0 && indexes.get(2) == -1) {
										AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label);
									} else {
										AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-" + label + "\u5546\u5708");
									}
								}
							}
						} else if (indexes.get(0) == 1 && subwayList != null && !subwayList.isEmpty()) {
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5730\u94c1-\u4e0d\u9650");
							} else {
								if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else if (indexes.get(2) > 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label + "\u5168\u90e8");
								}
							}
						} else {
							// School-type names by second-level index, used for the "whole type"
							// event.
							String[] schoolNames = {"\u4e0d\u9650", "\u5e7c\u513f\u56ed", "\u5c0f\u5b66", "\u521d\u4e2d",
									"\u4e5d\u5e74\u4e00\u8d2f\u5236", "\u9ad8\u4e2d", "\u5b8c\u4e2d"};
							if (indexes.get(1) == 0) {
								AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-\u5b66\u6821-\u4e0d\u9650");
							} else {
								if (indexes.get(2) == 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + schoolNames[indexes.get(1)] + "\u5168\u90e8");
								} else if (indexes.get(2) > 0) {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label);
								} else {
									AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u533a\u57df-" + label + "\u5168\u90e8");
								}
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancel the pending background tasks
		AsyncTaskUtils.cancel(mSubwayTask);
		// Cancels the task held in each field; the rest of the cancels follow below.
		AsyncTaskUtils.cancel(mPriceTask);
		AsyncTaskUtils.cancel(filterTask);
		AsyncTaskUtils.cancel(listTask);
		AsyncTaskUtils.cancel(communityTask);
		AsyncTaskUtils.cancel(areaTask);
		AsyncTaskUtils.cancel(refreshTask);
	}

	/**
	 * Builds a custom unit price in three parts (escaped tag, "min,max", display text), with
	 * either an open upper bound, a zero lower bound, or both bounds given, then closes the menu
	 * and searches.
	 */
	public void setCustomPrice(String small, String big) {
		closePopMenu();
		if (big == null) {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + ";" + small + "\u5143/\u5e73\u4ee5\u4e0a";
		} else if ("0".equals(small)) {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + big + ";" + big + "\u5143/\u5e73\u4ee5\u4e0b";
		} else {
			featureFilterValue = "\u81ea\u5b9a\u4e49;" + small + "," + big + ";" + small + "-" + big + "\u5143/\u5e73";
		}
		AnalyticsTracker.trackEvent(pageId, "\u70b9\u51fb", "\u5feb\u7b5b-\u4ef7\u683c-\u5355\u4ef7-\u81ea\u5b9a\u4e49");
		// Written straight into sift, so the search that follows uses it without going through
		// onFilterSelected.
		sift.price = featureFilterValue;
		isQuickSearch = true;
		showSearchList();
	}

	private void bindTopHouses(ArrayList<HouseBean> houses) {
		// Marks the slots as shown so that the scroll listener may reshow the filter bar.
		isFilterShown = true;
		navigationBar.xfZiyingLayout.setVisibility(View.VISIBLE);
		navigationBar.backIcon.setVisibility(View.VISIBLE);
		// Binds the first three slots; fewer than three leaves them unfilled.
		if (houses != null && houses.size() >= 3) {
			cityCode = houses.get(0).pic;
			pageKey = houses.get(1).pic;
			pageTag2 = houses.get(2).pic;
			// An iseffectpicture of "0" labels that slot's picture as 效果图.
			if("0".equals(houses.get(0).iseffectpicture)){
				navigationBar.distanceText.setText("\u6548\u679c\u56fe");
			}
			if("0".equals(houses.get(1).iseffectpicture)){
				navigationBar.titleText.setText("\u6548\u679c\u56fe");
			}
			if("0".equals(houses.get(2).iseffectpicture)){
				navigationBar.newEsfButton.setText("\u6548\u679c\u56fe");
			}

			com.alnevan.app.utils.ImageLoader.display(cityCode, navigationBar.labelText, R.drawable.housedefault);
			com.alnevan.app.utils.ImageLoader.display(pageKey, navigationBar.secondImage, R.drawable.housedefault);
			com.alnevan.app.utils.ImageLoader.display(pageTag2, navigationBar.emptyText, R.drawable.housedefault);
			navigationBar.firstTitle.setText(houses.get(0).maintitle != null ? houses.get(0).maintitle : "");
			navigationBar.firstSubtitle.setText(houses.get(0).subtitleone != null ? houses.get(0).subtitleone : "");
			navigationBar.secondTitle.setText(houses.get(1).maintitle != null ? houses.get(1).maintitle : "");
			navigationBar.secondSubtitle.setText(houses.get(1).subtitleone != null ? houses.get(1).subtitleone : "");
			navigationBar.coverImage.setText(houses.get(2).maintitle != null ? houses.get(2).maintitle : "");
			navigationBar.thirdSubtitle.setText(houses.get(2).subtitleone != null ? houses.get(2).subtitleone : "");
			// Links read by the click handler for slots 1 to 3; missing values become empty
			// strings.
			firstBannerUrl = houses.get(0).waplink != null ? houses.get(0).waplink : "";
			link2 = houses.get(1).waplink != null ? houses.get(1).waplink : "";
			link3 = houses.get(2).waplink != null ? houses.get(2).waplink : "";
		}
	}

	/**
	 * Loads the top operation slots for the current city; only result code 100 with a non-empty
	 * list is bound.
	 */
	private class SearchResultTask extends AsyncTask<Void, Integer, ListResult<HouseBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ListResult<HouseBean> doInBackground(Void... params) {
			// Network failures return null, which showResult ignores.
			ListResult<HouseBean> result = null;
			try {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("messagename", "AppSalepos");
				header.put("city", cityName3);
				result = ApiClient.getList(header, HouseBean.class, "one", HouseBean.class, "root", "xf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(ListResult<HouseBean> result) {
			showResult(result);
		}

		protected void showResult(ListResult<HouseBean> result) {
			super.onPostExecute(result);
			// The bean holds the result code and the list holds the slots.
			if (result != null && result.getList().size() > 0) {
				houseBean = (HouseBean) result.getBean();
				if ("100".equals(houseBean.resultcode)) {
					if (result.getList() != null && result.getList().size() > 0) {
						recentList = (ArrayList<HouseBean>) result.getList();
						bindTopHouses(recentList);
					}
				}
			}
		}

	}

	/**
	 * Fetches saved search conditions along with the latest opening notice for the current city.
	 */
	private class ConditionLoadTask extends AsyncTask<Void, Integer, ConditionResult> {

		@Override
		protected ConditionResult doInBackground(Void... params) {
			ConditionResult result = null;
			try {
				HashMap<String, String> header = new HashMap<String, String>();
				header.put("messagename", "userXFSearchCondition");
				SharedPreferences preferences = baseContext.getSharedPreferences("device_information",
						Context.MODE_PRIVATE);
				// The id is cached in the "device_information" preferences. When it is empty,
				// AppConstants.imei is written back and used for this and later requests.
				String imei = preferences.getString("imei", "");
				// When nothing is cached, the id is taken from AppConstants.imei and written back
				// for later requests.
				if (StringUtils.isEmpty(imei)) {
					TelephonyManager telephonyManager = (TelephonyManager) baseContext
							.getSystemService(Context.TELEPHONY_SERVICE);
					imei = AppConstants.imei;
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("imei", imei);
					editor.commit();
				}
				header.put("imei", imei);
				header.put("city", cityInfo.cn_city);
				result = ApiClient.getBean(header, ConditionResult.class, "xf", "sf2014.jsp");
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(ConditionResult result) {
			applyConditions(result);
		}
		/**
		 * Decides whether the opening-notice row is shown, reading trailerType for its click
		 * handler.
		 */
		protected void applyConditions(ConditionResult result) {
			super.onPostExecute(result);
			bhList.clear();
			// The opening notice is shown only once, on an unfiltered list
			if (adVisible && !hasPageSource && !hasActiveFilter(sift)) {
				// Shown once: isSideBarVisible is turned off the first time, and only in ad mode,
				// outside channel mode, with no active filter.
				if (result != null && !StringUtils.isEmpty(result.latestInfo) && isSideBarVisible) {
					isSideBarVisible = false;
					bottomLayout.setVisibility(View.VISIBLE);
					selectedCityName = result.trailerType;
					kaipanMessageText.setText("\u5f00\u76d8\u9884\u544a | " + result.latestInfo);
				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
			// Passing null to the navigation bar updates the visibility of its horizontal chip
			// list.
			navigationBar.setHorizontalListViewVisbile(null);
			// bhList was just cleared above, so this block is skipped.
			if (bhList != null && bhList.size() > 0 && !bhList.isEmpty()) {
				HouseInfo2 bhInfo = new HouseInfo2();
				bhInfo.category = "-1";
				bhInfo.conditionList = bhList;
				hideContent();
			}

		}
	}

    private String adNewCode;//广告新房编号
	/**
	 * Not read or written elsewhere in this class.
	 */
	private  int loadedCount=0 ;
    /**
     * Map centre from the last page result, handed to the guess-like rows and the commit view.
     */
    private String centerX;
    private String centerY;

    /**
     * Brand-ad request for the current keyword. The head image is downloaded in the background,
     * and the result fills either the single-brand or the all-brands block.
     */
    public class BrandAdTask extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {
        private Drawable headDrawable;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SearchResult2<HouseInfo2> doInBackground(Void... params) {

            SearchResult2<HouseInfo2> houseInfoList = null;
            try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("messagename", "GetBrandAd");
                // isneedad is "0" in ad mode and "1" otherwise.
                if (adVisible) {
                    paramMap.put("isneedad", "0");
                } else {
                    paramMap.put("isneedad", "1");
                }
                paramMap.put("city", cityInfo.cn_city);
                //传送手机分辨率
                DisplayMetrics dm = getResources().getDisplayMetrics();
                // Screen size is sent as width "X" height.
                String resolution = dm.widthPixels + "X" + dm.heightPixels;
                paramMap.put("resolution", resolution);
                paramMap.put("adtype", "1");
                paramMap.put("phonetype", "android");
                paramMap.put("location", "newhouseSearch");
                paramMap.put("name", sift.keyword);
                paramMap.put("plat", "app");
                // The shared ad order counter, raised by AdListTask after each successful load.
                paramMap.put("getorder", String.valueOf(CKghApp.adOrder));

                try {
                    houseInfoList = ApiClient.getSearchResult(paramMap, "data", HouseInfo2.class, "xf", "sf2014.jsp", new RequestParam[0]);
                    // Only the first ad's head image is downloaded, on this background thread.
                    if (houseInfoList != null && houseInfoList.getList() != null && houseInfoList.getList().size() > 0) {
                        headDrawable = loadDrawableFromUrl(houseInfoList.getList().get(0).headImage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return houseInfoList;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> brandAdList) {
            super.onPostExecute(brandAdList);

            // Balances the increment made in refreshList before this task started.
            listPosition--;
            adapter.setListPosition(listPosition);

            if (brandAdList != null) {
                if (brandAdList.getList().size() > 0) {

                    final HouseInfo2 houseInfo = brandAdList.getList().get(0);
                    // An ad without an adType shows nothing.
                    if (StringUtils.isNullOrEmpty(houseInfo.adType)) {

                    } else {
                        // 单一品牌广告
                        if ("single".equals(houseInfo.adType)) {

                            // Single brand: link, code, logo, slogan, picture and price; a missing
                            // price shows 售价待定. The plain banner is hidden.
                            adLink = houseInfo.link;
                            adNewCode = houseInfo.newcode;
                            com.alnevan.app.utils.ImageLoader.display(houseInfo.logo , arrowLeftImage , 0);
                            adSingleLayout.setVisibility(View.VISIBLE);
                            adBannerLayout.setVisibility(View.GONE);
                            adImageView.setVisibility(View.GONE);
                            labelOne.setText(houseInfo.slogan);
                            adAddressText.setText(houseInfo.projActive);
                            com.alnevan.app.utils.ImageLoader.display(houseInfo.picAddress , adImage , 0);
                            adLoupanText.setText(houseInfo.title);
                            if(StringUtils.isNullOrEmpty(houseInfo.price_num)){
                                adNumText.setText("售价待定");
                            } else {
                                adNumText.setText(houseInfo.price_num + " " + houseInfo.price_unit);
                            }
                            labelEight.setText(houseInfo.shortName + "品牌馆");
                            // The background is the image downloaded in doInBackground, or null
                            // when that failed.
                            adSingleLayout.setBackground(headDrawable);

                        } else if ("all".equals(houseInfo.adType)) {// all 品牌专区
                            // All-brands block: link, logo, more info, brand name and slogan; the
                            // plain banner is hidden.
                            adLink = houseInfo.link;
                            com.alnevan.app.utils.ImageLoader.display(houseInfo.logo , allLogo , 0);
                            adAllLayout.setVisibility(View.VISIBLE);
                            adBannerLayout.setVisibility(View.GONE);
                            adImageView.setVisibility(View.GONE);

                            adAllLayout.setBackground(headDrawable);
                            adAddressAltText.setText(houseInfo.moreInfo);
                            allBrandName.setText(houseInfo.shortName + "品牌馆");
                            adLoupanAltText.setText(houseInfo.slogan);

                        }
                    }
                }
            }
        }
    }

/**
    * 加载广告
    *
    */
	public class AdListTask extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		/**
		 * Requests the ad list for the current city as raw JSON, which onPostExecute parses;
		 * failures return null.
		 */
		@Override
		protected String doInBackground(Void... params) {

            String jsonString = null;
			try {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("messagename", "getAdList");
                paramMap.put("city", cityInfo.cn_city);
                //传送手机分辨率
                DisplayMetrics dm = getResources().getDisplayMetrics();
                String resolution = dm.widthPixels + "X" + dm.heightPixels;
                paramMap.put("resolution", resolution);
                paramMap.put("adtype", "1");
                paramMap.put("phonetype", "android");
                paramMap.put("location", "newhouseSearch");
                // Sends the shared ad order, so successive requests ask for successive ads.
                paramMap.put("getorder", String.valueOf(CKghApp.adOrder));

				jsonString = ApiClient.getString(paramMap, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonString;
		}


		@Override
		protected void onPostExecute(String jsonString) {

            // Balances the increment made in handleResult before this task started.
            listPosition--;
            adapter.setListPosition(listPosition);

			super.onPostExecute(jsonString);
			if (null != jsonString) {
                SearchResult2<PlaceInfo> searchResult = loadPlaceInfo(jsonString);
                if (searchResult != null){
                    if(searchResult.getList() != null && searchResult.getList().size() > 0) {
                        // Raised only after an ad list with entries, so the next request asks for
                        // the next order.
                        CKghApp.adOrder++;// 请求成功后序号加一
                        showAdImage(searchResult);
                        // An ad with a place id also reports that it was shown.
                        if(!StringUtils.isNullOrEmpty(searchResult.getList().get(0).PlaceID)){
                        	AdClickTracker tracker = new AdClickTracker();
                            tracker.trackShow(searchResult.getList().get(0).PlaceID);
                        }
                    }
                }
			}
		}
	}

/**
     * 猜你喜欢
     */
    private class GuessLikeTask extends AsyncTask<String, Void, SearchResult2<HouseInfo2>> {
        /**
         * The preferences are read when the task is constructed, so baseContext must already be set
         * at that point.
         */
        SharedPreferences spf = baseContext.getSharedPreferences("ckgh", Context.MODE_PRIVATE);

        /**
         * Guess-like request for the current city: 20 rows from the start, with the last list URL
         * kept in the "ckgh" preferences.
         */
        @Override
        protected SearchResult2<HouseInfo2> doInBackground(String... params) {

            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "newhouseGuesslike");
            paramMap.put("city" , sift.city);
            paramMap.put("start", "0");
            // The page source is sent only in ad mode outside channel mode.
            if(adVisible){
                if (!hasPageSource) {
                    paramMap.put("pageSource" , "newhouselist");
                }
            }
            paramMap.put("pagesize", "20");
            paramMap.put("lasturl", spf.getString("newHouseListUrl", ""));
            SearchResult2<HouseInfo2> houseInfoList = null;
            try{
                houseInfoList = ApiClient.getSearchResult(paramMap, "newhouse", HouseInfo2.class, "xf", "newhouseservice.jsp", new RequestParam[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return houseInfoList;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo2> guessLikeList) {

            // Balances the increment made by whoever started this task.
            listPosition--;
            adapter.setListPosition(listPosition);

            if (guessLikeList != null && guessLikeList.getList() != null) {
                // Only the first two guess-like items are adjusted. Their banner type and ad group
                // are cleared, and each gets the "猜你喜欢" label.
                for(int j = 0; j < guessLikeList.getList().size() && j < 2; j++){
                    guessLikeList.getList().get(j).isguessklike = "猜你喜欢";
                    guessLikeList.getList().get(j).bannertype = "";
                    guessLikeList.getList().get(j).ad_group = "";
                    // The red-bag count is kept when it is empty or topdsrednum is "1", and
                    // cleared otherwise.
                    if(StringUtils.isNullOrEmpty(guessLikeList.getList().get(j).topdsredcount)
                            || "1".equals(guessLikeList.getList().get(j).topdsrednum)){

                    }else{
                        guessLikeList.getList().get(j).topdsredcount = "";
                    }
                }
                // No keyword and a chosen price: the rows are appended and recommendation rows are
                // then fetched by HouseLoadTask2, which calls setRecommendList. Otherwise the rows
                // are appended and bound at once.
                if(StringUtils.isNullOrEmpty(sift.keyword) && !StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)){ //价格被选中
                    adapter.setGuessLikeData(bannerIndex, guessLikeList.getList().size(), centerX, centerY, guessFlag);
                    commitView.setLocation(centerX, centerY, "");
                    houseList2.addAll(guessLikeList.getList());
                    // Counted here because HouseLoadTask2 decrements it when it finishes.
                    listPosition++;
                    //执行楼盘请求操作
                    new HouseLoadTask2().execute(new Void[0]);
                }else{
                    adapter.setGuessLikeData(bannerIndex, guessLikeList.getList().size(), centerX, centerY, guessFlag);
                    commitView.setLocation(centerX, centerY, "");
                    houseList2.addAll(guessLikeList.getList());
                    adapter.setList(houseList2);
                }
            }
            super.onPostExecute(guessLikeList);
        }
    }

    /**
     * Fetches keyword tags for the current keyword and inserts hot-tag rows into the list.
     */
    private class KeywordSearchTask extends AsyncTask<Void, Void, ArrayList<KeywordInfo>> {

        @Override
        protected ArrayList<KeywordInfo> doInBackground(Void... params) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "esf_searchKeywords");
            paramMap.put("bu", "xf");
            paramMap.put("keyword", sift.keyword);
            paramMap.put("city", getCityName());

            ArrayList<KeywordInfo> tagList = null;
            try {
                tagList = ApiClient.getList(paramMap, "data", KeywordInfo.class, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tagList;
        }

        @Override
        protected void onPostExecute(ArrayList<KeywordInfo> tagList) {
            super.onPostExecute(tagList);
            // Balances the increment made in handleResult before this task started.
            listPosition--;
            adapter.setListPosition(listPosition);

            if (tagList != null && tagList.size() > 0) {
                // At least two tags, and a first page big enough for a hot row (hasHotTag), are
                // needed.
                if(tagList.size() >= 2){
                    if(hasHotTag){
                        HouseInfo2 hotHouseInfo = new HouseInfo2();
                        hotHouseInfo.category = "hot";
                        // Inserted at position 5; the first page had at least 5 rows when
                        // hasHotTag was set.
                        houseList2.add(5, hotHouseInfo);
                        // A second hot row goes in at position 15 with six or more tags and a
                        // first page of at least 16 rows.
                        if(tagList.size() >= 6 && hasFullPage){
                            houseList2.add(15, hotHouseInfo);
                        }

                        adapter.setKeywords(tagList);
                        adapter.setList(houseList2);
                    }
                }
            }
        }
    }

    /**
     * 订阅
     */
    private class CommunityLoadTask extends AsyncTask<String, Void, SubscribeResult> {

        /**
         * Sends a new-house subscription built from the 16-slot parameter array.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SubscribeResult doInBackground(String... params) {

            SubscribeResult commInfo = null;

            // Slots map to request fields: 0 user id, 1 name, 2 phone, 3 city, 6 district, 7
            // comarea, 4 line, 5 station, 9 school type, 10 school, 13 purpose, 11 price, 8 room,
            // 12 area, 14 subscription type and 15 cid.
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("messagename", "informLoupanInfo");
            paramMap.put("UserId", params[0]);
            paramMap.put("UserName", params[1]);
            paramMap.put("Phone", params[2]);
            paramMap.put("City", params[3]);
            paramMap.put("Dist", params[6]);
            paramMap.put("Comarea", params[7]);
            paramMap.put("Subwayline", params[4]);
            paramMap.put("Subwaystation", params[5]);
            paramMap.put("SchoolType", params[9]);
            paramMap.put("SchoolName", params[10]);
            paramMap.put("PurPose", params[13]);
            paramMap.put("PriceInterval", params[11]);
            paramMap.put("PriceUnit", "元/平方米");
            paramMap.put("HouseType", params[8]);
            paramMap.put("AreaInterval", params[12]);

            paramMap.put("SubscribeType", params[14]);
            paramMap.put("Cid", params[15]);

            // 标识订阅来源移动端
            paramMap.put("mediumflag", "2");
            // 添加设备号参数
            paramMap.put("imei", baseContext.getSharedPreferences("device_information", Context.MODE_PRIVATE).getString("imei", ""));
            // A failed request returns null, shown as a network error.
            try {
                commInfo = ApiClient.getBean(paramMap, SubscribeResult.class, "xf", "sf2014.jsp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return commInfo;
        }

        @Override
        protected void onPostExecute(SubscribeResult result) {
            super.onPostExecute(result);
            // A cancelled task shows nothing.
            if (!isCancelled()) {
                if (result != null) {
                    // A user of "None" means the subscription failed. Otherwise a non-empty
                    // message greys the button out and clears confirmed, showing either the
                    // server's message or a success toast for 保存成功.
                    if ("None".equals(result.user)) {
                    	showToast("订阅失败");
                    } else {
                        if (!"".equals(result.message)
                                && !"保存成功".equals(result.message)) {
                        	showToast(result.message);
                            LogUtils.e("tester1:", "订阅成功通知我-!=保存成功 ");
                            correctTextView.setBackgroundResource(R.drawable.btn_baoming_n);
                            correctTextView.setTextColor(baseContext.getResources().getColor(R.color.fleet_gray));
                            correctTextView.setClickable(false);
                            confirmed = false;
                        } else if (!"".equals(result.message)
                                && "保存成功".equals(result.message)) {
                        	showToast("您已订阅成功");
                        	LogUtils.e("tester1:", "订阅成功通知我-保存成功 ");
                            correctTextView.setBackgroundResource(R.drawable.btn_baoming_n);
                            correctTextView.setTextColor(baseContext.getResources().getColor(R.color.fleet_gray));
                            correctTextView.setClickable(false);
                            confirmed = false;
                        }
                    }
                } else {
                	showToast("网络连接失败");
                }
            }
        }

    }

	/**
	    * 筛选二级页面查找找房师状态
	    */
	private class AgentCodeTask extends
			AsyncTask<String, Void, AgentStatus> {
		/**
		 * Project codes in the order sent; status values are matched to them by position.
		 */
		private String[] cityCodes = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected AgentStatus doInBackground(String... params) {
			AgentStatus aStatus = null;
			// Both codes and user names are needed; otherwise the task returns null and nothing
			// changes.
			if(StringUtils.isNullOrEmpty(params[0]) || StringUtils.isNullOrEmpty(params[1])) return null;
				HashMap<String, String> paramMap = new HashMap<String, String>();
				String erFangCodes = params[0];
				String loginName = params[1];
				// Both strings arrive with a trailing ";" from handleResult, which is cut before
				// splitting. Example: "p1;p2;" gives the codes [p1, p2].
				int preIndex = erFangCodes.lastIndexOf(";");
				if(preIndex > -1){
					erFangCodes = erFangCodes.substring(0,preIndex);
				}
				preIndex = loginName.lastIndexOf(";");
				if(preIndex > -1){
					loginName = loginName.substring(0,preIndex);
				}
				cityCodes = erFangCodes.split(";");
				paramMap.put("city", cityName3);
				paramMap.put("zygwusername", loginName);
				paramMap.put("messagename", "getAgentStatus_newhouse");  //新房经纪人在线状态接口
				paramMap.put("type", "xf");
			try
			{
                aStatus = ApiClient.getBean(paramMap, AgentStatus.class  , "sc_tb" , false);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return aStatus;
		}

		@Override
		protected void onPostExecute(AgentStatus astatus) {

			super.onPostExecute(astatus);
			if (astatus != null )
			{
				try {
					String[] status = null;
					// Status "1;0" maps p1 to 1 and p2 to 0; a value without ";" is a single
					// status.
					int preIndex = astatus.isOnline.indexOf(";");

					if(preIndex > -1){
						status = astatus.isOnline.split(";");
					} else {
						status = new String[] { astatus.isOnline };
					}
					extraParams.clear();
					for (int i = 0; i < status.length; i++) {
						extraParams.put(cityCodes[i], status[i]);
					}
					// 将找房师状态转化添加到对应楼盘中
					for (int i = 0; i < cityCodes.length; i++) {
						// Each code sets the status on the last matching row, searching from the
						// end, and stops at the first match.
						for (int j = houseList2.size() - 1; j >= 0; j--) {
							HouseInfo2 houseInfo = houseList2.get(j);
							if (StringUtils.isNullOrEmpty(houseInfo.newCode)) {
								continue;
							} else if (houseInfo.newCode.equals(cityCodes[i])) {
								houseInfo.isOnLine = extraParams
										.get(houseInfo.newCode);
								break;
							}
						}
					}
					// Rebinds the rows so the statuses show.
					adapter.setList(houseList2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

  /**
   * Empty-state texts filled by DistrictLoadTask.
   */
  private TextView tv_list_empty_hint;

  private TextView tv_list_empty_hint2;

  private TextView tv_empty_tip;

  private TextView tv_empty_jiangxia;

  private TextView tv_empty_desc;

  /**
   * Not referenced elsewhere in this class.
   */
  private ScrollView sv_item_empty;

  private TextView tv_filter_result;

  /**
   * Not referenced elsewhere in this class.
   */
  View view;
  private RemoteImageView head_recruit;
  private TextView tv_item_name;
  private TextView tv_price;
  private ImageView iv_distance;
  private TextView tv_distance;
  private TextView tv_xiaoqu;
  private TextView tv_character;
  private TextView tv_character2;
  private TextView tv_character3;
  private TextView tv_buildarea;
  private TextView tv_housetype;
  private TextView tv_price_unit;

  /**
   * Holds up to three project rows inflated by DistrictLoadTask.
   */
  private LinearLayout ll_project_item;
  /**
   * Holds the project total count from DistrictLoadTask, not a list position.
   */
  private int selectedPosition;
  private ArrayList<PopMenuItem> menuItems = new ArrayList<>();

  public ArrayList<String> stringList;
  private String cityName;
  String extraInfo;
  String extraType;
  /**
   * Projects from DistrictLoadTask; the click handler reads its row from here by index.
   */
  private ArrayList<ProjectInfo> cityList = new ArrayList<>();

  /**
   * 查询异步调用类
   * 获取电商列表数据任务
   */
  private class HouseLoadTask extends AsyncTask {

    /**
     * Copy of isQuickSearch taken in onPreExecute, so the request tags itself after the shared
     * flag has been cleared.
     */
    private boolean quickSearch;

    /**
     * The result is cast to SearchResult2. A failed request returns null,
     * which is passed to handleResult as is.
     */
    @Override
    protected Object doInBackground(Object[] params) {
      // Runs fetchPage on the background thread.
      return fetchPage();
    }

    @Override
    protected void onPostExecute(Object result) {
      // The result is cast back to the typed search result for handleResult.
      handleResult((SearchResult2) result);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // Takes and clears the flag on the main thread before the request starts.
      quickSearch = isQuickSearch;
      isQuickSearch = false;
      // The list replaces the no-result scroll view from any earlier empty search.
      listView.setVisibility(View.VISIBLE);
      scrollView.setVisibility(View.GONE);
      // 当网络请求之前，显示正在加载中...
      if (loadState == 1) {
        // 第一次进入时显示loading
        listView.removeHeaderView(tv_empty_tip);
        // A first page removes the empty-state header views and shows the full overlay, while
        // later pages use the base class's loading indicator.
        listView.removeHeaderView(tv_list_empty_hint2);
        showLoading();
      } else {
        XFSecondaryListActivity.super.showLoading();
      }
      // Blocks the nav clicks and scroll paging until handleResult clears it.
      isLoading = true;
    }

    /**
     * 分页查询方法
     */
    protected SearchResult2<HouseInfo2> fetchPage(Void... params) {
      // Builds the query from sift for the page in loadState.
      HashMap param = SiftParamBuilder.build(sift, loadState + "");
      param.put("page", loadState + "");
      param.put("dianshang", "1");
      // Quick-filter flag: hasFilter is set by menu results and turned off by a sort pick.
      if (hasFilter) {
        param.put("iskuaishai", "1");
      } else {
        param.put("iskuaishai", "0");
      }
      // Fixed flags sent with every page request.
      param.put("correctcategory", "1");
      param.put("esfposition", "1");
      // AppConstants.locationCity must be non-null here. Searching within the located city adds a 5
      // distance limit.
      if (AppConstants.locationCity.equals(sift.city)) {
        param.put("distance", "5");// 附近搜索的指定距离
      }
      // Rail flag "1" (whole subway) asks for rail-side projects.
      if ("1".equals(railwayFlag)) {
        param.put("israilway", "1");
      }
      // 总价且价格不限时
      if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)
          && sift.price.contains("不限")) {
        // A total price of 不限 asks for the lowest room-type price.
        param.put("ishxlowestprice", "1");
      }

      // With a school id set, a specific id is sent, or for id "0" the code of the school type.
      if (!StringUtils.isNullOrEmpty(schoolId)) {
        param.put("isxuequ", "1");
        if (!StringUtils.isNullOrEmpty(schoolName2) && !"不限".equals(schoolName2)) {
          if (!"0".equals(schoolId)) {
            param.put("schoolid", schoolId);
          } else {
            String ss = ActivityNavigator.toSchoolTypeCode(schoolName2);
            if (!StringUtils.isNullOrEmpty(ss)) {
              param.put("schooltype", ss);
            }
          }
        }
      }
      // Channel parameters: isqudao with the dslist sort, and insetdsmaxradbag "5" on the first
      // page.
      if (hasPageSource || isDiscountMode) {
        param.put("isqudao", "1");
        param.put("strSort", "dslist");
        if (loadState == 1) {
          param.put("insetdsmaxradbag", "5");
        }
      }
      // Red-bag entry adds ishongbao.
      if (isLocated) {
        param.put("ishongbao", "1");
      }
      // Ad mode adds the search location and the ad platform.
      if (adVisible) {
        param.put("searchLocationInApp", "detail");
        param.put("shujuliu_ad_platform", "android");
      }
      param.put("AndroidPageFrom", "xflist");
      try {
        // sift.orderby is "name;code". With the code dis and a district other than 附近, the sort
        // parameter is blanked; a sort without ";" is ignored.
        if(!StringUtils.isNullOrEmpty(sift.orderby)&&"dis".equals(sift.orderby.split(";")[1])){//距离
          if(!"附近".equals(sift.district)){
            param.put("strSort", "");
          }
        }
      }catch (Exception ex){
      }
      // Quick filters and history picks also record a search event with these parameters.
      if(quickSearch || hasKeywordSearch) {
        trackSearch(param);
      }

      if(quickSearch) {
        param.put("searchLocationInApp", "quick_list");
        // The flag was taken and reset in onPreExecute, so only the first page sent after a
        // quick search carries "quick_list".
      }
      // A failure returns null, which handleResult treats as a network error.
      try {
        return ApiClient.getSearchResult(param,"hit", HouseInfo2.class, "xf", "sfservice.jsp");
      } catch (Exception e) {
        e.printStackTrace();
      }

      return null;
    }

        /**
         * Handles one page: it sets the page tag, counts and centre, chooses the empty-state
         * texts, appends rows, then decides whether more pages exist and which side tasks to
         * start.
         */
        protected void handleResult(SearchResult2<HouseInfo2> result) {
            super.onPostExecute(result);

            // Ad mode outside channel mode also loads the ad list on the first page.
            if (adVisible && !hasPageSource) {
                pageTag = "xf_lp^lb_app";
                trackPageEvent("xf_lp^lb_app");
                if(loadState == 1){
                    listPosition += 1;
                    new AdListTask().execute();
                }
            } else {
                pageTag = "xf_ds^lb_app";
                trackPageEvent("xf_ds^lb_app");
            }
            // Shown by default and hidden again below on the normal paths.
            emptyHintText2.setVisibility(View.VISIBLE);

            // 赋值中心点
            if (null != result) {
                // The total count feeds guess-like and ad event names.
                if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                    bannerCount = Integer.parseInt(result.allResultNum);
                }
                // A centre of "0.0" is ignored, so the last good centre is kept.
                if (!"0.0".equals(result.center_x)) {
                    centerX = result.center_x;
                }
                if (!"0.0".equals(result.center_y)) {
                    centerY = result.center_y;
                }
                // bannerIndex is this page's row count, not the total.
                if (null != result.getList()) {
                    // One row with a total of 0 means a placeholder row came back.
                    bannerIndex = result.getList().size();
                    if (adVisible && !hasPageSource) {
                        // Sets guessFlag, which the adapter receives with the guess-like rows.
                        guessFlag = bannerIndex == 1 &&
                                ("0".equals(result.allResultNum));
                    } 
                    // 列表无匹配结果，猜你喜欢
                    if (StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size() == 0 && (StringUtils.isNullOrEmpty(sift.price) || "不限".equals(sift.price))) {
                        // No keyword, no rows and no price: guess-like rows fill the page.
                        LogUtils.e("自我管理", "2706");
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                }
            }

            // *******************搜索词文案逻辑
            if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                // Keyword searches that end with nothing (null result, missing list, empty list,
                // or a placeholder with total 0) show the 抱歉 message. In ad mode outside channel
                // mode projects are searched by keyword; otherwise guess-like rows are fetched.
                if (result == null) {
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() == null) {
                    // Missing list: same message and fallbacks.
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() != null && result.getList().size() == 0) {
                    // Empty list: same message and fallbacks.
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource ) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                } else if (result != null && result.getList() != null &&
                        result.getList().size() == 1 && !StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum) == 0) {
                    // One placeholder row with total 0: same message and fallbacks.
                    emptyHintText2.setText("");
                    cainixihuanText.setVisibility(View.VISIBLE);
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");

                    if (adVisible && !hasPageSource) {
                        new DistrictLoadTask().execute();
                    } else {
                        listPosition += 1;
                        new GuessLikeTask().execute();
                    }
                }
            } else {// 无搜索词时
                // Without a keyword, every kind of empty result hides the header texts.
                if (result == null || (result != null && result.getList() == null) ||
                        (result != null && result.getList() != null && result.getList().size() == 0) ||
                        (result != null && result.getList() != null && result.getList().size() == 1 && !StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum) == 0)) {
                    emptyHintText2.setVisibility(View.GONE);
                    cainixihuanText.setVisibility(View.GONE);
                    emptyTextView.setVisibility(View.GONE);
                }
            }

            // Lists of project codes and user names for AgentCodeTask; they stay null on empty or
            // failed pages.
            String newCodeStr;
            String zygwusernameStr;
            if (result != null) {
                // Hidden by default; the no-result branches below show it again.
                cainixihuanText.setVisibility(View.GONE);
                // 赋值新list
                if ((null != result.getList() && result.getList().size() > 0)) {
                    // A first page also clears the old rows before appending; later pages append
                    // to what is already there.
                    if(loadState == 1) {
                        // Hot-tag insertion needs at least 5 rows in ad mode outside channel mode,
                        // and keyword tags are fetched only when there is a keyword.
                        if(result.getList().size() >= 5 && !hasPageSource  && adVisible) {
                            hasHotTag = true;
                            if(!StringUtils.isNullOrEmpty(sift.keyword)) {
                                listPosition += 1;
                                new KeywordSearchTask().execute();
                            }
                            if (result.getList().size() >= 16 ) {
                                hasFullPage = true;
                            }
                        }
                        // 防止广告乱入，清空
                        if (hasPageSource) {
                            // In channel mode the first four rows lose their banner type and ad
                            // group, and their red-bag count unless topdsrednum is "1".
                            for (int i = 0; i < result.getList().size() && i < 4; i++) {
                                result.getList().get(i).bannertype = "";
                                result.getList().get(i).ad_group = "";
                                if(!StringUtils.isNullOrEmpty(result.getList().get(i).topdsredcount) && !"1".equals(result.getList().get(i).topdsrednum)) {
                                    result.getList().get(i).topdsredcount = "";
                                }
                            }
                        }
                        houseList2.clear();
                    }
                    // New rows are appended, and the adapter gets the room/sort mode before
                    // rebinding.
                    houseList2.addAll(result.getList());
                    adapter.setRoomOrOrder(roomOrOrder);
                    adapter.setList(houseList2);
                    // Conditions and the opening notice are reloaded after every non-empty page.
                    new ConditionLoadTask().execute();
                    // maxHeight becomes the total count used by the paging decisions below.
                    if (!StringUtils.isNullOrEmpty(result.allResultNum)) {
                        maxHeight = Integer.parseInt(result.allResultNum);
                    }
                    
                    // With a corrected keyword equal to the search word, a zero total shows the 抱歉
                    // message; otherwise the first page shows a count toast. A different corrected
                    // word shows the fallback message with the total.
                    if (!StringUtils.isNullOrEmpty(result.keywordcorrect)) {// 纠正后关键字不为空，赋值替换后TextView控件
                        if (result.keywordcorrect.equals(sift.keyword)) {
                            if (maxHeight == 0) {
                                emptyHintText2.setText("");
                                cainixihuanText.setVisibility(View.VISIBLE);
                                emptyTextView.setVisibility(View.VISIBLE);
                                emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                            } else {
                                if(loadState == 1) {
                                    showToast(baseContext, "共" + maxHeight + "个楼盘");
                                }
                                emptyHintText2.setVisibility(View.GONE);
                                cainixihuanText.setVisibility(View.GONE);
                                emptyTextView.setVisibility(View.GONE);
                            }
                        } else {
                            emptyHintText2.setText("没有找到您搜索的结果,为您展示“" + result.keywordcorrect + "” 共" + maxHeight + "个结果");
                        }
                    } else if (!StringUtils.isNullOrEmpty(sift.keyword)) {// 关键字不为空
                        // Same handling for a keyword without a correction.
                        if (maxHeight == 0) {// 总条数为零
                            emptyHintText2.setText("");
                            cainixihuanText.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                        } else {
                            if(loadState == 1) {
                                showToast(baseContext, "共" + maxHeight + "个楼盘");
                            }
                            emptyHintText2.setVisibility(View.GONE);
                            cainixihuanText.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                        // A zero total with an empty list fetches guess-like rows when not in ad
                        // mode.
                        if (maxHeight == 0 && (null != result.getList() && result.getList().size() == 0)) {
                            LogUtils.e("自我管理", "2765");
                            if (!adVisible) {
                                listPosition += 1;
                                new GuessLikeTask().execute();
                            }
                        }
                    } else {
                        // No keyword: the first page shows the count toast, and the header texts
                        // are hidden.
                        if(loadState == 1) {
                            showToast(baseContext, "共" + maxHeight + "个楼盘");
                        }
                        emptyHintText2.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.GONE);
                    }

                    // A suggested spelling overrides the header text with the total.
                    if (!StringUtils.isNullOrEmpty(result.correctString)) {// 纠正词不为空
                        emptyHintText2.setText("您要找的是不是“" + result.correctString + "” 共" + maxHeight + "个楼盘");
                        cainixihuanText.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.GONE);
                    }
                    // A position search that matched nothing under active filters shows the
                    // recommendation message.
                    if (!StringUtils.isNullOrEmpty(result.positionsearch) && hasFilter && maxHeight == 0) {// 位置搜索命中筛选条件的结果为空：暂无匹配结果
                        emptyHintText2.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        emptyTextView.setText("抱歉,没有找到符合条件的结果");
                        cainixihuanText.setText("为你推荐以下相关楼盘");
                    } else if (!hasFilter && !StringUtils.isNullOrEmpty(result.positionsearch)) {// 未筛选并且位置搜索范围命中不为空；
                        // Without filters, the position-search kind picks the header text:
                        // esfwithin5 offers second-hand homes nearby, while newhousewithin5 and
                        // newhousecomarea offer new homes nearby.
                        if ("esfwithin5".equals(result.positionsearch)) {
                            emptyHintText2.setText("暂无新房楼盘，为您推荐附近的二手房楼盘:共"+maxHeight+"个结果");
                        } else if ("newhousewithin5".equals(result.positionsearch) || "newhousecomarea".equals(result.positionsearch)) {
                            emptyHintText2.setText("已为您推荐该位置附近的新房楼盘:共"+maxHeight+"个结果");
                        }
                        emptyTextView.setVisibility(View.GONE);
                        cainixihuanText.setVisibility(View.GONE);
                    }

                    if(!StringUtils.isNullOrEmpty(sift.keyword) && result.getList().size()>0 ){
                        if(!StringUtils.isNullOrEmpty(result.allResultNum) && Integer.parseInt(result.allResultNum)>0){
                            // A keyword search whose total is under 20 and has been fully loaded
                            // gets guess-like rows. Example: a total of 12 on page 1 gives 1*20 >=
                            // 12 with 12 < 20.
                            if(loadState *20 >= maxHeight && maxHeight<20){
                                LogUtils.e("自我管理", "2796");
                                listPosition += 1;
                                new GuessLikeTask().execute();
                            }
                        }
                    }

                    StringBuffer newCodeBuffer = new StringBuffer();
                    StringBuffer zygwusernameBuffer = new StringBuffer();
                    // Only rows with an adviser user name join the agent status request, each
                    // followed by ";".
                    for(HouseInfo2 houseInfo2 : result.getList()){
                        if(!StringUtils.isNullOrEmpty(houseInfo2.zygwusername)){
                            newCodeBuffer.append(houseInfo2.newCode).append(";");
                            zygwusernameBuffer.append(houseInfo2.zygwusername).append(";");
                        }
                    }
                    newCodeStr = newCodeBuffer.toString();
                    zygwusernameStr = zygwusernameBuffer.toString();
                } else { // result.list =null || list.szie = 0
                    // Empty page: keyword searches show the 抱歉 message, while others hide the
                    // texts.
                    if (result.getList() == null || result.getList().size() == 0) {
                        if (!StringUtils.isNullOrEmpty(sift.keyword)) {
                            cainixihuanText.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("抱歉,没有找到“"+sift.keyword+"”的新房楼盘");
                        } else {
                            emptyHintText2.setVisibility(View.GONE);
                            cainixihuanText.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.GONE);
                        }
                        if (loadState == 1) {
                            houseList2.clear();
                            // The footer is added when missing, then removed, so the first page
                            // ends with no loading footer.
                            if (listView.getFooterViewsCount() == 0) {
                                listView.addFooterView(moreView);
                            }
                            listView.removeFooterView(moreView);
                            // Without a keyword a category 99 placeholder row is appended; in ad
                            // mode outside channel mode, with no rows or only a zero-total
                            // placeholder, a category 88 row follows.
                            if (StringUtils.isNullOrEmpty(sift.keyword)) {
                                HouseInfo2 houseInfo2 = new HouseInfo2();
                                houseInfo2.category = "99";
                                houseList2.add(houseInfo2);
                                adapter.setList(houseList2);
                            }
                            if (adVisible && !hasPageSource && (bannerIndex == 0 || (bannerIndex == 1 && maxHeight == 0))) {
                                HouseInfo2 houseInfo2 = new HouseInfo2();
                                houseInfo2.category = "88";
                                houseList2.add(houseInfo2);
                                adapter.setList(houseList2);
                            }

                        }
                        // The method returns from this branch early, so it clears the overlay and
                        // the loading flag itself.
                        hideContent();
                        if (districtNames2 != null && districtNames2.length > 0) {
                            navigationBar.showSearchViews();
                        }
                        isLoading = false;
                        // A price extra is used once: if sift lost its price, the saved condition
                        // comes back, and the extra is cleared.
                        if (!StringUtils.isNullOrEmpty(keywordFour) && !"不限;".equals(keywordFour)) {
                            if (StringUtils.isNullOrEmpty(sift.price)) {
                                sift = defaultCondition;
                            }
                            keywordFour = "";
                        }
                        // A price-only search that reached its last page with a total of at least
                        // 20 also fetches recommendation rows.
                        if (StringUtils.isNullOrEmpty(sift.keyword)
                                && (loadState * 20 >= maxHeight)
                                && (maxHeight >=20)
                                && !StringUtils.isNullOrEmpty(sift.price) && !"不限;".equals(sift.price)) {
                            listPosition += 1;
                            new HouseLoadTask2().execute();
                            sift = app.getSift();
                        }
                        return;
                    }
                    zygwusernameStr = null;
                    newCodeStr = null;
                }
                // A first page binds a fresh adapter holding the same rows and the current mode;
                // later pages only finish the base class's load-more state.
                if (loadState == 1) {
                    adapter = new HouseListAdapter(baseContext, houseList2,listType,sift);
                    adapter.setAdVisible(adVisible);
                    adapter.setRoomOrOrder(roomOrOrder);
                    adapter.setOnKeywordClickListener(new HouseListAdapter.KeywordClickListener() {
                        @Override
                        public void onKeywordClick(String keyword) {
                            sift.keyword = keyword;
                            navigationBar.setEditText(keyword);
                            showSearchList();
                        }
                    });
                    listView.setAdapter(adapter);
                    hideContent();
                } else {
                    onLoadMoreFinished();
                }
                isLoading = false;
            } else {// 结果为空
                // A null first page retries the search once, tracked by cacheEnabled, and then
                // shows the retry state.
                if (loadState == 1) {
                    if (!cacheEnabled) {
                        showSearchList();
                        showToast(
                                "网络不可用，系统已自动为您重新加载一次！");
                        cacheEnabled = true;
                        zygwusernameStr = null;
                        newCodeStr = null;
                    } else {
                        showContent();
                        zygwusernameStr = null;
                        newCodeStr = null;
                    }
                } else {
                    // A failed later page reports through the base class's load-more failure.
                    onLoadMoreFailed();
                    zygwusernameStr = null;
                    newCodeStr = null;
                }

            }

             /*
             * ************** 底部动画提示
			 */
            isAppending = false;
            // The footer is re-added when missing, so each page ends with exactly one loading
            // footer.
            if (listView.getFooterViewsCount() == 0) {// 防止重复调用
                listView.addFooterView(moreView);
            }
            // Everything is loaded when the total is at most the rows held or at most pages times
            // 20. Example: a total of 45 with 40 rows after page 2 sets loadState 3 and
            // isAppending, and the scroll listener requests page 3 at the bottom.
            if (adapter.getList() != null && (maxHeight <= adapter.getList().size() || maxHeight <= loadState * 20)) {
                // 数据已全部加载，隐藏底部动画
                listView.removeFooterView(moreView);
                // A finished list requests agent statuses when the total is non-zero and rows
                // carry adviser names.
                if (maxHeight!=0 && !StringUtils.isNullOrEmpty(newCodeStr) && !StringUtils.isNullOrEmpty(zygwusernameStr)) {
                    new AgentCodeTask().execute(newCodeStr, zygwusernameStr);
                }
                // The 99 and 88 placeholder rows end a fully loaded list.
                if (StringUtils.isNullOrEmpty(sift.keyword)) {
                    HouseInfo2 houseInfo2 = new HouseInfo2();
                    houseInfo2.category = "99";
                    houseList2.add(houseInfo2);
                    adapter.setList(houseList2);
                }
                if (adVisible && !hasPageSource && (bannerIndex == 0 || (bannerIndex == 1 && maxHeight == 0))) {
                    HouseInfo2 houseInfo2 = new HouseInfo2();
                    houseInfo2.category = "88";
                    houseList2.add(houseInfo2);
                    adapter.setList(houseList2);
                }
            } else if (adapter.getList() != null && maxHeight > adapter.getList().size()) {
                // More pages remain: the next page number is stored and paging is armed for the
                // scroll listener.
                loadState++;
                isAppending = true;
                if (!StringUtils.isNullOrEmpty(newCodeStr) && !StringUtils.isNullOrEmpty(zygwusernameStr)) {
                    new AgentCodeTask().execute(newCodeStr, zygwusernameStr);
                }
                // 在后台线程加载下一页
                Runnable runnable2 = new Runnable() {
                    // Calls fetchPage on a fresh task object from a plain thread, outside the
                    // AsyncTask lifecycle, so neither onPreExecute nor handleResult runs for this
                    // call.
                    @Override
                    public void run() {
                        new HouseLoadTask().fetchPage();
                    }
                };
                new Thread(runnable2).start();
            } else {
                // A zero total with no rows held shows the error state; otherwise the footer is
                // just removed.
                if (null != houseList2 && houseList2.size() != 0 && !houseList2.isEmpty()) {
                    listView.removeFooterView(moreView);
                } else {
                    showEmptyView();
                }
            }
            isLoading = false;
            if (!StringUtils.isNullOrEmpty(keywordFour) && !"不限;".equals(keywordFour)) {
                if (StringUtils.isNullOrEmpty(sift.price)) {
                    sift = defaultCondition;
                }
                keywordFour = "";
            }

            // Same recommendation rule as the empty-page branch, applied to pages that had rows.
            if (StringUtils.isNullOrEmpty(sift.keyword)
                    && (loadState * 20 >= maxHeight)
                    && (maxHeight >= 20)
                    && !StringUtils.isNullOrEmpty(sift.price) && !"不限;".equals(sift.price)) {
                listPosition += 1;
                new HouseLoadTask2().execute();
                sift = app.getSift();
            }
            // With no keyword and a total under 20, a fully loaded list gets guess-like rows.
            if (StringUtils.isNullOrEmpty(sift.keyword) && maxHeight < 20) {
                if (loadState * 20 >= maxHeight) {
                    LogUtils.e("自我管理", "2954");
                    listPosition += 1;
                    new GuessLikeTask().execute();
                }
            }
        }
  }

  /**
   * Keyword project search used when a keyword search found no new homes. It shows up to three
   * matching projects, and their clicks open a result page with request code 9.
   */
  private class DistrictLoadTask extends AsyncTask<Void, Integer, SearchResult2<ProjectInfo>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected SearchResult2<ProjectInfo> doInBackground(Void... params) {
      // First page of 20 projects for the current city, using Baidu map coordinates.
      HashMap<String,String> param = new HashMap<>();
      param.put("messagename", "lplist");
      param.put("maptype", "baidu");
      param.put("city",CurrentCity.getCityName());
      param.put("isKeyWord","isKeyWord");
      param.put("pagesize", "20");
      param.put("page","1");
      param.put("keyword",sift.keyword);
      SearchResult2<ProjectInfo> result = null;
      try {
        result = ApiClient.getSearchResult(param, "houseinfo", ProjectInfo.class, null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    protected void onPostExecute(SearchResult2<ProjectInfo> result) {
      super.onPostExecute(result);
      if(result!=null) {
        if (result.getList() != null && result.getList().size() > 0) {
          // The project total count; a non-zero count fills the header texts.
          selectedPosition = Integer.parseInt(result.allcount);
          if(!StringUtils.isNullOrEmpty(""+selectedPosition)&&!StringUtils.isNullOrEmpty(sift.keyword)) {
            if (selectedPosition != 0) {
              tv_empty_tip.setText("没有找到“" + sift.keyword + "”的新房楼盘");
              tv_list_empty_hint2.setText("为您推荐符合条件的二手房");
              tv_list_empty_hint2.setPadding(10, 0, 10, 10);
            }
          }
          // Old project rows are removed before up to three new ones are added.
          ll_project_item.removeAllViews();
          // Kept so that each row's click can read its project by index.
          cityList = result.getList();
          for(int i=0;i<result.getList().size();i++){
            View view= LayoutInflater.from(baseContext).inflate(R.layout.ll_item_choice, null);
            head_recruit= (RemoteImageView) view.findViewById(R.id.riv_image);
            tv_item_name=(TextView) view.findViewById(R.id.tv_title);
            tv_price=(TextView) view.findViewById(R.id.tv_price);
            tv_buildarea=(TextView) view.findViewById(R.id.tv_buildarea);
            tv_housetype=(TextView) view.findViewById(R.id.tv_housetype);
            tv_price_unit=(TextView) view.findViewById(R.id.tv_price_unit);
            iv_distance=(ImageView) view.findViewById(R.id.iv_distance);
            tv_distance=(TextView) view.findViewById(R.id.tv_distance);
            tv_xiaoqu=(TextView) view.findViewById(R.id.tv_xiaoqu);
            tv_character=(TextView) view.findViewById(R.id.tv_character);
            tv_character2=(TextView) view.findViewById(R.id.tv_character2);
            tv_character3=(TextView) view.findViewById(R.id.tv_character3);

            // Covers are requested at 200 by 150.
            String defaultpath = StringUtils.resizeImageUrl(result.getList().get(i).coverimg, 200, 150,true);
            com.alnevan.app.utils.ImageLoader.display(
                defaultpath, head_recruit,
                R.drawable.image_loding);
            tv_item_name.setText(""+result.getList().get(i).projname);
            tv_price.setText(StringUtils.formatPrice(result.getList().get(i).price,".")+"元/平");
            // From API 21 on, the area text is limited to one line with setMaxLines; older
            // versions use setSingleLine.
            if (Build.VERSION.SDK_INT >= 21) {
              tv_buildarea.setMaxLines(1);
            }else{
              tv_buildarea.setSingleLine(true);
            }
            tv_buildarea.setText(result.getList().get(i).district+"-"+result.getList().get(i).comarea);
            tv_price_unit.setText("");
            // The build year is the part of finishdate before the first "-".
            if(!StringUtils.isNullOrEmpty(result.getList().get(i).finishdate)) {
              tv_xiaoqu.setText(result.getList().get(i).purpose+"  "+result.getList().get(i).finishdate.split("-")[0]+"年建造");
            }else {
              tv_xiaoqu.setText(result.getList().get(i).purpose);
            }
            // Distance is shown only when the device is located in the current city and has
            // coordinates.
            if(!StringUtils.isNullOrEmpty(AppConstants.locationCity)&&!StringUtils.isNullOrEmpty(CurrentCity.getCityName())) {
              if (AppConstants.locationCity.equals(CurrentCity.getCityName()) && !StringUtils.isNullOrEmpty(AppConfig.longitude)&& !StringUtils.isNullOrEmpty(AppConfig.latitude)) {
                tv_distance.setText(DistanceUtils.getDistanceText(AppConfig.longitude,
                    AppConfig.latitude, result.getList().get(i).coordx, result.getList().get(i).coordy));
                tv_distance.setVisibility(View.VISIBLE);
                iv_distance.setVisibility(View.VISIBLE);
              } else {
                tv_distance.setVisibility(View.GONE);
                iv_distance.setVisibility(View.GONE);
              }
            }else {
              tv_distance.setVisibility(View.GONE);
              iv_distance.setVisibility(View.GONE);
            }
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                isFlagSet = true;
                ProjectInfo projectInfo = cityList
                    .get(position);
                // The keyword is saved so that request code 9 can restore it. sift switches to the
                // second-hand type with the project name as its keyword.
                keyword = sift.keyword;
                sift.keyword = projectInfo.projname;
                Intent intent = new Intent();
                sift.type = "esf";
                intent.putExtra("sift",sift);
                intent.putExtra("type",1);
                startActivityForResult(intent, 9);
              }
            });

            ll_project_item.addView(view);
            // Stops after the third row: once i is 2, the index jumps past the end, so at most
            // three projects are shown.
            if(i>2){
              break;
            }
            if((i+1)==3){
              i=result.getList().size();
            }
          }
          tv_list_empty_hint.setVisibility(View.GONE);
        }else{
          // hasMore actually means that no project was found; loadExtraData then fetches
          // guess-like rows instead.
          hasMore = true;
        }
      }else {
        hasMore = true;
      }
      if (comareaList != null && comareaList.size() > 0) {
        navigationBar.showSearchViews();
      }
      // With projects, the list is hidden and the no-result scroll view is shown; without them the
      // hint stays visible.
      if (!hasMore) {
        tv_list_empty_hint.setVisibility(View.GONE);
        tv_empty_jiangxia.setVisibility(View.GONE);
        tv_empty_desc.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
      } else {
        tv_list_empty_hint.setVisibility(View.VISIBLE);
      }
      loadExtraData();
    }
  }

  /**
   * Fetches page 1 of recommendation rows for a price-filtered search, appends them, and flags the
   * first one as 待售楼盘.
   */
  private class HouseLoadTask2 extends AsyncTask<Void, Void, SearchResult2<HouseInfo2>> {

    @Override
    protected SearchResult2<HouseInfo2> doInBackground(Void... params1) {
      // Always page 1, built from the current sift with fixed hxpricerange and strPrice values.
      HashMap<String, String> params = SiftParamBuilder.build(sift, "1");
      // The located city gets the same distance limit as normal pages.
      if(AppConstants.locationCity.equals(sift.city) ){
        params.put("distance","5");//附近搜索的指定距离
      }
      params.put("hxpricerange","[0,0]");
      if ("1".equals(railwayFlag)) {
        params.put("israilway", "1");
      }
      // 总价且价格不限时
      if ("总价".equals(sift.siftpriceType) && !StringUtils.isNullOrEmpty(sift.price)&& sift.price.contains("不限")){
        params.put("ishxlowestprice","1");
      }
      params.put("strPrice", "9999999999,9999999999");

      // A push source adds the push parameters.
      if ("push".equals(from)) {
        StringUtils.appendPushParams(params);
      }

      if (!StringUtils.isNullOrEmpty(schoolId)) {
        params.put("isxuequ", "1");
        if(!StringUtils.isNullOrEmpty(schoolName2)&&!"不限".equals(schoolName2)) {
          if(!"0".equals(schoolId)){
            params.put("schoolid", schoolId);
          }else {
            String ss = ActivityNavigator.toSchoolTypeCode(schoolName2);
            if(!StringUtils.isNullOrEmpty(ss)){
              params.put("schooltype", ss);
            }
          }
        }
      }
      // cityName is sent as isyouhui when set.
      if(!StringUtils.isNullOrEmpty(cityName)){//优惠
        params.put("isyouhui",cityName);
      }
      if(isQuickSearch) {
        params.put("searchLocationInApp", "quick_list");
      }
      params.put("AndroidPageFrom", "xflist");
      // Recommendation rows are requested without the pinned ads.
      params.put("isShowZhidingAD","0");
      try {
        if(!StringUtils.isNullOrEmpty(sift.orderby)&&"dis".equals(sift.orderby.split(";")[1])){//距离
          if(!"附近".equals(sift.district)){
            params.put("strSort", "");
          }
        }
      }catch (Exception ex){
      }

      SearchResult2<HouseInfo2> result = null;
      try {
        result = ApiClient.getSearchResult(params,"hit", HouseInfo2.class,"xf","sfservice.jsp");
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }
    @Override
    protected void onPostExecute(SearchResult2<HouseInfo2> searchResult2) {
      super.onPostExecute(searchResult2);
      // Balances the increment made by whoever started this task.
      listPosition--;
      adapter.setListPosition(listPosition);
      if(searchResult2!=null){
        if(searchResult2.getList()!=null&&searchResult2.getList().size()>0){
          // The marker category lets the adapter start the recommendation section at this row.
          searchResult2.getList().get(0).category = "待售楼盘";
        }
        houseList = searchResult2.getList();
        adapter.setRecommendCount(houseList.size());
        // The rows are appended, and the whole list is passed in as the recommendation list.
        houseList2.addAll(searchResult2.getList());
        adapter.setRecommendList(houseList2);
      }
    }
  }

    /**
     * Allows one automatic retry of a failed first page per screen instance.
     */
    Boolean cacheEnabled = false;

	/** 新房电商列表用的楼盘列表类型 */
	private int getListType() {
		// A fixed list type for the adapter.
		return HouseListAdapter.LIST_XF_SECONDARY;
	}

	/** 面积选项和价格选项（按当前用途），标签文字按当前条件 */
	private void initMenuData() {
		// Area options first, then the price options and tab labels from sift.
		initAreaOptions();
		applySift();
	}

	/** 装修状况选项：城市配置 xf_fitment，逗号分隔 */
	private void initFilterViews() {
		String fitment = new CityConfigStore().get("xf_fitment");
		// An empty config leaves fitmentOptions null, and the fitment group is skipped.
		fitmentOptions = StringUtils.isEmpty(fitment) ? null : fitment.split(",");
	}

	/** 环线选项：落地城市按当前用途的环线条件 */
	private void initMoreOptions() {
		loadLuodiCities();
		// Null when the city is not a listed 落地 city or no data exists, in which case the
		// ring-road group is skipped.
		roundStationOptions = luodiKeys;
	}
}
