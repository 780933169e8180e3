/*
 * Plain serializable holder for a community picked from search results.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 小区搜索选中的小区
 */
public class XFSearchResult implements Serializable {
    public String name;
    public String category;
    public String newcode;
    public String city;
}
