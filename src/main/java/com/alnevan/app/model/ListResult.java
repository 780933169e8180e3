package com.alnevan.app.model;

import java.util.List;

/**
 * 列表结果：条目列表和同一响应中的附带对象。
 */
public class ListResult<T> {
    private List<T> list;
    private Object bean;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }
}
