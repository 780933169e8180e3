/*
 * RecyclerView that wraps the caller's adapter so header views come before its rows and one
 * load-more footer comes after them. setAdapter installs the wrapper and passes each change of the
 * inner adapter on as a full refresh. onScrolled starts a load when a downward scroll reaches the
 * end, shows the footer spinner and sets loadingData until loadMoreComplete or setNoMore clears
 * it.
 */
package com.alnevan.app.view.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.view.PageLoadingView40;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部视图和“加载更多”尾部的列表。滚到最后一行时回调 onLoadMore。
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    /**
     * Headers take view types from this base upward, one per header, and the footer takes
     * MIN_VALUE; the inner adapter's types must stay outside this range.
     */
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE + 1;

    private final List<View> headerViews = new ArrayList<View>();
    private View footView;
    private PageLoadingView40 footLoading;
    private TextView footText;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    /**
     * Blocks repeat onLoadMore calls while a page is loading.
     */
    private boolean loadingData = false;
    private boolean noMore = false;
    private Adapter innerAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        footView = LayoutInflater.from(context).inflate(R.layout.more, null);
        footLoading = (PageLoadingView40) footView.findViewById(R.id.plv_loading_more);
        footText = (TextView) footView.findViewById(R.id.tv_more_text);
        // Hidden until the first load starts; nothing here hides it again, and later calls only
        // change its spinner and text.
        footView.setVisibility(View.GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** 关闭后不会回调 onRefresh */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // The wrapper reads headerViews directly, so a refresh is enough to show a header added
        // after the adapter was set.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    public View getFootView() {
        return footView;
    }

    /** 一页加载结束，success 为 false 时尾部提示加载失败 */
    public void loadMoreComplete(boolean success) {
        loadingData = false;
        footLoading.stopLoading();
        footLoading.setVisibility(View.GONE);
        footText.setText(success ? R.string.more : R.string.more_failed);
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingData = false;
        footLoading.stopLoading();
        footLoading.setVisibility(View.GONE);
        footText.setText(noMore ? R.string.no_more : R.string.more);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        innerAdapter = adapter;
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        final WrapAdapter wrap = new WrapAdapter();
        // Positions in the wrapper are shifted by the header count, so change, insert and remove
        // events are passed on as full refreshes instead of being mapped.
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                wrap.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                wrap.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                wrap.notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                wrap.notifyDataSetChanged();
            }
        });
        super.setAdapter(wrap);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Loads only on a downward scroll, and only with a listener set, no load running, more to
        // load and a non-empty inner adapter laid out linearly.
        if (dy <= 0 || loadingListener == null || loadingData || noMore || innerAdapter == null
                || innerAdapter.getItemCount() == 0 || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        // The counts come from the wrapper: with 2 headers and 5 rows it has 8 positions, so
        // loading starts once position 6, the last row, is visible.
        if (manager.findLastVisibleItemPosition() >= getAdapter().getItemCount() - 2) {
            loadingData = true;
            footView.setVisibility(View.VISIBLE);
            footLoading.setVisibility(View.VISIBLE);
            footLoading.startLoading();
            footText.setText(R.string.loading);
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            // One footer always follows the headers and inner rows, even when the inner adapter is
            // empty.
            return headerViews.size() + innerAdapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int inner = position - headerViews.size();
            if (inner < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(inner);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                // ViewHolder is abstract, hence the empty anonymous subclasses around the fixed
                // footer and header views.
                return new ViewHolder(footView) {
                };
            }
            // Each header has its own type, so each header view gets a single holder; a view can
            // have only one parent.
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new ViewHolder(headerViews.get(viewType - TYPE_HEADER_BASE)) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int inner = position - headerViews.size();
            // Header and footer holders wrap fixed views and need no binding; only inner
            // positions, shifted back by the header count, are passed on.
            if (inner >= 0 && inner < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, inner);
            }
        }
    }
}
