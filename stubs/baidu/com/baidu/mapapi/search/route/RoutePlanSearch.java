package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu route search SDK (not served by any registry): called members only.
 *
 * drivingSearch answers on the main thread with one route line between the two points: along the
 * start's latitude to the end's longitude, then along that longitude to the end (two steps).
 * Points that are missing or equal give RESULT_NOT_FOUND / ST_EN_TOO_NEAR.
 */
public class RoutePlanSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        final DrivingRouteResult result = new DrivingRouteResult();
        LatLng from = option.from == null ? null : option.from.location;
        LatLng to = option.to == null ? null : option.to.location;
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else if (from.equals(to)) {
            result.error = SearchResult.ERRORNO.ST_EN_TOO_NEAR;
        } else {
            LatLng corner = new LatLng(from.latitude, to.longitude);
            DrivingRouteLine line = new DrivingRouteLine();
            line.starting = new RouteNode(from);
            line.terminal = new RouteNode(to);
            DrivingRouteLine.DrivingStep first = new DrivingRouteLine.DrivingStep();
            first.wayPoints.add(from);
            first.wayPoints.add(corner);
            DrivingRouteLine.DrivingStep second = new DrivingRouteLine.DrivingStep();
            second.wayPoints.add(corner);
            second.wayPoints.add(to);
            line.steps.add(first);
            line.steps.add(second);
            // 约 111 km 一度
            line.distance = (int) ((Math.abs(to.longitude - from.longitude) + Math.abs(to.latitude - from.latitude)) * 111000);
            result.routeLines.add(line);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
