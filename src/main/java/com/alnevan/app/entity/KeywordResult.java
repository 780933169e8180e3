/*
 * Serializable holder of one keyword search category. All scalars are strings, and the three lists
 * are read together by index.
 */
package com.alnevan.app.entity;

import com.alnevan.app.entity.db.KeywordHistory;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关键词搜索的分类结果
 */
public class KeywordResult implements Serializable {
    public String category;
    public String correction;
    public ArrayList<String> counts;
    public String id;
    public String itemcount;
    public ArrayList<KeywordHistory> list;
    public ArrayList<String> names;
    public String searchword;
    public String title;
    public String url;

    /** 各分类对应的条目，与 names、counts 一一对应 */
    public ArrayList<KeywordHistory> getList() {
        // Returns the live list, not a copy.
        return list;
    }
}
