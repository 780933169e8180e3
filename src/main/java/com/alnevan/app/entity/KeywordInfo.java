/*
 * Carries one search keyword, held as a single public string.
 */
package com.alnevan.app.entity;

/**
 * 热门搜索词
 */
public class KeywordInfo {
    public String keyword;
}
