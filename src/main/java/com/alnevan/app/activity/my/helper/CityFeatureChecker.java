/*
 * Static helpers that tie features and search data to a city. A comma list in the stored city
 * config decides which features are enabled. History entries from other cities are dropped, and a
 * filter's city is taken from the history entry or else the current city.
 */
package com.alnevan.app.activity.my.helper;

import android.content.Context;

import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.data.config.CityConfigStore;
import com.alnevan.app.entity.db.KeywordHistory;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.app.utils.StringUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 按城市区分的功能和数据：城市基础配置 features 中列出当前城市开放的功能（逗号分隔）
 */
public class CityFeatureChecker {

    /** 当前城市是否开放 feature */
    public static boolean isCityEnabled(Context context, String feature) {
        String features = new CityConfigStore().get("features");
        if (StringUtils.isEmpty(features)) {
            return false;
        }
        // Entries are trimmed before an exact match, so "map, loan" enables "loan" but not "Loan".
        for (String f : features.split(",")) {
            if (f.trim().equals(feature)) {
                return true;
            }
        }
        return false;
    }

    /** 只留下当前城市的搜索历史 */
    public static void filterList(List<KeywordHistory> list) {
        if (list == null) {
            return;
        }
        String city = CurrentCity.getCityName();
        for (Iterator<KeywordHistory> it = list.iterator(); it.hasNext(); ) {
            KeywordHistory h = it.next();
            // Entries with no city are kept, as are those matching the current city.
            if (StringUtils.isNotEmpty(h.city) && !city.equals(h.city)) {
                it.remove();
            }
        }
    }

    /** 列表的筛选条件用搜索记录所在的城市，没有时用当前城市 */
    public static void applyCityFields(KeywordHistory history, Sift sift) {
        if (sift == null) {
            return;
        }
        sift.city = history != null && StringUtils.isNotEmpty(history.city) ? history.city : CurrentCity.getCityName();
    }
}
