/*
 * Generic container that returns up to five typed lists and one untyped extra object from a single
 * response. setLists assigns all five at once and stores each given reference, including nulls.
 * The getters return those references unchanged. The extra object is a plain Object, so readers
 * must cast it back.
 */
package com.alnevan.app.entity;

import java.util.List;

/**
 * 一次响应中的五个列表和附带对象。
 */
public class MultiListResult<A, B, C, D, E> {
    private List<A> firstList;
    private List<B> secondList;
    private List<C> thirdList;
    private List<D> fourthList;
    private List<E> fifthList;
    private Object bean;

    public void setLists(List<A> first, List<B> second, List<C> third, List<D> fourth, List<E> fifth) {
        firstList = first;
        secondList = second;
        thirdList = third;
        fourthList = fourth;
        fifthList = fifth;
    }

    public List<A> getFirstList() {
        return firstList;
    }

    public List<B> getSecondList() {
        return secondList;
    }

    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public List<C> getThirdList() {
        return thirdList;
    }

    public List<D> getForthList() {
        return fourthList;
    }

    public List<E> getFifthList() {
        return fifthList;
    }
}
