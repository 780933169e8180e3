package com.alnevan.app.entity;

import java.util.ArrayList;

/**
 * 分页列表：本页条目和总数 allcount
 */
public class SearchResult2<T> {
    public String allcount;
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
