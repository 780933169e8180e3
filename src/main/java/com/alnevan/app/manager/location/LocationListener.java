package com.alnevan.app.manager.location;

import com.alnevan.app.entity.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {
    /** stop 为 true 时定位已停止，页面收起位置栏 */
    void onLocationSuccess(LocationInfo info, boolean stop);

    void onLocationFailed();
}
