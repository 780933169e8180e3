package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 新房楼盘
 */
public class HouseInfo2 implements Serializable {
    public String projname;
    public String address;
    public String wapurl;
}
