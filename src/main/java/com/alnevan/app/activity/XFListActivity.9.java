package com.alnevan.app.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.analytics;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新房列表页面
 */
public class XFListActivity extends FragmentBaseActivity implements
		View.OnLayoutChangeListener, PhoneBindManager.PhoneBindListener,
		MultipleTextViewForXFList.MultipleTextViewListener,
		NewNavigationBar.NavigationListener {
	public static String fromActivity;
	/** 区域经纬度，格式 "x,y" */
	public static String[] areaCoordinates;
	public static String[] conditionKeys;
	public static String[] conditionValues;
	public static int currentTab = 0;
	// 页头导航栏
	public NewNavigationBar navigationBar;
	/** 环线Key */
	private String[] ringLineKeys;
	private String[] luodiCities;
	private String[] salingKey;
	private String[] salingValue;
	/** 开盘时间 */
	private String[] kaipanTimeKey;
	private String[] kaipanTimeValue;
	private ArrayList<Integer> areaSelectedIndexes;
	private ArrayList<Integer> priceSelectedIndexes;
	private ArrayList<Integer> roomSelectedIndexes;
	private ArrayList<String[]> mFilter;
	/** 地铁 */
	private List<Subwaynew> subways;
	/** 地铁页标记，地铁选择"不限"时为"1" */
	private String railwayFlag;
	private ArrayList<String> historyKey;
	/** 房间数和排序 */
	private int roomOrOrder;//1房 2排序
	private String[] unitPriceValues;
	private String[] roomValues;
	private FragmentTransaction transaction;
	private LinearLayout llFilter;
	private String districtFilter;
	private String comareaUrl;
	private String stand_type;
	private String sendValue;
	/** 价格筛选条件 */
	private String priceFilter;
	private String typeFilter;
	private String purposeFilter;
	private CityInfo cityInfo;
	private PopupWindow mPopupWindow;
	private String[] goodOrderKey;
	private String[] goodOrderValue;
	private CityData cityData;
	private String goodCache;
	private String schoolFilter;
	private String schoolUrl;
	private String schools;
	private String[] totalPriceValues;
	private String[] areaTypeKey;
	private String[] areaTypeValue;
	private SiftAdapter siftAdapter;
	public String keyword;
	Sift sift;
	public String statPageId = "3385-8.4.2-新房列表-android";
	private PopMenuFragment popMenuFragment = null;
	private HashMap<String, String[]> areaLocationMap = new HashMap<String, String[]>();
	private HashMap<String, String[]> schoolIdMap = new HashMap<String, String[]>();
	private int menuSelected = 0;
	final String pageSource;
	protected int currentPageIndex;
	private Boolean hasPositionSearch;

	/**
	 * Applies one quick-filter tab: index 1 is location, 2 price, 3 room and 4 "more". For 1 to 3,
	 * element 0 is a comma-joined "page,choice[,extra]" string. For 4, the list holds String[]
	 * {group, value} pairs. Only when string2 is "类型" are conditionKeys and conditionValues
	 * reloaded at the end.
	 */
	public void applyFilter(ArrayList arrayList, String string2, int index) {
		hasPositionSearch = true;
		// 位置
		if (index == 1) {
			// s[0] names the location page (地铁, 学校 or area), and s[1] is the choice on it. School
			// entries compare s[2] with s[1] + "全部" to detect the "all" button.
			String[] s = ((String) arrayList.get(0)).split(",");
			String allBtn = s[1] + "全部"; // 根据接口换成对应的字段
			// 判断是否点击地铁
			if (s[0].equals("地铁")) {
				// 如果点击地铁，经纬度、区域返回值设为空
				railwayFlag = null;
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.stand = "";

				districtFilter = null;
				sendValue = null;
				comareaUrl = null;
				stand_type = null;
				// 重置学校页筛选条件
				schoolUrl = "";
				schoolFilter = "";
				schools = "";
				// 站type/地铁线
				if (arrayList.size() > 1) {
					// Elements 1.. are station names joined with commas, e.g. ["地铁,1号线", "A站",
					// "B站"] gives stand "A站,B站".
					String subwayname = (String) arrayList.get(1);
					// 多个站点的情况，需要用逗号分隔
					if (arrayList.size() > 2) {
						for (int i = 2; i < arrayList.size(); i++) {
							subwayname = subwayname + "," + arrayList.get(i);
						}
					}
					sift.subway = s[1];
					sift.stand = subwayname;
					sift.distance = "2";
					// 快筛地铁统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-区域-地铁-" + s[1] + "-" + subwayname);

				} else if ((s.length == 2 || s.length == 3)) {
					if ("不限".equals(s[1])) {
						districtFilter = null;
						sendValue = null;
						sift.x = "";
						sift.y = "";
						sift.subway = s[1];
						// 经纬度
						railwayFlag = "1";
						sift.stand = "";
						sift.distance = "";
					} else {
						sift.subway = s[1];
						// 地铁线的id 不限时不传
						sift.subwayId = subways.get(areaSelectedIndexes.get(1).intValue()).sort;
						if (StringUtils.isNullOrEmpty(sift.subwayId)) {
							sift.subwayId = sift.subway;
						}

						// 快筛地铁统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-区域-地铁-" + s[1]);
					}
				}

			} else if ("学校".equals(s[0])) {
				// 重置地铁页筛选条件
				// 经纬度
				railwayFlag = null;
				sift.x = "";
				sift.y = "";
				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				districtFilter = null;
				sendValue = null;
				comareaUrl = null;
				stand_type = null;
				railwayFlag = null;

				// 点击学校取出学校类别，以及学校名称，并记录对应的id
				schools = s[1];
				// 点击不限时id传0
				if (StringUtils.isNullOrEmpty(schools) || "不限".equals(schools)) {
					schools = "不限";
					schoolFilter = "";
					// 不限 on the school page sends id "0", the same as the "all" button below.
					schoolUrl = "0";
				} else {
					schoolFilter = s[2];
					if (allBtn.equals(schoolFilter)) {
						schoolUrl = "0";
					} else {
						// School ids are grouped by category and indexed by the third selected
						// location index.
						schoolUrl = schoolIdMap.get(schools)[areaSelectedIndexes.get(2).intValue()];
					}
				}

			} else {
				districtFilter = null;
				sendValue = null;
				comareaUrl = null;
				stand_type = null;
				railwayFlag = null;

				sift.district = "";
				sift.comarea = "";
				sift.subway = "";
				sift.stand = "";
				sift.x = "";
				sift.y = "";
				// 重置学校页筛选条件
				schoolUrl = "";
				schoolFilter = "";
				schools = "";
				// 设置区域以及商圈
				if (arrayList.size() > 1) {
					String name = (String) arrayList.get(1);
					// 多个商圈时用逗号分隔
					if (arrayList.size() > 2) {
						for (int i = 2; i < arrayList.size(); i++) {
							name = name + "," + arrayList.get(i);
						}
					}
					districtFilter = s[1];
					// sendValue must be an "x,y" pair whenever districtFilter is set, because the
					// shared tail splits it into sift.x and sift.y.
					sendValue = areaLocationMap.get("区域")[areaSelectedIndexes.get(1).intValue()];
					comareaUrl = name;
				} else if ((s.length == 2 || s.length == 3)) {

					if ("不限".equals(s[1])) {
						districtFilter = s[1];
						sendValue = areaLocationMap.get("区域")[areaSelectedIndexes.get(1).intValue()];

						// 快筛区域统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-区域-不限");
					} else {
						// A single area choice takes its coordinates from areaCoordinates rather
						// than the area map.
						sendValue = areaCoordinates[areaSelectedIndexes.get(1).intValue()];
						districtFilter = s[1];

						if ("附近".equals(s[1])) {
							// 快筛区域统计
							com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
									"快筛-区域-附近");
						} else {
							// 快筛区域统计
							com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
									"快筛-区域-区域全部");
						}
					}
				}

			}

		} else if (index == 2)// 价格
		{
			// Price string is "总价|单价,style[,min;max]". A custom range sends the literal "null" for
			// an open upper bound.
			String res = ((String) arrayList.get(0)).split(",")[0];// 总价或单价
			String style = ((String) arrayList.get(0)).split(",")[1];
			if ("单价".equals(res)) {
				sift.siftpriceType = "单价";
				// 自定义
				if ("自定义".equals(style)) {
					String priceButton = ((String) arrayList.get(0))
							.split(",")[2];
					String min = priceButton.split(";")[0];
					String max = priceButton.split(";")[1];
					if ("null".equals(max)) {
						max = null;
					}
					// An empty custom range returns without touching sift. The custom unit-price
					// path also returns after applying, so it skips the shared tail below.
					if (StringUtils.isNullOrEmpty(min) && StringUtils.isNullOrEmpty(max)) {
						return;
					} else {
						setCustomPriceFilter(min, max);
					}

					// 快筛单价统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-单价-自定义");
					return;

				} else {
					if (priceSelectedIndexes.get(1).intValue() >= 0) {
						priceFilter = style + ";" + unitPriceValues[priceSelectedIndexes.get(1).intValue()];
						// 快筛单价统计
						com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
								"快筛-价格-单价-" + style);
					}

					if ("不限".equals(style)) {
						priceFilter = "不限";
					}
					// 快筛全部统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-单价全部");
				}
			} else if ("总价".equals(res)) {
				sift.siftpriceType = "总价";
				filterHelper.resetPriceFilter();
				if ("自定义".equals(style)) {
					String s = ((String) arrayList.get(0)).split(",")[2];
					String min = s.split(";")[0];
					String max = s.split(";")[1];
					if ("null".equals(max)) {
						max = null;
					}
					if (max == null) {
						// Examples: min 200, no max gives "自定义;200,;200万以上". Min 0, max 300 gives
						// "自定义;0,300;300万以下". Min 100, max 300 gives "自定义;100,300;100-300万".
						filterHelper.getSift().price = "自定义;" + min + ",;" + min
								+ "万以上";
					} else if ("0".equals(min)) {
						filterHelper.getSift().price = "自定义;" + min + "," + max + ";"
								+ max + "万以下";
					} else {
						filterHelper.getSift().price = "自定义;" + min + "," + max + ";"
								+ min + "-" + max + "万";
					}

					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击",
							"快筛-价格-总价-自定义");
				} else if (!"自定义".equals(style) && !"不限".equals(style)) {
					filterHelper.getSift().price = style + ";" + totalPriceValues[priceSelectedIndexes.get(1).intValue()];

					// 快筛总价统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-价格-总价-"
							+ style);
				}
				// The total price is built on the helper's sift and copied back through
				// priceFilter; 不限 overrides it.
				priceFilter = filterHelper.getSift().price;
				if ("不限".equals(style)) {
					priceFilter = "不限";
				}
			}
			// 快筛总价统计
			com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-总价全部");

		} else if (index == 3)// 户型
		{
			String shi = (String) arrayList.get(0);
			if (arrayList.size() > 1) {
				for (int i = 1; i < arrayList.size(); i++) {
					shi = shi + "," + arrayList.get(i);
				}
			}
			// roomSelectedIndexes must hold at least one index. With labels ["一居","二居"] and
			// indexes [1,2], room becomes "一居,二居;v1,v2", using roomValues entries 1 and 2.
			String fang = roomValues[roomSelectedIndexes.get(0)];
			for (int i = 1; i < roomSelectedIndexes.size(); i++) {
				fang = fang + "," + roomValues[roomSelectedIndexes.get(i)];
			}
			sift.room = shi + ";" + fang;

			// 若选择“不限”
			if ("不限".equals(fang)) {
				// roomOrOrder is 0 for no room filter and 1 for a room filter. The "more" tab sets
				// 2 when an opening-time order is picked.
				roomOrOrder = 0;
			} else {
				roomOrOrder = 1;
				// 快筛不限户型外其余的统计
				com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型-" + fang);
			}
			// 快筛户型全部统计
			com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-户型全部");

		} else if (index == 4)// 更多
		{
			// The previous purpose is kept before the reset so a type change can clear the price
			// afterwards.
			String tempPurpose = sift.purpose;
			// 重置更多页筛选条件
			mFilter.clear();
			goodCache = "";
			purposeFilter = "";
			typeFilter = "";
			sift.character = "";
			sift.roundStation = "";
			sift.kaiPanDateType = "";
			sift.fitment = "";
			sift.purpose = "";
			sift.area = "";
			sift.saling = "";
			// Each entry is {group, value}. A multi-select value is comma-joined and mapped
			// through formatSelection.
			mFilter.addAll((ArrayList<String[]>) arrayList);
			for (int i = 0; i < mFilter.size(); i++) {
				String[] filter = mFilter.get(i);
				// 排序
				if (filter[0].equals("排序")) {
					int selectedOrder = findIndex(goodOrderKey, filter[1]);
					goodCache = filter[1] + ";" + goodOrderValue[selectedOrder];
					if (goodCache.contains("开盘时间倒序")
							|| goodCache.contains("开盘时间顺序")) {
						roomOrOrder = 2;
					}
					// Picking any sort order turns off the position-based search flag set at the
					// top.
					hasPositionSearch = false;

					// 快筛排序统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-排序-" + goodOrderValue[selectedOrder]);
				} else if (filter[0].equals("特色")) {
					sift.character = filter[1];

					// 快筛特色统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-特色-" + filter[1]);
				}// 环线
				else if (filter[0].equals("环线")) {
					sift.roundStation = filter[1];

					// 快筛环线统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-环线-" + filter[1]);
				}// 开盘时间
				else if (filter[0].equals("开盘时间")) {

					sift.kaiPanDateType = filter[1]
							+ ";"
							+ kaipanTimeValue[findIndex(kaipanTimeKey,
									filter[1])];

					// 快筛开盘时间统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent(
							"3385-8.2.0-新房首页-android",
							"点击",
							"快筛-更多-开盘时间-"
									+ kaipanTimeValue[findIndex(kaipanTimeKey,
											filter[1])]);
				}// 装修状况
				else if (filter[0].equals("装修状况")) {
					sift.fitment = filter[1];

					// 快筛装修状况统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-装修状况-" + filter[1]);
				}// 类型
				else if (filter[0].equals("类型")) {
					purposeFilter = filter[1];
					typeFilter = filter[1];

					// 快筛类型统计
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-类型-" + filter[1]);
				}// 面积
				else if (filter[0].equals("面积")) {
					sift.area = filter[1]
							+ ";"
							+ formatSelection(areaTypeKey, areaTypeValue,
									filter[1], true);
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.2.0-新房首页-android", "点击",
							"快筛-更多-面积-" + filter[1]);
				}

				// 快筛更多销售状态
				else if (filter[0].equals("销售状态")) {
					findIndex(salingKey, filter[1]);
					sift.saling = filter[1] + ";"
							+ formatSelection(salingKey, salingValue, filter[1], false);
					com.alnevan.app.utils.AnalyticsTracker.trackEvent("3385-8.3.7-新房首页-android", "点击",
							"更多-销售状态-" + filter[1]);
				}
			}

			// 类型与之前的用途不一致时清空价格
			if (!typeFilter.equals(tempPurpose)) {
				priceFilter = "";
			}

		}

		// 快筛区域全部统计
		com.alnevan.app.utils.AnalyticsTracker.trackEvent(statPageId, "点击", "快筛-区域全部");
		// The district, comarea, price, purpose, orderby and coordinate writes below come after
		// this reset, so they are reapplied to the xf sift.
		if ("xf".equals(sift.type) == false) {
			filterHelper.resetSift();
			sift.city = filterHelper.getCityManager().getCityInfo().cn_city;
			sift.type = "xf";
		}

		if (!StringUtils.isNullOrEmpty(districtFilter)) {
			sift.district = districtFilter;
		}

		if (!StringUtils.isNullOrEmpty(comareaUrl)) {
			sift.comarea = comareaUrl;
		}

		if (!StringUtils.isNullOrEmpty(priceFilter)) {
			sift.price = priceFilter;
		} else {
			// An empty priceFilter clears any price left on sift.
			sift.price = "";
		}
		sift.purpose = purposeFilter;
		sift.orderby = goodCache;

		if (districtFilter != null) {
			String[] location = sendValue.split(",");
			sift.x = location[0];
			sift.y = location[1];

		}
		// Several types, none, or 不限 fall back to the 住宅 conditions. With no stored conditions the
		// lists hold only 不限.
		if (sift.type.equals("xf") && "类型".equals(string2)) {
			if (StringUtils.isNullOrEmpty(typeFilter) || "不限".equals(typeFilter)
					|| typeFilter.contains(",")) {
				cityData = new CityDataDao().query("住宅");
			} else {
				CityDataDao cityDao = new CityDataDao();
				cityData = cityDao.query(typeFilter);
			}
			if (cityData == null || cityData.condition == null) {
				conditionKeys = new String[] { "不限" };
				conditionValues = new String[] { "不限" };
			} else {
				conditionKeys = cityData.key.split(";");
				conditionValues = cityData.value.split(";");
			}
		}
	}

	// 做多选
	public String formatSelection(String[] keyList, String[] valueList,
			String ruleValue, boolean addBracket) {
		// Maps each comma-separated key to its value in key order. With keys ["a","b"], values
		// ["1","2"] and brackets, "a,b" gives "[1],[2]". A single key goes through indexOfOption.
		StringBuilder sb = new StringBuilder();
		if (ruleValue.contains(",")) {
			String[] ids = ruleValue.split(",");
			for (int i = 0; i < ids.length; i++) {
				for (int i2 = 0; i2 < keyList.length; i2++) {
					if (keyList[i2].equals(ids[i])) {
						if (addBracket) {
							sb.append("[" + valueList[i2] + "]");
							if (i + 1 != ids.length) {
								sb.append(",");
							}
						} else {
							sb.append(valueList[i2]);
							if (i + 1 != ids.length) {
								sb.append(",");
							}
						}

						break;
					}
				}
			}
			return sb.toString();
		} else {
			if (addBracket) {
				return "[" + valueList[indexOfOption(keyList, ruleValue, null)]
						+ "]";
			} else {
				return valueList[indexOfOption(keyList, ruleValue, null)];
			}
		}
	}

	/**
	 * Adds one group with every option unselected. A non-empty searchKey is recorded in mFilter as
	 * {groupTitle, part before ';'}, e.g. "开盘时间倒序;5" under 排序 gives {"排序","开盘时间倒序"}. 综合排序 and 默认排序
	 * are not recorded.
	 */
	private void addFilterGroup(ArrayList<PopMenuItem> allOptions,
			String[] options, String[] keys, String groupTitle,
			ArrayList<PopMenuItem> selectedOptions, String searchKey) {
		ArrayList<PopMenuItem> enabledOptions = new ArrayList<PopMenuItem>();
		for (int i = 0; i < options.length; i++) {
			enabledOptions.add(new PopMenuItem(false, options[i], null));
		}
		if (!StringUtils.isNullOrEmpty(searchKey)) {
			String[] priceinfo = new String[2];
			priceinfo[0] = groupTitle;
			if (searchKey.indexOf(";") != -1) {
				priceinfo[1] = searchKey.split(";")[0];
			} else {
				priceinfo[1] = searchKey;
			}

			// 除去综合排序和默认排序
			if (!("排序".equals(priceinfo[0]) && ("综合排序".equals(priceinfo[1]) || "默认排序"
					.equals(priceinfo[1]))))
			{
				mFilter.add(priceinfo);
			}
		}

		// 添加该分组及其选项
		selectedOptions.add(new PopMenuItem(true, groupTitle, enabledOptions));
	}

	/** 环线Key */
	private void loadLuodiKeys() {
		// Ring-line keys load only when the city is flagged "1" and is in luodiCities, and only if
		// the map has both keys and values.
		if ("1".equals(cityInfo.isLuodi)) {
			for (int i = 0; i < luodiCities.length; i++) {
				if (cityInfo.cn_city.equals(luodiCities[i])) {
					Map<String, String[]> item = loadConditionMap("新房环线管理");
					if (item != null && item.size() == 2) {
						ringLineKeys = item.get("keys");
					}
					return;
				}
			}
			return;
		}
	}

	/** 加载条件数据，按当前用途查询，用途为空或不限时按住宅查询 */
	private Map<String, String[]> loadConditionMap(String dataType) {
		// The argument only decides whether to query at all. The query itself uses the first ';'
		// segment of sift.purpose, mapping empty, 不限, 两限房 and 快过户红包 to 住宅. Returns null when no
		// conditions are stored.
		CityData cityData = null;
		if (!StringUtils.isNullOrEmpty(dataType)) {
			dataType = sift.purpose;
			if (StringUtils.isNullOrEmpty(dataType) || dataType.contains("不限")
					|| dataType.contains("两限房") || dataType.equals("快过户红包")) {
				dataType = "住宅";
			} else {
				dataType = dataType.split(";")[0];
			}

			cityData = new CityDataDao().queryCommon(dataType);
		}

		Map<String, String[]> item = null;
		if (cityData != null && cityData.condition != null) {
			item = new HashMap<String, String[]>();

			String[] key = cityData.key.split(";");
			String[] value = cityData.value.split(";");

			item.put("keys", key);
			item.put("values", value);
		}

		return item;
	}

	public void dismissPopMenu() {
		if (popMenuFragment != null) {
			// commitAllowingStateLoss lets the menu be removed even after state has been saved.
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.remove(popMenuFragment).commitAllowingStateLoss();
			llFilter.setVisibility(View.GONE);
			menuSelected = 0;
			popMenuFragment = null;
			// The static selection is cleared so the next menu does not start with old choices.
			PopMenuFragment.clearSelection();
			// The history grid is shown again only when there is history to display.
			if (historyKey == null || historyKey.size() == 0) {
				navigationBar.historyGrid.setVisibility(View.GONE);
			} else {
				navigationBar.historyGrid.setAdapter(siftAdapter);
				navigationBar.historyGrid.setVisibility(View.VISIBLE);
			}
		}
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			llFilter.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The restored sift is handed to filterHelper so both refer to the same filter object.
		if (savedInstanceState.getSerializable("sift") != null) {
			sift = (Sift) savedInstanceState.getSerializable("sift");
			filterHelper.setSift(sift);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Sift goes into the bundle through putSerializable, so it has to stay Serializable.
		outState.putSerializable("sift", sift);
		super.onSaveInstanceState(outState);
	}

}
