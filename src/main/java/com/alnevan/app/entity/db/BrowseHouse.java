/*
 * Serializable holder mirroring one row of the local browse history table, with one public string
 * per column. All values, including prices, areas, coordinates and the time, are strings, so
 * numeric sorting or comparison needs parsing first. The class defines no equals, so two objects
 * for the same row compare unequal by default.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 浏览过的房源，存在本地表 BrowseHouse，_id 为主键
 */
public class BrowseHouse implements Serializable {
    public String _id;
    public String address;
    public String agentId;
    public String area;
    public String casecount;
    public String city;
    public String comarea;
    public String coordx;
    public String coordy;
    public String district;
    public String esfSubType;
    public String fangyuanid;
    public String groupId;
    public String homeid;
    public String houseid;
    public String houseprice;
    public String housestatus;
    public String housetype;
    public String huxing;
    public String imgurl;
    public String isagent;
    public String linkurl;
    public String myselectid;
    public String price;
    public String pricetype;
    public String propertyType;
    public String purpose;
    public String room;
    public String roomid;
    public String servicearea;
    public String time;
    public String title;
    public String type;
    public String zftype;
}
