/*
 * Shows a network-failure page as a list row. initViews sizes the progress area to the screen
 * width and most of its height and wraps it in a ProgressHelper. bind puts that helper in the
 * failure state and wires the refresh button to show loading and then call the optional
 * RetryListener. Both constructors set context before initViews, because initViews reads its
 * resources.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.ProgressHelper;

/**
 * 网络异常holder
 */
public class NoNetViewHolder extends BaseViewHolder<Object> {

    private View progressView;
    private int screenWidth;
    private int screenHeight;
    private ProgressHelper progressHelper;
    Context context;
    private Button refreshButton;
    /**
     * This is null when the two-argument constructor is used, and refresh then only shows loading.
     */
    private ESFListRecyclerViewAdapter.RetryListener retryListener;

    public NoNetViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        initViews(itemView);
    }

    public NoNetViewHolder(@NonNull View itemView, Context context, ESFListRecyclerViewAdapter.RetryListener listener) {
        super(itemView);
        this.context = context;
        retryListener = listener;
        initViews(itemView);
    }

    private void initViews(View itemRootView) {
        progressView = itemRootView.findViewById(R.id.progressbg);
        progressHelper = new ProgressHelper(progressView);

        refreshButton = itemRootView.findViewById(R.id.btn_refresh);

        Resources resources = context.getResources();
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenHeight = resources.getDisplayMetrics().heightPixels;
        ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
        // The cast needs progressbg's layout params to be LinearLayout params; any other kind
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layoutParams;
        layoutParams1.width = screenWidth;
        // The height is the screen height in pixels minus 180 dp as converted by
        // StringUtils.dpToPx. The width is the full screen width.
        layoutParams1.height = screenHeight - StringUtils.dpToPx(180.0F);
        progressView.setLayoutParams(layoutParams1);
        LogUtils.debug("hei", screenHeight + "screenHeight");
    }

    @Override
    public void bind(Object item, int position, String lastItemtag, int viewType) {

        // Every bind resets the row to the failure state, so a row left loading after a retry
        // shows failure again when it is rebound.
        progressHelper.showFailure();

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before the listener is called. With no listener the row stays
                // in loading until it is bound again.
                progressHelper.showLoading();
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });

    }
}
