/*
 * Serializable title and URL pair for one gallery or case entry.
 */
package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 家居图库、案例
 */
public class BrokerCase implements Serializable {
    public String title;
    public String url;
}
