/*
 * Shows one column of options inside a popup row. The row number chooses which layout is inflated,
 * and a preselected entry is highlighted. A click stores the position, name and value in
 * single-slot lists and reports them to the select listener. When the caller passes a non-empty
 * index list, that list is edited in place, so the caller sees each new click.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.ViewUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class Pop1MenuView extends LinearLayout implements PopMenuView {

    private static final String TAG = Pop1MenuView.class.getSimpleName();

    private PopMenuSelectListener selectListener;

    private ArrayList<PopMenuItem>  options;
    private ArrayList<Integer>      selectedIndexes;

    private ArrayList<String>       selectedNames;
    private ArrayList<String>       selectedValues;

    private String                  selectedName;
    private String                  selectedValue;

    private String                  categoryKey;
    private int                     lineCount;
    /**
     * The layout-inflation constructor never assigns this, so it keeps this default there.
     */
    private boolean                 arrowsVisible = true;

    private LinearLayout            topLayout;
    private LinearLayout            arrowsLayout;
    private LinearLayout            hideLayout;

    private PopMenuAdapter          adapter;
    private ListView                listView;

    public Pop1MenuView(Context context, ArrayList<PopMenuItem> options,
			SparseArray<Integer> subIndexes,
			ArrayList<Integer> arrayList, String categoryKey, int index,
			Boolean arrowsVisible) {
		super(context);

		this.options = options;
		this.selectedIndexes = arrayList;
		this.categoryKey = categoryKey;
		// Must be assigned before setupViews, because it chooses the layout that is inflated.
		this.lineCount = index;
		this.arrowsVisible = arrowsVisible;

		setupViews(context);
	}

    /**
     * 自定义视图
     * @param context
     * @param attrs
     */
    public Pop1MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews(context);

    }

    /**
     * 设置默认的选择项
     *
     * @param selectedNames
     */
    public void setDefaultSelect(ArrayList<Integer> selectedNames) {
		// Treats the first element as a list position; it is called once directly and again after
		// the adapter is attached.
		listView.setSelection(selectedNames.get(0));
	}

    /**
     * 设置筛选项点击切换监听
     *
     * @param selectListener
     */
    @Override
    public void setPopMenuViewOnSelectListener(
            PopMenuSelectListener selectListener) {
        this.selectListener = selectListener;
    }


    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LogUtils.debug(TAG, "--Pop1MenuView::line -> " + lineCount);
        // Row numbers 1 to 4 each map to their own layout.
        if (lineCount == 1) {
        	inflater.inflate(R.layout.view_1region_line1, this, true);
        } else if (lineCount == 2) {
        	inflater.inflate(R.layout.view_1region_line2, this, true);
        } else if (lineCount == 3) {
        	inflater.inflate(R.layout.view_1region_line3, this, true);
        } else if (lineCount == 4) {
        	inflater.inflate(R.layout.view_1region_line4, this, true);
        }

        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        arrowsLayout = (LinearLayout) findViewById(R.id.ll_arrows);
        hideLayout = (LinearLayout) findViewById(R.id.view_hide_1);
        ViewUtils.applyArrowVisibility(arrowsVisible, topLayout, arrowsLayout, hideLayout);
        listView = (ListView) findViewById(R.id.listView);

        // Single-slot lists: each click overwrites slot 0, so listeners always receive a
        // one-element list.
        selectedNames = new ArrayList<String>();
        selectedNames.add("");
        
        selectedValues = new ArrayList<String>();
        selectedValues.add("");

        // With no usable selection the list becomes [0], which highlights the first option. A
        // non-empty caller list is kept, so later clicks write into it.
        if (selectedIndexes == null || selectedIndexes.size() == 0) {
        	selectedIndexes = new ArrayList<Integer>();
        	selectedIndexes.add(0);
        }

        adapter = new PopMenuAdapter(context, options, 0, 0);
		// An index of -1 highlights nothing; any other index must fall within options.
		if (selectedIndexes.get(0) > -1) {
			adapter.setSelectedPosition(selectedIndexes.get(0));
			selectedName = options.get(selectedIndexes.get(0)).getName();
			selectedValue = options.get(selectedIndexes.get(0)).getValue();
		}
        // The adapter is attached after a 200 ms delay, and the selection is applied again once
        // the adapter is in place.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setAdapter(adapter);
                setDefaultSelect(selectedIndexes);
            }
        }, 200);

        adapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

            @Override
			public void onItemClick(View view, int position) {
				PopMenuItem item = options.get(position);
				selectedName = item.getName();
				selectedValue = item.getValue();
				
				if (selectedIndexes != null && selectedIndexes.size() > 0) {
					selectedIndexes.set(0, position);
				}
				selectedNames.set(0, selectedName);
				selectedValues.set(0, selectedValue);
				
				// Listeners are called in a fixed order: the index change, then the names, then
				// the names together with their values.
				if (selectListener != null) {
					selectListener.onSelectionChanged(selectedIndexes, lineCount);
					selectListener.onResultSelected(selectedNames, categoryKey, lineCount);
					selectListener.onMultiResultSelected(selectedNames, categoryKey, lineCount, selectedValues);
				}

				LogUtils.debug(TAG, item.toString());
			}
		});

		setDefaultSelect(selectedIndexes);


    }

}
