/*
 * Plain holder of one furnishing ad: title, slot id, links, image sets and video details, all
 * strings. Its field names match those in HouseInfo2, yet the two types are unrelated.
 */
package com.alnevan.app.entity.db;

/**
 * 新房列表中的家居广告
 */
public class JiajuXFListADInfo {
    public String ADTitle;
    public String BannerType;
    public String ClickUrl;
    public String PlaceID;
    public String biggifimg;
    public String bigimg;
    public String brand;
    public String clicktrackurl;
    public String gifimg1;
    public String gifimg2;
    public String gifimg3;
    public String img1;
    public String img2;
    public String img3;
    public String tag;
    public String typeAD;
    public String videodefaultpic;
    public String videolength;
    public String videosize;
    public String videosource;
}
