/*
 * Picture group header that keeps only the group title.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 组图信息
 */
public class GroupGraphBean implements Serializable {
    public String title;
}
