/*
 * Draws one driving route on a Baidu map as start and end markers plus a polyline through every
 * step's way points. setData stores the route and addToMap draws it, recording each overlay in a
 * shared list. removeFromMap, a redraw and onMarkerClick all work on that list. zoomToSpan fits
 * the map to the same points that the line uses.
 */
package com.baidu.mapapi.overlayutil;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起点、终点标注和沿途折线。
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private DrivingRouteLine routeLine;
    /**
     * Holds every overlay drawn by the last addToMap call; removeFromMap empties it.
     */
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(DrivingRouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** 路线的所有点，按行驶顺序，相邻重复的点只留一个 */
    private List<LatLng> points() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (DrivingRouteLine.DrivingStep step : routeLine.getAllStep()) {
            for (LatLng p : step.getWayPoints()) {
                if (points.isEmpty() || !points.get(points.size() - 1).equals(p)) {
                    points.add(p);
                }
            }
        }
        return points;
    }

    public void addToMap() {
        if (baiduMap == null || routeLine == null) {
            return;
        }
        // Clearing first keeps repeated calls from stacking duplicate markers and lines on the
        // map.
        removeFromMap();
        if (routeLine.getStarting() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getStarting().getLocation()).zIndex(10)));
        }
        if (routeLine.getTerminal() != null) {
            overlays.add(baiduMap.addOverlay(new MarkerOptions().position(routeLine.getTerminal().getLocation()).zIndex(10)));
        }
        List<LatLng> points = points();
        // A line needs at least two points. The markers use zIndex 10 so they draw above the line
        // at 5, and an alpha of 178 makes the line about 70% opaque.
        if (points.size() >= 2) {
            overlays.add(baiduMap.addOverlay(new PolylineOptions().points(points).width(10).color(Color.argb(178, 0, 78, 255)).zIndex(5)));
        }
    }

    public void removeFromMap() {
        for (Overlay o : overlays) {
            o.remove();
        }
        overlays.clear();
    }

    /** 地图移到路线范围的中心 */
    public void zoomToSpan() {
        if (baiduMap == null || routeLine == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points()) {
            builder.include(p);
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    /** 点的是本路线的标注时处理（不再传给别的监听） */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returns true, which consumes the click, only when the marker is one that this overlay
        // added.
        return overlays.contains(marker);
    }
}
