package com.alnevan.app.activity.kgh.model;

/**
 * 订单详情响应的根节点：code 为 "1" 成功，"0" 时 message 为提示
 */
public class OrderDetailData {
    public String code;
    public String message;
}
