/*
 * Plain key and value string pair with no behaviour.
 */
package com.alnevan.app.entity;

/**
 * 链接和标题
 */
public class AdItem {
    public String key;
    public String value;
}
