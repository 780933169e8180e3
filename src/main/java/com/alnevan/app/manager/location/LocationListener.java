package com.alnevan.app.manager.location;

import com.alnevan.app.entity.LocationInfo;

/**
 * 定位结果回调
 */
public interface LocationListener {
    /** stop 为 true 时页面收起位置栏；定位成功时为 false，页面显示位置 */
    void onLocationSuccess(LocationInfo info, boolean stop);

    void onLocationFailed();
}
