/*
 * Serializable holder keeping the tag list as one unsplit string.
 */
package com.alnevan.app.e;

import java.io.Serializable;

/**
 * 看房备注可选标签，逗号分隔
 */
public class TagsResult implements Serializable {
    public String tags;
}
