/*
 * Favourite check reply: result code, message and favourite id, all as strings.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 是否已收藏
 */
public class IsSelectResult implements Serializable {
    public String resultcode;
    public String message;
    public String myselectid;
}
