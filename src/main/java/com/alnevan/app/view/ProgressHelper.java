/*
 * Switches one container view between loading, failure, empty and content states by showing and
 * hiding child views found by id. The spinner and failure views are looked up once in the
 * constructor. The empty view and its text and button are looked up on each call through the kept
 * root view. Each show method hides the other states before it reveals its own, so only one state
 * is visible at a time.
 */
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
        this.view = view;
        // The cast requires plv_progress to be a PageLoadingView40 in the layout.
        loadingView = (PageLoadingView40) view.findViewById(R.id.plv_progress);
        failureView = view.findViewById(R.id.ll_failure);
    }

    public void showLoading() {
        failureView.setVisibility(View.GONE);
        View emptyView = view.findViewById(R.id.ll_empty);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    public void showFailure() {
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        View emptyView = view.findViewById(R.id.ll_empty);
        if (emptyView != null) emptyView.setVisibility(View.GONE);
        failureView.setVisibility(View.VISIBLE);
    }

    private final View view;

    /** 只显示内容：隐藏加载、失败和空页 */
    public void showContent() {
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        // Unlike showLoading and showFailure, this does not check ll_empty for null, so layouts
        // that use showContent or showEmpty must contain it.
        view.findViewById(R.id.ll_empty).setVisibility(View.GONE);
    }

    /** 空页：显示 msg，buttonText 不为空时显示按钮 btn_showButton */
    public void showEmpty(String msg, String buttonText) {
        showContent();
        view.findViewById(R.id.ll_empty).setVisibility(View.VISIBLE);
        ((android.widget.TextView) view.findViewById(R.id.tv_empty)).setText(msg);
        android.widget.Button button = (android.widget.Button) view.findViewById(R.id.btn_showButton);
        button.setText(buttonText);
        button.setVisibility(buttonText == null || buttonText.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        view.findViewById(R.id.btn_showButton).setOnClickListener(listener);
    }
}
