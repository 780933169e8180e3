package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): called members only.
 */
public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status.target, status.zoom);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN);
    }

    public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
        return new MapStatusUpdate(target, zoom);
    }

    /** 以范围的中心为中心 */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        // The Baidu SDK also changes the zoom so the whole bounds fit on screen; this stub keeps
        // the current zoom.
        return new MapStatusUpdate(bounds.getCenter(), Float.NaN);
    }
}
