package com.alnevan.app.entity.db;

/**
 * 地铁线路：stand 为 "[站名,x,y];…"
 */
public class Subway {
    public String sort;
    public String stand;
    public String subway;
    /** 所属城市 */
    public String city;
}
