/*
 * Plain holder of a total count kept as a string.
 */
package com.alnevan.app.entity;

/**
 * 店铺列表的总数
 */
public class ShopListBean {
    public String totalCount;
}
