/*
 * Shows a scrollable stack of option groups, one SiftMoreViewGroup for each top-level option that
 * has children, with reset and confirm buttons under it. selectedPairs is the shared state. It
 * seeds each group's starting selection, is emptied by reset, is rebuilt from the groups on
 * confirm, and is replaced by a type switch. Groups with certain fixed titles can swap the whole
 * option list through OnTypeSwitchListener, which rebuilds every group. The selection listener
 * hears nothing until confirm. The help listener must be set before
 * setPopMenuViewOnSelectListener, because that call copies it into the groups.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.HashSet;

public class MorePopMenuView extends LinearLayout implements PopMenuView {

    private Button     resetButton;
    private Button     confirmButton;
    protected OnTypeSwitchListener typeSwitchListener;
    private   OnHelpClickListener helpClickListener;

    private Context context;
    /**
     * Each entry is a name/value pair: [0] is matched against a group title and [1] is the value
     * that group should start checked on.
     */
    private ArrayList<String[]>            selectedPairs   = new ArrayList<String[]>();
    private ArrayList<PopMenuItem> options;
    private PopMenuSelectListener selectListener;
    private int                position;
    private ArrayList<Integer> selectedIndexes;
    private String             categoryKey;
    private LinearLayout contentLayout;
    private boolean multiSelect = false;

    private ScrollView scrollView;
    private LinearLayout blankLayout;
    private HashSet<Integer> selectedOptionsHaveFollow = new HashSet<Integer>();
    /**
     * Keyed by position in options, including options whose child list is empty and get no group,
     * so keys need not match child positions in contentLayout.
     */
    private SparseArray<ArrayList<PopMenuItem>> itemsByIndex = new SparseArray<ArrayList<PopMenuItem>>();

    public MorePopMenuView(Context context, ArrayList<PopMenuItem> options, SparseArray<Integer> subIndexes, ArrayList<Integer> arrayList,
                           String categoryKey, int index, ArrayList<String[]> selectedNameValues, boolean multiSelect) {
        super(context);
        this.context = context;
        this.options = options; 			//分类选项
        this.selectedIndexes = arrayList;
        this.categoryKey = categoryKey;
        this.position = index;				//行号
        this.multiSelect = multiSelect;
        // The pairs are copied into this view's own list, so clearing it on reset or confirm
        // leaves the caller's list as it was.
        if (selectedNameValues != null && !selectedNameValues.isEmpty()) {
            this.selectedPairs.addAll(selectedNameValues);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_more_pop, this, true);

        scrollView = (ScrollView) findViewById(R.id.sv_popview_more_container);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        resetButton = (Button) findViewById(R.id.sift_reset);
        confirmButton = (Button) findViewById(R.id.sift_confirm);
        blankLayout = (LinearLayout) findViewById(R.id.kongbai);

        // 消费空白区域的点击
        blankLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears every entry of the named preferences file and commits it synchronously
                // before the groups are reset.
                SharedPreferences.Editor editor = context.getSharedPreferences("kuaishai", Context.MODE_APPEND).edit();
                editor.clear();
                editor.commit();
                resetSelections();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // Groups are built last, once contentLayout is found and selectedPairs holds the caller's
        // pairs for pre-selection.
        buildGroups();

    }

    /**
     * Only stored here; the groups receive it in setPopMenuViewOnSelectListener or after a type
     * switch, so a later call does not reach groups that are already wired.
     */
    public void setHelpClickListener(OnHelpClickListener l) {
        this.helpClickListener = l;
    }

    @Override
    public void setPopMenuViewOnSelectListener(
            PopMenuSelectListener selectListener) {
        this.selectListener = selectListener;

        // The cast works because buildGroups adds nothing but SiftMoreViewGroup views. Two fixed
        // titles get a new TypeSwitchHandler, and a third gets the help listener.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            SiftMoreViewGroup moreGroup = (SiftMoreViewGroup) contentLayout.getChildAt(i);
            if ("\u7c7b\u578b".equals(moreGroup.getTitle()) || "\u6765\u6e90".equals(moreGroup.getTitle())) {
                moreGroup.setTypeSwitchListener(new TypeSwitchHandler());
            }
            if ("\u516c\u5bd3\u7c7b\u578b".equals(moreGroup.getTitle())) {
                moreGroup.setHelpClickListener(this.helpClickListener);
            }
        }

    }

    /**
     * TypeSwitchHandler reads this field at the moment of each switch, so it may be set before or
     * after the groups are wired.
     */
    public void setTypeSwitchListener(OnTypeSwitchListener typeSwitchListener) {
        this.typeSwitchListener = typeSwitchListener;
    }

    /**
     * 对“特色”分组特殊处理，如果第一个选项名是“不限”，那么把这个选项移除掉.
     */
    private void buildGroups() {
        // Emptied first because a type switch calls this method again on the same layout.
        if (contentLayout.getChildCount() != 0) {
            contentLayout.removeAllViews();
        }
        for (int i = 0; i < options.size(); i++) {
            LogUtils.debug("sift_more:","title:"+options.get(i).getName());
            ArrayList<PopMenuItem> itemArray = options.get(i).getChildren();

            if (itemArray.size() > 0 && "\u7279\u8272".equals(options.get(i).getName())  && "\u4e0d\u9650".equals(itemArray.get(0).getName())) {
                itemArray.remove(0);
            }
            itemsByIndex.put(i, itemArray);
            if (!itemArray.isEmpty()) {


                SiftMoreViewGroup group = new SiftMoreViewGroup(context, options.get(i).getName(), itemsByIndex.get(i), multiSelect);
                boolean hasPreSelected = false;
                int preIndex = 0;
                // Takes the first pair whose name equals the option name. Example: with pairs
                // [A,x] and [B,""], group B matches the second pair, but its empty value sends it
                // to reloadSelection, the same as a group with no match.
                if (selectedPairs != null && !selectedPairs.isEmpty()) {
                    for (int k = 0; k < selectedPairs.size(); k++) {
                        if (options.get(i).getName().equals(selectedPairs.get(k)[0])) {
                            hasPreSelected = true;
                            preIndex = k;
                            break;
                        }
                    }
                }
                if (hasPreSelected && !StringUtils.isNullOrEmpty(selectedPairs.get(preIndex)[1])) {
                    group.setChecked(selectedPairs.get(preIndex)[1]);
                } else {
                    group.reloadSelection();
                }
                contentLayout.addView(group);
            }
        }
    }

    /**
     * The listener is not notified here; it only hears about selections through confirmSelection.
     */
    protected void resetSelections() {
        selectedPairs.clear();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            SiftMoreViewGroup moreGroup = (SiftMoreViewGroup) contentLayout.getChildAt(i);
            moreGroup.reloadSelection();
        }
    }

    protected void confirmSelection() {
        // Collect selected items
        selectedPairs.clear();
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            SiftMoreViewGroup moreGroup = (SiftMoreViewGroup) contentLayout
                    .getChildAt(i);
            if (moreGroup.getChecked() != null) {
                selectedPairs.add(moreGroup.getChecked());
            }
        }

        if (selectListener != null) {
            // The index list is passed on exactly as the constructor received it, because this
            // class never changes it. The pair list follows with categoryKey and the row number.
            selectListener.onSelectionChanged(selectedIndexes, position);
            selectListener.onResultSelected(selectedPairs, categoryKey, position);
        }
    }


    /**
     * The chosen pair replaces all earlier pairs, so the rebuilt groups start with only that
     * choice. When the outer listener supplies a new option list, the groups are rebuilt from it.
     * The new views have no listeners yet, so the handlers and help listener are attached again
     * and the scroll resets to the top. If the outer listener returns null, the groups stay as
     * they are, but the pairs have already been replaced. The result given back to the group is
     * null.
     */
    private class TypeSwitchHandler implements OnTypeSwitchListener {
        @Override
        public ArrayList<PopMenuItem> resolveItems(String[] nameAndValue) {
            selectedPairs.clear();
            selectedPairs.add(nameAndValue);
            if (typeSwitchListener != null) {
                ArrayList<PopMenuItem> resolved = typeSwitchListener.resolveItems(nameAndValue);
                if (resolved != null) {
                    options = resolved;
                    buildGroups();
                    for (int j = 0; j < contentLayout.getChildCount(); j++) {
                        SiftMoreViewGroup moreGroup = (SiftMoreViewGroup) contentLayout.getChildAt(j);
                        if ("\u7c7b\u578b".equals(moreGroup.getTitle()) || "\u6765\u6e90".equals(moreGroup.getTitle())) {
                            moreGroup.setTypeSwitchListener(new TypeSwitchHandler());
                        }
                        if ("\u516c\u5bd3\u7c7b\u578b".equals(moreGroup.getTitle())) {
                            moreGroup.setHelpClickListener(helpClickListener);
                        }
                    }
                    scrollView.scrollTo(0, 0);
                }
            }
            return null;
        }
    }

    /**
     * An implementer returns the option list that replaces all groups for the picked name/value
     * pair, or null to keep the current groups.
     */
    public interface OnTypeSwitchListener {
        /**
         * 用来控制 动态加载选项
         *
         * @param nameAndValue 当选择了一种类型项之后
         * @return PopMenuItem列表
         */
        public ArrayList<PopMenuItem> resolveItems(String[] nameAndValue);
    }

    /**
     * Passed to the group with the third fixed title; that group decides when to call it.
     */
    public interface OnHelpClickListener {
        public void onHelpClick();
    }

    /**
     * Constructor used for layout inflation. Its reset button does not clear the preferences, and
     * it starts with an empty option list.
     */
    public MorePopMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.options = new ArrayList<PopMenuItem>();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_more_pop, this, true);

        scrollView = (ScrollView) findViewById(R.id.sv_popview_more_container);

        contentLayout = (LinearLayout) findViewById(R.id.ll_content);
        resetButton = (Button) findViewById(R.id.sift_reset);
        confirmButton = (Button) findViewById(R.id.sift_confirm);

        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                resetSelections();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        // With the empty option list this adds no groups, so confirm reports an empty pair list.
        buildGroups();
    }

}
