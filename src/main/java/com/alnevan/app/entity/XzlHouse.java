/*
 * Serializable holder of one listing's purpose, id and title image.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 写字楼、商铺房源
 */
public class XzlHouse implements Serializable {
    public String purpose;
    public String houseid;
    public String titleimg;
}
