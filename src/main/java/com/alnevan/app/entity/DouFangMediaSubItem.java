/*
 * Plain holder with a single title string for one layout.
 */
package com.alnevan.app.entity;

/**
 * 楼盘下的一个户型
 */
public class DouFangMediaSubItem {
    public String title;
}
