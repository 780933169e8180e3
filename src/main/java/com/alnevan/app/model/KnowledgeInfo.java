/*
 * Knowledge entry strings; each item carries its own moreListUrl.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 房产知识条目，moreListUrl 为更多列表地址
 */
public class KnowledgeInfo implements Serializable {
    public String title;
    public String url;
    public String moreListUrl;
}
