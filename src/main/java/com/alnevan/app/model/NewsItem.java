/*
 * Same fields as NewsInfo, plus news_imgPath for the item's image.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 推荐资讯（组图）
 */
public class NewsItem implements Serializable {
    public String news_title;
    public String news_url;
    public String groupPicId;
    public String news_imgPath;
}
