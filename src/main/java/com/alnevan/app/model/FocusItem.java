/*
 * Home focus slide: title, image path and target link, all strings.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页焦点图条目
 */
public class FocusItem implements Serializable {
    public String title;
    public String imagePath;
    public String url;
}
