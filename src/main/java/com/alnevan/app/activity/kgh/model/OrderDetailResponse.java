/*
 * Holds the three results of ApiResponseParser.parse: the root bean of the caller's type, the
 * order and the step list. They are set once in the constructor and exposed only through getters.
 */
package com.alnevan.app.activity.kgh.model;

import java.util.ArrayList;

/**
 * 订单详情响应：根节点（结果码和提示）、订单和步骤列表
 */
public class OrderDetailResponse<T> {
    private T beanRoot;
    private OrderDetailBean beanZero;
    private ArrayList<StepItem> stepList = new ArrayList<StepItem>();

    public OrderDetailResponse(T beanRoot, OrderDetailBean beanZero, ArrayList<StepItem> stepList) {
        this.beanRoot = beanRoot;
        this.beanZero = beanZero;
        this.stepList = stepList;
    }

    public T getBeanRoot() {
        return beanRoot;
    }

    public OrderDetailBean getBeanZero() {
        return beanZero;
    }

    public ArrayList<StepItem> getStepList() {
        return stepList;
    }
}
