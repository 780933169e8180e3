package com.alnevan.app.view.fragment.popMenu.model;

import java.util.ArrayList;

/**
 * 筛选菜单的一项，可带子菜单
 */
public class PopMenuItem {
    private final boolean hasChildren;
    private final String name;
    private final ArrayList<PopMenuItem> children;

    public PopMenuItem(boolean hasChildren, String name, ArrayList<PopMenuItem> children) {
        this.hasChildren = hasChildren;
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public ArrayList<PopMenuItem> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return name;
    }
}
