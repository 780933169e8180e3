/*
 * Lists office and shop listings in six modes chosen by sift.type (zf_xzl, esf_xzl, zf_sp, esf_sp,
 * xf_sp, xf_xzl) and drives the filter bar above the list. refreshListView builds the region,
 * subway and "更多" menus from local tables, then bindFilterLabels writes the current sift values
 * onto the bar and into filterIndexes. A tapped tab opens a PopMenuFragment through showPopMenu;
 * its callback stores the chosen index lists, and applyMenuSelection turns the labels into sift
 * fields before calling reloadList. loadListData then starts HouseInfoTask, EntranceCommissionTask
 * (which chains into HouseInfoTask) or XfListTask. The tasks page through results 20 at a time by
 * advancing startPage and showing or removing the footer.
 */
package com.alnevan.app.activity;

import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.utils.ToastUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.adpater.HouseAdapter;
import com.alnevan.app.activity.adpater.HouseListAdapter;
import com.alnevan.app.activity.base.ActivityNavigator;
import com.alnevan.app.utils.AsyncTaskUtils;
import com.alnevan.app.activity.base.SearchParams;
import com.alnevan.app.activity.base.SiftParamBuilder;
import com.alnevan.app.activity.zf.zfbase.BaseZfTask;
import com.alnevan.app.net.ApiClient;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.data.query.ComareaDao;
import com.alnevan.app.data.query.SubwayDao;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.RequestParam;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subway;
import com.alnevan.app.manager.PageManager;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import com.alnevan.usertrack.FUTAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 写字楼、商铺列表页（出租、出售、新盘）
 */
public class XZLSPListActivity extends XZLSPListBaseActivity {
    /**
     * Running listing request for the non-xf types. It is cancelled and replaced by loadListData
     * and by EntranceCommissionTask.onPostExecute, so only the newest request goes on to fill the
     * list.
     */
    private HouseInfoTask houseInfoTask;
    /**
     * Running request for the single entrance item. It is cancelled before a new first-page esf
     * load starts.
     */
    private EntranceCommissionTask entranceCommissionTask;
    /** 各筛选菜单当前选中的位置：0 区域，1 租售，2 价格，3 更多，4 商圈 */
    private int[] filterIndexes = new int[5];
    /** 菜单用的名称和取值：租售、排序、价格、商圈、地铁站，以及区域坐标 */
    private String[] typeTitles, typeOptions, sortOptionNames, sortOptionValues, priceOptionNames, priceOptionValues;
    /**
     * comareaNames and comareaValues are overwritten for each district while the menus are built,
     * so between calls they describe just one district. standNames and standPoints end up holding
     * the stations of the last subway line parsed. districtPoints lines up index for index with
     * districtValues.
     */
    private String[] comareaNames, comareaValues, standNames, standPoints, districtPoints;
    /**
     * Value arrays of the menu opened last. applyMenuSelection indexes selectedPriceValues with
     * the position stored in priceFilterIds, so the two must come from the same open menu.
     */
    private String[] selectedPriceValues, selectedTypeValues;
    /** 区县到商圈取值 */
    private HashMap<String, String[]> comareaMap = new HashMap<String, String[]>();
    /** 租金按天计的城市，其余城市按月 */
    private String[] dayPriceCities = {"北京", "上海", "天津", "杭州", "成都", "南京"};
    /**
     * Only the entry at index 1 is read, by loadAreaRanges, to test for the esf types.
     */
    private String[] siftTypes = {"zf", "esf", "xf"};
    /** 菜单选中后待写入筛选条件的值 */
    private String price, priceOptionsKey, purposeKey, areaKey, rentKey, houseTypeKey, buildClassKey;
    /**
     * Highlight list handed to every new PopMenuFragment. switchSiftType sets it back to null.
     */
    private ArrayList<Integer> highlightIds;
    /** “更多”里已选的条数 */
    private int moreCount, moreIndex;
    /**
     * Set when the entrance row at adIndex is tapped.
     */
    private boolean entranceClicked;
    /** 自营入口的佣金说明 */
    private String entranceCommission;

    /**
     * Listings of the xf types. XfListTask replaces this list on page 1 and appends to it on later
     * pages.
     */
    protected ArrayList<HouseInfo2> xfHouses;
    private XfListTask xfListTask;

    /**
     * Titles of the region, type and price tabs. They are used as popup titles and as suffixes of
     * the tab click events.
     */
    private String[] tabTitles = new String[3];
    /**
     * 1 after a "户型" choice, 2 after a sort on opening time. XfListTask passes it to
     * HouseListAdapter.setRoomOrOrder.
     */
    private int roomFilterMode;
    /**
     * Set to true at the start of every applyMenuSelection and to false for an xf sort. XfListTask
     * sends it as "iskuaishai" "1" or "0".
     */
    private boolean quickSearch;

    /**
     * Unit-price and total-price menus for the xf types, filled by bindFilterLabels from city
     * tables or from string resources.
     */
    private String[] priceNames;// 单价名称
    private String[] priceValues2;// 单价取值

    private String[] esfPriceNames2;
    private String[] esfPriceValues2;

    /**
     * Set when an xf load-more page fails, and then XfListTask does not advance startPage, so the
     * same page is asked for again.
     */
    private boolean reachedEnd;
    /**
     * List position of the inserted entrance item, or -1 when the current list has none.
     * HouseInfoTask sets it and handleItemClick compares against it.
     */
    private int adIndex = -1;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

    }

    /**
     * onPageStart here and onPageEnd in onPause bracket each visible period for FUTAnalytics.
     */
    @Override
    protected void onResume() {
        super.onResume();
        FUTAnalytics.onPageStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FUTAnalytics.onPageEnd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Picks the page tag, the event prefix (siftTag) and the PageManager entry from sift.type. The
     * extra page events depend on fromPage. An unknown type leaves pageTag and siftTag as they
     * were, and any exception is printed and ignored.
     */
    @Override
    protected void setupViews() {
        try {
            if ("zf_xzl".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-写字楼列表页";
                siftTag = "写字楼出租";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 70);
            } else if ("esf_xzl".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-写字楼列表页";
                siftTag = "写字楼出售";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 69);
            } else if ("zf_sp".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-商铺列表页";
                siftTag = "商铺出租";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 68);
            } else if ("esf_sp".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-商铺列表页";
                siftTag = "商铺出售";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 67);
            } else if ("xf_sp".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-商铺列表页";
                siftTag = "商铺新盘";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 71);
            } else if ("xf_xzl".equals(sift.type)) {
                pageTag = "3385-7.2.1-列表页-写字楼列表页";
                siftTag = "写字楼新盘";
                PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 72);
            }
            // Tracked after the chain above, so an unmatched type tracks whatever pageTag held
            // before.
            AnalyticsTracker.trackPage(pageTag);
            if ("xq".equals(fromPage)) {
                AnalyticsTracker.trackPage("3385-7.2.1-列表-周边楼盘列表");
            } else if ("zf".equals(fromPage) || "esf".equals(fromPage)) {
                AnalyticsTracker.trackPage("3385-7.2.1-列表-同价位楼盘列表");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds every filter menu from local tables and refreshes the bar labels. Later steps read
     * fields set by earlier ones: bindFilterLabels sets sortOptionNames before the "排序" section is
     * built, and loadAreaRanges sets areaNames before addAreaSection reads them.
     */
    @Override
    protected void refreshListView() {
        // The location menu is rebuilt from scratch on each call; without the clear, region and
        // subway menus would be appended again.
        locationMenu.clear();
        // 数据为空时，新建HouseAdapter
        if (listAdapter == null) {
            // 适配器
            listAdapter = new HouseAdapter(baseContext, listings, sift.type);
            listView.setAdapter(listAdapter);
        }
        if (listingAdapter == null) {
            listingAdapter = new HouseListAdapter(baseContext, xfHouses, getListType(), sift);
            listView.setAdapter(listingAdapter);
        }
        // A "不限" line with sort "0" is put first, so menu positions and subwayList indexes stay
        // equal. applyMenuSelection relies on this when it reads subwayList by the menu index.
        subwayList = new SubwayDao().querySubways();// 地铁
        if (subwayList != null && !subwayList.isEmpty()) {
            Subway subwayHuadong = new Subway();
            subwayHuadong.subway = "不限";
            subwayHuadong.sort = "0";
            subwayList.add(0, subwayHuadong);
            popMenuItems = new ArrayList<PopMenuItem>();
            for (int i = 0; i < subwayList.size(); i++) {
                ArrayList<PopMenuItem> popMenuItems2 = new ArrayList<PopMenuItem>();
                // A line without a station string becomes a plain item with no children.
                String standTemp = subwayList.get(i).stand;
                if (StringUtils.isEmpty(standTemp)) {
                    popMenuItems.add(new PopMenuItem(false, subwayList.get(i).subway, null));
                } else {
                    // Stations are ';'-separated records of ','-separated fields. The name is the
                    // first field without its first character. With four fields, the fourth field
                    // without its last character is added to it. The point is fields 1 and 2
                    // joined by a comma.
                    String[] standTemps = standTemp.split(";");
                    // split drops trailing empty strings, so a station string made only of ';'
                    // gives zero records and goes to the else branch.
                    if (!StringUtils.isEmpty(standTemp) && standTemps.length >= 1) {
                        standNames = new String[standTemps.length + 1];
                        standPoints = new String[standTemps.length + 1];
                        // Position 0 of every station list is "不限" with point "0,0", ahead of the
                        // parsed stations.
                        standNames[0] = "不限";
                        standPoints[0] = "0,0";
                        popMenuItems2.add(new PopMenuItem(false, standNames[0], null));
                        for (int j = 1; j < standTemps.length + 1; j++) {
                            String[] standTemp2 = standTemps[j - 1].split(",");
                            if (standTemp2.length <= 3) {
                                standNames[j] = standTemp2[0].substring(1, standTemp2[0].length());
                            } else if (standTemp2.length == 4) {
                                standNames[j] = standTemp2[0].substring(1, standTemp2[0].length())
                                        + standTemp2[3].substring(0, standTemp2[3].length() - 1);
                            }
                            standPoints[j] = standTemp2[1] + "," + standTemp2[2];
                            popMenuItems2.add(new PopMenuItem(false, standNames[j], null));
                        }
                        // roomMap maps the line name to the station points, index for index with
                        // the child items.
                        roomMap.put(subwayList.get(i).subway, standPoints);
                    } else {
                        standNames = null;
                        standPoints = null;
                        // In that case only these types get a lone "不限" child with point "0,0";
                        // the others get a line with no children.
                        if ("esf".equals(sift.type) || "zf".equals(sift.type) || "xf_sp".equals(sift.type)
                                || "xf_xzl".equals(sift.type)) {
                            popMenuItems2.add(new PopMenuItem(false, "不限", null));
                            String[] values = {"0,0"};
                            roomMap.put(subwayList.get(i).subway, values);
                        }
                    }
                    // The line item is expandable even when its child list is empty.
                    popMenuItems.add(new PopMenuItem(true, subwayList.get(i).subway, popMenuItems2));
                }
            }
        }
        // With no city in sift, the current city from cityInfo is used.
        if (StringUtils.isEmpty(sift.city)) {
            sift.city = cityInfo.cn_city;
        }
        // The district list depends on type: esf_xzl and zf_xzl use the office table, xf_ types
        // use all districts, and esf_sp and zf_sp use the shop table.
        if ("esf_xzl".equals(sift.type) || "zf_xzl".equals(sift.type)) {
            comareaList = new ComareaDao().getXzlComareas();
        } else if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            comareaList = new ComareaDao().queryAll();
        } else if ("esf_sp".equals(sift.type) || "zf_sp".equals(sift.type)) {
            comareaList = new ComareaDao().getSpComareas();
        }
        if (null != comareaList && comareaList.size() > 0) {
            // "不限" with point "0,0" goes first, so menu position 0 always means no district
            // filter.
            Comarea comareaAll = new Comarea();
            comareaAll.district = "不限";
            comareaAll.district_point = "0,0";
            comareaList.add(0, comareaAll);
            // 加入“附近”，放在区域的第二个
            if (AppConstants.nearbyMode == 1 && CurrentCity.getCityName().equals(AppConstants.locationCity)) {
                // "附近" carries the device's current longitude and latitude as its point.
                Comarea comareaNearby = new Comarea();
                comareaNearby.district = "附近";
                comareaNearby.district_point = AppConfig.longitude + "," + AppConfig.latitude;
                comareaList.add(1, comareaNearby);
            }
            // districtValues and districtPoints are parallel: district names and "lon,lat" points at
            // the same index.
            districtValues = new String[comareaList.size()];
            districtPoints = new String[comareaList.size()];
            for (int i = 0; comareaList != null && i < comareaList.size(); i++) {
                districtValues[i] = comareaList.get(i).district;
                districtPoints[i] = comareaList.get(i).district_point;
            }
            areaMap.put("区域", districtPoints);
            // 每个区域的商圈
            ArrayList<PopMenuItem> pmis = new ArrayList<PopMenuItem>();
            // Builds the second level of the region menu: each district item lists its business
            // circles.
            for (int i = 0; i < comareaList.size(); i++) {
                ArrayList<PopMenuItem> pmis2 = new ArrayList<PopMenuItem>();
                String tempComarea = comareaList.get(i).comarea;
                if (StringUtils.isEmpty(tempComarea)) {
                    pmis.add(new PopMenuItem(false, comareaList.get(i).district, null));
                } else {
                    // Outside the xf types, "附近" gets three fixed radius entries at the current
                    // point. Every other district gets "[不限,0,0]" in front of its own list. Each
                    // entry is read as [name,lon,lat]: "[不限,0,0]" gives the name "不限" (leading '['
                    // dropped) and the value "0,0" (trailing ']' dropped).
                    String[] comarea = (("附近".equals(comareaList.get(i).district) && !"xf_sp".equals(sift.type)
                            && !"xf_xzl".equals(sift.type))
                            ? ("[1000m内," + AppConfig.longitude + "," + AppConfig.latitude + "];[1500m内,"
                                    + AppConfig.longitude + "," + AppConfig.latitude + "];[2000m内,"
                                    + AppConfig.longitude + "," + AppConfig.latitude + "]")
                            : ("[不限,0,0];" + tempComarea)).split(";");
                    // Only the "不限" prefix parsed, so the district gets no comareaMap entry and an
                    // empty child list.
                    if (comarea.length <= 1) {
                        comareaNames = null;
                        comareaValues = null;
                    } else {
                        comareaNames = new String[comarea.length];
                        comareaValues = new String[comarea.length];
                        for (int j = 0; j < comarea.length; j++) {
                            String[] comarea_ilist = comarea[j].split(",");
                            comareaNames[j] = comarea_ilist[0].substring(1, comarea_ilist[0].length());
                            comareaValues[j] = comarea_ilist[1] + ","
                                    + comarea_ilist[2].substring(0, comarea_ilist[2].length() - 1);
                            pmis2.add(new PopMenuItem(false, comareaNames[j], null));
                        }
                        comareaMap.put(comareaList.get(i).district, comareaValues);
                    }
                    pmis.add(new PopMenuItem(true, comareaList.get(i).district, pmis2));
                }
            }
            // The region menu is added at position 0. The subway menu added later lands at
            // position 1, which the district tab handler relies on.
            locationMenu.add(new PopMenuItem(true, "区域", pmis));
        } else {
            // With no districts the region tab is disabled and no region menu is added.
            navigationBar.disableDistrictTab();

        }
        // This recomputes comareaNames and comareaValues for the district that is already selected.
        // The loop above leaves them holding the last district iterated, and bindFilterLabels
        // checks comareaNames to decide whether the business-circle label applies.
        if (null != comareaList && !StringUtils.isEmpty(sift.district) && !StringUtils.isEmpty(sift.comarea)) {
            // Stops at the first district whose name equals sift.district.
            for (Comarea comarea : comareaList) {
                if (sift.district.equals(comarea.district)) {
                    if (!StringUtils.isEmpty(comarea.comarea)) {
                        // Same parsing as above, but without the "附近" radius entries and without
                        // building menu items.
                        String[] comarea2 = ("[不限,0,0];" + comarea.comarea).split(";");
                        if (comarea2.length <= 1) {
                            comareaNames = null;
                            comareaValues = null;
                        } else {
                            comareaNames = new String[comarea2.length];
                            comareaValues = new String[comarea2.length];
                            for (int j = 0; j < comarea2.length; j++) {
                                String[] comarea_ilist = comarea2[j].split(",");
                                comareaNames[j] = comarea_ilist[0].substring(1, comarea_ilist[0].length());
                                comareaValues[j] = comarea_ilist[1] + ","
                                        + comarea_ilist[2].substring(0, comarea_ilist[2].length() - 1);
                            }
                        }
                    }
                    break;
                }
            }
        }
        // Must run after the district and business-circle arrays are ready, because it looks up
        // sift.district in districtValues and checks comareaNames.
        bindFilterLabels();
        // All six tags use the same drawable. The map is passed to every showPopMenu call.
        pageSparseTags = new SparseArray<Integer>();
        pageSparseTags.put(0, R.drawable.line_null);
        pageSparseTags.put(1, R.drawable.line_null);
        pageSparseTags.put(2, R.drawable.line_null);
        pageSparseTags.put(3, R.drawable.line_null);
        pageSparseTags.put(4, R.drawable.line_null);
        pageSparseTags.put(5, R.drawable.line_null);

        // Added after the region menu, so it sits at position 1 when districts exist.
        if (popMenuItems != null && popMenuItems.size() > 0) {
            locationMenu.add(new PopMenuItem(true, "地铁", popMenuItems));
        }
        // 面积区间
        loadAreaRanges();
        // 初次加载的筛选
        this.moreMenu.clear();
        // Created once and kept across rebuilds. Slot 0 holds a section position and slots 1 to 6
        // hold the choice per section: applyMenuSelection reads slot (slot 0 + 1) and, on a reset,
        // stores (found slot - 1) back into slot 0.
        if (null == moreFilterIds) {
            moreFilterIds = new ArrayList<Integer>();
            moreFilterIds.add(0);
            moreFilterIds.add(0);
            moreFilterIds.add(0);
            moreFilterIds.add(0);
            moreFilterIds.add(0);
            moreFilterIds.add(0);
            moreFilterIds.add(0);
        }
        // Refilled below by addSiftSection with the current value of each section, for the
        // fragment and for the "更多" count.
        if (null == filterItems) {
            filterItems = new ArrayList<String[]>();
        } else {
            filterItems.clear();
        }
        // For office and shop types the sections are added in order: sort (when names exist),
        // area, class and feature.
        if ("zf_xzl".equals(sift.type) || "esf_xzl".equals(sift.type)) {
            if (null != sortOptionNames && sortOptionNames.length > 0) {
                addSiftSection(null, sortOptionNames, sortOptionValues, "排序", moreMenu, sift.orderby);
            }
            addAreaSection(null);

            if (null != officeClassNames && officeClassNames.length > 0) {
                addSiftSection(null, officeClassNames, null, "类别", moreMenu, sift.buildclass);
            }
            // Feature names come from a comma-separated city field. When that field is empty,
            // tagNames keeps its earlier value.
            if ("zf_xzl".equals(sift.type) && !StringUtils.isEmpty(cityInfo.zf_tags_x)) {
                tagNames = cityInfo.zf_tags_x.split(",");
            } else if ("esf_xzl".equals(sift.type) && !StringUtils.isEmpty(cityInfo.esf_tags_x)) {
                tagNames = cityInfo.esf_tags_x.split(",");
            }
            addSiftSection(null, tagNames, null, "特色", moreMenu, sift.character);
        } else if ("zf_sp".equals(sift.type) || "esf_sp".equals(sift.type)) {
            if (null != sortOptionNames && sortOptionNames.length > 0) {
                addSiftSection(null, sortOptionNames, sortOptionValues, "排序", moreMenu, sift.orderby);
            }
            addAreaSection(null);
            if (null != shopClassNames && shopClassNames.length > 0) {
                addSiftSection(null, shopClassNames, null, "类别", moreMenu, sift.buildclass);
            }
            if ("zf_sp".equals(sift.type) && !StringUtils.isEmpty(cityInfo.zf_tags_s)) {
                tagNames = cityInfo.zf_tags_s.split(",");
            } else if ("esf_sp".equals(sift.type) && !StringUtils.isEmpty(cityInfo.esf_tags_s)) {
                tagNames = cityInfo.esf_tags_s.split(",");
            }
            addSiftSection(null, tagNames, null, "特色", moreMenu, sift.character);
        } else if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            // For the xf types the "更多" sections come from zfHelper.
            zfHelper.initMoreMenu();
        }

        // Counts selected options, not sections: a section with a comma list counts each option.
        // For two items, "类别" and "特色" = "a,b,c", the count starts at 2 and "特色" gives 3 + 2 - 1 =
        // 4, so the tab reads "更多 (4)".
        if (filterItems.size() != 0) {
            moreCount = filterItems.size();
            moreIndex = 0;
            while (moreIndex < filterItems.size()) {
                if ("特色".equals(filterItems.get(moreIndex)[0])) {
                    moreCount = filterItems.get(moreIndex)[1].split(",").length + filterItems.size() - 1;
                }
                if ("户型".equals(filterItems.get(moreIndex)[0])) {
                    moreCount = filterItems.get(moreIndex)[1].split(",").length + moreCount - 1;
                }
                if ("销售状态".equals(filterItems.get(moreIndex)[0])) {
                    moreCount = filterItems.get(moreIndex)[1].split(",").length + moreCount - 1;
                }
                if ("面积".equals(filterItems.get(moreIndex)[0])) {
                    moreCount = filterItems.get(moreIndex)[1].split(",").length + moreCount - 1;
                }
                if ("环线".equals(filterItems.get(moreIndex)[0])) {
                    moreCount = filterItems.get(moreIndex)[1].split(",").length + moreCount - 1;
                }
                moreIndex++;
            }
            navigationBar.moreText.setText("更多 (" + moreCount + ")");
        } else {
            navigationBar.moreText.setText("更多");
        }
        // The xf search hint mentions subways only when ActivityNavigator reports subway data for
        // "xf".
        if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            if (ActivityNavigator.hasSubway("xf")) {
                navigationBar.setEditHint("楼盘名/地铁/开发商等");
            } else {
                navigationBar.setEditHint("楼盘名/地名/开发商等");
            }
        } else {
            navigationBar.setEditHint("输入楼盘名/地段名搜索");
        }
    }

    /**
     * Builds the "面积" section from areaNames and extraNames, so loadAreaRanges must have run
     * before.
     */
    public void addAreaSection(ArrayList<PopMenuItem> p) {
        addSiftSection(p, areaNames, extraNames, "面积", moreMenu, sift.area);
    }

    @Override
    public String getPageName() {
        return pageTag;
    }

    /**
     * 绑定并初始化状态
     */
    private void bindFilterLabels() {
        // Staging values are cleared so applyMenuSelection cannot copy a stale choice back into
        // sift.
        priceOptionsKey = null;
        purposeKey = null;
        areaKey = null;
        rentKey = null;
        price = null;
        typeOptionsKey = null;
        areaOptionsKey = null;
        if ("zf_xzl".equals(sift.type) || "zf_sp".equals(sift.type)) {
            navigationBar.districtText.setText("区域");
            navigationBar.typeText.setText("全部房源");
            navigationBar.priceText.setText("租金");
            tabTitles[0] = "区域";
            tabTitles[1] = "租售";
            tabTitles[2] = "租金";

            // Types share the base type arrays and sort arrays; only the price source differs.
            typeTitles = typeNames;
            typeOptions = typeValues;

            sortOptionNames = hageNames;
            sortOptionValues = hageValues;
            if ("zf_xzl".equals(sift.type)) {
                cityData = new CityDataDao().getZfPrice("写字楼");
            } else if ("zf_sp".equals(sift.type)) {
                cityData = new CityDataDao().getZfPrice("商铺");
            }
            // Rent in the six listed cities is per day. Elsewhere every "天" in the price labels
            // and in sift.price becomes "月", so "元/平米.天以上" shows as "元/平米.月以上". That keeps stored
            // prices matching the menu labels.
            if (!cityInfo.cn_city.contains("北京") && !cityInfo.cn_city.contains("上海") && !cityInfo.cn_city.contains("天津")
                    && !cityInfo.cn_city.contains("杭州") && !cityInfo.cn_city.contains("成都")
                    && !cityInfo.cn_city.contains("南京")) {
                if (null != cityData && !StringUtils.isEmpty(cityData.key)) {
                    cityData.key = cityData.key.replaceAll("天", "月");
                }
                if (!StringUtils.isEmpty(sift.price)) {
                    sift.price = sift.price.replaceAll("天", "月");
                }
            }
            // City data with a condition is split on ';' into parallel name and value arrays;
            // otherwise the built-in rent arrays are used.
            if (null != cityData && null != cityData.condition) {
                priceOptionNames = cityData.key.split(";");
                priceOptionValues = cityData.value.split(";");
            } else {
                priceOptionNames = zfPriceNames;
                priceOptionValues = zfPriceValues;
            }

            if (!StringUtils.isEmpty(sift.district)) {
                // indexOfOption also writes the district onto the tab label.
                filterIndexes[0] = indexOfOption(districtValues, sift.district, navigationBar.districtText);
            } else {
                filterIndexes[0] = 0;
            }
            // The business-circle label applies only when comareaNames was filled for the selected
            // district by refreshListView.
            if (!StringUtils.isEmpty(sift.comarea) && null != comareaNames && comareaNames.length > 0) {
                applySiftVisibility();
            } else {
                filterIndexes[4] = 0;
            }
            // 地铁
            if (!StringUtils.isEmpty(sift.subway) && !"不限".equals(sift.subway)
                    && !"地图位置".equals(sift.district)) {
                if (!StringUtils.isEmpty(sift.stand) && !"不限".equals(sift.stand)) {
                    if (sift.stand.indexOf(",") != -1) {
                        String[] standTemp = sift.stand.split(",");
                        navigationBar.districtText.setText("地铁(" + standTemp.length + ")");
                    } else {
                        navigationBar.districtText.setText(sift.stand);
                    }
                } else {
                    navigationBar.districtText.setText(sift.subway);
                }
            }

            // "1" marks a line-level "不限" subway choice made in applyMenuSelection, shown as plain
            // "地铁".
            if ("1".equals(selectedTag)) {
                navigationBar.districtText.setText("地铁");
            }

            filterIndexes[1] = bindOptionLabel(typeOptions, sift.houseType, navigationBar.typeText);
            // sift.price holds "label;value" or "自定义;min,max;label". For a custom price the third
            // field is the label, as in "自定义;100,200;100-200元", and it is shown as is.
            if (!StringUtils.isEmpty(sift.price)) {
                if ("自定义".equals(sift.price.split(";")[0])) {
                    filterIndexes[2] = indexOfOption(priceOptionNames, sift.price.split(";")[2], navigationBar.priceText);
                    navigationBar.priceText.setText(sift.price.split(";")[2]);
                } else {
                    filterIndexes[2] = indexOfOption(priceOptionNames, sift.price.split(";")[0], navigationBar.priceText);
                }
                // A price that lands on position 0 but is not "不限" is treated as off-menu: the tab
                // shows the first field and filterIndexes[2] becomes -1, so no menu row is
                // preselected.
                if (filterIndexes[2] == 0 && !"不限".equals(sift.price.split(";")[0])) {
                    navigationBar.priceText.setText(sift.price.split(";")[0]);
                    filterIndexes[2] = -1;
                }
            } else {
                filterIndexes[2] = 0;
            }
        } else if ("esf_xzl".equals(sift.type) || "esf_sp".equals(sift.type)) {
            navigationBar.districtText.setText("区域");
            navigationBar.typeText.setText("全部房源");
            tabTitles[0] = "区域";
            tabTitles[1] = "租售";
            typeTitles = typeNames;
            typeOptions = typeValues;

            sortOptionNames = hageNames;
            sortOptionValues = hageValues;
            if ("esf_xzl".equals(sift.type)) {
                navigationBar.priceText.setText("单价");
                tabTitles[2] = "单价";
                filterIndexes[1] = 1;
            } else {
                navigationBar.priceText.setText("总价");
                tabTitles[2] = "总价";
                filterIndexes[1] = 1;
            }
            // Sale prices come from the sale table for the purpose, with the built-in sale arrays
            // as fallback.
            if ("esf_sp".equals(sift.type)) {
                cityData = new CityDataDao().getEsfPrice("商铺");
            } else if ("esf_xzl".equals(sift.type)) {
                cityData = new CityDataDao().getEsfPrice("写字楼");
            }
            if (null != cityData && null != cityData.condition) {
                priceOptionNames = cityData.key.split(";");
                priceOptionValues = cityData.value.split(";");
            } else {
                priceOptionNames = esfPriceNames;
                priceOptionValues = esfPriceValues;
            }
            if (!StringUtils.isEmpty(sift.district)) {
                filterIndexes[0] = indexOfOption(districtValues, sift.district, navigationBar.districtText);
            } else {
                filterIndexes[0] = 0;
            }
            if (!StringUtils.isEmpty(sift.comarea) && null != comareaNames && comareaNames.length > 0) {
                applySiftVisibility();
            } else {
                filterIndexes[4] = 0;
            }
            // 地铁
            if (!StringUtils.isEmpty(sift.subway) && !"不限".equals(sift.subway)
                    && !"地图位置".equals(sift.district)) {
                if (!StringUtils.isEmpty(sift.stand) && !"不限".equals(sift.stand)) {
                    if (sift.stand.indexOf(",") != -1) {
                        String[] standTemp = sift.stand.split(",");
                        navigationBar.districtText.setText("地铁(" + standTemp.length + ")");
                    } else {
                        navigationBar.districtText.setText(sift.stand);
                    }
                } else {
                    navigationBar.districtText.setText(sift.subway);
                }
            }
            if ("1".equals(selectedTag)) {
                navigationBar.districtText.setText("地铁");
            }
            filterIndexes[1] = bindOptionLabel(typeOptions, sift.houseType, navigationBar.typeText);
            if (!StringUtils.isEmpty(sift.price)) {
                if ("自定义".equals(sift.price.split(";")[0])) {
                    filterIndexes[2] = indexOfOption(priceOptionNames, sift.price.split(";")[2], navigationBar.priceText);
                    navigationBar.priceText.setText(sift.price.split(";")[2]);
                } else {
                    filterIndexes[2] = indexOfOption(priceOptionNames, sift.price.split(";")[0], navigationBar.priceText);
                }
                if (filterIndexes[2] == 0 && !"不限".equals(sift.price.split(";")[0])) {
                    navigationBar.priceText.setText(sift.price.split(";")[0]);
                    filterIndexes[2] = -1;
                }
            } else {
                filterIndexes[2] = 0;
            }
        } else if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            navigationBar.districtText.setText("区域");
            navigationBar.typeText.setText("销售状态");
            navigationBar.priceText.setText("价格");

            tabTitles[0] = "区域";
            tabTitles[1] = "租售";
            tabTitles[2] = "价格";

            // xf unit prices use the table for sift.purpose unless the purpose is empty, "不限",
            // "住宅" or "快过户红包"; those read the "住宅" table.
            if (!StringUtils.isEmpty(sift.purpose) && !"不限".equals(sift.purpose)
                    && !"住宅".equals(sift.purpose) && !"快过户红包".equals(sift.purpose)) {
                cityData = new CityDataDao().getPriceCondition(sift.purpose);
            } else {
                cityData = new CityDataDao().getPriceCondition("住宅");
            }
            if (null != cityData && null != cityData.condition) {
                priceNames = cityData.key.split(";");
                priceValues2 = cityData.value.split(";");
            } else {
                priceNames = getResources().getStringArray(R.array.xf_pricename);
                priceValues2 = getResources().getStringArray(R.array.xf_pricevalue);
            }

            // xf total prices always come from the sale table for "住宅", with resource arrays as
            // fallback.
            cityData = new CityDataDao().getEsfPrice("住宅");
            if (null != cityData && null != cityData.condition) {
                esfPriceNames2 = cityData.key.split(";");
                esfPriceValues2 = cityData.value.split(";");
            } else {
                esfPriceNames2 = getResources().getStringArray(R.array.esf_pricename);
                esfPriceValues2 = getResources().getStringArray(R.array.esf_pricevalue);
            }
            // 区域
            if (!StringUtils.isEmpty(sift.district)) {
                filterIndexes[0] = indexOfOption(districtValues, sift.district, navigationBar.districtText);
            } else {
                filterIndexes[0] = 0;
            }
            if (!StringUtils.isEmpty(sift.comarea) && null != comareaNames && comareaNames.length > 0) {
                applySiftVisibility();
            } else {
                filterIndexes[4] = 0;
            }
            // 地铁
            if (!StringUtils.isEmpty(sift.subway) && !"不限".equals(sift.subway)
                    && !"地图位置".equals(sift.district)) {
                if (!StringUtils.isEmpty(sift.stand) && !"不限".equals(sift.stand)) {
                    if (sift.stand.indexOf(",") != -1) {
                        String[] standTemp = sift.stand.split(",");
                        navigationBar.districtText.setText("地铁(" + standTemp.length + ")");
                    } else {
                        navigationBar.districtText.setText(sift.stand);
                    }
                } else {
                    navigationBar.districtText.setText(sift.subway);
                }
            }
            if ("1".equals(selectedTag)) {
                navigationBar.districtText.setText("地铁");
            }

            // In xf mode the type tab holds sale states from zfHelper, so typeTitles and
            // typeOptions point at those arrays.
            typeTitles = zfHelper.salingNames;
            typeOptions = zfHelper.salingValues;
            filterIndexes[1] = bindOptionLabel(typeTitles, sift.saling, navigationBar.typeText);

            sortOptionNames = zfHelper.sortNames;
            sortOptionValues = zfHelper.sortValues;
            // An xf price containing "平" is read as a unit price and one containing "万" as a total
            // price; siftpriceType is set to match. "自定义;0,500;500万以下" is a total price. A price
            // with neither keeps filterIndexes[2] at 0.
            if (!StringUtils.isEmpty(sift.price)) {
                if (sift.price.contains("不限") && "总价".equals(sift.siftpriceType)) {
                    navigationBar.priceText.setText("总价");
                } else if (sift.price.contains("不限") && "单价".equals(sift.siftpriceType)) {
                    navigationBar.priceText.setText("单价");
                }
                filterIndexes[2] = 0;
                if (sift.price.contains("平") && null != priceNames) {// 单价
                    sift.siftpriceType = "单价";
                    String[] sifts = sift.price.split(";");
                    if ("自定义".equals(sifts[0])) {
                        filterIndexes[2] = indexOfOption(priceNames, sifts[2], navigationBar.priceText);
                        navigationBar.priceText.setText(sifts[2]);
                    } else {
                        filterIndexes[2] = indexOfOption(priceNames, sifts[0], navigationBar.priceText);
                    }
                    // price is staged only for a real menu match (position above 0), so
                    // applyMenuSelection can write it back unchanged.
                    if (filterIndexes[2] > 0) {
                        price = sift.price;
                    } // 第0个是"不限"
                    if (filterIndexes[2] == 0 && !"不限".equals(sifts[0])) {
                        filterIndexes[2] = -1;
                    }
                } else if (sift.price.contains("万") && null != esfPriceNames2) {// 总价
                    sift.siftpriceType = "总价";
                    String[] sifts = sift.price.split(";");
                    if ("自定义".equals(sifts[0])) {
                        filterIndexes[2] = indexOfOption(esfPriceNames2, sifts[2], navigationBar.priceText);
                        navigationBar.priceText.setText(sifts[2]);
                    } else {
                        filterIndexes[2] = indexOfOption(esfPriceNames2, sifts[0], navigationBar.priceText);
                    }
                    if (filterIndexes[2] > 0) {
                        price = sift.price;
                    }
                    if (filterIndexes[2] == 0 && !"不限".equals(sifts[0])) {
                        filterIndexes[2] = -1;
                    }
                }
            }

        }
    }

    /**
     * Shows the chosen business circle on the region tab, or "区域(n)" for several: "A,B" gives
     * "区域(2)". A missing or "不限" district resets the label to "区域".
     */
    public void applySiftVisibility() {
        if (!StringUtils.isEmpty(sift.district) && !"不限".equals(sift.district)) {
            if (!StringUtils.isEmpty(sift.comarea)) {
                if (sift.comarea.indexOf(",") != -1) {
                    String[] tmpString = sift.comarea.split(",");
                    navigationBar.districtText.setText("区域(" + tmpString.length + ")");
                } else {
                    navigationBar.districtText.setText(sift.comarea);
                }
            }
        } else {
            navigationBar.districtText.setText("区域");
        }
    }

    /**
     * Exact search. A match returns its position and shows the option unless it is "不限". With no
     * match, a label, and a non-empty option other than "附近", the option is shown and -1 is
     * returned. Otherwise the result is 0, so calls with a null label fall back to position 0.
     * Example: options ["不限","A"] and "B" gives -1 with label "B".
     */
    public int indexOfOption(String[] options, String option, TextView showLabel) {
        for (int i = 0; i < options.length; i++) {
            if (option.equals(options[i])) {
                if (showLabel != null && !"不限".equals(option)) {
                    showLabel.setText(option);
                }
                return i;
            }
        }
        if (showLabel != null && !StringUtils.isEmpty(option) && !"附近".equals(option)) {
            showLabel.setText(option);
            return -1;
        }
        return 0;
    }

    /**
     * Substring search: the first non-empty option contained in siftValue wins, and its title is
     * taken from typeTitles at the same position, so options must line up with typeTitles. An
     * empty or "不限" value shows the default label. No match returns 0 and leaves the label as it
     * was.
     */
    public int bindOptionLabel(String[] options, String siftValue, TextView showLabel) {
        if (StringUtils.isEmpty(siftValue) || siftValue.contains("不限")) {
            if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                showLabel.setText("销售状态");
            } else {
                showLabel.setText("全部房源");
            }
        } else {
            for (int i = 0; i < options.length; i++) {
                if (!StringUtils.isEmpty(options[i]) && siftValue.contains(options[i])) {
                    showLabel.setText(typeTitles[i]);
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected Intent buildDetailIntent(HouseInfo info) {
        String detailType = "cs";
        String entranceType = "cs";
        if ("DS".equals(info.housetype)) {
            detailType = "esf_sp";
            entranceType = "esf_xzl";
        }
        Intent intent = new Intent();
        if ("esf_xzl".equals(sift.type)) {
            intent.putExtra("type", entranceType);
        } else if ("esf_sp".equals(sift.type)) {
            intent.putExtra("type", detailType);
        }
        return intent;
    }

    @Override
    protected void handleItemClick(int position) {
        // adIndex is where HouseInfoTask inserted the entrance row on page 1; -1 never matches a
        // position.
        if (position == adIndex) {// 点击的是入口
            if ("esf_xzl".equals(sift.type)) {
                AnalyticsTracker.trackEvent("3385-8.3.5-列表-写字楼出售列表页", "点击", "自营入口");
            } else if ("esf_sp".equals(sift.type)) {
                AnalyticsTracker.trackEvent("3385-8.3.5-列表-商铺出售列表页", "点击", "自营入口");
            }
            entranceClicked = true;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                startAdTask();
                break;
            case R.id.rl_list_dingwei:
            case R.id.iv_refresh: // 重新定位
                locate();
                break;
            case R.id.rl_price_navigationbar: // 房源类型/销售状态
                // Type tab: the menu lists typeTitles, and the current filterIndexes[1] is
                // preselected.
                AnalyticsTracker.trackEvent(pageTag, "点击", siftTag + tabTitles[1]);
                typeMenu.clear();
                if (null != typeTitles) {
                    for (String string : typeTitles) {
                        typeMenu.add(new PopMenuItem(false, string, null));
                    }
                    selectedTypeValues = typeOptions;
                    typeFilterIds = new ArrayList<Integer>();
                    typeFilterIds.add(filterIndexes[1]);
                    showPopMenu(typeMenu, 1, pageSparseTags, tabTitles[1], typeFilterIds, 2);
                }
                break;
            // Price tab. xf types get a two-level menu, "单价" then "总价"; the first selection id
            // picks the group and the second the row. Other types get one flat list from
            // priceOptionNames.
            case R.id.rl_type_navigationbar:// 价格
                AnalyticsTracker.trackEvent(pageTag, "点击", siftTag + tabTitles[2]);
                priceMenu.clear();
                if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                    ArrayList<PopMenuItem> unitPriceItems = new ArrayList<PopMenuItem>();
                    for (String s : priceNames) {
                        unitPriceItems.add(new PopMenuItem(false, s, null));
                    }
                    selectedPriceValues = priceValues2;
                    ArrayList<PopMenuItem> totalPriceItems = new ArrayList<PopMenuItem>();
                    for (String s : esfPriceNames2) {
                        totalPriceItems.add(new PopMenuItem(false, s, null));
                    }

                    priceMenu.add(new PopMenuItem(true, "单价", unitPriceItems));
                    priceMenu.add(new PopMenuItem(true, "总价", totalPriceItems));
                    priceFilterIds = new ArrayList<Integer>();
                    // The total group is preselected when siftpriceType is "总价" or the stored
                    // price contains "万".
                    if ("总价".equals(sift.siftpriceType) || (!StringUtils.isEmpty(sift.price) && sift.price.contains("万"))) {
                        priceFilterIds.add(1);
                    } else {
                        priceFilterIds.add(0);
                    }
                    priceFilterIds.add(filterIndexes[2]);
                    showPopMenu(priceMenu, 19, pageSparseTags, tabTitles[2], priceFilterIds, 3);
                } else {
                    if (null != priceOptionNames) {
                        for (String string : priceOptionNames) {
                            priceMenu.add(new PopMenuItem(false, string, null));
                        }
                        selectedPriceValues = priceOptionValues;
                        priceFilterIds = new ArrayList<Integer>();
                        priceFilterIds.add(filterIndexes[2]);

                        showPopMenu(priceMenu, 11, pageSparseTags, tabTitles[2], priceFilterIds, 3);
                    }
                }
                break;
            case R.id.rl_order_navigationbar: // 更多
                AnalyticsTracker.trackEvent(pageTag, "点击", siftTag + "更多");
                if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                    showPopMenu(moreMenu, 14, pageSparseTags, "更多", moreFilterIds, 4);
                } else {
                    showPopMenu(moreMenu, 7, pageSparseTags, "更多", moreFilterIds, 4);
                }
                break;
            case R.id.rl_district_navigationbar: // 区域
                AnalyticsTracker.trackEvent(pageTag, "点击", siftTag + "区域");
                // When no district, subway or "不限" entry applies, locationFilterIds keeps its
                // earlier value.
                if (!StringUtils.isEmpty(sift.district)) {
                    // locationFilterIds layout: [menu (0 region, 1 subway), item index, -1 for no
                    // sub-choice or -2 for sub-choices, sub indexes...]. Several business circles
                    // are matched by exact name. A single one is matched by contains.
                    if (locationMenu.size() == 0) {
                        return;
                    }
                    ArrayList<PopMenuItem> Items = locationMenu.get(0).getChildren();
                    for (int i = 0; i < Items.size(); i++) {
                        if (sift.district.equals(Items.get(i).getName())) {
                            locationFilterIds = new ArrayList<Integer>();
                            locationFilterIds.add(0);
                            locationFilterIds.add(i);
                            locationFilterIds.add(-1);
                            if (!StringUtils.isEmpty(sift.comarea)) {
                                ArrayList<PopMenuItem> _items = Items.get(i).getChildren();
                                if (sift.comarea.indexOf(",") != -1) {// 多个商圈
                                    locationFilterIds.set(2, -2);
                                    String[] tmpComareaList = sift.comarea.split(",");
                                    for (int ii = 0; ii < tmpComareaList.length; ii++) {
                                        for (int j = 0; j < _items.size(); j++) {
                                            if (_items.get(j).getName().equals(tmpComareaList[ii])) {
                                                locationFilterIds.add(locationFilterIds.size(), j);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < _items.size(); j++) {
                                        if (_items.get(j).getName().contains(sift.comarea)) {
                                            locationFilterIds.set(2, -2);
                                            locationFilterIds.add(j);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else if (!StringUtils.isEmpty(sift.subway)) {// 选择的是地铁
                    // A subway choice assumes the subway menu sits at index 1 of locationMenu, after
                    // the region menu.
                    ArrayList<PopMenuItem> Items = locationMenu.get(1).getChildren();
                    for (int i = 0; i < Items.size(); i++) {
                        if (sift.subway.equals(Items.get(i).getName())) {
                            locationFilterIds = new ArrayList<Integer>();
                            locationFilterIds.add(1);
                            locationFilterIds.add(i);
                            locationFilterIds.add(-1);
                            if (!StringUtils.isEmpty(sift.stand)) {
                                ArrayList<PopMenuItem> _items = Items.get(i).getChildren();
                                if (sift.stand.indexOf(",") != -1) {// 多个站点
                                    locationFilterIds.set(2, -2);
                                    String[] tmpStandList = sift.stand.split(",");
                                    for (int ii = 0; ii < tmpStandList.length; ii++) {
                                        for (int j = 0; j < _items.size(); j++) {
                                            if (_items.get(j).getName().equals(tmpStandList[ii])) {
                                                locationFilterIds.add(locationFilterIds.size(), j);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < _items.size(); j++) {
                                        if (_items.get(j).getName().contains(sift.stand)) {
                                            locationFilterIds.set(2, -2);
                                            locationFilterIds.add(j);
                                            break;
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // With no district and no subway, position 0 ("不限") of the region menu is
                    // preselected with no sub-choice.
                    if (null == districtValues) {
                        return;
                    } else {
                        for (int i = 0; i < districtValues.length; i++) {
                            if ("不限".equals(districtValues[i])) {
                                locationFilterIds = new ArrayList<Integer>();
                                locationFilterIds.add(0);
                                locationFilterIds.add(-1);
                                locationFilterIds.add(-1);
                                break;
                            }
                        }
                    }
                }

                showPopMenu(locationMenu, 15, pageSparseTags, "区域", locationFilterIds, 1);
                break;
            case R.id.rb_wymf: // 我要卖房
                onSellHouseClicked();
                break;
            case R.id.rb_wycz: // 我要租房
                onRentHouseClicked();
                break;
            case R.id.rb_wdesf:
                onMineClicked();
                break;
            case R.id.rb_maphjq: // 去地图
                onPopMenuHidden();
                break;

            // Tapping the mask applies a pending location choice whose item position is above 0
            // (position 0 is "不限"). The selection string is built from the menu items' string
            // forms, and applyMenuSelection later splits it on commas and compares the first piece
            // with "区域" or "地铁".
            case R.id.sift_zhezhao:// 点击透明区域隐藏下拉菜单
                if (null != locationFilterIds && locationFilterIds.size() > 0 && locationFilterIds.get(1) > 0) {
                    ArrayList<String> locationSelection = new ArrayList<String>();
                    locationSelection.add("");
                    // -1 (no sub-choice) sends "menu,item,item全部"; -2 sends "menu,item" followed
                    // by one entry per chosen child name.
                    if (locationFilterIds.get(2) == -1) {
                        locationSelection.set(0, locationMenu.get(locationFilterIds.get(0)) + ","
                                + locationMenu.get(locationFilterIds.get(0)).getChildren().get(locationFilterIds.get(1)) + ","
                                + locationMenu.get(locationFilterIds.get(0)).getChildren().get(locationFilterIds.get(1)) + "全部");
                        applyMenuSelection(locationSelection, locationMenu.get(locationFilterIds.get(0)).toString(), 1);
                    } else if (locationFilterIds.get(2) == -2) {
                        locationSelection.set(0, locationMenu.get(locationFilterIds.get(0)) + ","
                                + locationMenu.get(locationFilterIds.get(0)).getChildren().get(locationFilterIds.get(1)));
                        if ("区域".equals(locationMenu.get(locationFilterIds.get(0)).getName())) {
                            ArrayList<PopMenuItem> ArrPopMenu = locationMenu.get(0).getChildren()
                                    .get(locationFilterIds.get(1)).getChildren();
                            // Sub indexes start at slot 3 of locationFilterIds, after menu, item and
                            // the -2 marker.
                            for (int i = 3; i < locationFilterIds.size(); i++) {
                                locationSelection.add(locationSelection.size(), ArrPopMenu.get(locationFilterIds.get(i)).getName());
                            }
                        } else if ("地铁".equals(locationMenu.get(locationFilterIds.get(0)).getName())) {
                            ArrayList<PopMenuItem> ArrPopMenu = locationMenu.get(1).getChildren()
                                    .get(locationFilterIds.get(1)).getChildren();
                            for (int i = 3; i < locationFilterIds.size(); i++) {
                                locationSelection.add(locationSelection.size(), ArrPopMenu.get(locationFilterIds.get(i)).getName());
                            }
                        }
                        applyMenuSelection(locationSelection, locationMenu.get(locationFilterIds.get(0)).toString(), 1);
                    }
                    dismissPopMenu();
                    reloadList();
                } else {
                    dismissPopMenu();
                }
                // The soft keyboard is hidden after either path.
                if (ToastUtils.isKeyboardVisible(navigationBar.getRootView())) {
                    ToastUtils.hideSoftInput(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_fangyuan_left:// 租赁
                if ("写字楼".equals(sift.purpose)) {
                    switchSiftType("zf_xzl");
                } else {
                    switchSiftType("zf_sp");
                }
                break;
            case R.id.rb_fangyuan_middle:// 出售
                if ("写字楼".equals(sift.purpose)) {
                    switchSiftType("esf_xzl");
                } else {
                    switchSiftType("esf_sp");
                }
                break;
            case R.id.rb_fangyuan_right:// 新盘
                if ("写字楼".equals(sift.purpose)) {
                    switchSiftType("xf_xzl");
                } else {
                    switchSiftType("xf_sp");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void reloadList() {
        super.reloadList();
    }

    @Override
    protected void loadListData() {
        // A first-page esf load goes through EntranceCommissionTask, which starts HouseInfoTask
        // when it finishes. Later esf pages and the zf types start HouseInfoTask directly, and the
        // xf types use XfListTask. refreshAfterPopMenu runs right after the start, not after the
        // result.
        if (startPage == 1 && null != sift.type && sift.type.contains("esf")) {
            if (entranceCommissionTask != null) {
                entranceCommissionTask.cancel(true);
            }
            entranceCommissionTask = new EntranceCommissionTask();
            entranceCommissionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            AsyncTaskUtils.cancel(xfListTask);
            xfListTask = new XfListTask(this);
            xfListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            if (houseInfoTask != null) {
                houseInfoTask.cancel(true);
            }
            houseInfoTask = new HouseInfoTask();
            houseInfoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        refreshAfterPopMenu();
    }

    @Override
    protected void trackAdClick(String houseid, String flag) {
        super.trackAdClick(houseid, flag);
        // "show" impressions get only the base handling. Clicks also send an event named after
        // office or shop.
        if ("show".equals(flag)) {
            return;
        }
        if ("zf_xzl".equals(sift.type) || "esf_xzl".equals(sift.type)) {
            AnalyticsTracker.trackEvent("3385-8.3.5-列表-写字楼出售列表页", "点击", "置顶广告");
        } else if ("zf_sp".equals(sift.type) || "esf_sp".equals(sift.type)) {
            AnalyticsTracker.trackEvent("3385-8.3.5-列表-商铺出售列表页", "点击", "置顶广告");
        }
    }

    /**
     * 按类型补充purpose参数
     *
     * @param param
     * @param siftType
     */
    private void putPurposeExtra(HashMap<String, String> param, Sift siftType) {
        if ("esf_sp".equals(siftType.type) || "zf_sp".equals(siftType.type)) {
            param.put("purpose", "商铺");
        } else if ("esf_xzl".equals(siftType.type) || "zf_xzl".equals(siftType.type)) {
            param.put("purpose", "写字楼");
        }
    }

    @Override
    public void onButtonReset(Button button) {
    }

    @Override
    public void onSearchBack() {
        // Entry type 0 reopens MainTabActivity on tab 0 before the base handling; other entry
        // types go straight to the base.
        if (app.getEntryType() != 2) {
            if (app.getEntryType() == 0) {
                Intent intent = new Intent(baseContext, MainTabActivity.class);
                intent.putExtra("switchid", 0);
                startActivity(intent);
            }
        }

        super.onSearchBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1160 reloads the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1160) {
            reloadList();
        }
    }

    /**
     * Toggles a filter popup. Asking again for the popup that is already open (same filterId)
     * closes it. Otherwise a new PopMenuFragment with the current highlights, price, "更多" items
     * and selection replaces the old one in one transaction, and the mask is shown. A null
     * selection list is passed on as null.
     */
    public void showPopMenu(ArrayList<PopMenuItem> items, int indent, SparseArray<Integer> tags, String title,
            ArrayList<Integer> popMenuFilterIds, int filterId) {
        if (ToastUtils.isKeyboardVisible(navigationBar.getRootView())) {
            ToastUtils.hideSoftInput(this);
        }
        if (this.popMenuState == filterId) {
            this.dismissPopMenu();
        } else {
            this.popMenuState = filterId;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.short_menu_pop_in, R.anim.short_menu_pop_out);
            if (this.popMenuFragment == null) {
                this.popMenuFragment = new PopMenuFragment();
                popMenuFragment.setData(items, indent, tags, title, filterId);
                popMenuFragment.setSelectedIds(highlightIds);
                popMenuFragment.setPriceRange(sift.price);
                popMenuFragment.setMoreItems(filterItems);
                if (popMenuFilterIds == null) {
                    popMenuFragment.setSelection((ArrayList) null);
                } else {
                    popMenuFragment.setSelection(popMenuFilterIds);
                }
                popMenuFragment.setSelectListener(new PopMenuCallback());
                this.fragmentTransaction.replace(R.id.popFragment, this.popMenuFragment).commitAllowingStateLoss();
                siftMaskLayout.setVisibility(View.VISIBLE);
            } else {
                // The old fragment is removed and a fresh one built, so no state carries over
                // between popups.
                this.fragmentTransaction.remove(this.popMenuFragment);
                this.popMenuFragment = null;
                this.popMenuFragment = new PopMenuFragment();
                popMenuFragment.setData(items, indent, tags, title, filterId);
                popMenuFragment.setSelectedIds(highlightIds);
                popMenuFragment.setPriceRange(sift.price);
                popMenuFragment.setMoreItems(filterItems);
                if (popMenuFilterIds == null) {
                    popMenuFragment.setSelection((ArrayList) null);
                } else {
                    popMenuFragment.setSelection(popMenuFilterIds);
                }
                popMenuFragment.setSelectListener(new PopMenuCallback());
                this.fragmentTransaction.replace(R.id.popFragment, this.popMenuFragment).commitAllowingStateLoss();
                siftMaskLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Relays popup events. Selection lists go to the field of their tab (1 location, 2 type, 3
     * price, 4 more), and final results go to applyMenuSelection.
     */
    class PopMenuCallback implements PopMenuSelectListener {

        @Override
        public void onResultSelected(ArrayList momenList, String callingKey, int index) {
            // isLocked is set after a real pick, and the list tasks use it to record a "search"
            // event on page 1.
            applyMenuSelection(momenList, callingKey, index);
            if (navigationBar != null) {
                navigationBar.saveHistoryBySiftValue(keywordHistory, sift, false, null, null);
            }
            isLocked = true;
        }

        @Override
        public void onMultiResultSelected(ArrayList arrayList, String s, int i, ArrayList arrayListExtra) {

        }

        @Override
        public void onSelectionChanged(ArrayList<Integer> indexList, int index) {
            if (index == 1) {
                locationFilterIds = indexList;
            } else if (index == 2) {
                typeFilterIds = indexList;
            } else if (index == 3) {
                priceFilterIds = indexList;
            } else if (index == 4) {
                moreFilterIds = indexList;
            } else if (index == 12) {
                dismissPopMenu();
                selectedKey = "quick_list";
                reloadList();
            }
        }

        @Override
        public void onFirstLevelSelected(ArrayList<Integer> indexList, int indent, String name) {
            if (indent == 1) {
                locationFilterIds = indexList;
                AnalyticsTracker.trackEvent(pageTag, "点击", name);
            } else if (indent == 2) {
                typeFilterIds = indexList;
            } else if (indent == 3) {
                priceFilterIds = indexList;
            } else if (indent == 4) {
                moreFilterIds = indexList;
                AnalyticsTracker.trackEvent(pageTag, "点击", name);
            }
        }

    }

    /**
     * Turns a popup result into sift fields and reloads. index picks the tab: 1 location, 2 type,
     * 3 price, 4 more. Most branches stage values in the key fields; the block after the branches
     * copies non-empty ones into sift, then the popup closes and the list reloads. Some
     * custom-price paths return early through applyCustomPrice.
     */
    public void applyMenuSelection(ArrayList selection, String title, int index) {
        // Upper bound of a custom price; null means no upper bound.
        String max = null;
        quickSearch = true;
        if (index == 1) { // 区域、地铁
            selectedKey = "quick_list";
            // The first entry has the form "menu,item[,item全部]", so moment[0] is "区域" or "地铁" and
            // moment[1] is the district or line.
            String[] moment = ((String) selection.get(0)).split(",");
            String momen = moment[1] + "全部";
            if (!"xf_sp".equals(sift.type) && !"xf_xzl".equals(sift.type)) {
                // Slot 5 of moreFilterIds holds the sort choice. When the sort is "按距离排序" and a
                // place other than "附近" is picked, the sort is reset to index 0, because distance
                // order is tied to the nearby point.
                if (null != moreFilterIds && moreFilterIds.size() > 5) {
                    if (sortOptionNames.length > moreFilterIds.get(5)) {
                        if ("按距离排序".equals(sortOptionNames[moreFilterIds.get(5)])) {
                            if (moment.length > 1 && !"附近".equals(moment[1])) {
                                moreFilterIds.set(5, 0);
                                priceOptionsKey = "默认排序;" + sortOptionValues[moreFilterIds.get(5)];
                                // When the section in slot 0 now has no choice, slot 0 moves to
                                // the first section with a choice. For [4,0,0,0,0,2,0], resetting
                                // the sort leaves slot 5 at 0 and no other choice, so slot 0
                                // becomes 0. For [4,0,3,0,0,2,0], slot 2 is found and slot 0
                                // becomes 1.
                                if (moreFilterIds.get(moreFilterIds.get(0) + 1) == 0) {
                                    int position = -1;
                                    for (int i = 1; i < moreFilterIds.size(); i++) {
                                        if (moreFilterIds.get(i) > 0) {
                                            position = i;
                                            break;
                                        }
                                    }
                                    if (position == -1) {
                                        moreFilterIds.set(0, 0);
                                    } else {
                                        moreFilterIds.set(0, position - 1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (moment[0].equals("区域")) {
                AnalyticsTracker.trackEvent(pageTag, "点击", "区域确定");
                // A region choice clears the subway, the coordinates and the business circle
                // before staging the new district.
                sift.subway = "";
                sift.stand = "";
                selectedTag = null;
                sift.x = "";
                sift.y = "";
                sift.comarea = "";
                typeOptionsKey = null;
                roomOptionsKey = null;
                areaOptionsKey = null;
                subwayOptionsKey = null;
                // Further entries are chosen business circles, joined with ',' into sift.comarea.
                // For ["区域,D", "A", "B"] the district is "D" and the business circle is "A,B".
                if (selection.size() > 1) {
                    String districtMoment = (String) selection.get(1);
                    if (selection.size() > 2) {
                        for (int i = 2; i < selection.size(); i++) {
                            districtMoment = districtMoment + "," + selection.get(i);
                        }
                    }
                    areaOptionsKey = moment[1];
                    // areaMap "区域" holds districtPoints, the district points in the same order as
                    // districtValues, so locationFilterIds[1] (the district index) picks the point of
                    // the chosen district.
                    subwayOptionsKey = areaMap.get("区域")[locationFilterIds.get(1)];
                    typeOptionsKey = districtMoment;
                } else if (moment.length == 2 || moment.length == 3) {
                    if ("不限".equals(moment[1])) {
                        areaOptionsKey = moment[1];
                        subwayOptionsKey = areaMap.get("区域")[locationFilterIds.get(1)];
                    } else {
                        subwayOptionsKey = districtPoints[locationFilterIds.get(1)];
                        areaOptionsKey = moment[1];
                    }
                }

            } else if (moment[0].equals("地铁")) {
                // A subway choice clears the district, business circle and coordinates.
                // areaOptionsKey stays null, so the coordinate step at the end is skipped.
                AnalyticsTracker.trackEvent(pageTag, "点击", "地铁确定");
                sift.x = "";
                sift.y = "";
                sift.district = "";
                sift.comarea = "";
                sift.stand = "";
                sift.subwayId = "";
                sift.subway = "";
                selectedTag = null;
                areaOptionsKey = null;
                subwayOptionsKey = null;
                typeOptionsKey = null;
                roomOptionsKey = null;
                if (selection.size() > 1) {
                    String standMoment = (String) selection.get(1);
                    if (selection.size() > 2) {
                        for (int i = 2; i < selection.size(); i++) {
                            standMoment = standMoment + "," + selection.get(i);
                        }
                    }
                    // With stations picked, the line and the joined station names are stored and
                    // distance is set to "2".
                    sift.subway = moment[1];
                    sift.stand = standMoment;
                    sift.distance = "2";
                } else if (moment.length == 2 || moment.length == 3) {
                    // A "不限" line sets selectedTag to "1". The list requests then send a subway
                    // flag, and the region tab shows "地铁".
                    if ("不限".equals(moment[1])) {
                        areaOptionsKey = null;
                        subwayOptionsKey = null;
                        sift.x = "";
                        sift.y = "";
                        sift.subway = moment[1];
                        selectedTag = "1";
                        sift.stand = "";
                        sift.distance = "";
                    } else {
                        sift.subway = moment[1];// 地铁线路
                        // subwayList and the menu share positions because of the "不限" line put
                        // first; an empty sort falls back to the line name.
                        sift.subwayId = subwayList.get((locationFilterIds.get(1))).sort;
                        if (StringUtils.isEmpty(sift.subwayId)) {
                            sift.subwayId = sift.subway;
                        }
                    }
                }
            }
        } else if (index == 2) { // 房源类型/销售状态
            selectedKey = "quick_list";
            // xf sale state is stored as "labels;values". Other types store "label;value", with
            // the value taken by the stored type position.
            if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                sift.saling = selection.get(0) + ";"
                        + joinOptionValues(zfHelper.salingNames, zfHelper.salingValues, selection.get(0).toString(), false);
            } else {
                sift.houseType = selection.get(0) + ";" + typeOptions[typeFilterIds.get(0)];
            }
        } else if (index == 3) { // 价格
            selectedKey = "quick_list";
            if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                // The xf price entry reads "group,label[,min;max]", where the group is "单价" or
                // "总价". A missing bound arrives as the text "null".
                String priceMoment = ((String) selection.get(0)).split(",")[0];// 单价 or 总价
                String priceMoment2 = ((String) selection.get(0)).split(",")[1];
                if ("单价".equals(priceMoment)) {
                    sift.siftpriceType = "单价";
                    if ("自定义".equals(priceMoment2)) {
                        String min = ((String) selection.get(0)).split(",")[2].split(";")[0];
                        String customMax = ((String) selection.get(0)).split(",")[2].split(";")[1];
                        if ("null".equals(customMax)) {
                            customMax = null;
                        }
                        if (StringUtils.isEmpty(min) && StringUtils.isEmpty(customMax)) {
                            return;
                        }
                        applyCustomPrice(min, customMax);
                        AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-价格-单价-自定义");
                        return;
                    }
                    // A negative row (-1) stages nothing here; "不限" then overrides whatever was
                    // staged.
                    if (priceFilterIds.get(1) >= 0) {
                        price = priceMoment2 + ";" + selectedPriceValues[priceFilterIds.get(1)];
                        AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-价格-单价-" + priceMoment2);
                    }
                    if ("不限".equals(priceMoment2)) {
                        price = "不限";
                    }
                    AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-价格-单价全部");

                } else if ("总价".equals(priceMoment)) {
                    sift.siftpriceType = "总价";
                    // Total prices are written to the application's sift after resetSift, and then
                    // copied into price. For min "0" and max "500" the result is
                    // "自定义;0,500;500万以下"; for min "300" with no max it is "自定义;300,;300万以上".
                    app.resetSift();
                    if ("自定义".equals(priceMoment2)) {
                        String min = ((String) selection.get(0)).split(",")[2].split(";")[0];
                        String customMax = ((String) selection.get(0)).split(",")[2].split(";")[1];
                        if (!"null".equals(customMax)) {
                            max = customMax;
                        }
                        if (max == null) {
                            app.getSift().price = "自定义;" + min + ",;" + min + "万以上";
                        } else if ("0".equals(min)) {
                            app.getSift().price = "自定义;" + min + "," + max + ";" + max + "万以下";
                        } else {
                            app.getSift().price = "自定义;" + min + "," + max + ";" + min + "-" + max + "万";
                        }
                        AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-价格-总价-自定义");
                    } else if (!"自定义".equals(priceMoment2) && !"不限".equals(priceMoment2)) {
                        String totalPrice = priceMoment2 + ";" + esfPriceValues2[priceFilterIds.get(1)];
                        app.getSift().price = totalPrice;
                        AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-价格-总价-" + priceMoment2);
                    }
                    price = app.getSift().price;
                    if ("不限".equals(priceMoment2)) {
                        price = "不限";
                    }
                }
                AnalyticsTracker.trackEvent(pageTag, "点击", "快筛-总价全部");
            } else {
                String momen2 = (String) selection.get(0);
                // A non-xf custom entry reads "自定义,min;max" and goes to applyCustomPrice, which
                // reloads on its own. When both bounds are empty nothing happens.
                if (((String) selection.get(0)).contains(",")
                        && "自定义".equals(((String) selection.get(0)).split(",")[0])) {
                    String data = ((String) selection.get(0)).split(",")[1];
                    String min = data.split(";")[0];
                    String customMax = data.split(";")[1];
                    if (!"null".equals(customMax)) {
                        max = customMax;
                    }
                    if (StringUtils.isEmpty(min) && StringUtils.isEmpty(max)) {
                        return;
                    }
                    applyCustomPrice(min, max);
                    return;
                }
                // The popup title decides the field: price titles stage price and "租金" stages
                // rentKey. rentKey is copied after price below, so for rent it wins.
                if ("价格".equals(title) || "总价".equals(title) || "单价".equals(title)) {
                    AnalyticsTracker.trackEvent(pageTag, "点击", "价格确定");
                    price = "不限".equals(momen2.split(",")[0]) ? "不限" : momen2 + ";" + selectedPriceValues[priceFilterIds.get(0)];
                    if ("不限".equals(((String) selection.get(0)).split(",")[0])) {
                        price = "不限";
                    }
                } else if ("租金".equals(title)) {
                    AnalyticsTracker.trackEvent(pageTag, "点击", "租金确定");
                    rentKey = "不限".equals(momen2.split(",")[0]) ? "不限" : momen2 + ";" + selectedPriceValues[priceFilterIds.get(0)];
                    if ("不限".equals(((String) selection.get(0)).split(",")[0])) {
                        rentKey = "不限";
                    }
                }
            }
        } else if (index == 4) { // 更多
            // "更多" rebuilds its fields from scratch: every field it can set is cleared, then set
            // again from the {section, comma-joined labels} pairs of the selection.
            filterItems.clear();

            priceOptionsKey = "";
            areaKey = "";
            sift.area = "";
            sift.character = "";
            sift.buildclass = "";

            sift.roundStation = "";
            sift.kaiPanDateType = "";
            sift.fitment = "";
            sift.room = "";
            sift.orderby = "";
            filterItems.addAll(selection);
            for (int i = 0; i < filterItems.size(); i++) {
                String[] sift2 = filterItems.get(i);
                if (sift2[0].equals("排序")) {
                    // indexOfString returns 0 for an unknown label, so such a sort takes the first
                    // value.
                    int indexTemp = indexOfString(sortOptionNames, sift2[1]);
                    AnalyticsTracker.trackEvent(pageTag, "点击", "排序确定");
                    priceOptionsKey = sift2[1] + ";" + sortOptionValues[indexTemp];
                    if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
                        if (priceOptionsKey.contains("开盘时间倒序") || priceOptionsKey.contains("开盘时间顺序")) {
                            roomFilterMode = 2;
                        }
                        quickSearch = false;
                    }
                } else if (sift2[0].equals("面积")) {
                    AnalyticsTracker.trackEvent(pageTag, "点击", "面积确定");
                    if (!StringUtils.isEmpty(sift.type)) {
                        if (sift.type.contains("esf")) {
                            // esf areas join every chosen range as bracketed values. xf_sp uses
                            // zfHelper's ranges. Other types take one value by exact position, and
                            // a label not found gives position 0, because indexOfOption returns 0
                            // when no label view is passed.
                            areaKey = sift2[1] + ";" + joinOptionValues(areaNames, extraNames, sift2[1], true);

                        } else if (sift.type.equalsIgnoreCase("xf_sp")) {
                            areaKey = sift2[1] + ";"
                                    + joinOptionValues(zfHelper.areaRangeNames, zfHelper.areaRangeValues, sift2[1], true);
                        } else {
                            int indexTemp = indexOfOption(areaNames, sift2[1], null);
                            areaKey = sift2[1] + ";" + extraNames[indexTemp];
                        }
                    }
                } else if (sift2[0].equals("特色")) {
                    AnalyticsTracker.trackEvent(pageTag, "点击", "特色确定");
                    sift.character = sift2[1];
                } else if (sift2[0].equals("类别")) {
                    AnalyticsTracker.trackEvent(pageTag, "点击", "类别确定");
                    sift.buildclass = sift2[1];
                } else if (sift2[0].equals("销售状态")) {
                    sift.saling = sift2[1] + ";"
                            + joinOptionValues(zfHelper.salingNames, zfHelper.salingValues, sift2[1], false);
                } else if (sift2[0].equals("装修状况")) {
                    sift.fitment = sift2[1];
                } else if (sift2[0].equals("环线")) {
                    sift.roundStation = sift2[1];
                } else if (sift2[0].equals("开盘时间")) {
                    // The opening-time value comes from zfHelper by the chosen name's position.
                    sift.kaiPanDateType = sift2[1] + ";"
                            + zfHelper.kaiPanValues[indexOfString(zfHelper.kaiPanNames, sift2[1])];
                } else if (sift2[0].equals("户型")) {
                    roomFilterMode = 1;
                    sift.room = zfHelper.getRoomValue(sift2[1]);
                }
            }
        }
        // Staged values reach sift only when non-empty, so fields not touched in this call keep
        // their values.
        if (!StringUtils.isEmpty(houseTypeKey)) {
            sift.houseType = houseTypeKey;
        }
        if (!StringUtils.isEmpty(areaOptionsKey)) {
            sift.district = areaOptionsKey;
        }
        if (!StringUtils.isEmpty(typeOptionsKey)) {
            sift.comarea = typeOptionsKey;
        }
        if (!StringUtils.isEmpty(price)) {
            sift.price = price;
        }
        if (!StringUtils.isEmpty(rentKey)) {
            sift.price = rentKey;
        }
        if (!StringUtils.isEmpty(areaKey)) {
            sift.area = areaKey;
        }
        if (!StringUtils.isEmpty(purposeKey)) {
            sift.purpose = purposeKey;
        }
        if (!StringUtils.isEmpty(priceOptionsKey)) {
            sift.orderby = priceOptionsKey;
        }
        if (!StringUtils.isEmpty(buildClassKey)) {
            sift.buildclass = buildClassKey;
        }
        // A staged district also sets coordinates from its "lon,lat" point: "116.4,39.9" gives x
        // "116.4" and y "39.9".
        if (areaOptionsKey != null) {
            String[] xy = subwayOptionsKey.split(",");
            sift.x = xy[0];
            sift.y = xy[1];
        }
        dismissPopMenu();
        reloadList();
    }

    // 绑定面积区间
    private void loadAreaRanges() {
        String[] areas = null;
        if (null == cityInfo) {
            cityInfo = app.getCityManager().getCityInfo();
        }
        if ("1".equals(cityInfo.isLuodi)) {
            String purpose = null;
            if ((null == sift.type || !sift.type.contains("esf") && !sift.type.contains(siftTypes[1]))
                    && !sift.type.contains("xf")) {
                purpose = "租房面积区间";
            } else {
                purpose = "二手房面积区间";
            }
            Map<String, String[]> rangeMap = parsePlaceInfo(purpose);
            if (null != rangeMap && rangeMap.size() == 2) {
                String[] keysString = rangeMap.get("keys");
                String[] valueString = rangeMap.get("values");
                if (keysString.length > 1 && keysString.length == valueString.length) {
                    // A leading "不限" is dropped from both arrays, since the popup has its own
                    // no-filter row. Keys ["不限","0-100","100-200"] give ["0-100","100-200"].
                    int skip = 1;
                    if (!"不限".equals(keysString[0])) {
                        skip = 0;
                    }
                    areas = new String[keysString.length - skip];
                    System.arraycopy(keysString, skip, areas, 0, areas.length);
                    areaNames = areas;
                    areas = new String[keysString.length - skip];
                    System.arraycopy(valueString, skip, areas, 0, valueString.length - skip);
                    extraNames = areas;
                } else {
                    areaNames = areaNameList;
                    extraNames = areaValues;
                }
            } else {
                areaNames = areaNameList;
                extraNames = areaValues;
            }

        } else {
            areaNames = areaNameList;
            extraNames = areaValues;
        }
    }

    /**
     * 按用途读取本地存储的区间配置
     *
     * @param type -二手房，租房
     */
    private Map<String, String[]> parsePlaceInfo(String type) {
        Map<String, String[]> valueMap = null;
        String purpose = null;
        CityData data = null;
        // 二手房，租房
        if (!StringUtils.isEmpty(type)) {
            purpose = sift.purpose;
            if (StringUtils.isEmpty(purpose) || purpose.contains("不限") || purpose.contains("两限房")) {
                purpose = "住宅";
            } else {
                purpose = purpose.split(";")[0];
            }
            if (type.contains("二手房")) {
                data = new CityDataDao().getEsfArea(purpose);
            } else {
                data = new CityDataDao().getZfArea(purpose);
            }
        }
        if (null != data && null != data.condition) {
            valueMap = new HashMap<String, String[]>();
            // "天" becomes "月" only outside the dayPriceCities, matching the price handling in
            // bindFilterLabels.
            if ("写字楼".equals(purpose) && "租房价格区间".equals(type)) {
                boolean hasData = true;
                for (int i = 0; i < dayPriceCities.length; i++) {
                    if (cityInfo.cn_city.equals(dayPriceCities[i])) {
                        hasData = false;
                    }
                }
                if (hasData) {
                    data.key = data.key.replaceAll("天", "月");
                }
            }
            String[] keysString = null;
            String[] valueString = null;
            if (type.contains("二手房") || type.contains("租房")) {
                keysString = data.key.split(";");
            }
            keysString = keysString == null ? data.key.split(";") : keysString;
            valueString = data.value.split(";");
            valueMap.put("keys", keysString);
            valueMap.put("values", valueString);
        }
        return valueMap;
    }

    /**
     * Public wrapper that appends one section to moreMenu and records its current value.
     */
    public void showMenuOptions(String[] optionNames, String[] optionValues, String sectionTitle, String currentValue) {
        addSiftSection(null, optionNames, optionValues, sectionTitle, moreMenu, currentValue);
    }

    /**
     * Adds one "更多" section listing optionNames. A current value adds {section, label before ";"}
     * to filterItems, so the section shows as selected.
     */
    private void addSiftSection(ArrayList<PopMenuItem> current, String[] optionNames, String[] optionValues, String sectionTitle,
            ArrayList<PopMenuItem> existingItems, String existingValue) {
        ArrayList<PopMenuItem> items = new ArrayList<PopMenuItem>();
        for (int j = 0; j < optionNames.length; j++) {
            items.add(new PopMenuItem(false, optionNames[j], null));
        }

        if (!StringUtils.isEmpty(existingValue)) {
            String[] array = new String[2];
            array[0] = sectionTitle;
            if (existingValue.indexOf(";") != -1) {
                array[1] = existingValue.split(";")[0];
            } else {
                array[1] = existingValue;
            }
            // A sort of "综合排序" or "默认排序" counts as no choice and is not recorded, so it does not
            // add to "更多 (n)".
            if (!"排序".equals(array[0]) || !"综合排序".equals(array[1]) && !"默认排序".equals(array[1])) {
                filterItems.add(array);
            }
        }
        existingItems.add(new PopMenuItem(true, sectionTitle, items));
    }

    /**
     * Builds "自定义;min,max;label" with the unit for the type: for esf_xzl, min "0" and max "8000"
     * gives "自定义;0,8000;8000元/平米以下". A null max gives "min以上". min "0" gives "max以下". Other values
     * give "min-max". A type outside the listed ones leaves price as it was, and the list reloads
     * either way.
     */
    public void applyCustomPrice(String min, String max) {
        dismissPopMenu();
        if ("esf_sp".equals(sift.type)) {
            if (max == null) {
                price = "自定义;" + min + ",;" + min + "万元以上";
            } else if ("0".equals(min)) {
                price = "自定义;" + min + "," + max + ";" + max + "万元以下";
            } else {
                price = "自定义;" + min + "," + max + ";" + min + "-" + max + "万元";
            }
        } else if ("esf_xzl".equals(sift.type)) {
            if (max == null) {
                price = "自定义;" + min + ",;" + min + "元/平米以上";
            } else if ("0".equals(min)) {
                price = "自定义;" + min + "," + max + ";" + max + "元/平米以下";
            } else {
                price = "自定义;" + min + "," + max + ";" + min + "-" + max + "元/平米";
            }
        }
        if ("zf_sp".equals(sift.type)) {
            if (max == null) {
                price = "自定义;" + min + ",;" + min + "元以上";
            } else if ("0".equals(min)) {
                price = "自定义;" + min + "," + max + ";" + max + "元以下";
            } else {
                price = "自定义;" + min + "," + max + ";" + min + "-" + max + "元";
            }
        } else if ("zf_xzl".equals(sift.type)) {
            if (max == null) {
                price = "自定义;" + min + ",;" + min + "元/平米.天以上";
            } else if ("0".equals(min)) {
                price = "自定义;" + min + "," + max + ";" + max + "元/平米.天以下";
            } else {
                price = "自定义;" + min + "," + max + ";" + min + "-" + max + "元/平米.天";
            }
        } else if ("xf_sp".equals(sift.type) || "xf_xzl".equals(sift.type)) {
            if (max == null) {
                price = "自定义;" + min + ",;" + min + "元/平以上";
            } else if ("0".equals(min)) {
                price = "自定义;" + min + "," + max + ";" + max + "元/平以下";
            } else {
                price = "自定义;" + min + "," + max + ";" + min + "-" + max + "元/平";
            }
        }
        selectedKey = "quick_list";
        if (!StringUtils.isEmpty(price)) {
            sift.price = price;
        }
        reloadList();
    }

    /**
     * 返回选项所在位置，找不到时返回0
     *
     * @param optionNames
     * @param optionName
     * @return option index
     */
    private int indexOfString(String[] optionNames, String optionName) {
        for (int i = 0; i < optionNames.length; i++) {
            if (optionName.equals(optionNames[i])) {
                return i;
            }
        }
        return 0;
    }

    /*
     * 按选项名拼接对应的取值，多个以逗号分隔
     */
    public String joinOptionValues(String[] optionNames, String[] optionValues, String optionName, boolean showName) {
        StringBuilder sb = new StringBuilder();
        String returnString = null;
        if (optionName.contains(",")) {
            String[] options = optionName.split(",");
            for (int i = 0; i < options.length; i++) {
                for (int j = 0; j < optionNames.length; j++) {
                    if (optionNames[j].equals(options[i])) {
                        if (showName) {
                            sb.append("[" + optionValues[j] + "]");
                            if (i + 1 != options.length) {
                                sb.append(",");
                            }
                        } else {
                            sb.append(optionValues[j]);
                            if (i + 1 != options.length) {
                                sb.append(",");
                            }
                        }
                        break;
                    }
                }
            }
            returnString = sb.toString();
        } else {
            if (showName) {
                returnString = "[" + optionValues[indexOfOption(optionNames, optionName, null)] + "]";
            } else {
                returnString = optionValues[indexOfOption(optionNames, optionName, null)];
            }
        }
        return returnString;
    }

    // 切换租、售、新盘类型
    private void switchSiftType(String switchType) {
        dismissPopMenu();
        AnalyticsTracker.trackEvent(pageTag, "点击", "租售确定");
        // 点击tab要重置筛选项
        String sDistrict = sift.district;
        String sComarea = sift.comarea;
        String sX = sift.x;
        String sY = sift.y;
        String sKeyword = sift.keyword;
        String sType = sift.type;

        sift.clear();
        sift.kaiPanDateType = "";

        sift.price = "";
        filterIndexes[2] = 0;// 价格

        startPage = 1;
        sift.type = switchType;
        if ("esf_sp".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 67);
        } else if ("esf_xzl".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 69);
        } else if ("zf_sp".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 68);
        } else if ("zf_xzl".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 70);
        } else if ("xf_sp".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "商铺", 71);
        } else if ("xf_xzl".equals(sift.type)) {
            PageManager.getInstance().setCurrentPage(XZLSPListActivity.class.getSimpleName(), "写字楼", 72);
        }

        // Runs after sift.type is set, and the analytics page is ended and started again
        // afterwards, so the new mode is tracked as its own page.
        resolveSiftType();
        FUTAnalytics.onPageEnd();

        // 切换后重新设置FUTAnalytics
        FUTAnalytics.onPageStart(this);

        sift.x = sX;
        sift.y = sY;

        if (sift.type.contains("xzl")) {
            sift.purpose = "写字楼";
        } else {
            sift.purpose = "商铺";
        }
        sift.keyword = sKeyword;
        highlightIds = null;

        // moreFilterIds has seven slots (created in refreshListView), and all of them are reset.
        if (null != moreFilterIds) {
            moreFilterIds.set(0, 0);
            moreFilterIds.set(1, 0);
            moreFilterIds.set(2, 0);
            moreFilterIds.set(3, 0);
            moreFilterIds.set(4, 0);
            moreFilterIds.set(5, 0);
            moreFilterIds.set(6, 0);
        }

        sift.fourthSelectName = "";
        navigationBar.setSift(sift);
        reloadList();
    }

    /**
     * Loads one page of listings for the esf and zf types. When built by EntranceCommissionTask it
     * also carries the entrance result to insert on page 1.
     */
    private class HouseInfoTask extends AsyncTask<Void, Void, SearchResult2<HouseInfo>> {

        private SearchResult2<HouseInfo> EntranceResult;

        /**
         * The type is read once when the task is built, so a later mode switch does not change the
         * request of a task already running.
         */
        private String type = sift.type;

        public HouseInfoTask() {
            super();
        }

        public HouseInfoTask(SearchResult2<HouseInfo> entranceResult) {
            super();
            EntranceResult = entranceResult;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A first-page esf load shows no loader here, because EntranceCommissionTask already
            // showed one before starting this task.
            if (null != type && type.contains("esf")) {
                if (startPage != 1) {
                    showLoadingMore();
                }
            } else {
                if (startPage == 1) {
                    showLoading();
                } else {
                    showLoadingMore();
                }
            }

            asyncTasks.add(this);

        }

        @Override
        protected SearchResult2<HouseInfo> doInBackground(Void... param) {
            SearchResult2<HouseInfo> houseTask = null;
            try {
                HashMap<String, String> paramTemp = buildQueryMap();
                // Any exception leaves the result null, which onPostExecute handles as a network
                // failure.
                houseTask = ApiClient.getSearchResult(paramTemp, "houseinfo", HouseInfo.class, getSiftTypeGroup(), null, new RequestParam());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return houseTask;
        }

        /**
         * Shared by the request and the page-1 analytics, so both see the same parameters. "topad"
         * is always sent; "topcpc" only on page 1.
         */
        private HashMap<String, String> buildQueryMap() {
            HashMap<String, String> paramTemp = new HashMap<String, String>();
            if (null != type && type.contains("esf")) {
                paramTemp = SearchParams.buildEsfParams(sift, startPage + "");
            } else if (null != type && (type.equals("zf_sp") || type.equals("zf_xzl"))) {
                paramTemp = SearchParams.buildZfParams(sift, startPage + "");
            }
            putPurposeExtra(paramTemp, sift);
            paramTemp.put("topad", "1");
            // 地铁下站点拼接
            if ("1".equals(selectedTag)) {
                paramTemp.put("issubwayinfo", "1");
            }
            paramTemp.put("searchLocationInApp", selectedKey);
            if (1 == startPage) {
                paramTemp.put("topcpc", "1");
            }
            return paramTemp;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo> result) {
            super.onPostExecute(result);

            String tempMulManagerName = null;
            String tempMulHouseID = null;

            if (result != null) {
                // A first-page result after a menu pick or with a keyword is logged as a "search"
                // event.
                if (isLocked || !StringUtils.isEmpty(sift.keyword)) {
                    if (startPage == 1) {
                        // 埋点
                        HashMap<String, String> paramSt = buildQueryMap();
                        try {
                            String s = paramSt.get("arearange");
                            if (!StringUtils.isEmpty(s)) {
                                // The area range is split for the event: "[50,100]" gives areamin
                                // "50" and areamax "100", and "[50]" only areamin.
                                s = s.replace("[", "").replace("]", "");
                                String[] as = s.split(",");
                                paramSt.put("areamin", as[0]);
                                if (as.length > 1) {
                                    paramSt.put("areamax", as[1]);
                                }
                                paramSt.remove("arearange");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        paramSt.put("railway", sift.subway);
                        paramSt.put("railway_station", sift.stand);
                        FUTAnalytics.recordEvent("search", paramSt);
                    }
                }
                if (result.getList() != null && result.getList().size() > 0) {
                    // lastScrollState holds the total result count from here on; a non-numeric
                    // count becomes 0.
                    if (StringUtils.isNumeric(result.allcount)) {
                        lastScrollState = Integer.parseInt(result.allcount);
                    } else {
                        lastScrollState = 0;
                    }
                    if (startPage == 1) {
                        listings = result.getList();
                    } else {
                        listings.addAll(result.getList());
                    }

                    // House IDs and manager names of entries with a manager are collected as
                    // comma-terminated lists for the agent status request.
                    StringBuilder builder = new StringBuilder();
                    StringBuilder managerNameMul = new StringBuilder();
                    for (HouseInfo item : result.getList()) {
                        if (!StringUtils.isEmpty(item.managername)) {
                            builder.append(item.houseid).append(",");
                            managerNameMul.append(item.managername).append(",");
                        }
                    }
                    tempMulHouseID = builder.toString();
                    tempMulManagerName = managerNameMul.toString();

                    if (startPage == 1) {
                        // On page 1 the entrance row goes in front of the first entry that is not
                        // an ad, unless that entry is the same listing (same houseid, and an empty
                        // or equal roomid). Each ad before it is reported as shown. For [ad, ad,
                        // h1] there are two impressions, and the entrance goes to position 2,
                        // which becomes adIndex.
                        for (int i = 0; i < listings.size(); i++) {
                            HouseInfo houseInfo = listings.get(i);
                            if (null != houseInfo) {
                                // 广告位之后的第一条
                                if (StringUtils.isEmpty(houseInfo.advertisements) || !"1".equals(houseInfo.advertisements)) {
                                    if (null != type && type.contains("esf") && null != EntranceResult
                                            && StringUtils.isNumeric(EntranceResult.allcount)
                                            && Integer.parseInt(EntranceResult.allcount) > 0) {
                                        if (!StringUtils.isEmpty(houseInfo.houseid) && EntranceResult.getList().size() > 0) {
                                            HouseInfo eHouseInfo = EntranceResult.getList().get(0);
                                            if (eHouseInfo != null && !(houseInfo.houseid.equals(eHouseInfo.houseid)
                                                    && (StringUtils.isEmpty(houseInfo.roomid)
                                                            || houseInfo.roomid.equals(eHouseInfo.roomid)))) {
                                                listings.add(i, eHouseInfo);
                                            }
                                        }
                                        adIndex = i;
                                        // The entrance count is added to the total used for paging
                                        // and the count dialog.
                                        lastScrollState = lastScrollState + Integer.parseInt(EntranceResult.allcount);
                                        break;
                                    }
                                    adIndex = -1;
                                    break;
                                }
                                trackAdClick(houseInfo.houseid, "show");
                            }
                        }
                    }
                    if (startPage == 1) {
                        // scrollOffset grows by the new total on each first page, and the dialog
                        // shows that sum.
                        scrollOffset = scrollOffset + lastScrollState;

                        if ("附近".equals(sift.district)) {
                            if (!StringUtils.isEmpty(sift.keyword)) {
                                showSearchDialog(baseContext,
                                        "共" + scrollOffset + "条房源-\"" + sift.keyword + "\"");
                            } else {
                                showSearchDialog(baseContext, "在附近共" + scrollOffset + "条房源");
                            }

                        } else {
                            if (!StringUtils.isEmpty(sift.keyword)) {
                                showSearchDialog(baseContext,
                                        "共" + scrollOffset + "条房源-\"" + sift.keyword + "\"");
                            } else {
                                showSearchDialog(baseContext, "共" + scrollOffset + "条房源");
                            }

                        }
                    }
                    // 刷新数据
                    listAdapter.setList(listings);

                    if (lastScrollState == 0) {
                        showEmptyState();
                    }
                    if (!StringUtils.isEmpty(result.correctString) && startPage == 1) {
                        showSearchDialog(baseContext,
                                "你是不是要找“" + result.correctString + "”" + " 共" + scrollOffset + "个房源");
                    }
                } else {
                    if (result.getList() == null || result.getList().size() == 0) {
                        if (startPage == 1) {
                            if ("附近".equals(sift.district)) {
                                if (!StringUtils.isEmpty(sift.keyword)) {
                                    showSearchDialog(baseContext, "在附近共0条房源-\"" + sift.keyword + "\"");
                                } else {
                                    showSearchDialog(baseContext, "在附近共0条房源");
                                }

                            } else {
                                if (!StringUtils.isEmpty(sift.keyword)) {
                                    showSearchDialog(baseContext, "共0条房源-\"" + sift.keyword + "\"");
                                } else {
                                    showSearchDialog(baseContext, "共0条房源");
                                }

                            }
                        }
                        showEmptyState();
                        if (districtValues != null && districtValues.length > 0) {
                            navigationBar.showSearchViews();
                        }
                        isAdLoading = false;
                        return;
                    }
                }
                // Keyword searches keep the returned center and key coordinates in static fields
                // of the base activity.
                if (!StringUtils.isEmpty(sift.keyword)) {// 如果是关键字搜，需要保存返回的中心点、keyx、keyy
                    XZLSPListBaseActivity.savedSearchKey = result.centerX;
                    XZLSPListBaseActivity.savedFilterText = result.centetY;
                    XZLSPListBaseActivity.savedSortText = result.keyX;
                    XZLSPListBaseActivity.savedExtraText = result.keyY;
                }
                // Page 1 gets a new adapter with the entrance data and adIndex. Later pages only
                // finish the load-more state.
                if (startPage == 1) {
                    listAdapter = new HouseAdapter(baseContext, listings, sift.type);
                    listView.setAdapter(listAdapter);
                    listAdapter.setEntranceResult(EntranceResult);
                    listAdapter.setEntranceIndex(adIndex);
                    hideLoadingFade();

                } else {
                    onLoadMoreFinished();
                }
                isAdLoading = false;
                if ("1".equals(cityInfo.isLuodi)) {
                    callAgentLayout.setVisibility(View.VISIBLE);
                } else {
                    callAgentLayout.setVisibility(View.GONE);
                }
            } else {
                if (startPage == 1) {
                    // A failed first page reloads once on its own; isFirstLoad stops a second
                    // retry, and the next failure shows the error view.
                    if (!isFirstLoad) {
                        reloadList();
                        showToast("网络不可用，系统已自动为您重新加载一次！");
                        isFirstLoad = true;
                        return;
                    }
                    showLoadError();// 显示加载失败的可点击View

                } else {
                    onLoadMoreFailed();
                }
            }
            pendingLoadMore = false;
            // 移除加载更多
            if (listView.getFooterViewsCount() > 0) {
                try {
                    if (moreView != null) {
                        listView.removeFooterView(moreView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Paging assumes 20 rows per page. A footer is added when the total is above both the
            // rows loaded and startPage * 20. Total 45 after page 1 (20 rows) adds the footer and
            // moves to page 2. After page 3, 45 is not above 60, so the else branch only advances
            // startPage.
            if (listAdapter != null && listAdapter.getList() != null && lastScrollState > listAdapter.getList().size()
                    && lastScrollState > startPage * 20) {
                listView.addFooterView(moreView);
                pendingLoadMore = true;
                if (startPage == 1) {
                    listAdapter.notifyDataSetChanged();
                }
                startPage++;
                if (!StringUtils.isEmpty(tempMulHouseID) && !StringUtils.isEmpty(tempMulManagerName)) {
                    // Agent status is fetched for the listings of this page that have a manager
                    // name.
                    new AgentStatusTask().execute(new String[]{tempMulHouseID, tempMulManagerName});
                }
            } else if (listAdapter != null && listAdapter.getList() != null && result != null) {
                startPage++;
                if (!StringUtils.isEmpty(tempMulHouseID) && !StringUtils.isEmpty(tempMulManagerName)) {
                    new AgentStatusTask().execute(new String[]{tempMulHouseID, tempMulManagerName});
                }
            }
            isAdLoading = false;
        }
    }

    /**
     * 自营入口任务
     */
    private class EntranceCommissionTask extends AsyncTask<String, Void, SearchResult2<HouseInfo>> {
        private String type = sift.type;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the first-page loader that HouseInfoTask skips for esf types, and marks ads as
            // loading.
            showLoading();
            asyncTasks.add(this);
            isAdLoading = true;
        }

        @Override
        protected SearchResult2<HouseInfo> doInBackground(String... params) {
            SearchResult2<HouseInfo> houseTask = null;
            HashMap<String, String> paramTemp = new HashMap<String, String>();
            if (null != type && type.contains("esf")) {
                paramTemp = SearchParams.buildEsfParams(sift, "1");
                paramTemp.put("source", "all");
            } else if (null != type && (type.equals("zf_sp") || type.equals("zf_xzl"))) {
                paramTemp = SearchParams.buildZfParams(sift, "1");
            }
            putPurposeExtra(paramTemp, sift);
            paramTemp.put("pagesize", "1");
            paramTemp.put("housetype", "DS");
            paramTemp.put("isEntrance", "1");// 自营入口

            if ("1".equals(selectedTag)) {
                paramTemp.put("issubwayinfo", "1");
            }
            try {
                houseTask = ApiClient.getSearchResult(paramTemp, "houseinfo", HouseInfo.class, getSiftTypeGroup(), null, new RequestParam());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return houseTask;
        }

        @Override
        protected void onPostExecute(SearchResult2<HouseInfo> result) {
            super.onPostExecute(result);
            // The commission text is kept only when the response has one.
            if (result != null && !StringUtils.isEmpty(result.EntranceCommission)) {
                entranceCommission = result.EntranceCommission;
            }
            if (houseInfoTask != null) {
                houseInfoTask.cancel(true);
            }
            // Started with execute rather than the thread-pool executor.
            houseInfoTask = new HouseInfoTask(result);
            houseInfoTask.execute();
        }
    }

    /**
     * 新房列表请求
     */
    private class XfListTask extends BaseZfTask {

        private XfListTask(Activity context) {
            super(context);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchList((Void[]) params);
        }

        @Override
        public void onPostExecute(Object result) {
            handleResult((SearchResult2<HouseInfo2>) result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (startPage == 1) {
                showLoading();
            } else {
                showLoadingMore();
            }
            // Cleared on each start; only a failed load-more sets it again.
            reachedEnd = false;
        }

        protected SearchResult2<HouseInfo2> fetchList(Void... params) {
            SearchResult2<HouseInfo2> xfResponse = null;
            try {
                HashMap<String, String> filter = SiftParamBuilder.build(sift, "" + startPage);
                // distance is removed and sent as "5" only when sift.city equals the location
                // city.
                filter.remove("distance");
                filter.put("showds", "1");
                filter.put("esfposition", "1");
                filter.put("correctcategory", "1");
                filter.put("shujuliu_ad_platform", "android");
                filter.put("iskuaishai", quickSearch ? "1" : "0");
                if (AppConstants.locationCity.equals(sift.city)) {
                    filter.put("distance", "5");
                }
                if ("1".equals(selectedTag)) {
                    filter.put("israilway", "1");
                }
                if ("总价".equals(sift.siftpriceType) && !StringUtils.isEmpty(sift.price)) {
                    filter.put("ishxlowestprice", "1");
                }

                try {
                    // A distance sort whose second field is "dis" is blanked when the district is
                    // not "附近". A malformed orderby is logged and ignored.
                    if (!StringUtils.isEmpty(sift.orderby) && "dis".equals(sift.orderby.split(";")[1])
                            && !"附近".equals(sift.district)) {
                        filter.put("strSort", "");
                    }
                } catch (Exception e) {
                    LogUtils.e("strSore", e.getMessage());
                }
                // 必传参数
                filter.put("AndroidPageFrom", "xflist");
                filter.put("searchLocationInApp", "quick_list");
                filter.put("messagename", "shopNewHouse");
                filter.put("isShopNewhouse", "1");

                // Waits 100 ms on the worker thread before the request.
                Thread.sleep(100);
                xfResponse = ApiClient.getSearchResult(filter, "hit", HouseInfo2.class, "xf", "sfservice.jsp",
                        new RequestParam[0]);
            } catch (Exception e) {
                LogUtils.e("xfList", e.getMessage());
            }
            return xfResponse;
        }

        public void handleResult(SearchResult2<HouseInfo2> result) {
            // Calls the base handling first, then fills the list.
            super.onPostExecute(result);
            if (result != null) {
                if (startPage == 1) {
                    // Only page 1 updates shopAdTag from the response.
                    shopAdTag = result.djtj;
                }
                if (result.getList() != null && result.getList().size() > 0) {
                    if (isLocked || !StringUtils.isEmpty(sift.keyword)) {
                        if (startPage == 1) {
                            // 埋点
                            HashMap<String, String> paramTemp = SiftParamBuilder.build(sift, startPage + "");
                            paramTemp.put("railway", sift.subway);
                            FUTAnalytics.recordEvent("search", paramTemp);
                        }
                    }
                    if (StringUtils.isNumeric(result.allResultNum)) {
                        lastScrollState = Integer.parseInt(result.allResultNum);
                    } else {
                        lastScrollState = 0;
                    }

                    if (lastScrollState == 0) {
                        showEmptyState();
                    }
                    // Page 1 replaces xfHouses and builds a new adapter with roomFilterMode. Later
                    // pages append to xfHouses, and the adapter is refreshed only if the list
                    // exists.
                    if (startPage == 1) {
                        xfHouses = result.getList();
                        listingAdapter = new HouseListAdapter(context, xfHouses, getListType(), sift);
                        listingAdapter.setRoomOrOrder(roomFilterMode);
                        listView.setAdapter(listingAdapter);
                        hideLoadingFade();
                        if (lastScrollState > 0) {
                            showSearchDialog(context, "共" + lastScrollState + "个楼盘");
                        }
                    } else {
                        if (xfHouses != null) {
                            xfHouses.addAll(result.getList());
                            listingAdapter.setRoomOrOrder(roomFilterMode);
                            listingAdapter.setList((List) xfHouses);
                            onLoadMoreFinished();
                        }

                    }
                    isAdLoading = false;
                } else {
                    // An empty page shows the empty state and returns before any footer or page
                    // change.
                    if (result.getList() == null || result.getList().size() == 0) {
                        showEmptyState();
                        if (districtValues != null && districtValues.length > 0) {
                            navigationBar.showSearchViews();
                        }
                        isAdLoading = false;
                        return;
                    }
                }

            } else {
                // Same single automatic retry on page 1 as HouseInfoTask. A failed later page sets
                // reachedEnd, so startPage is not advanced below and the same page is asked for
                // again.
                if (startPage == 1) {
                    if (!isFirstLoad) {
                        reloadList();
                        showToast("网络不可用，系统已自动为您重新加载一次！");
                        isFirstLoad = true;
                        return;
                    }
                    showLoadError();// 显示加载失败的可点击View

                } else {
                    onLoadMoreFailed();
                    reachedEnd = true;
                }
            }
            pendingLoadMore = false;
            // 移除加载更多
            if (listView.getFooterViewsCount() > 0) {
                try {
                    if (moreView != null) {
                        listView.removeFooterView(moreView);
                    }
                } catch (Exception e) {
                    LogUtils.e("removeFooterView", e.getMessage());
                }
            }
            // Same 20-per-page footer rule as HouseInfoTask, except startPage stays the same after
            // a failed load-more. With nothing to page and no listings, the empty state is shown.
            if (listingAdapter != null && listingAdapter.getList() != null
                    && lastScrollState > listingAdapter.getList().size()
                    && lastScrollState > startPage * 20) {
                listView.addFooterView(moreView);
                pendingLoadMore = true;
                if (startPage == 1) {
                    listingAdapter.notifyDataSetChanged();
                }
                if (!reachedEnd) {
                    startPage++;
                }
            } else if ((xfHouses == null || xfHouses.isEmpty()) && result != null) {
                showEmptyState();
            }
            isAdLoading = false;

        }
    }
}
