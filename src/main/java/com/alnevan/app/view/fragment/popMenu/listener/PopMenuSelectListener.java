package com.alnevan.app.view.fragment.popMenu.listener;

import java.util.ArrayList;

/**
 * 筛选菜单的回调。菜单先报选中的位置，再报选中的结果。
 * menuId 是打开菜单时给的编号（列表页按它区分区域、价格、类型、更多）。
 */
public interface PopMenuSelectListener {

    /** 选中的位置变了，selection 是菜单正在改的那个列表 */
    void onSelectionChanged(ArrayList<Integer> selection, int menuId);

    /** 切换了一级（或分组），title 是这一项的名称 */
    void onFirstLevelSelected(ArrayList<Integer> selection, int menuId, String title);

    /** 选择结果：元素是 String（如 "区域,朝阳"）或 String[]（如 {"特色","地铁"}） */
    void onResultSelected(ArrayList result, String title, int menuId);

    /** 选择结果和另一组并列的数据（取值或编码），不关心的页面不用实现 */
    default void onMultiResultSelected(ArrayList result, String title, int menuId, ArrayList extra) {
    }
}
