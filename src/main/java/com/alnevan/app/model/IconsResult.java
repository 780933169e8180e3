/*
 * Wraps the list of menu icons; icons is null until set.
 */
package com.alnevan.app.model;

import java.util.List;

/**
 * 首页菜单图标列表
 */
public class IconsResult {
    public List<IconInfo> icons;
}
