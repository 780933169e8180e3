/*
 * Pairs one item with its sub-items; both are set once in the constructor and stored as given, not
 * copied.
 */
package com.alnevan.app.entity;

import java.util.List;

/**
 * 列表中的一项及其下的子项
 */
public class QueryListItem<T, S> {
    private T item;
    private List<S> subList;

    public QueryListItem(T item, List<S> subList) {
        this.item = item;
        this.subList = subList;
    }

    public T getItem() {
        return item;
    }

    public List<S> getSubList() {
        return subList;
    }
}
