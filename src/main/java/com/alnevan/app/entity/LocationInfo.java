/*
 * Holds a city name and a location description, set once by the constructor and only read
 * afterward through getters.
 */
package com.alnevan.app.entity;

/**
 * 定位结果
 */
public class LocationInfo {
    private String city;
    private String locationDesc;

    public LocationInfo(String city, String locationDesc) {
        this.city = city;
        this.locationDesc = locationDesc;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDesc() {
        return locationDesc;
    }
}
