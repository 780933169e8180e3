/*
 * Plain holder of a project's display title and project name.
 */
package com.alnevan.app.entity;

/**
 * 店铺中的一个楼盘
 */
public class DouFangMediaItem {
    public String title;
    public String projName;
}
