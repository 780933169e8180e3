/*
 * Shows a four-column filter bar whose labels, clickability and pop-up menu contents all come from
 * a ColumnAdapter indexed 1 to 4, while the bar's own arrays are indexed 0 to 3. Tapping a column
 * opens a PopMenuFragment inside a dimmed mask view, which the bar adds to its RelativeLayout
 * parent the first time it is attached. Choices made in the menu are written back to the adapter,
 * the column label is refreshed, and the events are forwarded to the outside listeners. Tapping
 * the open column again, or tapping the mask, dismisses the menu and clears that column's
 * selection in the adapter.
 */
package com.alnevan.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alnevan.app.R;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.fragment.popMenu.MorePopMenuView;
import com.alnevan.app.view.fragment.popMenu.MorePopMenuView.OnTypeSwitchListener;
import com.alnevan.app.view.fragment.popMenu.PopMenuFragment;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

/**
 * 新筛选条
 *
 */
public class SiftBar extends LinearLayout {

	private Context context;
	private Scroller scroller = null;
	private PopMenuSelectListener popMenuSelectListener;
	private FragmentTransaction transaction;
	/**
	 * Slot i holds the adapter's data for column i + 1; the slots are filled by loadColumns and
	 * refreshColumn.
	 */
	private ColumnData[] columnData = new ColumnData[4];
	private TextView[] columnTexts = new TextView[4]; // 用于改变显示的文字
	private RelativeLayout[] columnLayouts = new RelativeLayout[4];
	private PopMenuFragment popMenuFragment = null; // 弹窗
	private ColumnClickListener clickListener = new ColumnClickListener();
	private LinearLayout mask; // 弹窗所在的蒙版
	private MorePopMenuView.OnTypeSwitchListener typeSwitchListener; // 子项转换监听器
	/**
	 * Column number (1 to 4) of the menu now shown; dismissPopMenu sets it back to 0, which
	 * matches no column.
	 */
	private int selectedColumn; // 当前的菜单的位置
	private OnClickListener columnClickListener;
	private ColumnAdapter adapter;
	/**
	 * Guards addMask so the mask is added to the parent only once, even if the bar is attached
	 * again.
	 */
	private boolean attached = false;
	/**
	 * Set after a menu changes item types through the type-switch listener, so the next dismiss or
	 * tap refreshes columns 2 to 4 and clears that change.
	 */
	private boolean recover = false; // 是否重置
	/**
	 * Display density truncated to an int; it is used directly as the pixel height of the divider
	 * lines.
	 */
	private int density;

	public SiftBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Moves the content toward the scroller's position while its animation runs, and invalidates
	 * again so the next frame keeps stepping.
	 */
	@Override
	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 获取适配器对象
	 */
	public ColumnAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	protected void onAttachedToWindow() {
		// The parent is needed by addMask, so the mask can only be created once the bar is in a
		// hierarchy.
		if (!this.attached) {
			this.attached = true;
			this.addMask();
		}
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.getTop();
		this.getHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The adapter must be set before any column is tapped, because the click and menu code reads
	 * it without a null check.
	 */
	public void setAdapter(ColumnAdapter adapter) {
		this.adapter = adapter;
		this.loadColumns();
		this.refreshLabels();
	}

	public void setOnColumnClickListener(OnClickListener columnClickListener) {
		this.columnClickListener = columnClickListener;
	}

	public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
		this.popMenuSelectListener = listener;
	}

	public void setPopMenuViewOnTypeSwitchListener(OnTypeSwitchListener listener) {
		this.typeSwitchListener = listener;
	}

	/**
	 * 刷新文字
	 */
	private void refreshLabels() {
		// Adapter columns start at 1, so label i is read from column i + 1.
		for (int i = 0; i < this.columnData.length; i++) {
			this.columnTexts[i].setText(this.adapter.getColumnText(i + 1));
		}
	}

	/**
	 * 加载item
	 */
	private void loadColumns() {
		int index1, index2;
		for (index1 = 0; index1 < this.columnData.length; index1++) {
			index2 = index1+1;
			// The adapter must return non-null data for columns 1 to 4 here, because its text and
			// clickable fields are read at once.
			this.columnData[index1] = this.adapter.getColumnData(index2);
			this.columnTexts[index1].setText(this.columnData[index1].text);
			this.columnLayouts[index1].setClickable(this.columnData[index1].clickable);
		}
		
		//是否有“区域”列。无，则隐藏SiftBar
		if(this.columnData[0].items == null || this.columnData[0].items.isEmpty()){
			this.setVisibility(View.GONE);
			return;
		}
		// The bar is hidden unless the first column has at least one item whose name is exactly
		// "区域"; an empty or null item list hides it as well.
		boolean hasQY = false;
		for(PopMenuItem item : this.columnData[0].items){
			if(item.getName().equals("区域")){
				hasQY = true;
				break;
			}
		}
		if(!hasQY){
			this.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 刷新一列
	 */
	public void refreshColumn(int columnIndex) {
		//adapter为空判断
		if(this.adapter == null){
			return;
		}
		
		// Column numbers 1 to 4 refresh that one column; any other value, such as the -1 used
		// after a type switch, refreshes columns 2, 3 and 4 and leaves column 1 untouched.
		if ((columnIndex == 1) || (columnIndex == 2)
				|| (columnIndex == 3) || (columnIndex == 4)) {
			this.columnData[columnIndex - 1] = this.adapter
					.getColumnData(columnIndex);
			this.columnTexts[columnIndex - 1].setText(this.adapter
					.getColumnText(columnIndex));
		}else{
			this.columnData[1] = this.adapter
					.getColumnData(2);
			this.columnTexts[1].setText(this.adapter
					.getColumnText(2));
			this.columnData[2] = this.adapter
					.getColumnData(3);
			this.columnTexts[2].setText(this.adapter
					.getColumnText(3));
			this.columnData[3] = this.adapter
					.getColumnData(4);
			this.columnTexts[3].setText(this.adapter
					.getColumnText(4));
		}
	}

	/**
	 * 初始化数据
	 */
	private void initView(Context context) {
		this.context = context;
		this.scroller = new Scroller(context);
		// For example, a density of 2.75 gives 2, so each divider line is 2 px high.
		this.density = (int) context.getResources().getDisplayMetrics().density;

		setOrientation(VERTICAL);

		View topLine = new View(context);
		topLine.setBackgroundColor(Color.parseColor("#eeeeee"));

		// The same params object is used for both the top and the bottom line, so the two lines
		// are always the same height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, this.density);

		addView(topLine, params);

		// The inflated columns are placed between the two divider lines, because the top line is
		// added before inflating and the bottom line after.
		LayoutInflater.from(this.context).inflate(R.layout.base_sift_bar, this,
				true);
		
		View bottomLine = new View(context);
		bottomLine.setBackgroundColor(Color.parseColor("#e0e0e0"));
		addView(bottomLine, params);

		this.columnTexts[0] = ((TextView) findViewById(R.id.tv_district));
		this.columnTexts[1] = ((TextView) findViewById(R.id.tv_price));
		this.columnTexts[2] = ((TextView) findViewById(R.id.tv_type));
		this.columnTexts[3] = ((TextView) findViewById(R.id.tv_order));

		this.columnLayouts[0] = ((RelativeLayout) findViewById(R.id.rl_district));
		this.columnLayouts[1] = ((RelativeLayout) findViewById(R.id.rl_price));
		this.columnLayouts[2] = ((RelativeLayout) findViewById(R.id.rl_type));
		this.columnLayouts[3] = ((RelativeLayout) findViewById(R.id.rl_order));

		
		// All four columns share one listener, which tells them apart by view id.
		this.columnLayouts[0].setOnClickListener(this.clickListener);
		this.columnLayouts[1].setOnClickListener(this.clickListener);
		this.columnLayouts[2].setOnClickListener(this.clickListener);
		this.columnLayouts[3].setOnClickListener(this.clickListener);
	}

	private void hideKeyboard() {
		// The keyboard check and hide only run when the context is an Activity.
		if (!(getContext() instanceof Activity))
			return;
		if (ToastUtils.isKeyboardVisible(getRootView())) {
			ToastUtils.hideSoftInput((Activity) getContext());
		}
	}

	/**
	 * 添加弹窗所在的蒙版
	 */
	private void addMask() {
		// The mask gets a generated id so fragment transactions can use it as the container for
		// the menu fragment.
		this.mask = new LinearLayout(this.context);
		this.mask.setId(View.generateViewId());
		this.mask.setVisibility(View.GONE);
		this.mask.setBackgroundColor(Color.parseColor("#66000000"));
		this.mask.setOnClickListener(this.clickListener);

		// The bar's layout params show what type its parent is; any parent other than a
		// RelativeLayout stops here with an exception.
		if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams)) {
			throw new RuntimeException("目前只支持SiftBar的父布局为RelativeLayout!");
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				-1, -1);

		// The -1 values are MATCH_PARENT, so the mask fills the parent below the bar and leaves
		// the bar itself uncovered.
		params.addRule(RelativeLayout.BELOW, getId());
		((RelativeLayout) getParent()).addView(this.mask, params);
	}

	/**
	 * 刷新文字
	 */
	public void updateColumnText(int columnIndex) {
		//adapter为空判断
		if(this.adapter == null){
			return;
		}
		
		// Only the label is refreshed here; the stored column data stays as it is.
		if ((columnIndex == 1) || (columnIndex == 2)
				|| (columnIndex == 3) || (columnIndex == 4)) {
			this.columnTexts[columnIndex - 1].setText(this.adapter
					.getColumnText(columnIndex));
		}
	}

	/**
	 * 实例化弹出菜单
	 */
	private void showPopMenu(ArrayList<PopMenuItem> items,
			int selectedPosition, String title, int columnIndex) {

		//重复展开
		if (this.selectedColumn == columnIndex || this.recover) {
			// Tapping the column that is already open closes its menu and clears its selection; so
			// does any tap while recover is set.
			dismissPopMenu(true);
			return;
		}
		
		//隐藏键盘
		hideKeyboard();

		// The context must be a FragmentActivity, because the menu is shown through its support
		// fragment manager.
		this.selectedColumn = columnIndex;
		this.transaction = ((FragmentActivity) this.context)
				.getSupportFragmentManager().beginTransaction();
		this.transaction.setCustomAnimations(R.anim.short_menu_pop_in,
				R.anim.short_menu_pop_out);

		// Any earlier fragment is removed in the same transaction that adds the new one.
		if (this.popMenuFragment != null) {
			this.transaction.remove(this.popMenuFragment);
			this.popMenuFragment = null;
		}
		this.popMenuFragment = PopMenuFragment.getInstance();

		this.popMenuFragment.setData(items, selectedPosition, null, title,
				columnIndex);
		// The order column (4) gets its extra items from the adapter, while the other columns get
		// their current selection.
		if (columnIndex == 4) {
			this.popMenuFragment.setMoreItems(this.adapter.getOrderItems());
		} else {
			this.popMenuFragment.setSelection(this.adapter
					.getSelection(columnIndex));
		}
		//价格拖动
		this.popMenuFragment.setPriceRange((String)this.adapter.getParams().get(
				"price"));
		
		//行政版块
		String maplevel = (String) this.adapter.getParams().get("hztype");
		// Without an "hztype" parameter the menu is told not to allow the "all" choice; with one,
		// the value is passed to the menu and the choice is allowed.
		if(maplevel == null){
			this.popMenuFragment.setAllowAll(false);
		}else{
			this.popMenuFragment.setExtraParam(maplevel);
			this.popMenuFragment.setAllowAll(true);
		}
		this.popMenuFragment.setSelectListener(new PopMenuSelectListener() {
			@Override
			public void onResultSelected(ArrayList selectedItems,
					String title, int columnIndex) {
				// A final choice keeps any type switch made in this menu, so the recover flag is
				// cleared before the dismiss.
				SiftBar.this.recover = false;
				
				SiftBar.this.adapter.applySelection(selectedItems, title,
						columnIndex);
				SiftBar.this.updateColumnText(columnIndex);
				dismissPopMenu(false);

				if (SiftBar.this.popMenuSelectListener != null) {
					SiftBar.this.popMenuSelectListener.onResultSelected(
							selectedItems, title, columnIndex);
				}
			}

			@Override
			public void onSelectionChanged(ArrayList<Integer> selectedIds,
					int columnIndex) {
				// Intermediate changes only update the adapter's ids; the label and the menu stay
				// as they are.
				SiftBar.this.adapter.applyIds(selectedIds, columnIndex);
				if (SiftBar.this.popMenuSelectListener != null) {
					SiftBar.this.popMenuSelectListener.onSelectionChanged(
							selectedIds, columnIndex);
				}
			}

			@Override
			public void onFirstLevelSelected(ArrayList<Integer> selectedIds,
					int columnIndex, String title) {
				SiftBar.this.adapter.applyIds(selectedIds, columnIndex, title);
				if (SiftBar.this.popMenuSelectListener != null) {
					SiftBar.this.popMenuSelectListener.onFirstLevelSelected(
							selectedIds, columnIndex, title);
				}
			}

			@Override
			public void onMultiResultSelected(ArrayList selectedItems,
					String title, int columnIndex,
					ArrayList orderSelection) {

			}
		});
		//改变项目
		this.popMenuFragment.setTypeSwitchListener(new OnTypeSwitchListener() {
			
			@Override
			public ArrayList<PopMenuItem> resolveItems(String[] groupName) {
				// Only an adapter that also implements OnTypeSwitchListener can rebuild the
				// columns for the new group.
				if(SiftBar.this.adapter instanceof OnTypeSwitchListener){
					((OnTypeSwitchListener)SiftBar.this.adapter).resolveItems(groupName);
					// Rebuilds columns 2 to 4 from the adapter, then marks the bar so a later
					// dismiss undoes the switch.
					SiftBar.this.refreshColumn(-1);
					SiftBar.this.recover = true;
				}
				if(SiftBar.this.typeSwitchListener != null){
					SiftBar.this.typeSwitchListener.resolveItems(groupName);
				}
				
				// The menu receives the order column's items, which the refresh above may have
				// replaced.
				return SiftBar.this.columnData[3].items;
			}
		});

		// The fragment is put in the mask's container, and the mask is made visible so the menu
		// and the dim layer appear together.
		this.transaction.replace(this.mask.getId(), this.popMenuFragment)
				.commitAllowingStateLoss();
		this.mask.setVisibility(View.VISIBLE);
	}

	/**
	 * 清除弹窗
	 */
	private boolean dismissPopMenu(boolean recover) {
		hideKeyboard();

		// The parameter hides the field of the same name: the argument decides whether the
		// selection is cleared, and the field decides whether columns 2 to 4 are also refreshed.
		if (recover) {
			// 恢复
			this.adapter.clearSelection(this.selectedColumn);
			// This undoes a type switch made while the menu was open, by reloading columns 2 to 4
			// from the adapter.
			if(SiftBar.this.recover){
				refreshColumn(-1);
				SiftBar.this.recover = false;
			}
		}
		// Returns false when no menu is open, so callers can tell whether anything was dismissed.
		if (this.popMenuFragment != null) {
			this.mask.setVisibility(View.GONE);
			this.transaction = ((FragmentActivity) this.context)
					.getSupportFragmentManager().beginTransaction();
			this.transaction.remove(this.popMenuFragment).commitAllowingStateLoss();
			// Resetting to 0 lets a later tap on the same column open it again instead of counting
			// as a repeat.
			this.selectedColumn = 0;

			PopMenuFragment.reset();
			this.popMenuFragment = null;

			return true;
		}
		return false;
	}

	/**
	 * Listeners set this way are dropped; outside code gets column taps through
	 * setOnColumnClickListener instead.
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {

	}

	private class ColumnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The mask has a generated id that matches no case below, so after the dismiss only
			// the outside listener is still called.
			if (v == SiftBar.this.mask) dismissPopMenu(true);
			switch (v.getId()) {
			case R.id.rl_district:
				// The district menu only opens when the column has items; otherwise the tap does
				// nothing apart from the outside listener.
				if (SiftBar.this.columnData[0].items != null
						&& SiftBar.this.columnData[0].items.size() > 0) {
					SiftBar.this.showPopMenu(
							SiftBar.this.columnData[0].items,
							SiftBar.this.columnData[0].position,
							SiftBar.this.columnData[0].text, 1);
				}
				break;
			case R.id.rl_price:
				SiftBar.this.showPopMenu(SiftBar.this.columnData[1].items,
						SiftBar.this.columnData[1].position,
						SiftBar.this.columnData[1].text, 2);
				break;
			case R.id.rl_type:
				SiftBar.this.showPopMenu(SiftBar.this.columnData[2].items,
						SiftBar.this.columnData[2].position,
						SiftBar.this.columnData[2].text, 3);
				break;
			case R.id.rl_order:
				// When the order column has no items, they are first loaded from the adapter
				// through refreshColumn(4).
				if (SiftBar.this.columnData[3].items == null
						|| SiftBar.this.columnData[3].items.size() <= 0) {
					SiftBar.this.refreshColumn(4);
				}
				SiftBar.this.showPopMenu(SiftBar.this.columnData[3].items,
						SiftBar.this.columnData[3].position,
						SiftBar.this.columnData[3].text, 4);
				break;
			}

			// The outside listener is called for every tap handled here, the mask included, after
			// the bar's own work is done.
			if (SiftBar.this.columnClickListener != null) {
				SiftBar.this.columnClickListener.onClick(v);
			}
		}
	}
}
