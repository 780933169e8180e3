/*
 * Builds a titled grid of check boxes from a list of options and tracks which option names are
 * selected. The selection lives in checkedValues as option-name strings. setChecked and
 * reloadSelection pick single or multi select from the title and reverseSingleSelect, let
 * resetSelection fill in a default, and then call syncCheckBoxes to copy the list onto the boxes.
 * Clicks edit the list directly. For most titles a click also records the choice in
 * SharedPreferences under key "0", while the 类型 (two options) and 来源 titles report a {title,
 * value} pair to the type-switch listener. getChecked returns the selection as one comma-joined
 * string.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SiftMoreViewGroup extends LinearLayout{

	private String title;
	private ArrayList<PopMenuItem> options;
	/**
	 * For the titles listed in setChecked and reloadSelection, single select is the inverse of
	 * this flag.
	 */
	private boolean reverseSingleSelect;
	private TextView titleView;
	private LinearLayout outerLayout;
	/**
	 * Holds one box per option, in option order; initView replaces it when it builds the grid.
	 */
	private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	/**
	 * Only ever holds the latest result passed to notifyResult.
	 */
	ArrayList<String[]> checkedResults = new ArrayList<String[]>();
	/**
	 * Holds the names of the selected options, matched against the box labels by text.
	 */
	private List<String> checkedValues = new ArrayList<String>();
	/**
	 * Stays true until setChecked or reloadSelection recomputes it from the title.
	 */
	private boolean singleSelect = true;
	private ImageView helpView;
	private MorePopMenuView.OnHelpClickListener helpClickListener;
	private MorePopMenuView.OnTypeSwitchListener typeSwitchListener;
	/**
	 * Only resetSelection assigns this, and only for some titles; once set, it keeps its value.
	 */
	private String defaultValue;
	SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
	/**
	 * Here title and options are null, so initView builds no boxes and hides the help icon.
	 */
	public SiftMoreViewGroup(Context context, AttributeSet attrs) {
		super(context,attrs);
		initView(context);
	}

	public SiftMoreViewGroup(Context context, String title, ArrayList<PopMenuItem> options, boolean reverseSingleSelect) {
		super(context);
		this.title = title;
		this.options = options;
		this.reverseSingleSelect = reverseSingleSelect;
		initView(context);
	}

	/**
	 * Returns null when nothing is selected, otherwise {title, value, null}. In single select only
	 * the first value is returned; in multi select ["a","b"] becomes "a,b".
	 */
	public String[] getChecked() {
		if (checkedValues.isEmpty() || checkedValues.size() == 0) {
			return null;
		}
		String[] result = new String[3];
		result[0] = title;
		if (singleSelect || checkedValues.size() == 1) {
			result[1] = checkedValues.get(0);
		} else {
			StringBuilder checkedStrSB = new StringBuilder(checkedValues.get(0));
			for (int i = 1; i < checkedValues.size(); i++) {
				checkedStrSB.append(",");
				checkedStrSB.append(checkedValues.get(i));
			}
			result[1] = checkedStrSB.toString();
		}
		return result;
	}
	public String getTitle()
	{
		return this.title;
	}
	/**
	 * Takes a comma-separated string: "a,b" selects the boxes labelled a and b, while an empty
	 * string falls back to the default value.
	 */
	public void setChecked(String checked) {
		LogUtils.debug("lihua","setCheck:"+checked);
		if ("户型".equals(title) || "居室".equals(title) || "环线".equals(title) || "面积".equals(title)|| "朝向".equals(title)|| "楼龄".equals(title)|| "楼层".equals(title) ||
				"销售状态".equals(title)|| "公寓类型".equals(title)|| "优惠/服务".equals(title) || "装修类型".equals(title) || "承接价位".equals(title) || "经纪公司".equals(title)) {
			singleSelect = !reverseSingleSelect;
		} else if("类型".equals(title) && options.size() != 2){
			singleSelect = false;
		} else {
			singleSelect = !"特色".equals(title);
		}
		// With a non-empty input this only refreshes defaultValue; the list is then replaced just
		// below.
		resetSelection(StringUtils.isEmpty(checked));
		if (!StringUtils.isEmpty(checked)) {
			checkedValues.clear();
			String[] checkedArray = checked.split(",");
			checkedValues.addAll(Arrays.asList(checkedArray));
		}
		syncCheckBoxes();
	}

	/**
	 * A box is checked exactly when its label is in checkedValues, so two options with the same
	 * name are always checked together.
	 */
	private void syncCheckBoxes() {
		if(checkedValues.isEmpty() || checkedValues.size() == 0){
			for (int i = 0; i < checkBoxes.size(); i++) {
				checkBoxes.get(i).setChecked(false);
			}
		}else {
			for (int i = 0; i < checkBoxes.size(); i++) {
				String value = checkBoxes.get(i).getText().toString();
				if (checkedValues.contains(value)) {
					checkBoxes.get(i).setChecked(true);
				} else {
					checkBoxes.get(i).setChecked(false);
				}
			}
		}
	}

	/**
	 * If needDefault is true, the list is cleared and holds only defaultValue, when one exists;
	 * otherwise the list is left untouched.
	 */
	private void resetSelection(boolean needDefault) {
		if (StringUtils.isEmpty(title)) {
			return;
		}
		if ("环线".equals(title) || "面积".equals(title) ) {
			// The default is only taken when 不限 is the first option.
			if (options != null && !options.isEmpty() && "不限".equals(options.get(0).getName())) {
				defaultValue = "不限";
			}
		}
		if("类型".equals(title)){
			if(options != null && !options.isEmpty() && options.size() == 2){
				defaultValue = options.get(0).getName();
			}
		}
		if (needDefault) {
			checkedValues.clear();
			if (!StringUtils.isEmpty(defaultValue)) {
				checkedValues.add(defaultValue);
			}
		}
	}

	/**
	 * Resets every title except a two-option 类型 to its default. A two-option 类型 keeps its current
	 * pick unless the list is empty.
	 */
	public void reloadSelection() {
		LogUtils.debug("lihua","setCheck:null");
		if ("户型".equals(title) || "居室".equals(title) || "环线".equals(title) || "面积".equals(title)|| "朝向".equals(title)|| "楼龄".equals(title)|| "楼层".equals(title) || "销售状态".equals(title)|| "公寓类型".equals(title)|| "优惠/服务".equals(title) || "装修类型".equals(title) || "承接价位".equals(title) || "经纪公司".equals(title)) {
			singleSelect = !reverseSingleSelect;
		} else if("类型".equals(title) && options.size() != 2){
			singleSelect =false;
		} else {
			singleSelect = !"特色".equals(title);
		}
		if(! "类型".equals(title) || checkedValues.isEmpty()){
			resetSelection(true);
			syncCheckBoxes();
		}
		if("类型".equals(title) && options.size() != 2 || checkedValues.isEmpty()){
			resetSelection(true);
			syncCheckBoxes();
		}
	}

	private void notifyResult(String[] result){

		checkedResults.clear();
		checkedResults.add(result);

		if(typeSwitchListener != null){
			typeSwitchListener.resolveItems(result);
		}
	}

	/**
	 * Needs title and options to be set first, since the grid is built from them.
	 */
	private void initView(final Context context) {
		 prefs = context.getSharedPreferences("kuaishai", 32768);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_mor_pop_item, this, true);
		titleView = (TextView) findViewById(R.id.tv_item_title);
		outerLayout = (LinearLayout) findViewById(R.id.ll_outerlayout);
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
			if (options != null && !options.isEmpty()) {
				int len;
				len = options.size();
				// Each row holds four boxes: 9 options give 1 + 8/4 = 3 rows, and the last row
				// uses only one box.
				int rowCount = 1 + (len - 1) / 4;
				checkBoxes = new ArrayList<CheckBox>();
				for (int i = 0; i < rowCount; i++) {
					LinearLayout rowMent = (LinearLayout) inflater.inflate(R.layout.view_more_pop_griditem, null);
					int[] cbPositionArray = { R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4 };
					for (int j = 0; j < cbPositionArray.length; j++) {
						int curPos = i * 4 + j;
						// Slots past the last option are left as the row layout defines them.
						if (curPos >= len) {
							break;
						}
						CheckBox cb = (CheckBox) rowMent.findViewById(cbPositionArray[j]);
						cb.setText(options.get(curPos).getName());
						cb.setVisibility(VISIBLE);
						cb.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// key "0" holds the selection history as ";value,title" entries
								String isOldChange = prefs.getString("0", "");
								CheckBox cb = (CheckBox) v;
								boolean isChecked = cb.isChecked();
								String curValue = cb.getText().toString();
								// Acts like a radio pair: clicking the box that is already
								// selected re-syncs so it stays checked, and only a change
								// notifies the listener. Nothing happens when the list is empty.
								if ("类型".equals(title) && options.size() == 2) {
									if (checkedValues != null && !checkedValues.isEmpty()) {
										if (curValue.equals(checkedValues.get(0))) {
											syncCheckBoxes();
										} else {
											checkedValues.clear();
											checkedValues.add(curValue);
											syncCheckBoxes();

											String[] result = { title, curValue };
											notifyResult(result);
										}
									}
								} else if ("来源".equals(title)) {
									// Unchecking sends a null value, yet the clicked name is still
									// kept in the list.
									String[] result = { title, null };
									if (isChecked) {
										checkedValues.clear();
										checkedValues.add(curValue);
										syncCheckBoxes();
										result[1] = curValue;
										notifyResult(result);
									} else {
										checkedValues.clear();
										checkedValues.add(curValue);
										syncCheckBoxes();
										notifyResult(result);
									}
								} else {
									if (singleSelect && isChecked) {
										checkedValues.clear();
									}
									if (isChecked) {
										prefsEditor = prefs.edit();
										checkedValues.add(curValue);
										// For these three titles the bare title text is removed
										// from the history before the new entry is added.
										if("排序".equals(title))
										{
											if(isOldChange.contains("排序"))
											{
												isOldChange = isOldChange.replace("排序","");
											}
										}else if("装修状况".equals(title))
										{
											if(isOldChange.contains("装修状况"))
											{
												isOldChange = isOldChange.replace("装修状况","");
											}
										}else if("开盘时间".equals(title))
                                       {
                                           if(isOldChange.contains("开盘时间"))
                                           {
                                               isOldChange = isOldChange.replace("开盘时间","");
                                           }
                                       }
										// Appends ";value,title", so with an empty history,
										// picking x under title T stores ";x,T".
										prefsEditor.putString("0", isOldChange + ";" + curValue + "," + title);
										prefsEditor.commit();
									} else {
										prefsEditor = prefs.edit();
										// Unchecking removes the "value,title" text but leaves its
										// ";" separator in the history.
										if(isOldChange.contains(curValue+","+title)){
												isOldChange = isOldChange.replace(curValue+","+title, "");
										    prefsEditor.putString("0", isOldChange);
										    prefsEditor.commit();
										}
										checkedValues.remove(curValue);
										// Keeps at least the default selected when the last option
										// is unchecked.
										if (checkedValues.isEmpty() && !StringUtils.isEmpty(defaultValue)) {
											checkedValues.add(defaultValue);
										}
									}
									syncCheckBoxes();
								}
							}
						});
						checkBoxes.add(cb);
					}
					outerLayout.addView(rowMent);
				}
			}
		}
		syncCheckBoxes();

		// The help icon is shown only for 公寓类型, and its click is passed to the help listener if
		// one is set.
		helpView = (ImageView) findViewById(R.id.iv_help);
		if ("公寓类型".equals(title)) {
			helpView.setVisibility(View.VISIBLE);
		} else {
			helpView.setVisibility(View.GONE);
		}
		helpView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (helpClickListener != null) {
					helpClickListener.onHelpClick();
				}
			}
		});
	}

	public void setHelpClickListener(MorePopMenuView.OnHelpClickListener listener) {
		helpClickListener = listener;
	}

	public void setTypeSwitchListener(MorePopMenuView.OnTypeSwitchListener listener) {

		typeSwitchListener = listener;
	}
	
}
