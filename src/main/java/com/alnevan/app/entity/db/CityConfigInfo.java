package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 城市配置，存入数据库表 CityConfigInfo
 */
public class CityConfigInfo implements Serializable {
    public String city;
}
