/*
 * Builds a two-level price filter: a left list of top-level entries, a right list of the chosen
 * entry's children, and min/max price boxes with a confirm button. A two-element selection list
 * holds [left position, right position], with -1 meaning nothing picked. Both a right-list click
 * and a confirm press first pass that list to onSelectionChanged and then pass a one-string result
 * to onResultSelected. A left-list click only reports the selection. A layout listener guesses
 * whether the soft keyboard is open from the visible window height, and the touch handlers and the
 * custom button read that flag.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.ViewUtils;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class Pop2MenuViewForPrice extends LinearLayout implements PopMenuView {

	private ArrayList<PopMenuItem> items;// 一级菜单数据
	private SparseArray<ArrayList<PopMenuItem>> itemsByGroup = new SparseArray<ArrayList<PopMenuItem>>();// 二级菜单数据
	/**
	 * Holds exactly two positions, [left, right]; -1 means no pick. The same list object is passed
	 * to the listener, so later changes here are visible to whoever kept it.
	 */
	private ArrayList<Integer> selection;// 保存的子项选定位置（一级二级）
	private String type;// 菜单所属Tab名称
	private int index;// 菜单类型，区域、特色等tab
	private boolean hasInitialValue;
	/**
	 * Read only when hasInitialValue is set: the part after the first ';' is split on ',' into min
	 * and max, so "x;100,200" fills the boxes with 100 and 200.
	 */
	private String initialValue;
	private Context context;

	private ListView leftListView;
	private ListView rightListView;
	private PopMenuAdapter leftAdapter;
	private PopMenuAdapter rightAdapter;

	private ArrayList<PopMenuItem> rightItems = new ArrayList<PopMenuItem>();
	
	private ImageView districtArrow;
	private ImageView priceArrow;
	private ImageView comeFromArrow;
	private ImageView orderArrow;
	
	private EditText minPriceEdit;
	private EditText maxPriceEdit;
	private Button confirmButton;
	private TextView customButton;
	private FrameLayout bottomLayout;
	// 总价标识
	private TextView totalPriceView;

	private PopMenuSelectListener popMenuListener;
	private String firstSelected;
	private String secondSelected;
	private ArrayList<String> resultList;
	private View contentView;
	private String minText = "";
	private String maxText = "";
	/**
	 * Either "min" or "max" once a box is touched; focusPriceInput treats null and any other value
	 * as "min".
	 */
	private String focusedField = null;
	/**
	 * Written by the layout listener and read by the touch listeners to decide between moving
	 * focus and opening the keyboard.
	 */
	private boolean keyboardShown;
	private int decorHeight;
	private LinearLayout hideLayout;

	private static final String TAG = Pop2MenuView.class.getSimpleName();

	public Pop2MenuViewForPrice(Context context, ArrayList<PopMenuItem> items,
			SparseArray<Integer> groupItem, ArrayList<Integer> selection,
			String type, int index, boolean hasInitialValue, String initialValue) {  // 二级菜单的构造函数
		super(context);
		this.items = items;
		this.selection = selection;
		this.type = type;
		this.index = index;
		this.hasInitialValue = hasInitialValue;
		this.initialValue = initialValue;
		this.context = context;
		// initViews reads items, selection, hasInitialValue and initialValue, so it must run after
		// they are assigned.
		initViews(context);
	}


	/**
	 * 按照显示需求设置默认选项(如有默认)
	 * 
	 * @param selection
	 */
	public void setDefaultSelect(ArrayList<Integer> selection) {
		// Only scrolls the two lists to the stored positions; it does not set the adapters'
		// highlighted items, which initViews does separately.
		leftListView.setSelection(selection.get(0));
		rightListView.setSelection(selection.get(1));
	}

	@Override
	public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
		this.popMenuListener = listener;
	}
	
	public void showComeFromArrowOnly() {
		districtArrow.setVisibility(View.GONE);
		priceArrow.setVisibility(View.GONE);
		comeFromArrow.setVisibility(View.VISIBLE);
		orderArrow.setVisibility(View.GONE);
	}

	private void initViews(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this view, so the findViewById calls below search that
		// inflated tree.
		contentView = inflater.inflate(R.layout.view_2region_price, this,true);

		leftListView = (ListView) findViewById(R.id.listView);// 一级菜单内容
		rightListView = (ListView) findViewById(R.id.listView2);// 二级菜单内容
		maxPriceEdit = (EditText)findViewById(R.id.et_sift_price_max);
		minPriceEdit = (EditText)findViewById(R.id.et_sift_price_min);

		confirmButton = (Button)findViewById(R.id.bt_sift_price_confirm);
		
		bottomLayout = (FrameLayout)findViewById(R.id.fl_sift_pricebottom);
		customButton = (TextView)findViewById(R.id.tv_sift_price_yself);
		hideLayout = (LinearLayout)findViewById(R.id.view_hide_1);
		totalPriceView = (TextView)findViewById(R.id.declare_total_price_tv);
		
		districtArrow = (ImageView) findViewById(R.id.iv_district);
		priceArrow = (ImageView) findViewById(R.id.iv_price);
		comeFromArrow = (ImageView) findViewById(R.id.iv_comeFrom);
		orderArrow = (ImageView) findViewById(R.id.iv_order);

		final InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 获取二级菜单各项内容
		for (int i = 0; i < items.size(); i++) {
			// Child lists are keyed by the left position, which is how both click handlers and the
			// right-adapter setup find them.
			itemsByGroup.put(i, items.get(i).getChildren());
		}

		// 无效的选定
		if (selection == null || selection.isEmpty()) {
			// With no usable selection, the first left entry is preselected and the right list
			// starts with nothing picked.
			this.selection = new ArrayList<Integer>();
			this.selection.add(0);
			this.selection.add(-1);
		}
		resultList = new ArrayList<String>();

		// leftListView初始化
		leftAdapter = new PopMenuAdapter(context, items, 0, 0);
		if (this.selection.get(0) > -1) {
			leftAdapter.setSelectedPosition(this.selection.get(0));
			// No range check is made here, so a stored left position must be a valid index into
			// items.
			firstSelected = items.get(this.selection.get(0)).getName();
		}
		// 加入总价提示
		if(!StringUtils.isNullOrEmpty(firstSelected) && "总价".equals(firstSelected)){
			totalPriceView.setVisibility(View.VISIBLE);
		}else{
			totalPriceView.setVisibility(View.GONE);
		}

		//如果有初始值那么赋值
		if (hasInitialValue) {
			// A preset custom range replaces any right-list pick.
			this.selection.set(1, -1);
			// A malformed value is swallowed and the finally block shows whatever was parsed: for
			// "x;100", min becomes "100" and reading max throws, so max stays "".
			try {
				String temp = initialValue.split(";")[1];
				minText = temp.split(",")[0];
				maxText = temp.split(",")[1];
			} catch (Exception e) {
			} finally {
				minPriceEdit.setText(minText);
				maxPriceEdit.setText(maxText);
			}
		} else {
			minPriceEdit.setText("");
			maxPriceEdit.setText("");
		}
		
		//点击事件监听（点击显示输入框）
		maxPriceEdit.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideLayout.setVisibility(View.GONE);
				focusedField = "max";
				if(keyboardShown) {
					maxPriceEdit.requestFocus();
					minPriceEdit.clearFocus();
				}else {
					focusPriceInput();
				}
				// Returning false lets the EditText still handle the touch itself (focus, cursor)
				// after this bookkeeping.
				return false;
			}
		});

		minPriceEdit.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				hideLayout.setVisibility(View.GONE);
				focusedField = "min";
				if(keyboardShown) {
					minPriceEdit.requestFocus();
					maxPriceEdit.clearFocus();
				}else {
					focusPriceInput();
				}
				return false;
			}
		});

		maxPriceEdit.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Key-down of delete is consumed and the last character is removed by hand,
				// whatever the cursor position: "1200" becomes "120" and the cursor goes to the
				// end. On an empty box the key is still consumed.
				if(keyCode ==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
					//删除按钮点击事件
					String content = maxPriceEdit.getText().toString();
					if(content.length()>0){
						content = content.substring(0, content.length()-1);
						maxPriceEdit.setText(content);
						maxPriceEdit.setSelection(content.length()); 
					}
					// Returning true stops the default delete from also running, which would
					// remove a second character.
					return true;
				}
				return false;
			}
		});

		minPriceEdit.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(keyCode ==KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
					//删除按钮点击事件
					String content = minPriceEdit.getText().toString();
					if(content.length()>0){
						content = content.substring(0, content.length()-1);
						minPriceEdit.setText(content);
						minPriceEdit.setSelection(content.length()); 
					}
					return true;
				}
				return false;
			}
		});

		// 监听键盘显示/隐藏
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
			@Override  
			public void onGlobalLayout() {  
				//判断窗口可见区域大小  
				Rect r = new Rect();  
				//获得当前窗口  
				Window window = ((Activity)Pop2MenuViewForPrice.this.context).getWindow();  
				//获得当前窗口的装饰视图  
				View decorView = window.getDecorView();  
				decorView.getWindowVisibleDisplayFrame(r);  
				decorHeight = decorView.getHeight();  

				//如果屏幕高度和Window可视区域高度差值大于1/3屏幕高度，则可以确定软键盘被弹出
				int keyboardHeight = decorHeight - (r.bottom - r.top);  
				// The keyboard counts as open when the hidden part is over a third of the decor
				// height: with height 1920 and a visible frame of 0 to 1100, 820 > 640, so open.
				boolean visible = keyboardHeight > decorHeight / 3;  

				if (visible) {  
					LogUtils.debug("cs","弹出");
					keyboardShown = true;
					hideLayout.setVisibility(View.GONE);
					customButton.setText("取消");
				} else {  
					// 标记键盘已隐藏
					keyboardShown = false;
					customButton.setText("自定义");
					hideLayout.setVisibility(View.VISIBLE);
					LogUtils.debug("cs","隐藏");
				}  
			}  
		});

		customButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = customButton.getText().toString().trim();
				// The label doubles as state: "取消" is shown only while the keyboard is judged
				// open, so a press hides it.
				if("取消".equals(text)){
					inputMethodManager.showSoftInput(v,InputMethodManager.SHOW_FORCED);
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),0);// 强制隐藏键盘
					customButton.setText("自定义");
				}else if("自定义".equals(text)){
				}
			}
		});

		// 确认按钮的点击事件
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String min = minPriceEdit.getText().toString();
				String max = maxPriceEdit.getText().toString();

				int count = 0;
				int from = 0;
				// An empty max becomes Integer.MAX_VALUE, meaning no upper bound. Integer.parseInt
				// throws for text that is not a whole number in int range.
				int to = Integer.MAX_VALUE;
				if (!StringUtils.isNullOrEmpty(min)) {
					from = Integer.parseInt(min);
				}
				if (!StringUtils.isNullOrEmpty(max)) {
					to = Integer.parseInt(max);
				}

				// Reversed bounds are swapped, so min 500 and max 200 become 200 to 500.
				if (from > to) {
					int temp = to;
					to = from;
					from = temp;
				}

				count = from + to;
				// The sum is zero only when both bounds are zero, such as "0" and "0". An empty
				// max makes the sum nonzero, so an empty form passes this check.
				if (count == 0) {
					ToastUtils.showToast(CKghApp.getInstance().getApplicationContext(),"您输入的价格区间有误");
					return;
				}

				String minNumberString = String.valueOf(from);
				String maxNumberString = String.valueOf(to);
				if (to == Integer.MAX_VALUE) {
					// An unbounded max is sent as the text "null": min 300 with max empty gives
					// "first,自定义,300;null". A typed max of 2147483647 gives the same result.
					maxNumberString = null;
				}

				resultList.clear();
				// A custom range clears any right-list pick before the selection is reported.
				selection.set(1, -1);
				if (StringUtils.isNullOrEmpty(min) && StringUtils.isNullOrEmpty(max)) {
					// 清除数据
					resultList.add(firstSelected + "," + "不限");
				} else if (from == 0 && StringUtils.isNullOrEmpty(max)) {
					// Min "0" with an empty max adds no limit, so it is reported the same as an
					// empty form.
					resultList.add(firstSelected + "," + "不限");
				} else {
					resultList.add(firstSelected + "," + "自定义" + ","
							+ minNumberString + ";" + maxNumberString);
				}
				// 选择回调

				if (popMenuListener != null) {
					// The listener gets the updated selection before the result string.
					popMenuListener.onSelectionChanged(selection, index);
					popMenuListener.onResultSelected(resultList, type, index);
				}
				inputMethodManager.showSoftInput(confirmButton,
						InputMethodManager.SHOW_FORCED);
				inputMethodManager.hideSoftInputFromWindow(
						confirmButton.getWindowToken(), 0);// 强制隐藏键盘
			}

		});

		// 加入总价提示
		ViewUtils.adjustLayout(totalPriceView,bottomLayout);

		// 一级菜单的监听
		leftListView.setAdapter(leftAdapter);
		leftAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				rightItems.clear();
				// rightItems is refilled in place, not reassigned, so the same list object handed
				// to rightAdapter stays current when notifyDataSetChanged runs.
				rightItems.addAll(itemsByGroup.get(position));// 二级菜单内容

				// Clicking the already selected entry keeps the right-list pick; only a change of
				// group clears it.
				if (selection.get(0) != position) {// 切换一级菜单，重置二级菜单选项
					selection.set(0, position);
					selection.set(1, -1);
				}

				// 设置选中项名称
				firstSelected = items.get(position).getName();
				if (popMenuListener != null) {
					popMenuListener.onSelectionChanged(selection, index);
				}
				// rightAdapter is created further down in initViews, but clicks only arrive after
				// initViews returns, so it is set by then.
				rightAdapter.notifyDataSetChanged();
				//加入总价提示
				if(!StringUtils.isNullOrEmpty(firstSelected) && "总价".equals(firstSelected)){
					totalPriceView.setVisibility(View.VISIBLE);
				}else{
					totalPriceView.setVisibility(View.GONE);
				}

			}


		});

		// 二级菜单的适配器初始化
		if (selection.get(0) > -1 && selection.get(0) < itemsByGroup.size()) {
			rightItems.addAll(itemsByGroup.get(selection.get(0)));
		}
		rightAdapter = new PopMenuAdapter(context, rightItems, 0, 0);
		// A stale or -1 right position is ignored, so secondSelected stays null.
		if (this.selection.get(1) > -1
				&& this.selection.get(1) < rightItems.size()) {
			rightAdapter.setSelectedPosition(this.selection.get(1));
			secondSelected = rightItems.get(this.selection.get(1)).getName();
		}
		rightListView.setAdapter(rightAdapter);

		// 二级菜单监听
		rightAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				PopMenuItem secondItem = rightItems.get(position);

				secondSelected = secondItem.getName();
				// A list pick replaces any typed range in the result; the edit boxes are not
				// cleared.
				selection.set(1, position);

				resultList.clear();
				// The result has the form "left name,right name".
				resultList.add(firstSelected + "," + secondSelected);

				// 返回主体选择内容
				if (popMenuListener != null) {
					popMenuListener.onSelectionChanged(selection, index);
					popMenuListener.onResultSelected(resultList, type, index);
				}
				inputMethodManager.showSoftInput(view,
						InputMethodManager.SHOW_FORCED);
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);// 强制隐藏键盘
				Log.e(TAG, secondItem.toString());
			}
		});

		// Runs last because it needs both lists and adapters in place.
		setDefaultSelect(selection);
	}

	/**
	 * 让当前选中的价格输入框获取焦点并打开软键盘
	 */
	public void focusPriceInput()
	{
		// Any focusedField other than "max", including null, opens the min box.
		if(StringUtils.isNullOrEmpty(focusedField) || !"max".equals(focusedField)) {
			minPriceEdit.requestFocus();
			//打开软键盘
			if(context != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(minPriceEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		}else{
			maxPriceEdit.requestFocus();
			if(context != null) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(maxPriceEdit, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	public Pop2MenuViewForPrice(Context context, AttributeSet attrs) {
		// Used when the view is declared in a layout file: there are no entries and both positions
		// are -1, so both lists start empty. The layout listener still needs an Activity context.
		super(context, attrs);   // 从xml加载时使用的构造函数
		this.items = new ArrayList<PopMenuItem>();
		this.selection = new ArrayList<Integer>();
		this.selection.add(-1);
		this.selection.add(-1);
		this.context = context;
		initViews(context);
	}
}
