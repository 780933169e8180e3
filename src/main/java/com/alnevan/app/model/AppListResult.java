/*
 * Serializable page result holding this page's items and the allcount total; the list stays null
 * until setList is called.
 */
package com.alnevan.app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 列表结果：本页条目和总数 allcount（也用作房源列表的附带信息）
 */
public class AppListResult<T> implements Serializable {
    public String allcount;
    private ArrayList<T> list;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }
}
