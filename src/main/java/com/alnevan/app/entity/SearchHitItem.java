/*
 * Plain holder of one search suggestion, with project names, prices and units, location, metro and
 * sale status. Every field, counts and prices included, is a string, and unlike KeywordHistory it
 * defines no equality.
 */
package com.alnevan.app.entity;

/**
 * 搜索联想的一条结果
 */
public class SearchHitItem {
    public String averageprice;
    public String comarea;
    public String communityid;
    public String count;
    public String district;
    public String ext;
    public String financeloan;
    public String id;
    public String localinfo;
    public String pricetype;
    public String projaliasnames;
    public String projmainname;
    public String projprice;
    public String projpriceunit;
    public String purpose;
    public String saling;
    public String stationstatus;
    public String subwayline;
    public String title;
    public String url;
    public String word;
    public String wordtype;
    public String ywtype;
}
