/*
 * String total plus house list; count is never computed from item.
 */
package com.alnevan.app.entity;

import java.util.List;

/**
 * 我委托的房源：总数和房源
 */
public class DelegateList {
    public String count;
    public List<DelegateHouse> item;
}
