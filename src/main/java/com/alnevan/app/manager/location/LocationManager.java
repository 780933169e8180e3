package com.alnevan.app.manager.location;

import com.alnevan.app.CKghApp;
import com.alnevan.app.entity.LocationInfo;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.AppConstants;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理：保存最近一次定位结果；startLocate 用定位 SDK 定位一次，结果告诉 listener
 */
public class LocationManager {
    private LocationInfo locationInfo;
    private LocationListener listener;
    private LocationClient client;

    /** 尚未定位成功时为 null */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    /** 定位一次：成功时记下位置（城市、经纬度）并回调 onLocationSuccess，失败时回调 onLocationFailed */
    public void startLocate() {
        if (client == null) {
            client = new LocationClient(CKghApp.getInstance());
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    client.stop();
                    int type = location == null ? BDLocation.TypeServerError : location.getLocType();
                    if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                        locationInfo = new LocationInfo(location.getCity(), location.getAddrStr());
                        AppConfig.latitude = String.valueOf(location.getLatitude());
                        AppConfig.longitude = String.valueOf(location.getLongitude());
                        AppConfig.location = locationInfo;
                        AppConstants.locationCity = location.getCity();
                        AppConstants.locationState = 1;
                        if (listener != null) {
                            listener.onLocationSuccess(locationInfo, false);
                        }
                    } else if (listener != null) {
                        listener.onLocationFailed();
                    }
                }
            });
        }
        client.start();
    }
}
