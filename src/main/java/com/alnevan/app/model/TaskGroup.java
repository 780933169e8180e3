/*
 * Pairs one group's header object A with its item list B. Both references are final and fixed by
 * the constructor, but the list's contents can still change.
 */
package com.alnevan.app.model;

import java.util.ArrayList;

/**
 * 分组列表中的一组：组信息和组内条目
 */
public class TaskGroup<A, B> {
    private final A bean;
    private final ArrayList<B> list;

    public TaskGroup(A bean, ArrayList<B> list) {
        this.bean = bean;
        this.list = list;
    }

    public A getBean() {
        return bean;
    }

    public ArrayList<B> getList() {
        return list;
    }
}
