/*
 * Wraps one LocationClient that startLocate creates on first use; each fix stops the client, so
 * one start yields one result. onLocated accepts only GPS or network fixes that carry a city. It
 * then writes the result into the shared AppConstants and AppConfig fields, and only after that
 * broadcasts and notifies the listener, so anyone reacting can read the new values.
 */
package com.alnevan.app.manager.location;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.entity.LocationInfo;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.AppConstants;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理：用定位 SDK 定位一次，保存结果（AppConstants.locationCity、AppConfig 的经纬度），
 * 发本地广播 com.alnevan.app.location_success，并通知设置的监听。
 */
public class LocationManager {
    private final Context context;
    /**
     * Created once and reused; each startLocate starts it again after the previous fix stopped it.
     */
    private LocationClient client;
    private LocationInfo locationInfo;
    private LocationListener listener;

    public LocationManager(Context context) {
        this.context = context;
    }

    /** 尚未定位成功时为 null */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /** 定位结果交给 listener，null 表示不再通知 */
    public void setListener(LocationListener listener) {
        this.listener = listener;
    }

    public void startLocate() {
        if (client == null) {
            client = new LocationClient(context);
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping inside the first callback keeps the SDK from sending further
                    // updates.
                    client.stop();
                    onLocated(location);
                }
            });
        }
        client.start();
    }

    private void onLocated(BDLocation location) {
        // Any other location type, or a fix with no city, counts as failure and leaves the values
        // saved earlier untouched.
        boolean ok = location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                || location.getLocType() == BDLocation.TypeNetWorkLocation) && location.getCity() != null;
        if (!ok) {
            if (listener != null) {
                listener.onLocationFailed();
            }
            return;
        }
        locationInfo = new LocationInfo(location.getCity(), location.getAddrStr());
        AppConstants.locationCity = location.getCity();
        AppConstants.locationState = 1;
        // Coordinates are stored as decimal strings made from the SDK's double values.
        AppConfig.latitude = String.valueOf(location.getLatitude());
        AppConfig.longitude = String.valueOf(location.getLongitude());
        AppConfig.location = locationInfo;
        // Sent only after every shared field is set, so receivers read the new city and
        // coordinates.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.alnevan.app.location_success"));
        if (listener != null) {
            // Passes stop = false, so the page shows the location.
            listener.onLocationSuccess(locationInfo, false);
        }
    }
}
