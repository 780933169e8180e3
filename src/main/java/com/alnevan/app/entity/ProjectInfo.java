/*
 * Plain holder of one project's area, coordinates, cover, completion date, price and purpose, all
 * strings.
 */
package com.alnevan.app.entity;

/**
 * 楼盘（无结果时的楼盘列表）
 */
public class ProjectInfo {
    public String comarea;
    public String coordx;
    public String coordy;
    public String coverimg;
    public String district;
    public String finishdate;
    public String price;
    public String projname;
    public String purpose;
}
