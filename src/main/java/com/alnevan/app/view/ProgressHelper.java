package com.alnevan.app.view;

import android.view.View;

import com.alnevan.app.R;

/**
 * 加载中 / 加载失败两种状态的切换，view 内含 plv_progress 和 ll_failure
 */
public class ProgressHelper {
    private final PageLoadingView40 loadingView;
    private final View failureView;

    public ProgressHelper(View view) {
        loadingView = (PageLoadingView40) view.findViewById(R.id.plv_progress);
        failureView = view.findViewById(R.id.ll_failure);
    }

    public void showLoading() {
        failureView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    public void showFailure() {
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }
}
