/*
 * Plain holder of one recommendation slot: titles, picture, link and flags, all kept as strings.
 */
package com.alnevan.app.entity;

/**
 * 新房电商列表顶部推荐位
 */
public class HouseBean {
    public String iseffectpicture;
    public String maintitle;
    public String pic;
    public String resultcode;
    public String subtitleone;
    public String waplink;
}
