/*
 * Serializable holder of one housing list row. The same type also represents ad rows and retry
 * rows, marked through ads and isShowNoNet, so code that renders a row has to look at those fields
 * first. Every value, prices, areas and coordinates included, is a string and needs parsing before
 * any arithmetic.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 房源列表中的一条房源。ads 为广告行的 JSON，isShowNoNet 为 "1" 时是无网重试行。
 */
public class HouseInfo implements Serializable {
    public String ads;
    public String address;
    public String buildarea;
    public String buildclass;
    public String checkstatus;
    public String city;
    public String comarea;
    public String district;
    public String fitment;
    public String forward;
    public String groupedagentcomnum;
    public String groupedhits;
    public String hall;
    public String houseselfacessment;
    public String housetype;
    public String imagePathUrl;
    public String isShowNoNet;
    public String ispartner;
    public String isvideo;
    public String price;
    public String priceperarea;
    public String pricetype;
    public String projname;
    public String purpose;
    public String rentway;
    public String room;
    public String sourceinfosub;
    public String subwaydistance;
    public String tags;
    public String title;
    public String titleimage;
    public String wapfly;
    public String houseid;
    public String projcode;
    /**
     * Both coordinates arrive as text and must be parsed before plotting.
     */
    public String coord_x;
    public String coord_y;
    public String isdirectional;
    public String mobilephone;
    public String agentcode;
    public String advertisements;
    public String isOnLine;
    public String listingtype;
    public String managername;
    public String roomid;
}
