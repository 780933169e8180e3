package com.alnevan.app.entity.db;

/**
 * 区县和商圈：district_point 为区县坐标，comarea 为 "[名称,x,y];…"
 */
public class Comarea {
    public String comarea;
    public String district;
    public String district_point;
    /** 所属城市 */
    public String city;
    /** 物业类型：写字楼、商铺，普通区县为空 */
    public String purpose;
}
