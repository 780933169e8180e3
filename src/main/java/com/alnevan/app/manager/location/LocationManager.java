package com.alnevan.app.manager.location;

import com.alnevan.app.entity.LocationInfo;

/**
 * 定位管理：保存最近一次定位结果。
 */
public class LocationManager {
    private LocationInfo locationInfo;

    /** 尚未定位成功时为 null */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }
}
