/*
 * Home service entry whose meaning lies in five generic column strings, read in order, plus
 * wirelessImg and wirelessUrl for its image and link; every field is null until set.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页服务条目
 */
public class ServiceItem implements Serializable {
    /** 标题、服务编号、价格、描述、为 "1" 时隐藏购买按钮 */
    public String customColumn1;
    public String customColumn2;
    public String customColumn3;
    public String customColumn4;
    public String customColumn5;
    public String wirelessImg;
    public String wirelessUrl;
}
