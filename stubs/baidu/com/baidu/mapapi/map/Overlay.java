package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): called members only.
 * Something kept on the map until removed.
 */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    public int getZIndex() {
        return zIndex;
    }
}
