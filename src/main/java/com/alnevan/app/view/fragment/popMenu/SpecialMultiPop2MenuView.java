/*
 * Shows a two-level filter menu: the left list holds the categories from items, the right list
 * holds the children of the highlighted category, and reset and confirm buttons sit below. Choices
 * live in selectedIndices. Slot 0 is the highlighted category row, and slot i+1 is the chosen
 * child row for category i. The category named 特色 also keeps a set of chosen child names, so
 * several can be picked. A changed pick in the 类型 category reports results to the listener at
 * once, while confirm reports all categories. initView wires everything and must run before reset,
 * confirm or restoreSelection, which use the adapters it creates.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 自定义筛选菜单View：特色（支持多选）
 */
public class SpecialMultiPop2MenuView extends LinearLayout implements PopMenuView {

    private ListView mainListView;
    private ListView subListView;
    private PopMenuAdapter subAdapter;
    private PopMenuAdapter mainAdapter;
    private Button resetButton;
    private Button confirmButton;

    private ArrayList<PopMenuItem> items;
    /**
     * Rows shown in the right list. This list is cleared and refilled in place whenever the shown
     * category changes.
     */
    private ArrayList<PopMenuItem> subItems = new ArrayList<>();
    /**
     * Child lists keyed by category position, filled once in initView from each item's
     * getChildren. reset and the main-row click copy from here into subItems.
     */
    private SparseArray<ArrayList<PopMenuItem>> subItemsByIndex = new SparseArray<>();
    /**
     * Slot 0 is the category row and slot i+1 is the chosen child row of category i, so the list
     * needs itemCount + 1 entries. A list passed in is changed directly, and the layout
     * constructor starts it as a single -1.
     */
    private ArrayList<Integer> selectedIndices;
    /**
     * Names of the chosen 特色 children. An empty set means no restriction and is reported as 不限.
     */
    private HashSet<String> selectedSpecials = new HashSet<>();
    /**
     * Reused output of [category name, chosen value] pairs, cleared before each rebuild.
     */
    private ArrayList<String[]> selectedResults = new ArrayList<>();
    /**
     * Child row indexes of the 特色 category to preselect when the view is built.
     */
    private ArrayList<Integer> savedIndices;

    private int mainIndex;//一级菜单点中序号
    private int subIndex;//二级菜单点中序号
    private String mainType;
    private String subValue;
    private String typeName;

    private PopMenuSelectListener listener;
    private int menuIndex;
    private int itemCount;//一级菜单数

    /**
     * Stores the arguments and builds the view; indexSpInex is not read. A null selectedIndices is
     * replaced in initView with all zeros.
     */
    public SpecialMultiPop2MenuView(Context context, ArrayList<PopMenuItem> items, SparseArray<Integer> indexSpInex, final ArrayList<Integer> selectedIndices, final String typeName, int menuIndex, ArrayList<Integer> savedIndices) {
        super(context);
        this.items = items;
        this.selectedIndices = selectedIndices;
        this.typeName = typeName;
        this.menuIndex = menuIndex;
        this.savedIndices = savedIndices;
        initView(context);
    }

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * 恢复两级列表的选中位置
     */
    public void restoreSelection() {
        // setSelection only scrolls each list to the row; it changes no stored choice.
        mainListView.setSelection(mainIndex);
        subListView.setSelection(subIndex);
    }

    /**
     * 重置筛选项的选项
     */
    protected void reset() {
        // Returns to the first category and its children but keeps the stored 类型 choice. For
        // example, with items [类型, 特色, 价格], selectedIndices [2, 3, 4, 1] becomes [0, 3, 0, 0].
        mainIndex = 0;
        mainType = items.get(0).getName();
        //子列表重置
        subItems.clear();
        subItems.addAll(subItemsByIndex.get(0));
        //重置标记与选中序号
        mainAdapter.clearSelection();
        mainAdapter.setSelectedPosition(0);
        subAdapter.setSelectedPosition(0);
        // Slots beyond items.size() fall into the else branch and are zeroed too.
        for (int i = 0; i < selectedIndices.size(); i++) {
            if (i > 0 && i - 1 < items.size()) {
                if (!"类型".equals(items.get(i - 1).getName())) {//类型的选中项保留
                    selectedIndices.set(i, 0);
                }
            } else {
                selectedIndices.set(i, 0);
            }
        }
        //特色
        selectedSpecials.clear();
        mainAdapter.notifyDataSetChanged();
        subAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化筛选菜单View
     */
    private void initView(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_2multiregion, this, true);
        mainListView = (ListView) findViewById(R.id.listView);
        subListView = (ListView) findViewById(R.id.listView2);
        resetButton = (Button) findViewById(R.id.sift_reset);
        confirmButton = (Button) findViewById(R.id.sift_confirm);
        resetButton.setOnClickListener(new OnClickListener() {/*重置按钮点击后将筛选项的全部选项重置*/
            @Override
            public void onClick(View v) {
                reset();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {/*确定按钮点击后接口回调*/
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        itemCount = items.size();
        //数据初始化
        for (int i = 0; i < itemCount; i++) {
            subItemsByIndex.put(i, items.get(i).getChildren());
        }
        //已选菜单初始化
        if (selectedIndices == null) {
            selectedIndices = new ArrayList<>();
            selectedIndices.add(0);
            for (int i = 0; i < itemCount; i++) {
                selectedIndices.add(0);
            }
        }
        //主菜单数据、选中状态初始化
        mainIndex = selectedIndices.get(0);
        mainAdapter = new PopMenuAdapter(context, items, 0, 0);
        // A -1 category slot, as the layout constructor sets, leaves the main list with nothing
        // selected.
        if (mainIndex > -1) {
            mainAdapter.setSelectedPosition(mainIndex);
            mainType = items.get(selectedIndices.get(0)).getName();
        }
        // Marks each category whose stored child is past row 0, showing which categories hold an
        // active filter.
        for (int i = 1; i < selectedIndices.size(); i++) {
            if (selectedIndices.get(i) > 0) {
                mainAdapter.markItem(i - 1);
            }
        }
        mainListView.setAdapter(mainAdapter);
        mainAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicking the category already shown does nothing. Otherwise the right list
                // switches to that category's children and highlights its stored child row.
                if (mainIndex != position) {
                    /*子列表数据适配*/
                    subItems.clear();
                    subItems.addAll(subItemsByIndex.get(position));
                    selectedIndices.set(0, position);
                    mainIndex = position;
                    mainType = items.get(position).getName();
                    subAdapter.clearSelection();
                    // The name set is applied only for 特色; other categories rely on the row index
                    // set next.
                    if ("特色".equals(mainType)) {
                        subAdapter.setSelectedNames(selectedSpecials);
                    }
                    subAdapter.setSelectedPosition(selectedIndices.get(mainIndex + 1));
                    if (listener != null) {
                        // The listener hears the category switch before either list is redrawn.
                        listener.onFirstLevelSelected(selectedIndices, menuIndex, mainType);
                    }
                    mainAdapter.notifyDataSetChanged();
                    subAdapter.notifyDataSetChanged();
                }
            }
        });
        //特色选中初始化
        if (savedIndices != null && savedIndices.size() > 0) {
            for (int i = 0; i < itemCount; i++) {
                PopMenuItem item = items.get(i);
                if ("特色".equals(item.getName())) {
                    ArrayList<PopMenuItem> specials = item.getChildren();
                    int index = 0;
                    for (int k = 0; k < savedIndices.size(); k++) {
                        index = savedIndices.get(k);
                        if (index > 0) {
                            selectedSpecials.add(specials.get(index).getName());
                        }
                    }
                    // After the loop, index holds the last element of savedIndices, even when that
                    // element is 0.
                    selectedIndices.set(i + 1, index);
                    if (selectedSpecials.size() > 0) {
                        mainAdapter.markItem(i);
                    }
                    break;
                }
            }
        }
        //子菜单数据
        if (mainIndex > -1 && mainIndex < subItemsByIndex.size()) {
            subItems.addAll(subItemsByIndex.get(mainIndex));
        }
        subAdapter = new PopMenuAdapter(context, subItems, 0, 0);
        // With the layout constructor mainIndex is -1, so this reads slot 0, which is -1, and the
        // branch below is skipped. subIndex is set only here, so restoreSelection scrolls to this
        // starting row.
        subIndex = selectedIndices.get(mainIndex + 1);
        if (subIndex > -1) {
            // 特色 shows its picks through the name set, while other categories highlight one row
            // and keep its name in subValue.
            if ("特色".equals(mainType)) {
                if (selectedSpecials.size() > 0) {
                    subAdapter.setSelectedNames(selectedSpecials);
                }
            } else {
                subAdapter.setSelectedPosition(subIndex);
                if (subIndex < subItems.size()) {
                    subValue = subItems.get(subIndex).getName();
                }
            }
        }
        subListView.setAdapter(subAdapter);
        /*子菜单项点击*/
        subAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0 && position < subItems.size()) {
                    // Only a different row in the 类型 category triggers the immediate report
                    // further down. The flag is computed before selectedIndices is updated, so it
                    // compares against the previous choice.
                    boolean hasChange = position != selectedIndices.get(mainIndex + 1)
                            && "类型".equals(items.get(mainIndex).getName());
                    boolean isCancel = false;
                    PopMenuItem current = subItems.get(position);
                    subValue = current.getName();
                    // Row 0 clears every 特色 pick; any other row toggles its name in the set.
                    if ("特色".equals(mainType)) {
                        if (position > 0) {
                            if (selectedSpecials.contains(subValue)) {
                                selectedSpecials.remove(subValue);
                                isCancel = true;
                            } else {
                                selectedSpecials.add(subValue);
                                isCancel = false;
                            }
                        } else {
                            selectedSpecials.clear();
                            isCancel = false;
                        }
                        subAdapter.setSelectedNames(selectedSpecials);
                    }
                    if ("特色".equals(mainType)) {//多选
                        // The 特色 slot keeps one representative row: 0 when nothing is picked, the
                        // clicked row after an add, and after a removal the row of whichever name
                        // the HashSet yields first.
                        if (("不限".equals(subValue)) || selectedSpecials.size() == 0) {
                            selectedIndices.set(mainIndex + 1, 0);
                        } else {
                            if (isCancel) {
                                if (selectedSpecials.size() > 0) {
                                    for (int i = 0; i < subItems.size(); i++) {
                                        // Scans the shown children for that name; if none matches,
                                        // the slot keeps its old value.
                                        if (selectedSpecials.toArray()[0].equals(subItems.get(i).getName())) {
                                            selectedIndices.set(mainIndex + 1, i);
                                            break;
                                        }
                                    }
                                } else {
                                    selectedIndices.set(mainIndex + 1, 0);
                                }
                            } else {
                                selectedIndices.set(mainIndex + 1, position);
                            }
                        }
                    } else {
                        selectedIndices.set(mainIndex + 1, position);
                    }
                    // The main row stays marked while its stored choice is past row 0.
                    if (selectedIndices.get(mainIndex + 1) > 0) {
                        mainAdapter.markItem(mainIndex);
                    } else {
                        mainAdapter.unmarkItem(mainIndex);
                    }
                    // Builds the same pairs as confirm but tags them with the fixed type 类型
                    // instead of typeName.
                    if (hasChange && listener != null) {
                        selectedResults.clear();
                        for (int i = 0; i < itemCount; i++) {
                            if ("特色".equals(items.get(i).getName())) {
                                String specialValue = null;
                                if (selectedSpecials.size() > 0) {
                                    // Joins names with commas, then drops the trailing comma. For
                                    // example, names A and B give "A,B," and then "A,B", in
                                    // whatever order the HashSet iterates.
                                    StringBuffer specialBuffer = new StringBuffer();
                                    Iterator<String> iterator = selectedSpecials.iterator();
                                    while (iterator.hasNext()) {
                                        specialBuffer.append(iterator.next() + ",");
                                    }
                                    String specialBufferString = specialBuffer.toString();
                                    specialValue = specialBufferString.substring(0, specialBufferString.length() - 1);
                                } else {
                                    specialValue = "不限";
                                }
                                selectedResults.add(new String[]{"特色", specialValue});
                            } else if (selectedIndices.get(i + 1) < subItemsByIndex.get(i).size()) {
                                // Reached only when the stored index lies inside the child list;
                                // other categories are left out of the results.
                                selectedResults.add(new String[]{items.get(i).getName(), subItemsByIndex.get(i).get(selectedIndices.get(i + 1)).getName()});
                            }
                        }
                        listener.onSelectionChanged(selectedIndices, menuIndex);
                        listener.onResultSelected(selectedResults, "类型", menuIndex);
                    }
                }
            }
        });
        // Scrolls both lists to their starting rows once the adapters are attached.
        restoreSelection();
    }

    /**
     * 构造函数，供布局文件使用
     */
    public SpecialMultiPop2MenuView(Context context, AttributeSet attrs) {
        // Starts with no categories and a lone -1 slot, so initView builds empty lists without
        // selecting anything.
        super(context, attrs);
        this.items = new ArrayList<>();
        this.selectedIndices = new ArrayList<>();
        this.selectedIndices.add(-1);
        initView(context);
    }

    /**
     * 汇总各筛选项的选中结果并回调监听
     */
    protected void confirm() {
        // Produces one [name, chosen child name] pair per category. 特色 is joined with commas, or
        // 不限 when empty, and a category whose stored index is beyond its children is skipped. The
        // listener gets selectedIndices first, then the pairs with typeName.
        selectedResults.clear();
        for (int i = 0; i < itemCount; i++) {
            if ("特色".equals(items.get(i).getName())) {
                String specialValue = null;
                if (selectedSpecials.size() > 0) {
                    StringBuffer specialBuffer = new StringBuffer();
                    Iterator<String> iterator = selectedSpecials.iterator();
                    while (iterator.hasNext()) {
                        specialBuffer.append(iterator.next() + ",");
                    }
                    String specialBufferString = specialBuffer.toString();
                    specialValue = specialBufferString.substring(0, specialBufferString.length() - 1);
                } else {
                    specialValue = "不限";
                }
                selectedResults.add(new String[]{"特色", specialValue});
            } else if (selectedIndices.get(i + 1) < subItemsByIndex.get(i).size()) {
                selectedResults.add(new String[]{items.get(i).getName(), subItemsByIndex.get(i).get(selectedIndices.get(i + 1)).getName()});
            }
        }
        if (listener != null) {
            listener.onSelectionChanged(selectedIndices, menuIndex);
            listener.onResultSelected(selectedResults, typeName, menuIndex);
        }
    }

}
