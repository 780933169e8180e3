package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (not served by any registry): called members only.
 * What to put on the map.
 */
public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
