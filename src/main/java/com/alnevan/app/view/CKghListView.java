/*
 * Extends a ListView that, on every draw pass, tells a listener whether the ll_head_tab row has
 * scrolled out of view: 0 means it is hidden and 1 means it is visible. Nothing is reported until
 * setScroll supplies a listener.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.alnevan.app.R;

public class CKghListView extends ListView {
	View headTab;
	OnTabScrollListener scrollListener;
	public CKghListView(Context context) {
		super(context);
	}

	public CKghListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CKghListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		View view = this.getChildAt(0);// 获取listView的第一个子组件
		if (view != null && scrollListener != null) {
			// Gives 0 only when the tab row is scrolled fully above the top. With a height of 120,
			// a top of -120 gives 0 and a top of -50 gives 1.
			if (view.getId() == R.id.ll_head_tab) {
				headTab = view;
				if (view.getTop() < 0 && Math.abs(view.getTop()) >= view.getHeight()) {
					scrollListener.setHeaderVisible(0);
				} else {
					scrollListener.setHeaderVisible(1);
				}
			} else {
				// Once the tab row has been seen, any other first row means it has scrolled away,
				// so 0 is reported.
				if (headTab != null) {
					scrollListener.setHeaderVisible(0);
				}
			}
		}
		// The report is made before the children are drawn, on every frame.
		super.dispatchDraw(canvas);
	}
	
	public void setScroll(OnTabScrollListener listener){
		this.scrollListener = listener;
	}
	
	public interface OnTabScrollListener {
		void setHeaderVisible(int visibility);
	}

}
