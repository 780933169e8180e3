/*
 * Serializable holder of one chosen image's local file path.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 选中的一张本地图片
 */
public class PicItem implements Serializable {
    public String path;
}
