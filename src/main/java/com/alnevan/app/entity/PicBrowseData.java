package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 图片浏览数据：url 和 content 都以逗号分隔，一一对应
 */
public class PicBrowseData implements Serializable {
    public String url;
    public String content;
}
