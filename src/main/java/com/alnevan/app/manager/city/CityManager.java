package com.alnevan.app.manager.city;

import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.entity.db.CityInfo;

/**
 * 城市信息
 */
public class CityManager {

    /** 当前城市 */
    public CityInfo getCityInfo() {
        CityInfo info = new CityInfo();
        info.cn_city = CurrentCity.getCityName();
        return info;
    }
}
