package com.alnevan.app.manager.location;

import com.alnevan.app.entity.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {
    void onLocationSuccess(LocationInfo info, boolean stop);

    void onLocationFailed();
}
