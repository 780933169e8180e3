/*
 * Helper for the fine-location permission. checkLocationPermission either reports the permission
 * as granted or starts the system request with code 726. The Activity then passes its permission
 * result to onLocationPermissionResult to learn whether that request was granted.
 */
package com.alnevan.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 定位权限：没有时向用户申请（请求码 726）
 */
public class PermissionUtils {
    public static final int REQUEST_LOCATION = 726;

    /** 已有权限时返回 true，否则发起申请并返回 false */
    public static boolean checkLocationPermission(Activity activity) {
        if (activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        return false;
    }

    /** 定位权限申请的结果：是这次申请且已允许时返回 true */
    public static boolean onLocationPermissionResult(Activity activity, int requestCode, String[] permissions, int[] results) {
        // Only the first result is checked because the request asks for a single permission; an
        // empty array, as after an interrupted request, counts as denied.
        return requestCode == REQUEST_LOCATION && results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED;
    }
}
