/*
 * Shows a price-range popup. A list offers preset ranges, and two text fields with a confirm
 * button accept a custom minimum and maximum. Either path writes one entry into selectedValues,
 * sets the shared index list, and notifies the select listener. An index of -1 marks a custom
 * range, so no list row is highlighted. A layout listener on the window watches how much of the
 * screen is visible and flips the toggle text between its two states as the soft keyboard opens or
 * closes. The context must be an Activity, because the window and the keyboard calls cast it to
 * one.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.utils.ViewUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class Pop1MenuViewForPrice extends LinearLayout implements PopMenuView {

	private static final String TAG = Pop1MenuViewForPrice.class
			.getSimpleName();

	private PopMenuSelectListener selectListener;

	private ArrayList<PopMenuItem> options;
	private ArrayList<Integer> selectedIndexes;

	private ArrayList<String> selectedValues;

	private String selectedName;

	private String categoryKey;
	private int index;

	private LinearLayout contentLayout;
	private LinearLayout bottomLayout;

	private PopMenuAdapter adapter;
	private ListView listView;
	private Button confirmButton;

	private EditText maxPriceInput; // 用来输入最大值
	private EditText minPriceInput; // 用来输入最小值
	private TextView customToggle;
	private ImageView iconView;
	private View rootView;
	private Context context;
	/**
	 * When true, initialValue is parsed to fill both price fields on start.
	 */
	private boolean hasInitialValue;
	private String initialValue;

	public Pop1MenuViewForPrice(Context context,
			ArrayList<PopMenuItem> options,
			SparseArray<Integer> subIndexes,
			ArrayList<Integer> arrayList, String categoryKey, int index, boolean hasInitValue, String initialValue) {
		super(context);

		this.options = options; // 分类选项
		this.selectedIndexes = arrayList;
		this.categoryKey = categoryKey;
		this.index = index; // 行号
		this.hasInitialValue = hasInitValue;
		this.initialValue = initialValue;
		this.context = context;
		setupViews(context);
	}

	/**
	 * 自定义视图
	 * 
	 * @param context
	 * @param attrs
	 */
	public Pop1MenuViewForPrice(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		setupViews(context);

	}

	@Override
	protected boolean fitSystemWindows(Rect insets) {
		if (Build.VERSION.SDK_INT >= 19) {
			insets.left = 0;
			insets.top = 0;
			insets.right = 0;
		}

		return super.fitSystemWindows(insets);
	}

	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets innsets) {
		if (Build.VERSION.SDK_INT >= 20) {
			innsets = innsets.replaceSystemWindowInsets(
					0,
					0,
					0, innsets.getSystemWindowInsetBottom());
			return super.onApplyWindowInsets(innsets);
		} else {
			return innsets;
		}
	}

	/**
	 * 设置默认的选择项
	 * 
	 * @param selectedNames
	 */
	public void setDefaultSelect(ArrayList<Integer> selectedNames) {
		// Treats the first element as a list position.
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
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.view_1region_price, this, true);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		// Runs once: the listener removes itself before resizing, because setLayoutParams triggers
		// another layout pass that would otherwise shrink the view again.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Below API 16 only the older method name, removeGlobalOnLayoutListener,
						// exists.
						if (Build.VERSION.SDK_INT < 16) {
							contentLayout.getViewTreeObserver()
									.removeGlobalOnLayoutListener(
											this);
						} else {
							contentLayout.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}
						int height = contentLayout.getHeight();
						LayoutParams layoutParams = (LayoutParams) contentLayout
								.getLayoutParams();
						layoutParams.width = LayoutParams.MATCH_PARENT;
						// The measured height loses 60 dp, converted to pixels by
						// StringUtils.dpToPx.
						layoutParams.height = height - StringUtils.dpToPx(60F);
						contentLayout.setLayoutParams(layoutParams);
					}
				});

		// Index values 1 to 4 reveal the matching icon; any other value leaves iconView null, and
		// no icon is shown.
		if (index == 1) {
			iconView = (ImageView) findViewById(R.id.iv_sift1);
		} else if (index == 2) {
			iconView = (ImageView) findViewById(R.id.iv_sift2);
		} else if (index == 3) {
			iconView = (ImageView) findViewById(R.id.iv_sift3);
		} else if (index == 4) {
			iconView = (ImageView) findViewById(R.id.iv_sift4);
		}
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
		}
		listView = (ListView) findViewById(R.id.listView);
		bottomLayout = (LinearLayout) findViewById(R.id.fl_sift_pricebottom);
		maxPriceInput = (EditText) findViewById(R.id.tv_sift_price_max);
		minPriceInput = (EditText) findViewById(R.id.tv_sift_price_min);
		confirmButton = (Button) findViewById(R.id.bt_sift_price_confirm);
		customToggle = (TextView) findViewById(R.id.tv_sift_price_yself);

		selectedValues = new ArrayList<String>();
		selectedValues.add("");

		// A null list becomes [-1], so nothing is highlighted.
		if (selectedIndexes == null) {
			selectedIndexes = new ArrayList<Integer>();
			selectedIndexes.add(-1);
		}

		// 如果初始化时含有默认值，那么要截取字符串获取到默认值，并设置price 输入框的值
		if (hasInitialValue) {
			// A starting value means a custom range, so no list row is highlighted.
			selectedIndexes.set(0, -1);
			String minPrice = "";
			String maxPrice = "";
			try {
				// The text after the first ';' is split on ','. Example: "x;100,500" gives min
				// "100" and max "500".
				minPrice = initialValue.split(";")[1].split(",")[0];
				maxPrice = initialValue.split(";")[1].split(",")[1];
				minPriceInput.setText(minPrice);
				maxPriceInput.setText(maxPrice);
			} catch (Exception e) {
				// If the split fails partway, any min already parsed is kept. Example: "x;100"
				// leaves min "100" and an empty max.
				minPriceInput.setText(minPrice);
				maxPriceInput.setText("");
			}
		} else {
			minPriceInput.setText("");
			maxPriceInput.setText("");
		}

		// 对输入的最大值输入框进行删除数字的操作
		maxPriceInput.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Handles delete on key-down itself: the last character is dropped and the cursor
				// moves to the end. Returning true stops the default delete from also running.
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String middle = maxPriceInput.getText().toString();
					if (middle.length() > 0) {
						String value = middle.substring(0, middle.length() - 1);
						maxPriceInput.setText(value);
						maxPriceInput.setSelection(value.length());
					}
					return true;
				} else {
					return false;
				}
			}
		});

		// 对输入的最小值输入框进行删除数字的操作
		minPriceInput.setOnKeyListener(new android.view.View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_DEL
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String middle = minPriceInput.getText().toString();
					if (middle.length() > 0) {
						String value = middle.substring(0, middle.length() - 1);
						minPriceInput.setText(value);
						minPriceInput.setSelection(value.length());
					}
					return true;
				} else {
					return false;
				}
			}
		});

		// Runs on every layout pass. The keyboard counts as open when the hidden part of the
		// screen is more than a third of the decor height. Example: with a height of 1920 and a
		// visible frame of 1000, the difference of 920 exceeds 640, so the toggle is set to the
		// "取消" text.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						Window win = ((Activity) Pop1MenuViewForPrice.this.context).getWindow();
						View rootView = win.getDecorView();
						rootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = rootView.getHeight();
						if ((screenHeight - (r.bottom - r.top)) > (screenHeight / 3)) {
							LogUtils.debug("price_input", "弹出");
							customToggle.setText("取消");
						} else {
							customToggle.setText("自定义");
							LogUtils.debug("price_input", "隐藏");
						}
					}

				});

		// 自定义点击确认按钮的显示
		customToggle.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking only acts while the toggle shows "取消": it hides the keyboard and
				// restores the other text.
				if ("取消".equals(customToggle.getText().toString()
						.trim())) {
					ToastUtils.hideSoftInput((Activity) Pop1MenuViewForPrice.this.context);
					customToggle.setText("自定义");
				} else if ("自定义".equals(customToggle.getText()
						.toString().trim())) {
				}
			}
		});

		confirmButton
				.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String max = maxPriceInput.getText().toString();
						String min = minPriceInput.getText().toString();
						int maxInt;
						int minInt;
						// An empty min counts as 0; an empty max counts as Integer.MAX_VALUE,
						// which stands for no upper bound.
						if (StringUtils.isNullOrEmpty(min)) {
							minInt = 0;
						} else {
							minInt = Integer.parseInt(min);
						}
						if (StringUtils.isNullOrEmpty(max)) {
							maxInt = Integer.MAX_VALUE;
						} else {
							maxInt = Integer.parseInt(max);
						}
						// Reversed input is swapped: min 300 and max 100 become 100 to 300.
						if (minInt > maxInt) {
							int temp = maxInt;
							maxInt = minInt;
							minInt = temp;
						}
						// Rejects a range where both ends are zero, for example when both fields
						// hold "0".
						if (minInt + maxInt == 0) {
							ToastUtils.showToast(CKghApp.getInstance()
									.getApplicationContext(),
									"您输入的价格区间有误");
						} else {
							String minPrice = String.valueOf(minInt);
							String maxPrice;
							if (maxInt == Integer.MAX_VALUE) {
								// When concatenated below, a null max appears as the text "null".
								maxPrice = null;
							} else {
								maxPrice = String.valueOf(maxInt);
							}
							selectedIndexes.set(0, -1);
							// The branches test the raw field text, not the parsed numbers. Empty
							// and empty gives "不限,0;null"; "0" and empty gives "不限"; "300" and
							// "100" gives "自定义,100;300".
							selectedValues.clear();
							// Three output forms: both fields empty; min 0 with an empty max,
							// which is also no limit; otherwise the
							// custom min;max text.
							if (StringUtils.isNullOrEmpty(min)
									&& StringUtils.isNullOrEmpty(max)) {
								selectedValues.add("不限," + minPrice + ";"
										+ maxPrice);
							} else if (minInt == 0
									&& StringUtils.isNullOrEmpty(max)) {
								selectedValues
										.add("不限");
							} else {
								selectedValues.add("自定义," + minPrice + ";"
										+ maxPrice);
							}
							// Listeners hear the index change first, then the value list.
							if (selectListener != null) {
								selectListener.onSelectionChanged(selectedIndexes, index);
								selectListener.onResultSelected(selectedValues,
										categoryKey, index);
							}
							ToastUtils.hideSoftInput((Activity) Pop1MenuViewForPrice.this.context);
						}
					}
				});

		ViewUtils.initBottomLayout(bottomLayout);

		// A non-negative index highlights its row; -1 leaves the list unhighlighted.
		adapter = new PopMenuAdapter(context, options, 0, 0);
		if (selectedIndexes.get(0) > -1) {
			adapter.setSelectedPosition(selectedIndexes.get(0));
			selectedName = options.get(selectedIndexes.get(0)).getName();
		}

		// The adapter is attached after a 50 ms delay, and the selection is applied again then.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				listView.setAdapter(adapter);
				setDefaultSelect(selectedIndexes);
			}
		}, 50);

		adapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				PopMenuItem item = options.get(position);
				selectedName = item.getName();
				// The value slot receives the item's name, not its value, and the index list
				// records the row position.
				selectedIndexes.set(0, position);
				selectedValues.set(0, selectedName);

				if (selectListener != null) {
					selectListener.onSelectionChanged(selectedIndexes, index);
					selectListener.onResultSelected(selectedValues, categoryKey, index);
				}
				// Picking a preset also closes any open keyboard from the custom fields.
				ToastUtils.hideSoftInput((Activity) Pop1MenuViewForPrice.this.context);
				LogUtils.debug(TAG, item.toString());
			}
		});

	}

}
