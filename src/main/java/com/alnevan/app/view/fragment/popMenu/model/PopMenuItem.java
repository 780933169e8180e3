/*
 * One filter menu entry that holds a name and an optional list of child entries; the list is
 * stored as passed, so changes made to it through getChildren show up in the menu.
 */
package com.alnevan.app.view.fragment.popMenu.model;

import java.util.ArrayList;

/**
 * 筛选菜单的一项：名称和下一级的子项（子项按引用保存，菜单会改名或增删）
 */
public class PopMenuItem {
    private String name;
    private ArrayList<PopMenuItem> children;
    private String value;
    private String code;

    /**
     * hasChildren 只说明调用方的意图，是否真有子项以 children 为准
     */
    public PopMenuItem(boolean hasChildren, String name, ArrayList<PopMenuItem> children) {
        this.name = name;
        this.children = children;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** 子项列表；null 表示这一项是末级，菜单据此直接回调结果 */
    public ArrayList<PopMenuItem> getChildren() {
        return children;
    }

    /** 选项的取值；调用方都只用名称建项，没有给取值时为 null */
    public String getValue() {
        return value;
    }

    /** 选项的编码；没有给编码时为 null */
    public String getCode() {
        return code;
    }

    public boolean hasChildren() {
        // An empty list counts as no children, unlike getChildren, which returns the list as it
        // is.
        return children != null && !children.isEmpty();
    }

    /** 名称和取值都取名称：调用方拼接选项时用的是 toString */
    @Override
    public String toString() {
        // May return null when the item was built without a name.
        return name;
    }
}
