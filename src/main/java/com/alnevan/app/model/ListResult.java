/*
 * Pairs a typed item list with one untyped extra object from the same response. Both start null,
 * and callers must cast bean to its real type.
 */
package com.alnevan.app.model;

import java.util.ArrayList;

/**
 * 列表结果：条目列表和同一响应中的附带对象。
 */
public class ListResult<T> {
    private ArrayList<T> list;
    private Object bean;

    public ArrayList<T> getList() {
        return list;
    }

    public void setList(ArrayList<T> list) {
        this.list = list;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }
}
