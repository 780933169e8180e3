package com.alnevan.app.view;

import java.util.ArrayList;
import java.util.Map;

/**
 * SiftBar 的数据来源，由使用筛选条的页面实现。列号 column 为 1 到 4。
 * 也实现 MorePopMenuView.OnTypeSwitchListener 的适配器会在“更多”里切换类型时收到回调。
 */
public interface ColumnAdapter {

    ColumnData getColumnData(int column);

    String getColumnText(int column);

    /** 打开菜单时恢复的选中位置 */
    ArrayList<Integer> getSelection(int column);

    /** 第 4 列（更多）已选的 {名称, 取值} */
    ArrayList<String[]> getOrderItems();

    /** 当前的筛选参数，SiftBar 读 "price" 和 "hztype" */
    Map getParams();

    /** 菜单确认的结果 */
    void applySelection(ArrayList result, String title, int column);

    /** 菜单选中的位置 */
    void applyIds(ArrayList<Integer> ids, int column);

    /** 切换一级时的位置和该项名称 */
    void applyIds(ArrayList<Integer> ids, int column, String title);

    /** 菜单未确认就关闭时，放弃这一列未确认的选择 */
    void clearSelection(int column);
}
