/*
 * One home menu icon: its id, title, image path and link, all strings.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 首页菜单图标
 */
public class IconInfo implements Serializable {
    public String iconID;
    public String title;
    public String imagePath;
    public String url;
}
