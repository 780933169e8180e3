/*
 * Serializable holder of one app's name, download link and package name.
 */
package com.alnevan.app.e;

import java.io.Serializable;

/**
 * 推荐应用
 */
public class AppInfo implements Serializable {
    public String name;
    public String url_android;
    public String packagename;
}
