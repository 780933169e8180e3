/*
 * Reads the xf_options entry for the current city through a new city config store.
 */
package com.alnevan.app.data.config;

/**
 * 新房筛选的选项配置：当前城市基础配置中的 xf_options，逗号分隔，没有时为 null
 */
public class FilterConfigReader {

    public String getPriceConfig() {
        return new CityConfigStore().get("xf_options");
    }
}
