/*
 * Public-field record of one image's type ID and URL.
 */
package com.alnevan.app.activity.kgh.model;

/**
 * 步骤中的一张图片及其类型
 */
public class ImageTypeItem {
    public String imageTypeID;
    public String imageUrl;
}
