/*
 * String fields for the home pop-up ad: its flag, image and link.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页弹窗广告
 */
public class BombScreenInfo implements Serializable {
    public String isBombScreen;
    public String wirelessImg;
    public String url;
}
