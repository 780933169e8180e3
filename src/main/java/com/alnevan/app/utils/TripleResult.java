/*
 * Mutable holder for one parse result: an outer object, a first data object and a list, filled by
 * direct field assignment.
 */
package com.alnevan.app.utils;

import java.util.List;

/**
 * 三段结果：外层对象、第一个数据对象和一个列表。
 */
public class TripleResult<R, F, S> {
    public R bean;
    public F firstBean;
    public List<S> list;

    public F getFirstBean() {
        return firstBean;
    }
}
