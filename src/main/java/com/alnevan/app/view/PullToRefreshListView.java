/*
 * List view with a pull-down refresh header and a load-more hook. A pull counts only when the
 * touch starts with the first row visible. Moving down shows the header, and releasing past the
 * pull distance sets refreshing and calls the refresh listener; the header then stays until
 * onRefreshComplete. The list is its own scroll listener and passes scroll events to the listener
 * given to setUpDate.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新列表：在顶部下拉超过 80dp 后松手刷新，刷新完成前顶部显示“正在刷新…”
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private TextView headerView;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Y of the touch-down, or -1 when the touch did not start with the first row visible; -1 turns
     * off pull handling for that gesture.
     */
    private float downY = -1;
    private boolean refreshing;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();

        void onListScroll(int view, int firstVisibleItem, int visibleItemCount);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerView = new TextView(context);
        headerView.setGravity(android.view.Gravity.CENTER);
        headerView.setPadding(0, 20, 0, 20);
        headerView.setVisibility(GONE);
        addHeaderView(headerView, null, false);
        // Registering through super makes the list its own scroll listener, so a later
        // setOnScrollListener call replaces it and stops the load-more callbacks.
        super.setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setUpDate(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY >= 0 && !refreshing && ev.getY() - downY > 0) {
                    headerView.setVisibility(VISIBLE);
                    // Example at density 2: the pull distance is 160 px, so a 100 px drag shows
                    // the pull prompt and a 200 px drag shows the release prompt.
                    headerView.setText(ev.getY() - downY > pullDistance() ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && !refreshing && ev.getY() - downY > pullDistance()) {
                    refreshing = true;
                    headerView.setText("正在刷新…");
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private float pullDistance() {
        return 80 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && loadMoreListener != null
                && getLastVisiblePosition() >= getCount() - 1) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (loadMoreListener != null) {
            loadMoreListener.onListScroll(0, firstVisibleItem, visibleItemCount);
        }
    }
}
