package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 城市基础配置的一项：name 为配置名，value 为 "名称@值;…"，存入数据库表 CityConfigInfo
 */
public class CityConfigInfo implements Serializable {
    public String city;
    public String name;
    public String value;
}
