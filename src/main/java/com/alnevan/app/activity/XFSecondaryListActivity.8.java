package com.alnevan.app.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import com.alnevan.app.activity.adpater.SiftAdapter;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class XFSecondaryListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener, NewNavigationBar.NavigationListener {
	private NewNavigationBar navigationBar;
	private String[] salingValues, areaValues, areaLabels;
	private String purposeValue, areaValue;
	private String areaFilter, priceFilter, featureFilterValue, areaFilterValue, districtCoords, orderBy;
	
	private List<Subwaynew> subwayList;

	public String pageId = "3385-8.4.0-新房电商列表页-android";
	private FragmentTransaction fragmentTransaction;
	
	private PopMenuFragment popMenuFragment = null;
	private LinearLayout filterContainer;
	
	private HashMap<String, String[]> districtPointMap = new HashMap<String, String[]>();
	private static String[] districtNames3;
	private int currentMenuType = 0;
	
	// 排序/更多
	private static String[] sortValues;
	private static String[] moreOptions;
	private String[] openTimeOptions;
	private String[] comAreaNames;
	private ArrayList<String[]> selectedFilters;
	private ArrayList<Integer> roomIds;
	// 价格选中
	private ArrayList<Integer> areaIds;

	// 学校
	private HashMap<String, String[]> optionMapD = new HashMap<String, String[]>();
	// 排序编号
	private int roomOrOrder;
	
	private static String[] filterKeys, priceValues;
	// 单价选项值
	private String[] currentPriceValues;
	// 户型选项值
	private String[] currentRoomValues;
	private String[] priceLabelValues;
	// 默认价格值
	private String defaultPrice;
	
	private View goEsfView;
	public Boolean confirmed;
	private Boolean hasFilter;
	private String schoolId, schoolName, schoolName2;

	private SiftAdapter siftAdapter;
	public ArrayList<String> siftList;

	private SparseArray<Integer> itemPositions;
	private Sift sift;

	private CityInfo cityInfo;
	private CityData cityData;
	String cityCode;
	// 地铁方式
	private String railwayFlag;

	private String[] hospitalOptions;
	private String[] luodiKeys; //各个城市的内部的筛选分类
	private ArrayList<Integer> districtIndexes;
	private SimpleDateFormat sdf, sdf1;
	LayoutInflater inflater;
	View contentView;

	/**
	 * Applies one pop-menu choice to the shared Sift. The type picks the menu: 1 area, subway or
	 * school; 2 price; 3 room type; 4 more. For types 1 to 3, paths.get(0) holds the group and
	 * names joined by commas, as in "地铁,1号线". For type 4, each path is a {group, value} array.
	 */
	public void onFilterSelected(ArrayList paths, String item, int type) {
		hasFilter = true;
		if (type == 1) {
			String district = (String) paths.get(0);
			String[] newDistrict = district.split(",");
			// Label of the "all" entry under the chosen group, such as "1号线全部". It is compared
			// with the school name further down.
			String all = newDistrict[1] + "全部";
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
							// districtIndexes.get(1) is the row picked in the second column and
							// must index subwayList. When that line has no sort id, its name is
							// used as the id.
							sift.subwayId=subwayList.get(districtIndexes.get(1)).sort;
							if(StringUtils.isNullOrEmpty(sift.subwayId)) {
								sift.subwayId=sift.subway;
							}
						}
					}
				}
			} else if ("学校".equals(newDistrict[0])) {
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
				if (StringUtils.isNullOrEmpty(schoolName2) || "不限".equals(schoolName2)) {
					schoolName2 = "不限";
					schoolName = "";
					schoolId = "0";
				} else {
					schoolName = newDistrict[2];
					if (!all.equals(schoolName)) {
						schoolId = optionMapD.get(schoolName2)[districtIndexes.get(2)];
					} else {
						schoolId = "0";
					}
				}
			} else {
				//（区域，商圈）-清除数据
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
					// Coordinates come from the "区域" row at the picked index and must be an "x,y"
					// string, because they are split at line 364.
					districtCoords = districtPointMap.get("区域")[districtIndexes.get(1)];
					areaFilter = district1;
				} else {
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
			String all = all2[0];
			String dan = all2[1];
			if ("单价".equals(all)) {
				sift.siftpriceType = "单价";
				if ("自定义".equals(dan)) {
					// The third comma field of a custom price is "min;max". The literal text
					// "null" as max means there is no upper bound.
					String price = ((String) paths.get(0)).split(",")[2];
					String a = price.split(";")[0];
					String b = price.split(";")[1];
					if ("null".equals(b)) {
						b = null;
					}
					// With neither bound given, the method returns before the shared tail. The
					// city and type checks and the sift.price update below are then skipped.
					if (StringUtils.isNullOrEmpty(a) && StringUtils.isNullOrEmpty(b)) {
						return;
					}
					setCustomPrice(a, b);
					// Also returns early, so the tail below does not run for a custom unit price.
					return;
				} else {
					// A negative selected index means no list price is picked, so
					// currentPriceValues is not read.
					if(areaIds.get(1)>=0){
						featureFilterValue = dan + ";" + currentPriceValues[areaIds.get(1)];
						AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格-单价-"+dan);
					}
					if ("不限".equals(dan)) {
						featureFilterValue = "不限";
					}
				}
			} else if ("总价".equals(all)) {
				String dan2;
				sift.siftpriceType = "总价";
				// Clears the stored price before a new total price is written to
				// app.getSift().price.
				app.resetPrice();
				if ("自定义".equals(dan)) {
					String price = ((String) paths.get(0)).split(",")[2];
					String a = price.split(";")[0];
					String b = price.split(";")[1];
					if ("null".equals(b)) {
						b = null;
					}
					if (b == null) {
						// Examples: a=200 with no max gives "自定义;200,;200万以上". a=0, b=300 gives
						// "自定义;0,300;300万以下". a=100, b=300 gives "自定义;100,300;100-300万".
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
					if (!("自定义".equals(dan) || "不限".equals(dan))) {
						dan2 = dan + ";" + priceLabelValues[areaIds.get(1)];
						app.getSift().price = dan2;
						AnalyticsTracker.trackEvent(pageId, "点击", "快筛-价格-总价-"+dan);
					}
				}
				featureFilterValue = app.getSift().price;
				if ("不限".equals(dan)) {
					featureFilterValue = "不限";
				}
			}
		} else if (type == 3) {
			// 户型
			String huxing = (String) paths.get(0);
			if (paths.size() > 1) {
				for (int i = 1; i < paths.size(); i++) {
					huxing = huxing + "," + paths.get(i);
				}
			}

			// roomIds must hold at least one index. The values are joined in the order they were
			// selected.
			String hu = currentRoomValues[roomIds.get(0)];
			int size = roomIds.size();
			for (int i = 1; i < size; i++) {
				hu = hu + "," + currentRoomValues[roomIds.get(i)];
			}
			// Stored as "labels;values", for example "一居,二居;1,2".
			sift.room = huxing + ";" + hu;
			if ("不限".equals(hu)) {
				roomOrOrder=0;//不限户型
			}else{
				roomOrOrder=1;//默认户型
				AnalyticsTracker.trackEvent(pageId, "点击", "快筛-户型-"+hu);
			}
			
		} else if (type == 4) {
			// 更多
			selectedFilters.clear();
			purposeValue = "";
			orderBy = "";
			areaValue = "";
			sift.character="";
			sift.roundStation="";
			sift.saleDate="";
			sift.fitment="";
			sift.area="";
			sift.saling="";
			selectedFilters.addAll(paths);

			for (int i = 0; i < selectedFilters.size(); i++) {
				if (selectedFilters.get(i)[0].equals("排序")) {
					int sortPos = findOptionIndex(moreOptions, selectedFilters.get(i)[1], null);
					orderBy = selectedFilters.get(i)[1] + ";" + sortValues[sortPos];
					// Sorting by opening time switches roomOrOrder to 2.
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
					int pos = findOptionIndex(openTimeOptions, selectedFilters.get(i)[1], null);
					// Option index i maps to getDateRange type i+1, so index 0 gives the
					// current-month range.
					sift.saleDate=selectedFilters.get(i)[1]+";"+getDateRange(pos + 1);
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-开盘时间-"+getDateRange(pos + 1));
				} else if (selectedFilters.get(i)[0].equals("装修状况")) {
					sift.fitment=selectedFilters.get(i)[1];
					AnalyticsTracker.trackEvent(pageId, "点击", "快筛-更多-装修状况-"+selectedFilters.get(i)[1]);
				} else if (selectedFilters.get(i)[0].equals("面积")) {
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

		// If the Sift belongs to another listing type, it is reset and rebuilt for this city as
		// "xf" before the values below are copied in.
		if (!"xf".equals(sift.type)) {
			app.resetSift();
			sift.city = app.getCityManager().getCityInfo().cn_city;
			sift.type = "xf";
		}
		if (!StringUtils.isNullOrEmpty(areaFilterValue)) {
			sift.district = areaFilterValue;
		}
		if (!StringUtils.isNullOrEmpty(areaFilter)) {
			sift.comarea = areaFilter;
		}

		// An empty price falls back to defaultPrice.
		if (!StringUtils.isNullOrEmpty(featureFilterValue)) {
			sift.price = featureFilterValue;
		}else{
			sift.price = defaultPrice;
		}
		sift.purpose = purposeValue;
		sift.orderby=orderBy;
		// Only the area branch sets areaFilterValue; the subway and school branches null it. So
		// coordinates are split only when districtCoords was set together with it.
		if (areaFilterValue != null) {
			String coords[] = districtCoords.split(",");
			sift.x = coords[0];
			sift.y = coords[1];
		}
		//类型，修改后，其他筛选项的变化
		if(sift.type.equals("xf")) {
			// Filter keys and price values reload only after a "类型" choice. "不限" and "快过户红包" use
			// the 住宅 data. These fields are static, so every instance shares them.
			if("类型".equals(item)) {
				if (!"不限".equals(areaValue) && !"快过户红包".equals(areaValue)) {
					cityData = new CityDataDao().queryByPurpose(areaValue);
				} else {
					cityData = new CityDataDao().queryByPurpose("住宅");
				}
				if (cityData != null && cityData.condition != null) {
					filterKeys = cityData.key.split(";");
					priceValues = cityData.value.split(";");
				}else {
					filterKeys = new String[]{"不限"};
					priceValues = new String[]{"不限"};
				}
			}
		}


	}

	@Override
	public void onClose() {
		// The map button is handled only for a 落地 city whose new-home listing is not 落地. Otherwise
		// the right button is disabled.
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
		// Does nothing when no menu is open. commitAllowingStateLoss lets the removal run even
		// after the state has been saved.
		if (popMenuFragment != null) {
			fragmentTransaction = getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(popMenuFragment).commitAllowingStateLoss();
			filterContainer.setVisibility(View.GONE);
			currentMenuType = 0;
			popMenuFragment = null;
			PopMenuFragment.resetState();
			// The history grid is shown only when there are saved selections.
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
		// A default value of the form "label;value" keeps only the label. A default sort (综合排序 or
		// 默认排序) is not recorded as a selection.
		ArrayList<PopMenuItem> mArrayList = new ArrayList<PopMenuItem>();
		for (int i = 0; i < key.length; i++) {
			mArrayList.add(new PopMenuItem(false, key[i], null));
		}
		if(!StringUtils.isNullOrEmpty(s)) {
			String defGroup[] = new String[2];
			defGroup[0] = groupName;
			if(s.indexOf(";") != -1) {
				defGroup[1] = s.split(";")[0];
			} else {
				defGroup[1] = s;
			}
			if("排序".equals(defGroup[0]) && ("综合排序".equals(defGroup[1]) || "默认排序".equals(defGroup[1]))) {
			} else {
				selectedFilters.add(defGroup);
			}
		}
		mCachePosition.add(new PopMenuItem(true, groupName, mArrayList));
	}
	
	
	/**
	 * 判断是否有筛选
	 */
	private Boolean hasActiveFilter(Sift sift2) {
		// Any saved history selection counts as an active filter.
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
		// A price of "不限;" counts as no price filter.
		if (!StringUtils.isNullOrEmpty(sift2.price) && !"不限;".equals(sift2.price.trim())) {
			return true;
		}
		// Location counts as unset only when subway, station, business area and both school names
		// are empty, and the district is empty or "不限".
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
		String before3 = "";
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String now = sdf.format(calendar.getTime());
		if (type == 1) {
			// The last day of the month is 28 to 31. The sdf1 text is followed directly by "01" or
			// by that day number.
			int value = calendar.getActualMaximum(Calendar.DATE);
			before3 = "[" + sdf1.format(calendar.getTime()) + "01,"
					+ sdf1.format(calendar.getTime()) + value + "]";
		} else if (type == 2) {
			// Adding a month can shift the day down, for example Jan 31 becomes Feb 28. Only the
			// month is used here, so the range is unaffected.
			calendar.add(Calendar.MONTH, 1);
			int value = calendar.getActualMaximum(Calendar.DATE);
			before3 = "["
					+ sdf1.format(calendar.getTime()) + "01,"
					+ sdf1.format(calendar.getTime()) + value + "]";
		} else if (type == 3) {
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
		String mCurrentElement = "";
		String[] splitedHop;
		if(itemSpecHopper.contains(",")) {
			splitedHop = itemSpecHopper.split(",");
			StringBuilder keyStr = new StringBuilder();
			for (int i = 0; i < splitedHop.length; i++) {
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
		// The key must match the one written in onSaveInstanceState. The restored Sift is also
		// pushed to app before the base class restores.
		if (savedInstanceState.getSerializable("XfThridSift") != null) {
			sift = (Sift) savedInstanceState.getSerializable("XfThridSift");
			app.setSift(sift);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("XfThridSift", sift);
		super.onSaveInstanceState(outState);
	}


	private void loadLuodiCities() {
		// Runs only for 落地 cities listed in hospitalOptions. luodiKeys is set only when both
		// "keys" and "values" were read.
		if ("1".equals(cityInfo.isLuodi)) {
			boolean isContinue = false;
			for (int i = 0; i < hospitalOptions.length; i++) {
				if (cityInfo.cn_city.equals(hospitalOptions[i])) {
					isContinue = true;
					break;
				}
			}
			if (!isContinue) return;
			Map<String, String[]> map = buildLuodiMap();
			if (map == null) return;
			if (map.size() == 2) {
				luodiKeys = map.get("keys");
			}
		}
	}


	/**
	 * 按当前用途读取落地城市的筛选键值
	 */
	private Map<String, String[]> buildLuodiMap() {

		// A purpose of the form "label;value" is reduced to its label. Empty, "不限", "两限房" and
		// "快过户红包" all query 住宅.
		String fangxing = sift.purpose;

		if (!StringUtils.isNullOrEmpty(fangxing) && !fangxing.contains("不限") && !fangxing.contains("两限房") && !fangxing.equals("快过户红包")) {
			fangxing = fangxing.split(";")[0];
		}else{
			fangxing = "住宅";

		}
		CityData cityData = new CityDataDao().queryLuodiByPurpose(fangxing);
		if (cityData != null && cityData.condition != null) {
			Map<String, String[]> map = new HashMap<String, String[]>();
			String keys[] = cityData.key.split(";");
			String values[] = cityData.value.split(";");
			map.put("keys", keys);
			map.put("values", values);
			return map;
		}
		// null when the store has no entry, or no condition, for that purpose.
		return null;
	}

}
