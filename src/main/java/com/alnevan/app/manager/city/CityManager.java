/*
 * Builds a new CityInfo for the current city on each call. cn_city comes from CurrentCity, and
 * every other public String field is filled from the app's city config entries whose city matches
 * and whose name equals the field name.
 */
package com.alnevan.app.manager.city;

import com.alnevan.app.CKghApp;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.entity.db.CityConfigInfo;
import com.alnevan.app.entity.db.CityInfo;

/**
 * 城市信息
 */
public class CityManager {

    /** 当前城市 */
    public CityInfo getCityInfo() {
        CityInfo info = new CityInfo();
        info.cn_city = CurrentCity.getCityName();
        // 其余字段取自当前城市的基础配置中同名的配置项
        for (CityConfigInfo config : CKghApp.getInstance().cityConfigList) {
            // info.cn_city is used here, so a null current city name throws NullPointerException
            // as soon as the config list has any entry.
            if (info.cn_city.equals(config.city)) {
                try {
                    java.lang.reflect.Field f = CityInfo.class.getField(config.name);
                    // cn_city is skipped so no config entry can change the name used for matching;
                    // when two entries share a name, the later one wins.
                    if (f.getType() == String.class && !"cn_city".equals(config.name)) {
                        f.set(info, config.value);
                    }
                } catch (NoSuchFieldException e) {
                    // 不是城市信息的配置项
                } catch (IllegalAccessException e) {
                    // Field.set throws this for a final or inaccessible field; it is rethrown
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return info;
    }
}
