/*
 * Builds the option groups for the "more" filter menu of the office and shop new-project list and
 * hands them to the list page. The constructor reads four config strings from CityConfigStore and
 * splits each into parallel name and value arrays. Opening date falls back to a built-in string
 * array with values numbered from 1. initMoreMenu then passes each group, with the matching
 * current Sift selection, to the activity.
 */
package com.alnevan.app.activity.zf.helper;

import com.alnevan.app.R;
import com.alnevan.app.activity.XZLSPListActivity;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.AnalyticsTracker;

/**
 * 写字楼、商铺新盘（xf_xzl、xf_sp）列表的“更多”筛选：排序、面积、销售状态、开盘时间，
 * 取自城市的新房筛选配置（"名称@值;…"），开盘时间没有配置时用内置的选项
 */
public class ZfListingHelper {
    /**
     * Each pair is a parallel array: index i of the names matches index i of the values.
     */
    public String[] sortNames, sortValues;
    public String[] areaRangeNames, areaRangeValues;
    public String[] salingNames, salingValues;
    public String[] kaiPanNames, kaiPanValues;

    private final XZLSPListActivity activity;
    private final Sift sift;

    public ZfListingHelper(XZLSPListActivity activity, Sift sift) {
        this.activity = activity;
        this.sift = sift;
        CityConfigStore store = new CityConfigStore();
        String[][] sort = split(store.getOrderConfig());
        sortNames = sort[0];
        sortValues = sort[1];
        String[][] area = split(store.getAreaConfig());
        areaRangeNames = area[0];
        areaRangeValues = area[1];
        String[][] saling = split(store.getSaleStatusConfig());
        // 没有配置时为 null：页面见 null 就不打开销售状态菜单
        salingNames = saling[0].length == 0 ? null : saling[0];
        // Values stay an empty array even when the names are set to null.
        salingValues = saling[1];
        String[][] kaiPan = split(store.getSaleDateConfig());
        if (kaiPan[0].length == 0) {
            kaiPanNames = activity.getResources().getStringArray(R.array.saledate);
            // Fallback values are the 1-based positions, so three built-in names give "1", "2",
            // "3".
            kaiPanValues = new String[kaiPanNames.length];
            for (int i = 0; i < kaiPanNames.length; i++) {
                kaiPanValues[i] = String.valueOf(i + 1);
            }
        } else {
            kaiPanNames = kaiPan[0];
            kaiPanValues = kaiPan[1];
        }
    }

    /** "名称@值;…" 拆成名称和值；没有配置时都为空数组 */
    private static String[][] split(String config) {
        if (config == null || config.length() == 0) {
            return new String[][]{new String[0], new String[0]};
        }
        // String.split drops trailing empty entries, but an empty middle entry such as in "a;;b"
        // becomes a name and value of "".
        String[] items = config.split(";");
        String[] names = new String[items.length];
        String[] values = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            String[] pair = items[i].split("@");
            names[i] = pair[0];
            // An entry without "@" uses its name as its value, so "低@1;高" gives names 低, 高 and
            // values 1, 高.
            values[i] = pair.length > 1 ? pair[1] : pair[0];
        }
        return new String[][]{names, values};
    }

    /** 在“更多”里加上各组选项，当前条件标为已选 */
    public void initMoreMenu() {
        if (sortNames.length > 0) {
            activity.showMenuOptions(sortNames, sortValues, "排序", sift.orderby);
        }
        if (areaRangeNames.length > 0) {
            activity.showMenuOptions(areaRangeNames, areaRangeValues, "面积", sift.area);
        }
        if (salingNames != null) {
            activity.showMenuOptions(salingNames, salingValues, "销售状态", sift.saling);
        }
        // Opening date is added without a length check, unlike the groups above.
        activity.showMenuOptions(kaiPanNames, kaiPanValues, "开盘时间", sift.kaiPanDateType);
    }

    /** 户型条件 "名称;取值"，如 "二居" → "二居;2"；不认识时为 "" */
    public String getRoomValue(String roomName) {
        String[] names = activity.getResources().getStringArray(R.array.roombuxianname);
        String[] values = activity.getResources().getStringArray(R.array.xfroomvaluebuxian);
        // The loop stops at the shorter of the two resource arrays, so a name with no matching
        // value is never matched.
        for (int i = 0; i < names.length && i < values.length; i++) {
            if (names[i].equals(roomName)) {
                return roomName + ";" + values[i];
            }
        }
        return "";
    }

    /** 商铺新盘的广告楼盘被点击 */
    public void trackShopAdClick(String tag) {
        AnalyticsTracker.trackEvent("3385-8.4.2-商铺新盘列表-android", "点击", "广告楼盘-" + tag);
    }
}
