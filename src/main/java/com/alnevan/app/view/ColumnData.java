/*
 * A plain data holder for one column of the filter bar; its public fields are read and written
 * directly.
 */
package com.alnevan.app.view;

import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

/**
 * SiftBar 一列的数据：显示的文字、能否点、菜单项和菜单类型（PopMenuFragment 的 menuType）
 */
public class ColumnData {
    public String text;
    public boolean clickable;
    public ArrayList<PopMenuItem> items;
    public int position;
}
