/*
 * Shows a three-column filter menu. The first list picks a category and the second lists that
 * category's children. A third list, built from a string-array resource, appears only in
 * share-rent mode for the "合租" child of "整租/合租". Clicks update a shared index list, with slot 0
 * for the category and slot i+1 for the child chosen in category i, plus a name set for the
 * multi-select "特色" category. The confirm button turns this state into name pairs for the
 * listener, reset restores defaults, and a change under "类型" is reported at once.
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
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.HashSet;

public class SpecialMultiPop3MenuView extends LinearLayout implements PopMenuView {
	private ListView regionListView, subListView, thirdListView;
	private PopMenuAdapter regionAdapter, subAdapter, thirdAdapter;
	/**
	 * subItems is the single list backing subAdapter; its contents are replaced in place when the
	 * category changes, so the adapter keeps the same reference.
	 */
	private ArrayList<PopMenuItem> regionItems, subItems = new ArrayList<PopMenuItem>();
	private PopMenuSelectListener listener;
	/**
	 * Children of each category keyed by category position, filled once in initView so clicks can
	 * swap the second column without walking regionItems.
	 */
	private SparseArray<ArrayList<PopMenuItem>> itemsByRegion = new SparseArray<ArrayList<PopMenuItem>>();
	private String regionName, subName;
	private String thirdName;
	private Button resetButton, confirmButton;
	/**
	 * Names of the chosen "特色" children; this set, not one index, is what the second column
	 * highlights and what is reported for that category.
	 */
	private HashSet<String> selectedSpecials = new HashSet<String>();
	/**
	 * One slot for the category, then one per category. For example, three categories give the
	 * default [0,0,0,0]. A child index of 0 counts as no choice when categories are marked.
	 */
	private ArrayList<Integer> selectionIndexes;
	private String[] typeNames;
	private ArrayList<String[]> selectionPairs = new ArrayList<String[]>();

	private int regionIndex, subIndex,regionCount;
	private String sourceKey;
	private int menuId;
	private ArrayList<Integer> savedIndexes;
	private String savedThirdValue;
	private boolean shareRentMode;

	public SpecialMultiPop3MenuView(Context context, ArrayList<PopMenuItem> items,
									SparseArray<Integer> selectedListIndex, ArrayList<Integer> selections, String sourceKey, int menuId, ArrayList<Integer> savedIndexes,String savedThirdValue,boolean shareRentMode) {
		super(context);
		this.regionItems = items;
		this.selectionIndexes = selections;
		this.sourceKey = sourceKey;
		this.menuId = menuId;
		this.savedIndexes = savedIndexes;
		this.savedThirdValue = savedThirdValue;
		this.shareRentMode = shareRentMode;
		initView(context);
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns to category 0 with every child slot at 0 except the one for "类型", and with no
	 * special or third-level choice; nothing reaches the listener until confirm.
	 */
	protected void reset() {
		regionIndex = 0;
		regionName = regionItems.get(0).getName();
		subItems.clear();
		subItems.addAll(itemsByRegion.get(0));
		regionAdapter.clearSelection();
		regionAdapter.setSelectedPosition(0);
		subAdapter.setSelectedPosition(0);
		for(int i =0;i<selectionIndexes.size();i++){
			// Entry i belongs to category i-1, so this keeps the "类型" category's child index and
			// zeroes every other slot, slot 0 included.
			if(!(i>0&&i-1<regionItems.size()&&"类型".equals(regionItems.get(i-1).getName()))){
				selectionIndexes.set(i,0);
			}
		}
		selectedSpecials.clear();
		thirdName = "";
		thirdAdapter.setSelectedName("");
		thirdListView.setVisibility(GONE);

	}

	public void restoreSelection() {
		regionListView.setSelection(regionIndex);
		subListView.setSelection(subIndex);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_3multiregion, this, true);
		regionListView = (ListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.listView2);
		thirdListView = (ListView) findViewById(R.id.listView3);
		resetButton = (Button) findViewById(R.id.sift_reset);
		confirmButton = (Button) findViewById(R.id.sift_confirm);

		resetButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});

		regionCount = regionItems.size();
		for (int i = 0; i < regionCount; i++) {
			itemsByRegion.put(i, regionItems.get(i).getChildren());
		}

		typeNames = context.getResources().getStringArray(R.array.zf_hztypename);//类型名称

		// With no saved selections, build an all-zero list of one plus the category count so every
		// i+1 lookup is in range.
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
			// 保存选中项的名称
			regionName = regionItems.get(selectionIndexes.get(0)).getName();
		}
		for(int i = 1;i<selectionIndexes.size();i++){
			if(selectionIndexes.get(i)>0){
				regionAdapter.markItem(i-1);
			}
		}
		regionListView.setAdapter(regionAdapter);

		regionAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (regionIndex != position) {
					subItems.clear();
					subItems.addAll(itemsByRegion.get(position));
					selectionIndexes.set(0, position);

					regionIndex = position;
					regionName = regionItems.get(position).getName();

					// The third column reopens only when returning to "整租/合租" with "合租" still
					// chosen there and a third-level value either picked here or passed in.
					if(shareRentMode&&"整租/合租".equals(regionName)&&"合租".equals(subItems.get(selectionIndexes.get(regionIndex + 1)).getName())&&(!StringUtils.isNullOrEmpty(thirdName)||!StringUtils.isNullOrEmpty(savedThirdValue))){
						thirdListView.setVisibility(VISIBLE);
					}else{
						thirdListView.setVisibility(GONE);
					}

					subAdapter.clearSelection();
					if ("特色".equals(regionName)) {
						subAdapter.setSelectedNames(selectedSpecials);
					}
					subAdapter.setSelectedPosition(selectionIndexes.get(regionIndex + 1));

					if (listener != null) {
						listener.onFirstLevelSelected(selectionIndexes, menuId,regionName);
					}
					regionAdapter.notifyDataSetChanged();
					subAdapter.notifyDataSetChanged();

				}
			}
		});

		// Rebuilds the "特色" choices from saved child indexes, skipping index 0 and indexes past
		// the child list; only the first "特色" category is used.
		if(savedIndexes!=null&&savedIndexes.size()>0){
			for(int i = 0;i<regionCount;i++){
				PopMenuItem item = regionItems.get(i);
				if("特色".equals(item.getName())){
					ArrayList<PopMenuItem> items = item.getChildren();
					int index = 0;
					for(int j = 0 ;j<savedIndexes.size();j++){
						index = savedIndexes.get(j);
						if(index>0&&items.size()>index){
							selectedSpecials.add(items.get(index).getName());
						}
					}
					// The slot takes the last saved index. For example, saved [2,5] adds the names
					// at 2 and 5 and stores 5.
					selectionIndexes.set(i+1,index);
					if(selectedSpecials.size()>0){
						regionAdapter.markItem(i);
					}
					break;
				}
			}


		}


		if(regionIndex>-1&&regionIndex<itemsByRegion.size()){
			subItems.addAll(itemsByRegion.get(regionIndex));

		}

		subAdapter = new PopMenuAdapter(context, subItems, 0, 0);
		// With the AttributeSet constructor, slot 0 is -1, so this reads slot 0 again and subIndex
		// is -1, leaving the second column without a selection.
		subIndex = selectionIndexes.get(regionIndex + 1);
		if (subIndex > -1) {
			// "特色" is highlighted by the name set rather than by position, and subName stays unset
			// for it.
			if ("特色".equals(regionName)) {
				if (selectedSpecials.size() > 0) {
					subAdapter.setSelectedNames(selectedSpecials);
				}
			} else {
				subAdapter.setSelectedPosition(subIndex);
				if(subIndex<subItems.size()){
					subName = subItems.get(subIndex).getName();

				}
			}
		}
		subListView.setAdapter(subAdapter);
		subAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (position < 0 || position >= subItems.size()) {
					return;
				}

				boolean needupdate = false;
				// A new child under "类型" is reported at the end of this handler; other categories
				// wait for confirm.
				if (position != selectionIndexes.get(regionIndex + 1) && "类型".equals(regionItems.get(regionIndex).getName())) {
					needupdate = true;
				}

				PopMenuItem item = subItems.get(position);

				subName = item.getName();



				if("整租/合租".equals(regionName)){
					if(shareRentMode&&"合租".equals(subName)){
						// With no third-level value chosen or saved, the first row of the third
						// column is highlighted, but thirdName stays empty until a row there is
						// clicked.
						if(StringUtils.isNullOrEmpty(thirdName)&&StringUtils.isNullOrEmpty(savedThirdValue)){//未选择合租类型时默认选中第一项
							thirdAdapter.clearSelection();
							thirdAdapter.setSelectedPosition(0);
						}
						thirdListView.setVisibility(VISIBLE);
					}else{
						thirdName = "";
						thirdAdapter.setSelectedName("");
						thirdListView.setVisibility(GONE);
					}
				}

				boolean isSelected = false;
				// Position 0 clears all "特色" choices. Any other row toggles its name, and
				// isSelected records that the click removed it.
				if ("特色".equals(regionName)) {
					if (position > 0) {
						if (selectedSpecials.contains(subName)) {
							selectedSpecials.remove(subName);
							isSelected = true;
						} else {
							selectedSpecials.add(subName);
						}
					} else {
						selectedSpecials.clear();
					}
					subAdapter.setSelectedNames(selectedSpecials);
				}

				if ("特色".equals(regionName)) {
					// The stored index stays non-zero while any special is chosen, so the category
					// keeps its mark. After a removal it points at the first name the HashSet
					// yields, whose order is not fixed. For example, removing B from {A,B} stores
					// A's position.
					if ("不限".equals(subName) || selectedSpecials.size() == 0) {
						selectionIndexes.set(regionIndex + 1, 0);
					} else {
						if (isSelected) {
							if (selectedSpecials.size() > 0) {
								for (int i = 0; i < subItems.size(); i++) {
									if (selectedSpecials.toArray()[0].equals(subItems.get(i).getName())) {
										selectionIndexes.set(regionIndex + 1, i);
										break;
									}
								}
							} else {
								selectionIndexes.set(regionIndex + 1, 0);
							}

						} else {
							selectionIndexes.set(regionIndex + 1, position);
						}
					}


				} else {
					selectionIndexes.set(regionIndex + 1, position);
				}
				if(selectionIndexes.get(regionIndex + 1)>0){
					regionAdapter.markItem(regionIndex);
				}else{
					regionAdapter.unmarkItem(regionIndex);
				}

				if (needupdate) {
					if (listener != null) {
						selectionPairs.clear();
						for (int i = 0; i < regionCount; i++) {
							if ("特色".equals(regionItems.get(i).getName())) {
								String value = "不限";
								if (selectedSpecials.size() > 0) {
									StringBuffer sb = new StringBuffer();
									for (String s : selectedSpecials) {
										sb.append(s + ",");
									}
									value = sb.toString();
									// Joins the specials with commas and drops the trailing one,
									// so {A,B} gives "A,B" in set iteration order; with none
									// chosen the value stays "不限".
									value = value.substring(0, value.length() - 1);
								}
								selectionPairs.add(new String[]{"特色", value});
							} else if (selectionIndexes.get(i + 1) < itemsByRegion.get(i).size()) {
								selectionPairs.add(new String[]{regionItems.get(i).getName(),
										itemsByRegion.get(i).get(selectionIndexes.get(i + 1)).getName()});
							}

						}
						listener.onSelectionChanged(selectionIndexes, menuId);
						listener.onResultSelected(selectionPairs, "类型", menuId);
					}

				}
			}
		});

		// At start, the third column shows only in share-rent mode when the restored child is "合租"
		// and a saved third-level value other than "不限" exists.
		if(shareRentMode&&"合租".equals(subName)&&(!StringUtils.isNullOrEmpty(savedThirdValue)&&!"不限".equals(savedThirdValue))){
			thirdListView.setVisibility(VISIBLE);
		}else{
			thirdListView.setVisibility(GONE);
		}
		final ArrayList<PopMenuItem> thirdItems = new ArrayList<PopMenuItem>();
		for (int i = 0; i < typeNames.length; i++) {
			thirdItems.add(new PopMenuItem(false,typeNames[i],null));
		}
		thirdAdapter = new PopMenuAdapter(context,thirdItems, 0, 0);
		// The saved value only drives the highlight; thirdName is set only by a click in this
		// column, so a saved value alone does not reach confirm.
		thirdAdapter.setSelectedName(savedThirdValue);
		thirdListView.setAdapter(thirdAdapter);
		thirdAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				if (position < 0 || position >= thirdItems.size()) {
					return;
				}
				PopMenuItem item = thirdItems.get(position);
				thirdName = item.getName();

				thirdAdapter.setSelectedName(thirdName);
			}
		});
		restoreSelection();

	}

	/**
	 * Inflation-time constructor with no categories and a slot list of just [-1], so no category
	 * is selected.
	 */
	public SpecialMultiPop3MenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.regionItems = new ArrayList<PopMenuItem>();
		this.selectionIndexes = new ArrayList<Integer>();
		this.selectionIndexes.add(-1);
		initView(context);
	}

	/**
	 * Builds one entry per category. "特色" sends its joined names. "整租/合租" sends a three-element
	 * array with "合租" and the third-level value when one was picked. Other categories send the
	 * child at their stored index, skipped when that index is past the child list. Results go out
	 * tagged with sourceKey.
	 */
	protected void confirm() {
		selectionPairs.clear();
		for(int i = 0;i<regionCount;i++){
			if ("特色".equals(regionItems.get(i).getName())) {
				String value = "不限";
				if (selectedSpecials.size() > 0) {
					StringBuffer sb = new StringBuffer();
					for (String s : selectedSpecials) {
						sb.append(s + ",");
					}
					value = sb.toString();
					value = value.substring(0, value.length() - 1);
				}
				selectionPairs.add(new String[]{"特色", value});
			}else if("整租/合租".equals(regionItems.get(i).getName())){
				if(!StringUtils.isNullOrEmpty(thirdName)){
					selectionPairs.add(new String[]{"整租/合租", "合租",thirdName});
				}else if(selectionIndexes.get(i + 1)<itemsByRegion.get(i).size()){
					selectionPairs.add(new String[]{regionItems.get(i).getName(), itemsByRegion.get(i).get(selectionIndexes.get(i + 1)).getName()});
				}
			}else if(selectionIndexes.get(i + 1)<itemsByRegion.get(i).size()){
				selectionPairs.add(new String[]{regionItems.get(i).getName(), itemsByRegion.get(i).get(selectionIndexes.get(i + 1)).getName()});
			}

		}
		if(listener!=null){
			listener.onSelectionChanged(selectionIndexes,menuId);
			listener.onResultSelected(selectionPairs,sourceKey,menuId);
		}
	}
}
