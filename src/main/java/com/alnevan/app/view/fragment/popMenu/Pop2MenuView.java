/*
 * Shows a two-column menu where the second column lists the children of the row chosen in the
 * first. selectedIndexes holds [first, second], and -1 means no second choice yet. The second
 * adapter is built over secondItems, which is cleared and refilled in place; notifyDataSetChanged
 * then shows the new children. Clicking a first-column row that has no children, or any
 * second-column row, reports to the listener through onSelectionChanged and then onResultSelected.
 * All setup runs in initView after the constructors store their fields.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.utils.ViewUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：双列的PopupWindow菜单
 */
public class Pop2MenuView extends LinearLayout implements PopMenuView {
    private static final String TAG = Pop2MenuView.class.getSimpleName();
    private ListView listView;
    private PopMenuAdapter firstAdapter;
    private ListView secondListView;
    private PopMenuAdapter secondAdapter;
    private ArrayList<PopMenuItem> secondItems = new ArrayList<>();
    private PopMenuSelectListener listener;
    /**
     * Child lists keyed by first-column position, filled in initView from each item's
     * getChildren(). A null entry marks a row with no children.
     */
    private SparseArray<ArrayList<PopMenuItem>> childrenByIndex = new SparseArray<>();
    /**
     * Positions handed to both adapters. The array is left empty when no list is given.
     */
    private int[] excluded = {};
    private ArrayList<PopMenuItem> items;
    private ArrayList<Integer> selectedIndexes;
    private ArrayList<String> selectedNames;
    private String firstName;
    private String secondName;
    private String type;
    private int mode;
    /**
     * Passed to ViewUtils.applyArrowVisibility together with the top, arrow and hide layouts.
     */
    private boolean visible = true;
    private LinearLayout topLayout;
    private LinearLayout arrowsLayout;
    private LinearLayout hideLayout;

    public Pop2MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<>();
        initView(context);
    }

    public Pop2MenuView(Context context, ArrayList<PopMenuItem> items, SparseArray<Integer> childrenByIndex,
                        ArrayList<Integer> selectedIndexes, String type, int mode, Boolean visible) {
        // Delegates to the full constructor with no excluded positions.
        this(context, items, childrenByIndex, null, selectedIndexes, type, mode, visible);
    }

    public Pop2MenuView(Context context, ArrayList<PopMenuItem> items, SparseArray<Integer> childrenByIndex,
                        List<Integer> excluded, ArrayList<Integer> selectedIndexes, String type, int mode, Boolean visible) {
        super(context);
        // Defaults to an empty array, so both adapters always receive a non-null array.
        this.excluded = new int[0];
        this.items = items;
        if (excluded != null) {
            this.excluded = new int[excluded.size()];
            for (int i = 0; i < excluded.size(); i++) {
                this.excluded[i] = excluded.get(i);
            }
        }

        this.selectedIndexes = selectedIndexes;
        this.type = type;
        this.mode = mode;
        this.visible = visible;
        initView(context);
    }

    /**
     * Requires at least two entries. initView ensures this only when it builds the default list
     * itself.
     */
    public void setDefaultSelect(ArrayList<Integer> ints) {
        listView.setSelection(ints.get(0));
        secondListView.setSelection(ints.get(1));
    }

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_22region, this, true);

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        arrowsLayout = (LinearLayout) findViewById(R.id.ll_arrows);
        hideLayout = (LinearLayout) findViewById(R.id.view_hide_1);
        ViewUtils.applyArrowVisibility(visible, topLayout, arrowsLayout, hideLayout);

        listView = (ListView) findViewById(R.id.listView);
        secondListView = (ListView) findViewById(R.id.listView2);

        for (int i = 0; i < items.size(); i++) {
            this.childrenByIndex.put(i, items.get(i).getChildren());
        }

        // The default [0, -1] selects the first row with no second choice.
        if (selectedIndexes == null) {
            selectedIndexes = new ArrayList<>();
            selectedIndexes.add(0);
            selectedIndexes.add(-1);
        }

        selectedNames = new ArrayList<>();

        firstAdapter = new PopMenuAdapter(context, items, excluded);
        // The first index is range-checked before it is marked. An out-of-range value leaves
        // firstName null.
        if (selectedIndexes.get(0) > -1 && selectedIndexes.get(0) < items.size()) {
            firstAdapter.setSelectedPosition(selectedIndexes.get(0));
            firstName = items.get(selectedIndexes.get(0)).getName();
        }
        listView.setAdapter(firstAdapter);

        firstAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Cleared before the check, so clicking a row with no children leaves the second
                // column empty.
                secondItems.clear();
                if (Pop2MenuView.this.childrenByIndex.get(position) != null) {
                    secondItems.addAll(Pop2MenuView.this.childrenByIndex.get(position));
                    // Clicking the same first row keeps the second index; a different row resets
                    // it. For example, [2, 4] stays [2, 4] when row 2 is clicked, and becomes [5,
                    // -1] when row 5 is clicked.
                    if (selectedIndexes.get(0) != position) {
                        selectedIndexes.set(0, position);
                        selectedIndexes.set(1, -1);
                    }
                    firstName = Pop2MenuView.this.items.get(position).getName();
                    if (Pop2MenuView.this.listener != null) {
                        Pop2MenuView.this.listener.onSelectionChanged(selectedIndexes, mode);
                    }
                    secondAdapter.notifyDataSetChanged();
                    secondListView.setVisibility(View.VISIBLE);
                } else {
                    // A row with no children is itself the result. Its name alone is appended to
                    // selectedNames, which is never cleared here.
                    secondAdapter.notifyDataSetChanged();
                    selectedIndexes.set(0, position);
                    selectedIndexes.set(1, -1);
                    if (Pop2MenuView.this.listener != null) {
                        Pop2MenuView.this.listener.onSelectionChanged(selectedIndexes, mode);
                        // The name is appended only when a listener is set.
                        selectedNames.add(Pop2MenuView.this.items.get(position).getName());
                        Pop2MenuView.this.listener.onResultSelected(selectedNames, type, mode);
                    }
                }
            }
        });

        // Preloads children for a preset first index, including row 0. The second column opens
        // only if a second index is also picked (not -1).
        if (selectedIndexes.get(0) > -1 && selectedIndexes.get(0) < childrenByIndex.size() && childrenByIndex.get(selectedIndexes.get(0)) != null) {
            secondItems.addAll(this.childrenByIndex.get(selectedIndexes.get(0)));
            if (selectedIndexes.get(1) > -1) {
                secondListView.setVisibility(View.VISIBLE);
            }
        }
        // Created after the preload, so the adapter starts out showing the preset row's children.
        secondAdapter = new PopMenuAdapter(context, secondItems, excluded);
        // A preset second index must lie within the children of the preset first row, since it is
        // read from secondItems.
        if (selectedIndexes.get(1) > -1) {
            secondAdapter.setSelectedPosition(selectedIndexes.get(1));
            secondName = secondItems.get(selectedIndexes.get(1)).getName();
        }
        secondListView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The first index is kept and the second is set to the clicked position. The
                // appended result joins both names with a comma, for example "A,B".
                final PopMenuItem item = Pop2MenuView.this.secondItems.get(position);
                secondName = item.getName();
                selectedIndexes.set(1, position);
                selectedNames.add(firstName + "," + secondName);
                if (Pop2MenuView.this.listener != null) {
                    Pop2MenuView.this.listener.onSelectionChanged(selectedIndexes, mode);
                    Pop2MenuView.this.listener.onResultSelected(selectedNames, type, mode);
                }
                Log.e(TAG, item.toString());
            }
        });

        // Runs after both adapters are attached and scrolls each list to its preset index.
        setDefaultSelect(selectedIndexes);
    }
}
