/*
 * Process-wide holder of the selected strings. getSelected returns the live list itself, so
 * callers add and remove entries on it directly, and clear empties it for the next selection.
 */
package com.alnevan.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前选中的图片
 */
public class ImageSelectManager {
    private static final ImageSelectManager instance = new ImageSelectManager();
    private final List<String> selected = new ArrayList<String>();

    public static ImageSelectManager getInstance() {
        return instance;
    }

    public List<String> getSelected() {
        return selected;
    }

    public void clear() {
        selected.clear();
    }
}
