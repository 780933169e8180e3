/*
 * Home card with a title, an image path and a link, the same shape as FocusItem.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页卡片
 */
public class HomeCardData implements Serializable {
    public String title;
    public String imagePath;
    public String url;
}
