package com.alnevan.app.manager.location;

import com.alnevan.app.entity.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {
    /** stop 为 true 表示本次定位已结束 */
    void onLocationSuccess(LocationInfo info, boolean stop);

    void onLocationFailed();
}
