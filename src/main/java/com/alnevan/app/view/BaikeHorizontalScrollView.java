/*
 * Extends a horizontal scroll view that owns one horizontal LinearLayout, created at construction,
 * and tracks the index of the current child in currentPosition. The index is a horizontal offset
 * divided by the width of the first child, which treats every child as the same width. Each touch
 * event first refreshes the index from the scroll offset. On a swipe release that is not on the
 * last child, a short delayed task moves the index again using an edge of the current child. The
 * scrolling itself is left to the superclass.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class BaikeHorizontalScrollView extends HorizontalScrollView {

	private LinearLayout childContainer;
	
	/**
	 * -1 means no index has been computed yet, or the container has no children.
	 */
	private int currentPosition = -1;
	
	/**
	 * Derives the index from the scroll offset. For example, scrollX 700 with a first child 300
	 * wide gives 700 / 300 = 2.
	 */
	private int getCurrentItemPosition(){
		if(childContainer.getChildCount()==0)
			return -1;
		currentPosition= getScrollX() / childContainer.getChildAt(0).getWidth();
		return currentPosition;
	}
	
	/**
	 * Returns null once the stored index is past the last child, for example index 5 with 5
	 * children.
	 */
	public View getCurrentChildView(){
		if(currentPosition + 1>childContainer.getChildCount())
			return null;
		View view = childContainer.getChildAt(currentPosition);
		return view;
	}
	/**
	 * On the last child this reports the one before it: with 5 children, index 4 gives 3.
	 */
	public int getPosition() {
		if (currentPosition == (childContainer.getChildCount()) - 1) {
			return currentPosition - 1;
		}
		return currentPosition;
	}
	/**
	 * 位置计算
	 */
	public int computePosition(float eDis){
		if(childContainer.getChildCount()==0)
			return -1;
		// For example, an edge at 900 with a 300-wide first child sets the index to 3.
		currentPosition=(int) (eDis / childContainer.getChildAt(0).getWidth());
		return currentPosition;
	}

	float touchDownX;
	public boolean onTouchEvent(MotionEvent event) {
		// With an empty container the event is not consumed, and the superclass never sees it.
		if (getCurrentItemPosition() == -1) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			float touchDownY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float touchUpX = event.getX();
			// A horizontal movement under 8 pixels between down and up counts as a tap, and
			// nothing is done for it.
			if (Math.abs(touchUpX - touchDownX) < 8) { // 点击
				
			} else {
				// True when the finger moved left.
				boolean dis = touchUpX < touchDownX; // 判断方向，向左为true，向右为false
				// On the last child no recomputation is scheduled, so the index stays where the
				// scroll offset put it.
				if(currentPosition == childContainer.getChildCount()-1){
					break;
				}
				scrollToChild(currentPosition, dis, false);
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	public BaikeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	public BaikeHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initLayout(context);
	}

	private void scrollToChild(final int position, final boolean dist,
			final boolean more) {
		// The Handler is tied to the calling thread's looper, so the task runs on the UI thread
		// about 5 ms later, after this event has reached the superclass.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				View view = getCurrentChildView();
				if (view == null) {
					return;
				}

				// A left swipe measures from the child's right edge and a right swipe from its
				// left edge. For child 1 spanning 300–600 with width 300, a left swipe gives 600 /
				// 300 = 2 and a right swipe gives 300 / 300 = 1.
				float eDis = dist ? view.getRight() : view.getLeft();

				computePosition(eDis);
				Log.d("firefly",""+currentPosition);
			}
		}, 5);
	}
	/**
	 * The container wraps its content in width and fills the parent in height. Both constructors
	 * call this first, before any touch reads childContainer.
	 */
	private void initLayout(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		childContainer = new LinearLayout(context);
		childContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(childContainer, lp);
	}

}
