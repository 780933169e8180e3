/*
 * Generic page holder: string metadata for several list kinds sits beside a private typed list of
 * the page's items. allcount is kept as text and is independent of the list's size.
 */
package com.alnevan.app.entity;

import java.util.ArrayList;

/**
 * 分页列表：本页条目和总数 allcount
 */
public class SearchResult2<T> {
    public String allcount;
    /** 新房列表：总楼盘数、中心坐标、纠错词、位置搜索类型、特价链接、电商推荐标记 */
    public String allResultNum;
    public String center_x;
    public String center_y;
    public String keywordcorrect;
    public String correctString;
    public String positionsearch;
    public String linkurl;
    public String djtj;
    /** 写字楼/商铺列表：关键词搜索的中心坐标和关键词坐标、自营入口 */
    public String centerX;
    public String centetY;
    public String keyX;
    public String keyY;
    public String EntranceCommission;
    /** 广告位数 */
    public String count;
    private ArrayList<T> list;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
