/*
 * Serializable holder of one ad's image path and target URL.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 列表中的广告
 */
public class AdInfo implements Serializable {
    public String imagePath;
    public String url;
}
