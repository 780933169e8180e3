/*
 * Plain holder of three address-part strings; the numbers stay as text.
 */
package com.alnevan.app.entity;

/**
 * 一户：楼栋号、单元号、门牌号
 */
public class BuildingInfo {
    public String loudonghao;
    public String danyuanhao;
    public String menpaihao;
}
