/*
 * Plain holder of one filter condition, keyed by city and purpose.
 */
package com.alnevan.app.entity.db;

/**
 * 城市筛选条件：condition 为条件名，key/value 为以分号分隔的名称和取值
 */
public class CityData {
    public String condition;
    public String key;
    public String value;
    public String city;
    public String purpose;
}
