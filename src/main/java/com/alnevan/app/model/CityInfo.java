/*
 * Pairs a switchable city's Chinese name with its short name; both are set in the constructor and
 * stay publicly writable.
 */
package com.alnevan.app.model;

/**
 * 可切换的城市：中文名和简称
 */
public class CityInfo {
    public String cityName;
    public String shortName;

    public CityInfo(String cityName, String shortName) {
        this.cityName = cityName;
        this.shortName = shortName;
    }
}
