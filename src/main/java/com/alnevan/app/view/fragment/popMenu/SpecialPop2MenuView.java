/*
 * Shows a two-column menu where the first list picks a category and the second lists that
 * category's children, with no confirm step. Selections live in an index list whose slot 0 is the
 * category and slot i+1 the child chosen for category i. Each child click rewrites that slot. It
 * then sends the listener the updated indexes plus one category/child name pair for every category
 * whose stored index fits its child list, tagged with menuKey.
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
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class SpecialPop2MenuView extends LinearLayout implements PopMenuView {
	private ListView regionListView, subListView;
	private PopMenuAdapter regionAdapter, subAdapter;
	private ArrayList<PopMenuItem> regionItems, subItems = new ArrayList<PopMenuItem>();
	private PopMenuSelectListener listener;
	private SparseArray<ArrayList<PopMenuItem>> itemsByRegion = new SparseArray<ArrayList<PopMenuItem>>();
	private String regionName, subName;
	private ArrayList<Integer> selectionIndexes;
	private ArrayList<String[]> selectionPairs = new ArrayList<String[]>();

	private int regionIndex, subIndex, regionCount;
	private String menuKey;
	private int menuId;

	public SpecialPop2MenuView(Context context, ArrayList<PopMenuItem> items,
							 SparseArray<Integer> selectedListIndex, ArrayList<Integer> selections, String menuKey, int menuId) {
		super(context);
		this.regionItems = items;
		this.selectionIndexes = selections;
		this.menuKey = menuKey;
		this.menuId = menuId;
		initView(context);
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
		this.listener = listener;
	}


	public void restoreSelection() {
		regionListView.setSelection(regionIndex);
		subListView.setSelection(subIndex);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_2region, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.listView2);


		regionCount = regionItems.size();
		for (int i = 0; i < regionCount; i++) {
			itemsByRegion.put(i, regionItems.get(i).getChildren());
		}

		if (selectionIndexes == null) {
			selectionIndexes = new ArrayList<Integer>();
			selectionIndexes.add(0);
			for (int i = 0; i < regionCount; i++) {
				selectionIndexes.add(0);
			}
		}

		regionIndex = selectionIndexes.get(0);
		regionAdapter = new PopMenuAdapter(context, regionItems, 0, 0);
		if (regionIndex > -1) {
			regionAdapter.setSelectedPosition(regionIndex);
		}
		// Marks each category whose stored child index is above 0; entry i belongs to category
		// i-1.
		for (int i = 1; i < selectionIndexes.size(); i++) {
			if (selectionIndexes.get(i) > 0) {
				regionAdapter.markItem(i - 1);
			}
		}
		regionListView.setAdapter(regionAdapter);

		regionAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// Switching category refills the shared child list in place and highlights the
				// index stored for the new category before notifying the adapter; clicking the
				// current category changes nothing.
				if (regionIndex != position) {
					subItems.clear();
					subItems.addAll(itemsByRegion.get(position));
					selectionIndexes.set(0, position);

					regionIndex = position;
					subAdapter.setSelectedPosition(selectionIndexes.get(regionIndex + 1));

					regionName = regionItems.get(position).getName();

					if (listener != null) {
						listener.onFirstLevelSelected(selectionIndexes, menuId, regionName);

					}

					subAdapter.notifyDataSetChanged();
				}
			}
		});

		// subItems starts empty and is filled only for an in-range category, so the -1 category
		// from the AttributeSet constructor shows an empty second column.
		if (regionIndex > -1 && regionIndex < itemsByRegion.size()) {
			subItems.addAll(itemsByRegion.get(regionIndex));

		}
		subAdapter = new PopMenuAdapter(context, subItems, 0, 0);
		// Reads slot regionIndex + 1, so category 2 reads slot 3; for the [-1] list this is slot 0
		// and yields -1, so no child is highlighted.
		subIndex = selectionIndexes.get(regionIndex + 1);
		if (subIndex > -1) {
			subAdapter.setSelectedPosition(subIndex);
			if (subIndex < subItems.size()) {
				subName = subItems.get(subIndex).getName();
			}
		}
		subListView.setAdapter(subAdapter);
		subAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				selectionIndexes.set(regionIndex + 1, position);

				PopMenuItem item = subItems.get(position);

				subName = item.getName();
				System.out.println(subName);
				selectionPairs.clear();
				// For example, with two categories and indexes [1,0,3], the pairs are category 0
				// with its child 0 and category 1 with its child 3, each kept only if the index is
				// below that child list's size.
				for (int i = 0; i < regionCount; i++) {
					if (selectionIndexes.get(i + 1) < itemsByRegion.get(i).size()) {
						selectionPairs.add(new String[]{regionItems.get(i).getName(), itemsByRegion.get(i).get(selectionIndexes.get(i + 1)).getName()});
					}
				}

				if (listener != null) {
					listener.onSelectionChanged(selectionIndexes, menuId);
					listener.onResultSelected(selectionPairs, menuKey, menuId);
				}

			}
		});
		restoreSelection();

	}

	/**
	 * Inflation-time constructor with no categories and a slot list of [-1], so nothing is
	 * selected.
	 */
	public SpecialPop2MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.regionItems = new ArrayList<PopMenuItem>();
		this.selectionIndexes = new ArrayList<Integer>();
		this.selectionIndexes.add(-1);
		initView(context);
	}

}
