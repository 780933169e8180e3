/*
 * Plain holder of one hot search entry: keyword, link, ad flag, jump type and codes, all strings.
 */
package com.alnevan.app.entity;

/**
 * 搜索页的最近热搜
 */
public class HotWord {
    public String PlaceID;
    public String isAD;
    public String jump_type;
    public String keyword;
    public String linkurl;
    public String newcode;
    public String purpose;
    public String type;
}
