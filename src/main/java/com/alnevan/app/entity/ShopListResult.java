/*
 * Pairs the grouped item list with the root bean. Both are set only through the constructor and
 * returned as given, with no setters.
 */
package com.alnevan.app.entity;

import java.util.List;

/**
 * 分组列表结果：各项和其子项，以及根节点上的附带对象 B
 */
public class ShopListResult<B, T, S, X> {
    private List<QueryListItem<T, S>> newQueryList;
    private B bean;

    public ShopListResult(List<QueryListItem<T, S>> newQueryList, B bean) {
        this.newQueryList = newQueryList;
        this.bean = bean;
    }

    public List<QueryListItem<T, S>> getNewQueryList() {
        return newQueryList;
    }

    public B getBean() {
        return bean;
    }
}
