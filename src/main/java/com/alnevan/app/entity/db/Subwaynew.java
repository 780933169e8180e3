package com.alnevan.app.entity.db;

/**
 * 新房地铁线路：stand 为 "[站名,x,y];…"
 */
public class Subwaynew {
    public String sort;
    public String stand;
    public String subway;
    /** 所属城市 */
    public String city;
}
