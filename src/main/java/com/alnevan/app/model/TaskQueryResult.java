/*
 * Holds grouped results as a list of TaskGroup plus a public extra object J. The group list is
 * created up front and has no setter, so it is filled through getNewQueryList.
 */
package com.alnevan.app.model;

import java.util.ArrayList;

/**
 * 分组列表结果：各组（组信息 A，组内条目 B）和同一响应中的附带对象 J
 */
public class TaskQueryResult<A, J, B> {
    public J bean;
    private ArrayList<TaskGroup<A, B>> groups = new ArrayList<TaskGroup<A, B>>();

    /** 不为 null */
    public ArrayList<TaskGroup<A, B>> getNewQueryList() {
        return groups;
    }
}
