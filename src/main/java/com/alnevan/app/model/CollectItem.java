/*
 * Serializable record of one favourite, made entirely of public String fields with no defaults.
 * Unset fields are null, and number-like values such as price, area, mianji and the coordinates
 * need parsing before use.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 收藏的房源或内容
 */
public class CollectItem implements Serializable {
    public String address;
    public String agentid;
    public String area;
    public String casecount;
    public String channelType;
    public String city;
    public String coordx;
    public String coordy;
    public String createtime;
    public String district;
    public String esfSubType;
    public String face;
    public String fangyuanid;
    public String groupid;
    public String homeid;
    public String housefromtype;
    public String houseid;
    public String houseprice;
    public String housestatus;
    public String huxing;
    public String isagent;
    public String knowledgetag;
    public String linkurl;
    public String mianji;
    public String myselectID;
    public String name;
    public String price;
    public String pricetype;
    public String propertyType;
    public String purpose;
    public String remark;
    public String remarkTag;
    public String roomid;
    public String roomnum;
    public String servicearea;
    public String type;
}
