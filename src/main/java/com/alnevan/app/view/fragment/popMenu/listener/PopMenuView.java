/*
 * Contract for a filter menu view: it accepts the listener that receives the user's choices.
 */
package com.alnevan.app.view.fragment.popMenu.listener;

/**
 * 筛选菜单视图：PopMenuFragment 按菜单类型建出它，把用户的选择交给监听器
 */
public interface PopMenuView {
    void setPopMenuViewOnSelectListener(PopMenuSelectListener listener);
}
