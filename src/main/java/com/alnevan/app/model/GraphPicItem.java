/*
 * One picture of a picture group: its image path and its description text.
 */
package com.alnevan.app.model;

import java.io.Serializable;

/**
 * 组图中的一张图
 */
public class GraphPicItem implements Serializable {
    public String graph_pic_path;
    public String graph_pic_desc;
}
