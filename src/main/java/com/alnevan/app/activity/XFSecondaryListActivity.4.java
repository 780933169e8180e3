package com.alnevan.app.activity;
import com.alnevan.app.activity.kgh.CurrentCity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.config.AppConstants;
import com.alnevan.app.data.dao.ComareaDao;
import com.alnevan.app.data.dao.SchoolDao;
import com.alnevan.app.data.dao.SubwayDao;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.utils.AdClickTracker;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.RemoteImageView;
import com.alnevan.app.view.XFListLPCommitView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新房列表页
 */
public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
	/**
	 * Static: shared across all instances and overwritten on each rebuild.
	 */
	private static String[] comareaNames;// 板块名称数组
	private static String[] comareaPoints;// 板块坐标数组
	private static String[] sortNames;
	private static String[] sortValues;
	private static String[] districtNames;// 区域名称数组
	private static String[] districtPoints;// 区域坐标数组
	static boolean isFlagSet;
	public static boolean adVisible = false;
	/**
	 * 顶部导航
	 */
	private NewNavigationBar navigationBar;
	private SparseArray<Integer> itemPositions;// 用来分割每个筛选控件，提供指定资源Drawable对象的id
	private ArrayList<Integer> selectedIndexes;
	private ArrayList<String[]> selectedFilters;// 选中Item组成的一维数组;
	private List<Subwaynew> subwayList;
	private ArrayList<PopMenuItem> subwayMenuItems;
	private Button newEsfButton;
	private TextView titleView;
	private TextView emptyText;
	LayoutInflater inflater;
	private ListView listView;
	private Button filterButton;
	private LinearLayout filterContainer;
	private String[] subwayNames;// 地铁名称数组
	private String[] subwayPoints;// 地铁坐标数组
	private List<XFXuequInfo> schoolList;// 学区列表
	private ArrayList<PopMenuItem> schoolMenuItems;
	private String[] schoolNames;
	private String[] schoolValues;
	private String[] purposeOptions;
	private String[] saleDateOptions;
	private String[] fitmentOptions;
	private String[] areaLabels;// 面积配置
	private String[] areaValues;// 面积配置
	private String[] salingNames;
	private String[] salingValues;
	private String[] roundStationOptions;
	private String[] priceParts;
	private String[] cachedOptionsB;
	private String[] roomParts;
	private RelativeLayout bottomLayout;
	private TextView listLogoText;
	private int listType;
	private EditText phoneEditText;
	public ArrayList<String> siftKeys;
	private int selectedIndex;
	private int selectedCount;
	private Sift sift;// 搜索条件实体者
	private HouseListAdapter adapter;
	private CityInfo cityInfo;
	private String cityName3;
	private List<Comarea> comareaList;
	private String keyword;// 关键字
	private TextView toastText;
	private Toast toast;
	private RelativeLayout redbagLayout;
	private TextView bottomBarText;
	private RemoteImageView adImageView;
	private RemoteImageView bottomImage;
	private String schoolName2;
	private String schoolName;
	private boolean hasPageSource;
	View rootView;
	public String from;
	public XFListLPCommitView commitView;
	/** 正在加载的异步任务 */
	HouseLoadTask adapterHolder;

	/** pageid */
	public String pageId = "3385-8.4.0-新房电商列表页-android";

	// 这是所有筛选控件的标签集合
	private ArrayList<PopMenuItem> filterMenus = new ArrayList<PopMenuItem>();
	private ArrayList<PopMenuItem> activeFilterItems = new ArrayList<PopMenuItem>();

	private HashMap<String, String[]> comareaPointMap = new HashMap<String, String[]>();
	private HashMap<String, String[]> districtPointMap = new HashMap<String, String[]>();
	private HashMap<String, String[]> optionMapC = new HashMap<String, String[]>();// 地铁
	private HashMap<String, String[]> optionMapD = new HashMap<String, String[]>();// 学校

	private String[] defaultOptions;

	public Boolean confirmed;

	private Boolean autoRefresh;

	ArrayList<HouseInfo2> houseList2;

	long startTime;

	int[] location;

	private boolean hasDistricts;
	protected int loadState;
	protected int maxHeight;

	long lastTime;

	private View.OnClickListener navClickListener;

	AdapterView.OnItemClickListener itemClickListener;

	AbsListView.OnScrollListener listScrollListener;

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
			// data can be null, for example when the started screen returns without a result, and
			// then nothing is applied.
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
				adapter.setLocation(address, baidu_x, baidu_y);
			}
			break;
		case 77: {
			// Each slot's meaning is fixed by its position; slots whose condition is not met stay
			// null.
			String[] params = new String[16];
			params[0] = mApp.getUserInfo().userid;
			params[1] = mApp.getUserInfo().username;
			// A phone number on the user profile wins; otherwise the number typed in phoneEditText
			// is sent.
			if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().mobilephone)) {
				params[2] = mApp.getUserInfo().mobilephone;
			} else {
				params[2] = phoneEditText.getText().toString().trim();
			}
			params[3] = cityName3;
			params[4] = sift.subway;
			params[5] = sift.stand;
			params[6] = sift.district;
			params[7] = sift.comarea;
			if (!StringUtils.isNullOrEmpty(sift.room)) {
				// sift.room is expected as "label;value"; params[8] takes the part after the first
				// ';'.
				roomParts = sift.room.split(";");
				params[8] = roomParts[1];
			}
			params[9] = schoolName;
			params[10] = schoolName2;
			if (!StringUtils.isNullOrEmpty(sift.price) && !"不限".equals(sift.price)) {
				priceParts = sift.price.split(";");
				cachedOptionsB = priceParts[1].split(",");
				// split drops trailing empty strings, so a value ending in ',' yields a single
				// part. "p;100," gives "[ 100]", while "p;100,200" gives "[200 100]", with the two
				// bounds swapped.
				if (priceParts[1].endsWith(",")) {
					params[11] = "[ " + cachedOptionsB[0] + "]";
				} else {
					params[11] = "[" + cachedOptionsB[1] + " " + cachedOptionsB[0] + "]";
				}
			}
			if (!StringUtils.isNullOrEmpty(sift.area) && !"不限".equals(sift.area)) {
				// Reuses the priceParts and cachedOptionsB fields, so after this block they hold
				// the area parts, not the price parts.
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
			params[15] = mApp.getUserInfo().cid;
			new CommunityLoadTask().execute(params);
			break;
		}
		default:
			break;
		}
	}

	private void bindClickListeners() {
		navigationBar.locationTab.setOnClickListener(navClickListener);
		navigationBar.priceTab.setOnClickListener(navClickListener);
		navigationBar.roomTab.setOnClickListener(navClickListener);
		navigationBar.moreTab.setOnClickListener(navClickListener);
		newEsfButton.setOnClickListener(navClickListener);
		redbagLayout.setOnClickListener(navClickListener);
		bottomBarText.setOnClickListener(navClickListener);
		listView.setOnItemClickListener(itemClickListener);
		// Image loading continues while the list scrolls but pauses during flings; scroll events
		// still reach listScrollListener.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, listScrollListener));
		filterButton.setOnClickListener(navClickListener);
		filterContainer.setOnClickListener(navClickListener);
		adImageView.setOnClickListener(navClickListener);
		bottomImage.setOnClickListener(navClickListener);
		bottomLayout.setOnClickListener(navClickListener);
	}

	public void showToast(Context context, String str) {
		// autoRefresh is unboxed here, so it must be set before this is called.
		if (autoRefresh) {
			View layout = LayoutInflater.from(this).inflate(R.layout.xf_loupan_search_dialog, null);
			toastText = (TextView) layout.findViewById(R.id.tv_toast_count_title);
			toastText.setText(str);

			// Cancels the previous toast first so that only one count toast shows at a time.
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
		HashMap<String, String> eventMap = new HashMap<String, String>();
		eventMap.put("messagename", "Tongji_houseinfo");
		eventMap.put("newcode", info.newcode);
		eventMap.put("city", cityName3);
		eventMap.put("type", "click");
		eventMap.put("housetype", "xf");
		eventMap.put("phone", "");
		// The channel separates the e-commerce list from the ordinary list by whether listLogoText
		// is shown.
		if (listLogoText.getVisibility() == View.VISIBLE) {
			eventMap.put("channel", "xf_dslist");
		} else {
			eventMap.put("channel", "houselist");
		}
		AdClickTracker t = new AdClickTracker();
		t.track(eventMap);
	}

	private void updateSubwayText() {
		if (StringUtils.isNullOrEmpty(sift.stand) || "不限".equals(sift.stand)) {
			navigationBar.locationText.setText(sift.subway);
		} else {
			// Several stations are comma-joined and shown as a count: "A,B" shows "地铁(2)".
			if (sift.stand.indexOf(",") != -1) {
				String[] dispArr = sift.stand.split(",");
				navigationBar.locationText.setText("地铁(" + dispArr.length + ")");
			} else {
				navigationBar.locationText.setText(sift.stand);
			}
		}
		// Assumes index 1 of filterMenus is the subway menu, which holds when the district menu
		// was added at index 0. Subway menu items and subwayList share indexes because both start
		// with the inserted "不限" entry and add one item per line.
		ArrayList<PopMenuItem> subwayLines = filterMenus.get(1).getChildren();
		for (int i = 0; i < subwayLines.size(); i++) {
			if (sift.subway.equals(subwayLines.get(i).getName())) {
				sift.subwayId = subwayList.get(i).sort;
				// subwayId falls back to the line name when the line has no sort value.
				if (StringUtils.isNullOrEmpty(sift.subwayId)) {
					sift.subwayId = sift.subway;
				}
			}
		}
	}

	private void initFilterMenus() {
		filterMenus.clear();
		// The adapter is built and attached only once; later rebuilds keep the existing one.
		if (adapter == null) {
			adapter = new HouseListAdapter(mContext, houseList2, listType, sift);
			adapter.setAdVisible(Boolean.valueOf(adVisible));
			adapter.setOnKeywordClickListener(new HouseListAdapter.OnKeywordClickListener() {
				@Override
				public void onKeywordClick(String keyword) {
					XFSecondaryListActivity.this.sift.keyword = keyword;
					XFSecondaryListActivity.this.navigationBar.setEditText(keyword);
					XFSecondaryListActivity.this.startSearch();
				}
			});
			listView.setAdapter(adapter);
		}
		// Falls back to the current city when the search conditions carry none.
		if (StringUtils.isNullOrEmpty(sift.city)) {
			sift.city = cityInfo.cn_city;
		}

		// 地铁线路及站点
		subwayList = new SubwayDao().queryAll();
		if (subwayList != null && !subwayList.isEmpty()) {
			Subwaynew subwaynew = new Subwaynew();
			subwaynew.subway = "不限";
			// Prepending "不限" keeps subwayList indexes aligned with subwayMenuItems, which
			// updateSubwayText relies on.
			subwayList.add(0, subwaynew);
			subwayMenuItems = new ArrayList<PopMenuItem>();
			for (int i = 0; i < subwayList.size(); i++) {
				ArrayList<PopMenuItem> stations = new ArrayList<PopMenuItem>();
				String stand = subwayList.get(i).stand;
				if (StringUtils.isNullOrEmpty(stand)) {
					// The inserted "不限" line becomes a plain item with no stations. Any other line
					// with no stations still gets a submenu holding only "不限".
					if ("不限".equals(subwayList.get(i).subway)) {
						subwayMenuItems.add(new PopMenuItem(false, subwayList.get(i).subway, null));
						continue;
					}
					stand = "";
				}
				String[] standArr = stand.split(";");
				if (!StringUtils.isNullOrEmpty(stand) && standArr.length >= 1) {
					// One slot larger than the station count: slot 0 is "不限" with point "0,0", so
					// station j-1 lands in slot j.
					subwayNames = new String[standArr.length + 1];
					subwayPoints = new String[standArr.length + 1];
					subwayNames[0] = "不限";
					subwayPoints[0] = "0,0";
					stations.add(new PopMenuItem(false, subwayNames[0], null));
					for (int j = 1; j < standArr.length + 1; j++) {
						// 站点格式：[名称,x,y] 或 [名称,x,y,附加名称]
						String[] standInfo = standArr[j - 1].split(",");
						if (standInfo.length <= 3) {
							subwayNames[j] = standInfo[0].substring(1, standInfo[0].length());
						} else if (standInfo.length == 4) {
							// Station "[A,1,2,B]" yields name "AB" and point "1,2"; the brackets
							// are stripped from the first and fourth fields.
							subwayNames[j] = standInfo[0].substring(1, standInfo[0].length()) + standInfo[3].substring(0, standInfo[3].length() - 1);
						}
						subwayPoints[j] = standInfo[1] + "," + standInfo[2];
						stations.add(new PopMenuItem(false, subwayNames[j], null));
					}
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
			// On failure comareaList keeps whatever value it held before this call.
			comareaList = new ComareaDao().queryAll();
		} catch (Exception e) {
			// 读取失败时按无区域数据处理
		}
		if (comareaList != null && comareaList.size() > 0) {
			Comarea unlimited = new Comarea();
			unlimited.district = "不限";
			unlimited.district_point = "0,0";
			// Slot 0 is always "不限". "附近" takes slot 1 only when the location state is 1 and the
			// located city matches the current city, and it uses the located coordinates as its
			// point.
			comareaList.add(0, unlimited);
			// 定位城市与当前城市一致时加入“附近”
			if (AppConstants.locationState == 1 && AppConfig.locatedCity.equals(CurrentCity.getCityName())) {
				Comarea nearby = new Comarea();
				nearby.district = "附近";
				nearby.district_point = AppConfig.locationX + "," + AppConfig.locationY;
				comareaList.add(1, nearby);
			}
			// Static arrays, shared by all instances. They are sized after the extra entries are
			// inserted, so names and points stay parallel to comareaList.
			districtNames = new String[comareaList.size()];
			districtPoints = new String[comareaList.size()];
			for (int i = 0; comareaList != null && i < comareaList.size(); i++) {
				districtNames[i] = comareaList.get(i).district;
				districtPoints[i] = comareaList.get(i).district_point;
			}
			districtPointMap.put("区域", districtPoints);
			ArrayList<PopMenuItem> districts = new ArrayList<PopMenuItem>();
			for (int i = 0; i < comareaList.size(); i++) {
				ArrayList<PopMenuItem> comareas = new ArrayList<PopMenuItem>();
				String comareaStr = comareaList.get(i).comarea;
				if (StringUtils.isNullOrEmpty(comareaStr)) {
					districts.add(new PopMenuItem(false, comareaList.get(i).district, null));
				} else {
					// 板块格式：[名称,x,y]
					String[] comareaArr = ("[不限,0,0];" + comareaStr).split(";");
					if (comareaArr.length <= 1) {
						comareaNames = null;
						comareaPoints = null;
					} else {
						comareaNames = new String[comareaArr.length];
						comareaPoints = new String[comareaArr.length];
						for (int j = 0; j < comareaArr.length; j++) {
							String[] comareaInfo = comareaArr[j].split(",");
							comareaNames[j] = comareaInfo[0].substring(1, comareaInfo[0].length());
							// Each board is "[name,x,y]": "[B,3,4]" gives name "B" and point
							// "3,4", with the brackets stripped from the first and last fields.
							comareaPoints[j] = comareaInfo[1] + "," + comareaInfo[2].substring(0, comareaInfo[2].length() - 1);
							comareas.add(new PopMenuItem(false, comareaNames[j], null));
						}
						comareaPointMap.put(comareaList.get(i).district, comareaPoints);
					}
					districts.add(new PopMenuItem(true, comareaList.get(i).district, comareas));
				}
			}
			filterMenus.add(new PopMenuItem(true, "区域", districts));
		} else {
			// Without district data the district menu is hidden, and the first menu added is the
			// subway menu.
			navigationBar.hideDistrictMenu();
			hasDistricts = false;
		}

		// 已选区域的板块
		if (!StringUtils.isNullOrEmpty(sift.district) && !StringUtils.isNullOrEmpty(sift.comarea)) {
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
		// Added after the district menu, so it sits at index 1 when districts exist and at index 0
		// otherwise.
		if (subwayMenuItems != null && subwayMenuItems.size() > 0) {
			filterMenus.add(new PopMenuItem(true, "地铁", subwayMenuItems));
		}

		// 学区及学校
		try {
			schoolList = new SchoolDao().queryAll();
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
				if (StringUtils.isNullOrEmpty(school)) {
					if ("不限".equals(schoolList.get(i).schoolType)) {
						schoolMenuItems.add(new PopMenuItem(false, schoolList.get(i).schoolType, null));
						continue;
					}
					school = "";
				}
				String[] schoolArr = school.split(";");
				if (!StringUtils.isNullOrEmpty(school) && schoolArr.length >= 1) {
					schoolNames = new String[schoolArr.length + 1];
					schoolValues = new String[schoolArr.length + 1];
					schoolNames[0] = "不限";
					schoolValues[0] = "0";
					schools.add(new PopMenuItem(false, schoolNames[0], null));
					for (int j = 1; j < schoolArr.length + 1; j++) {
						String[] schoolInfo = schoolArr[j - 1].split(",");
						// Schools are "name,value" with no brackets: "X,12" gives name "X" and
						// value "12".
						schoolNames[j] = schoolInfo[0];
						schoolValues[j] = schoolInfo[1];
						schools.add(new PopMenuItem(false, schoolNames[j], null));
					}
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
			filterMenus.add(new PopMenuItem(true, "学校", schoolMenuItems));
		}
		initMenuData();
		itemPositions = new SparseArray<Integer>();
		itemPositions.put(0, R.drawable.line_null);
		itemPositions.put(1, R.drawable.line_null);
		itemPositions.put(2, R.drawable.line_null);
		itemPositions.put(3, R.drawable.line_null);
		itemPositions.put(4, R.drawable.line_null);
		itemPositions.put(5, R.drawable.line_null);
		initFilterViews();
		initMoreOptions();
		activeFilterItems.clear();
		// Created once with eight zero indexes and kept across rebuilds, so earlier selections
		// survive a reload.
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
		// Emptied on each rebuild. The entries read below are [group name, selected value] pairs.
		if (selectedFilters == null) {
			selectedFilters = new ArrayList<String[]>();
		} else {
			selectedFilters.clear();
		}

		// “更多”中的筛选项
		if (!StringUtils.isNullOrEmpty(cityInfo.newhouseTags862)) {
			defaultOptions = cityInfo.newhouseTags862.split(",");
			addFilterGroup(null, defaultOptions, null, "特色", activeFilterItems, sift.character);
		}
		if (purposeOptions != null && purposeOptions.length > 0) {
			addFilterGroup(null, purposeOptions, purposeOptions, "类型", activeFilterItems, sift.purpose);
		}
		addFilterGroup(null, areaLabels, areaValues, "面积", activeFilterItems, sift.area);
		addFilterGroup(null, saleDateOptions, null, "开盘时间", activeFilterItems, sift.saleDate);
		if (sortNames != null && sortNames.length > 0) {
			addFilterGroup(null, sortNames, sortValues, "排序", activeFilterItems, sift.orderby);
		}
		if (salingNames != null && salingNames.length > 0) {
			addFilterGroup(null, salingNames, salingValues, "销售状态", activeFilterItems, sift.saling);
		}
		if (fitmentOptions != null && fitmentOptions.length > 0) {
			addFilterGroup(null, fitmentOptions, null, "装修状况", activeFilterItems, sift.fitment);
		}
		if (roundStationOptions != null) {
			addFilterGroup(null, roundStationOptions, null, "环线", activeFilterItems, sift.roundStation);
		}

		// 统计已选条件个数，多选项按选中值的个数计
		if (selectedFilters.size() != 0) {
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
			if (selectedCount > 0) {
				navigationBar.moreText.setText("更多 (" + selectedCount + ")");
			} else {
				navigationBar.moreText.setText("更多");
			}
		} else {
			navigationBar.moreText.setText("更多");
		}
	}
}
