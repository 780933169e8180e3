/*
 * Plain holder of one ad slot's city, link, id, type and source.
 */
package com.alnevan.app.entity;

/**
 * 广告位
 */
public class PlaceInfo {
    public String ADcity;
    public String ClickUrl;
    public String PlaceID;
    public String ReturnType;
    public String Src;
}
