/*
 * Looks up filter settings for the current city in the app's in-memory city config list. Each
 * named getter only passes one fixed key to get.
 */
package com.alnevan.app.data.config;

import com.alnevan.app.CKghApp;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.entity.db.CityConfigInfo;

/**
 * 当前城市的筛选配置，取自城市基础配置（CKghApp.cityConfigList），值为 "名称@值;…"，没有时为 null
 */
public class CityConfigStore {

    /** 当前城市名为 name 的配置项，没有时为 null */
    public String get(String name) {
        // A linear scan returns the value of the first item that matches both name and city. An
        // empty or unloaded list gives null, and name must not be null.
        String city = CurrentCity.getCityName();
        for (CityConfigInfo config : CKghApp.getInstance().cityConfigList) {
            if (name.equals(config.name) && city.equals(config.city)) {
                return config.value;
            }
        }
        return null;
    }

    /** 新房排序 */
    public String getOrderConfig() {
        return get("xf_order");
    }

    /** 新房销售状态 */
    public String getSaleStatusConfig() {
        return get("xf_saling");
    }

    /** 新房面积 */
    public String getAreaConfig() {
        return get("xf_area");
    }

    /** 新房开盘时间 */
    public String getSaleDateConfig() {
        return get("xf_saledate");
    }

    /** 写字楼类别 */
    public String getOfficeClassConfig() {
        return get("xzl_class");
    }

    /** 商铺类别 */
    public String getShopClassConfig() {
        return get("sp_class");
    }

    /** 户型 */
    public String getRoomConfig() {
        return get("room");
    }

    /** 地铁线路 */
    public String getSubwayConfig() {
        return get("subway");
    }
}
