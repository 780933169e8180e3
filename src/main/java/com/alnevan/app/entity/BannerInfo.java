/*
 * Serializable holder of one carousel banner's title, image, link and iconExtend value.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 首页轮播广告
 */
public class BannerInfo implements Serializable {
    public String title;
    public String imagePath;
    public String url;
    public String iconExtend;
}
