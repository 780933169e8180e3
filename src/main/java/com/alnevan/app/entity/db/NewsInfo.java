/*
 * Serializable holder for one news item's title, link and group picture id.
 */
package com.alnevan.app.entity.db;

import java.io.Serializable;

/**
 * 资讯（组图）
 */
public class NewsInfo implements Serializable {
    public String news_title;
    public String news_url;
    public String groupPicId;
}
