package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 城市：中文名，是否落地城市、新房是否落地（"1" 是）
 */
public class CityInfo implements Serializable {
    public String cn_city;
    public String isLuodi;
    public String isXFLuodi;
}
