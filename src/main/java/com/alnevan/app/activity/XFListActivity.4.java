package com.alnevan.app.activity;

import com.alnevan.app.activity.kgh.CurrentCity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import com.alnevan.app.R;
import com.alnevan.app.activity.base.FragmentBaseActivity;
import com.alnevan.app.config.AppConstants;
import com.alnevan.app.data.query.CityDataDao;
import com.alnevan.app.data.query.ComareaDao;
import com.alnevan.app.data.query.SubwayNewDao;
import com.alnevan.app.data.query.XFXuequDao;
import com.alnevan.app.entity.db.CityData;
import com.alnevan.app.entity.db.CityInfo;
import com.alnevan.app.entity.db.Comarea;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.entity.db.Subwaynew;
import com.alnevan.app.entity.db.XFXuequInfo;
import com.alnevan.app.manager.PhoneBindManager;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.ArrayUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.MultipleTextViewForXFList;
import com.alnevan.app.view.NewNavigationBar;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * List screen whose filter bar is built from local database tables, with string resources as
 * fallback. districtNames, districtPoints, roomNames, priceNames and priceValues are static, so
 * the latest build overwrites them for every instance.
 */
public class XFListActivity extends FragmentBaseActivity implements View.OnLayoutChangeListener,
        PhoneBindManager.Listener, MultipleTextViewForXFList.OnItemChangeListener, NewNavigationBar.NavigationListener {
    public static boolean fromListClick;
    public static String currentFilter;
    public static String[] districtNames;
    public static String[] districtPoints;
    public static String[] roomNames;
    public static String[] priceNames;
    public static String[] priceValues;
    public static int pageIndex = 0;
    public static boolean isFirstLoad = false;
    public boolean isRefreshing;
    public NewNavigationBar navigationBar;
    HashMap<String, String> schoolTypeMap;
    private SparseArray<Integer> tabBackgrounds;
    private String[] fitmentNames;
    private String[] roundStationNames;
    private String[] defaultRoomNames;
    private String[] defaultRoomValues;
    private String[] saleStatusNames;
    private String[] saleStatusValues;
    private String[] kaiPanDateKeys;
    private int moreIndex;
    private int moreCount;
    private ArrayList<Integer> moreSelection;
    private ArrayList<String[]> filterValues;
    private List<Subwaynew> subwaynewList;
    private ArrayList<PopMenuItem> subwayMenuItems;
    private String[] stationNames;
    private String[] stationPoints;
    private String railwayFlag;
    private List<XFXuequInfo> schoolList;
    private ArrayList<PopMenuItem> schoolMenuItems;
    private String[] schoolNames;
    private String[] schoolValues;
    private String selectedDistrict;
    private String coordinates;
    private String priceFilter;
    private String purposeType;
    private CityInfo cityInfo;
    private String[] purposeNames;
    private String[] defaultOrderNames;
    private String[] defaultOrderValues;
    private List<Comarea> comareaList;
    private String[] comareaNames;
    private String[] comareaPoints;
    private String[] roomValues;
    private String[] orderNames;
    private String[] orderValues;
    private CityData cityData;
    private String schoolName;
    private String schoolType;
    private String[] esfPriceNames;
    private String[] esfPriceValues;
    private String[] areaOptionNames;
    private String[] areaOptionValues;
    private String[] esfAreaNames;
    private String[] esfAreaValues;
    private ArrayList<Integer> roomIndexes;
    LayoutInflater inflater;
    View contentView;
    Sift sift;
    public String analyticsTag = "3385-8.4.2-\u65b0\u623f\u5217\u8868-android";
    private ArrayList<PopMenuItem> filterMenuItems = new ArrayList<>();
    private ArrayList<PopMenuItem> moreMenuItems = new ArrayList<>();
    private HashMap<String, String[]> comareaPointMap = new HashMap<>();
    private HashMap<String, String[]> districtPointMap = new HashMap<>();
    private HashMap<String, String[]> stationPointMap = new HashMap<>();
    private HashMap<String, String[]> schoolValueMap = new HashMap<>();
    final String pageTag;
    private String[] featureTags;
    protected int currentPage;
    /**
     * Slot 0 holds the district choice and slot 1 the price choice. A value of -1 in slot 1 marks
     * a price that is not in the list.
     */
    int[] selectedIndexes;
    private String[] tabTitles;
    boolean isMoreShown;
    Boolean isSchoolMode;
    View.OnClickListener clickListener;

    /**
     * 面积筛选条件：落地城市优先使用数据库中的配置
     */
    private void initAreaOptions() {
        // Index to start copying from: 1 drops a leading catch-all entry, 0 keeps every entry.
        int startIndex = 1;
        esfAreaNames = ArrayUtils.filterByCity(getResources().getStringArray(R.array.esf_areaname), CurrentCity.getCityName());
        esfAreaValues = getResources().getStringArray(R.array.esf_areavalue);
        // cityInfo may not be set yet, so it is fetched from the city manager here.
        if (cityInfo == null) {
            cityInfo = mApp.getCityManager().getCityInfo();
        }
        // Only cities whose isLuodi flag is "1" use the database area options. Every other path
        // falls back to the resource arrays.
        if ("1".equals(cityInfo.isLuodi)) {
            Map<String, String[]> options = loadLuodiAreaConditions();
            // The map must hold both the keys and the values arrays.
            if (options != null && options.size() == 2) {
                String[] keyList = options.get("keys");
                String[] valList = options.get("values");
                // Keys and values are copied in parallel, so their lengths must match. A lone
                // entry is treated as unusable.
                if (keyList.length > 1 && keyList.length == valList.length) {
                    if (!"\u4e0d\u9650".equals(keyList[0])) {
                        // Example: with 5 keys whose first is the catch-all, 4 names and 4 values
                        // are copied from index 1. With any other first key, all 5 are kept.
                        startIndex = 0;
                    }
                    areaOptionNames = new String[keyList.length - startIndex];
                    System.arraycopy(keyList, startIndex, areaOptionNames, 0, keyList.length - startIndex);
                    areaOptionValues = new String[keyList.length - startIndex];
                    System.arraycopy(valList, startIndex, areaOptionValues, 0, valList.length - startIndex);
                } else {
                    areaOptionNames = esfAreaNames;
                    areaOptionValues = esfAreaValues;
                }
            } else {
                areaOptionNames = esfAreaNames;
                areaOptionValues = esfAreaValues;
            }
        } else {
            areaOptionNames = esfAreaNames;
            areaOptionValues = esfAreaValues;
        }
    }

    /**
     * Returns null when no area condition row exists. Otherwise keys and values are the row's
     * ";"-separated fields, in matching order.
     */
    private Map<String, String[]> loadLuodiAreaConditions() {
        CityData data = new CityDataDao().getAreaCondition("\u4f4f\u5b85");
        Map<String, String[]> map;
        if (data != null && data.condition != null) {
            map = new HashMap<>();
            String[] keys = data.key.split(";");
            String[] keyList = keys == null ? data.key.split(";") : keys;
            String[] valList = data.value.split(";");
            map.put("keys", keyList);
            map.put("values", valList);
        } else {
            map = null;
        }
        return map;
    }

    /**
     * 构建区域、地铁、学校、价格、户型及更多筛选菜单
     */
    private void buildFilterMenus() {
        // filterMenuItems is emptied so a rebuild does not duplicate groups. The point maps are
        // keyed by name, so their entries are simply overwritten.
        filterMenuItems.clear();
        // Falls back to the current city's name when the filter carries none.
        if (StringUtils.isNullOrEmpty(sift.city)) {
            sift.city = cityInfo.cn_city;
        }
        subwaynewList = new SubwayNewDao().queryAll();
        if (subwaynewList != null && !subwaynewList.isEmpty()) {
            Subwaynew subwaynew = new Subwaynew();
            subwaynew.subway = "\u4e0d\u9650";
            // A catch-all line is prepended, so real lines start at index 1.
            subwaynewList.add(0, subwaynew);
            subwayMenuItems = new ArrayList<>();
            for (int i = 0; i < subwaynewList.size(); i++) {
                ArrayList<PopMenuItem> list = new ArrayList<>();
                String stand = subwaynewList.get(i).stand;
                if (StringUtils.isNullOrEmpty(stand)) {
                    if ("\u4e0d\u9650".equals(subwaynewList.get(i).subway)) {
                        // Only the catch-all line becomes a leaf with no sub-list. Any other line
                        // with no stations still gets a sub-list holding just the catch-all entry.
                        subwayMenuItems.add(new PopMenuItem(false, subwaynewList.get(i).subway, null));
                        continue;
                    }
                    stand = "";
                }
                String[] stations = stand.split(";");
                if (!StringUtils.isNullOrEmpty(stand) && stations.length >= 1) {
                    // Slot 0 is the catch-all station with point "0,0", so real stations sit one
                    // index higher than in stations.
                    stationNames = new String[stations.length + 1];
                    stationPoints = new String[stations.length + 1];
                    stationNames[0] = "\u4e0d\u9650";
                    stationPoints[0] = "0,0";
                    list.add(new PopMenuItem(false, stationNames[0], null));
                    for (int j = 1; j < stations.length + 1; j++) {
                        // 站点格式：[名称,经度,纬度(,补充名称])
                        String[] parts = stations[j - 1].split(",");
                        if (parts.length <= 3) {
                            // Example: "[A,116.3,39.9]" gives name "A"; substring(1) strips the
                            // opening bracket.
                            stationNames[j] = parts[0].substring(1, parts[0].length());
                        } else if (parts.length == 4) {
                            // Example: "[A,116.3,39.9,B]" gives name "AB"; the closing bracket is
                            // cut from the fourth part.
                            stationNames[j] = parts[0].substring(1, parts[0].length()) + parts[3].substring(0, parts[3].length() - 1);
                        }
                        // The point is always built from the second and third fields, so every
                        // station entry needs at least three fields.
                        stationPoints[j] = parts[1] + "," + parts[2];
                        list.add(new PopMenuItem(false, stationNames[j], null));
                    }
                    stationPointMap.put(subwaynewList.get(i).subway, stationPoints);
                } else {
                    stationNames = null;
                    stationPoints = null;
                    list.add(new PopMenuItem(false, "\u4e0d\u9650", null));
                    stationPointMap.put(subwaynewList.get(i).subway, new String[]{"0,0"});
                }
                subwayMenuItems.add(new PopMenuItem(true, subwaynewList.get(i).subway, list));
            }
        }
        // A failed query leaves comareaList as it was, and the district tab may then be disabled
        // below.
        try {
            comareaList = new ComareaDao().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (comareaList != null && comareaList.size() > 0) {
            Comarea comarea = new Comarea();
            comarea.district = "\u4e0d\u9650";
            comarea.district_point = "0,0";
            comareaList.add(0, comarea);
            // "Nearby" is inserted at index 1 only when location has succeeded and the located
            // city is the current city. Its point is the current longitude and latitude.
            if (AppConstants.locationState == 1 && CurrentCity.getCityName().equals(AppConfig.locatedCity)) {
                Comarea nearby = new Comarea();
                nearby.district = "\u9644\u8fd1";
                nearby.district_point = AppConfig.longitude + "," + AppConfig.latitude;
                comareaList.add(1, nearby);
            }
            XFListActivity.districtNames = new String[comareaList.size()];
            districtPoints = new String[comareaList.size()];
            for (int i = 0; comareaList != null && i < comareaList.size(); i++) {
                XFListActivity.districtNames[i] = comareaList.get(i).district;
                districtPoints[i] = comareaList.get(i).district_point;
            }
            districtPointMap.put("\u533a\u57df", districtPoints);
            ArrayList<PopMenuItem> list = new ArrayList<>();
            for (int i = 0; i < comareaList.size(); i++) {
                ArrayList<PopMenuItem> subList = new ArrayList<>();
                String comareaText = comareaList.get(i).comarea;
                if (StringUtils.isNullOrEmpty(comareaText)) {
                    list.add(new PopMenuItem(false, comareaList.get(i).district, null));
                } else {
                    // A catch-all entry "[...,0,0]" is prepended so index 0 of each business-area
                    // list means no limit.
                    String[] areas = ("[\u4e0d\u9650,0,0];" + comareaText).split(";");
                    if (areas.length <= 1) {
                        comareaNames = null;
                        comareaPoints = null;
                    } else {
                        comareaNames = new String[areas.length];
                        comareaPoints = new String[areas.length];
                        for (int j = 0; j < areas.length; j++) {
                            String[] parts = areas[j].split(",");
                            comareaNames[j] = parts[0].substring(1, parts[0].length());
                            // Example: "[A,1.1,2.2]" gives name "A" and point "1.1,2.2"; the
                            // brackets are stripped from the first and last fields.
                            comareaPoints[j] = parts[1] + "," + parts[2].substring(0, parts[2].length() - 1);
                            subList.add(new PopMenuItem(false, comareaNames[j], null));
                        }
                        comareaPointMap.put(comareaList.get(i).district, comareaPoints);
                    }
                    list.add(new PopMenuItem(true, comareaList.get(i).district, subList));
                }
            }
            filterMenuItems.add(new PopMenuItem(true, "\u533a\u57df", list));
        } else {
            // With no district rows, the district group is not added and the tab is disabled.
            navigationBar.disableDistrictTab();
        }
        // The loop above leaves comareaNames and comareaPoints holding the last district
        // processed. This block re-parses them for sift.district so the business-area selection
        // below looks at the right list. If no district matches, they stay as they were.
        findDistrict: {
            if (!StringUtils.isNullOrEmpty(sift.district) && !StringUtils.isNullOrEmpty(sift.comarea) && comareaList != null) {
                Iterator<Comarea> iterator = comareaList.iterator();
                Comarea comarea;
                do {
                    if (!iterator.hasNext()) {
                        break findDistrict;
                    }
                    comarea = iterator.next();
                } while (!sift.district.equals(comarea.district));
                if (!StringUtils.isNullOrEmpty(comarea.comarea)) {
                    String[] areas = ("[\u4e0d\u9650,0,0];" + comarea.comarea).split(";");
                    if (areas.length <= 1) {
                        comareaNames = null;
                        comareaPoints = null;
                    } else {
                        comareaNames = new String[areas.length];
                        comareaPoints = new String[areas.length];
                        for (int i = 0; i < areas.length; i++) {
                            String[] parts = areas[i].split(",");
                            comareaNames[i] = parts[0].substring(1, parts[0].length());
                            comareaPoints[i] = parts[1] + "," + parts[2].substring(0, parts[2].length() - 1);
                        }
                    }
                }
            }
        }
        if (subwayMenuItems != null && subwayMenuItems.size() > 0) {
            filterMenuItems.add(new PopMenuItem(true, "\u5730\u94c1", subwayMenuItems));
        }
        try {
            schoolList = new XFXuequDao().queryAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (schoolList != null && !schoolList.isEmpty()) {
            for (XFXuequInfo info : schoolList) {
                // schoolTypeMap is filled before the catch-all is inserted, so it never holds that
                // entry. The map must already exist before this call.
                schoolTypeMap.put(info.schoolType, info.schoolValue);
            }
            XFXuequInfo info = new XFXuequInfo();
            info.schoolType = "\u4e0d\u9650";
            schoolList.add(0, info);
            schoolMenuItems = new ArrayList<>();
            for (int i = 0; i < schoolList.size(); i++) {
                ArrayList<PopMenuItem> list = new ArrayList<>();
                String school = schoolList.get(i).school;
                if (StringUtils.isNullOrEmpty(school)) {
                    if ("\u4e0d\u9650".equals(schoolList.get(i).schoolType)) {
                        schoolMenuItems.add(new PopMenuItem(false, schoolList.get(i).schoolType, null));
                        continue;
                    }
                    school = "";
                }
                String[] schools = school.split(";");
                if (!StringUtils.isNullOrEmpty(school) && schools.length >= 1) {
                    schoolNames = new String[schools.length + 1];
                    schoolValues = new String[schools.length + 1];
                    schoolNames[0] = "\u4e0d\u9650";
                    schoolValues[0] = "0";
                    list.add(new PopMenuItem(false, schoolNames[0], null));
                    for (int j = 1; j < schools.length + 1; j++) {
                        // Each school entry is "name,value". Slot 0 is the catch-all with value
                        // "0".
                        String[] parts = schools[j - 1].split(",");
                        schoolNames[j] = parts[0];
                        schoolValues[j] = parts[1];
                        list.add(new PopMenuItem(false, schoolNames[j], null));
                    }
                    schoolValueMap.put(schoolList.get(i).schoolType, schoolValues);
                } else {
                    schoolNames = null;
                    schoolValues = null;
                    list.add(new PopMenuItem(false, "\u4e0d\u9650", null));
                    schoolValueMap.put(schoolList.get(i).schoolType, new String[]{"0"});
                }
                schoolMenuItems.add(new PopMenuItem(true, schoolList.get(i).schoolType, list));
            }
        }
        if (schoolMenuItems != null && schoolMenuItems.size() > 0) {
            filterMenuItems.add(new PopMenuItem(true, "\u5b66\u6821", schoolMenuItems));
        }
        // The tab labels are reset first. The later steps then override them in order: district or
        // business area, subway, railway flag, school. The last one that applies wins.
        navigationBar.districtText.setText("\u533a\u57df");
        navigationBar.priceText.setText("\u4ef7\u683c");
        navigationBar.roomText.setText("\u6237\u578b");
        tabTitles[0] = "\u533a\u57df";
        tabTitles[1] = "\u4ef7\u683c";
        tabTitles[2] = "\u6237\u578b";
        roomNames = defaultRoomNames;
        roomValues = defaultRoomValues;
        // A purpose-specific price table is used only for a single purpose. Empty, catch-all or
        // comma-joined values use the fixed default key.
        if (!StringUtils.isNullOrEmpty(purposeType) && !"\u4e0d\u9650".equals(purposeType) && !purposeType.contains(",")) {
            cityData = new CityDataDao().getPriceCondition(purposeType);
        } else {
            cityData = new CityDataDao().getPriceCondition("\u4f4f\u5b85");
        }
        if (cityData != null && cityData.condition != null) {
            priceNames = cityData.key.split(";");
            priceValues = cityData.value.split(";");
        } else {
            priceNames = getResources().getStringArray(R.array.xf_pricename);
            priceValues = getResources().getStringArray(R.array.xf_pricevalue);
        }
        cityData = new CityDataDao().getTotalPriceCondition("\u4f4f\u5b85");
        if (cityData != null && cityData.condition != null) {
            esfPriceNames = cityData.key.split(";");
            esfPriceValues = cityData.value.split(";");
        } else {
            esfPriceNames = getResources().getStringArray(R.array.esf_pricename);
            esfPriceValues = getResources().getStringArray(R.array.esf_pricevalue);
        }
        orderNames = defaultOrderNames;
        orderValues = defaultOrderValues;
        if (!StringUtils.isNullOrEmpty(sift.district) && XFListActivity.districtNames != null) {
            selectedIndexes[0] = indexOfOption(XFListActivity.districtNames, sift.district, navigationBar.districtText);
            // Index 0 is the catch-all, so district and coordinates are recorded only for a real
            // district.
            if (selectedIndexes[0] > 0) {
                selectedDistrict = sift.district;
                coordinates = districtPoints[selectedIndexes[0]];
            }
        } else {
            selectedIndexes[0] = 0;
        }
        if (!StringUtils.isNullOrEmpty(sift.comarea) && comareaNames != null && comareaNames.length > 0) {
            updateComareaSelection();
        } else {
            selectedIndexes[0] = 0;
        }
        // A subway filter is applied only when set, not the catch-all, and the district is not
        // that fixed marker.
        if (!StringUtils.isNullOrEmpty(sift.subway) && !"\u4e0d\u9650".equals(sift.subway) && !"\u5730\u56fe\u4f4d\u7f6e".equals(sift.district)) {
            updateSubwayFilter();
        }
        if ("1".equals(railwayFlag)) {
            navigationBar.districtText.setText("\u5730\u94c1");
        }
        if (!StringUtils.isNullOrEmpty(schoolType)) {
            if (!"\u4e0d\u9650".equals(schoolType) && !StringUtils.isNullOrEmpty(schoolName)) {
                if (!StringUtils.isNullOrEmpty(schoolName) && !"\u4e0d\u9650".equals(schoolName)) {
                    navigationBar.districtText.setText(schoolName);
                } else {
                    navigationBar.districtText.setText(schoolType);
                }
            } else {
                navigationBar.districtText.setText("\u5b66\u6821");
            }
        }
        if (!StringUtils.isNullOrEmpty(sift.price)) {
            // When the price is the catch-all, the price tab label follows the price type.
            if (sift.price.contains("\u4e0d\u9650") && "\u603b\u4ef7".equals(sift.siftpriceType)) {
                navigationBar.priceText.setText("\u603b\u4ef7");
            } else if (sift.price.contains("\u4e0d\u9650") && "\u5355\u4ef7".equals(sift.siftpriceType)) {
                navigationBar.priceText.setText("\u4ef7\u683c");
            }
            selectedIndexes[1] = 0;
            // 单价以"平"为单位，总价以"万"为单位
            if (sift.price.contains("\u5e73") && priceNames != null) {
                sift.siftpriceType = "\u5355\u4ef7";
                String[] priceParts = sift.price.split(";");
                // A custom price is stored as ";"-separated parts with its display label in the
                // third part.
                if ("\u81ea\u5b9a\u4e49".equals(priceParts[0])) {
                    selectedIndexes[1] = indexOfOption(priceNames, priceParts[2], navigationBar.priceText);
                    navigationBar.priceText.setText(priceParts[2]);
                } else {
                    selectedIndexes[1] = indexOfOption(priceNames, priceParts[0], navigationBar.priceText);
                }
                if (selectedIndexes[1] > 0) {
                    priceFilter = sift.price;
                }
                // A price that matches nothing and is not the catch-all gets -1, so no list row is
                // selected.
                if (selectedIndexes[1] == 0 && !"\u4e0d\u9650".equals(priceParts[0])) {
                    selectedIndexes[1] = -1;
                }
            } else if (sift.price.contains("\u4e07") && esfPriceNames != null) {
                sift.siftpriceType = "\u603b\u4ef7";
                String[] priceParts = sift.price.split(";");
                if ("\u81ea\u5b9a\u4e49".equals(priceParts[0])) {
                    selectedIndexes[1] = indexOfOption(esfPriceNames, priceParts[2], navigationBar.priceText);
                    navigationBar.priceText.setText(priceParts[2]);
                } else {
                    selectedIndexes[1] = indexOfOption(esfPriceNames, priceParts[0], navigationBar.priceText);
                }
                if (selectedIndexes[1] > 0) {
                    priceFilter = sift.price;
                }
                if (selectedIndexes[1] == 0 && !"\u4e0d\u9650".equals(priceParts[0])) {
                    selectedIndexes[1] = -1;
                }
            }
        } else {
            selectedIndexes[1] = 0;
        }
        roomIndexes = new ArrayList<>();
        if (!StringUtils.isNullOrEmpty(sift.room) && roomNames != null) {
            // An empty room filter selects only index 0, the catch-all.
            roomIndexes = (ArrayList) indexesOfOptions(roomNames, sift.room, navigationBar.roomText).clone();
        } else {
            roomIndexes.add(0, Integer.valueOf(0));
        }
        // Six tabs, 0 to 5, all start with the empty line background.
        tabBackgrounds = new SparseArray<>();
        tabBackgrounds.put(0, R.drawable.line_null);
        tabBackgrounds.put(1, R.drawable.line_null);
        tabBackgrounds.put(2, R.drawable.line_null);
        tabBackgrounds.put(3, R.drawable.line_null);
        tabBackgrounds.put(4, R.drawable.line_null);
        tabBackgrounds.put(5, R.drawable.line_null);
        initAreaOptions();
        initExtraFilterArrays();
        moreMenuItems.clear();
        // The eight "more" selection slots are created once and kept across rebuilds.
        if (moreSelection == null) {
            moreSelection = new ArrayList<>();
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
            moreSelection.add(Integer.valueOf(0));
        }
        // The count below reads filterValues, so it starts empty on every build.
        if (filterValues == null) {
            filterValues = new ArrayList<>();
        } else {
            filterValues.clear();
        }
        if (!StringUtils.isNullOrEmpty(cityInfo.newhouseTags862)) {
            featureTags = cityInfo.newhouseTags862.split(",");
            addFilterGroup(null, featureTags, null, "\u7279\u8272", moreMenuItems, sift.character);
        }
        if (purposeNames != null && purposeNames.length > 0) {
            addFilterGroup(null, purposeNames, purposeNames, "\u7c7b\u578b", moreMenuItems, sift.purpose);
        }
        // Area is always added; the other groups are added only when they have options.
        addFilterGroup(null, areaOptionNames, areaOptionValues, "\u9762\u79ef", moreMenuItems, sift.area);
        if (saleStatusNames != null && saleStatusNames.length > 0) {
            addFilterGroup(null, saleStatusNames, saleStatusValues, "\u9500\u552e\u72b6\u6001", moreMenuItems, sift.saling);
        }
        if (kaiPanDateKeys != null && kaiPanDateKeys.length > 0) {
            addFilterGroup(null, kaiPanDateKeys, null, "\u5f00\u76d8\u65f6\u95f4", moreMenuItems, sift.kaiPanDateType);
        }
        if (orderNames != null && orderNames.length > 0) {
            addFilterGroup(null, orderNames, orderValues, "\u6392\u5e8f", moreMenuItems, sift.orderby);
        }
        if (fitmentNames != null && fitmentNames.length > 0) {
            addFilterGroup(null, fitmentNames, null, "\u88c5\u4fee\u72b6\u51b5", moreMenuItems, sift.fitment);
        }
        if (roundStationNames != null) {
            addFilterGroup(null, roundStationNames, null, "\u73af\u7ebf", moreMenuItems, sift.roundStation);
        }
        // 统计"更多"中已选条件数，多选项按逗号分隔的个数计入
        if (filterValues.size() != 0) {
            this.moreCount = filterValues.size();
            moreIndex = 0;
            while (moreIndex < filterValues.size()) {
                String title = filterValues.get(moreIndex)[0];
                if ("\u7279\u8272".equals(title) || "\u9762\u79ef".equals(title) || "\u73af\u7ebf".equals(title)
                        || "\u9500\u552e\u72b6\u6001".equals(title) || "\u7c7b\u578b".equals(title)) {
                    String[] selectedValues = filterValues.get(moreIndex)[1].split(",");
                    int count = this.moreCount;
                    this.moreCount = selectedValues.length + count - 1;
                }
                moreIndex++;
            }
            if (this.moreCount > 0) {
                navigationBar.moreText.setText("\u66f4\u591a (" + this.moreCount + ")");
            } else {
                navigationBar.moreText.setText("\u66f4\u591a");
            }
        } else {
            navigationBar.moreText.setText("\u66f4\u591a");
        }
    }
}
