/*
 * Base class for ordinary pages. onCreate caches the context, the app singleton and the current
 * city name. setView wraps a layout in BaseLayout and sends clicks on its back, header and retry
 * buttons to onClick, which calls hooks that subclasses can override. The progress methods switch
 * the full-page layer between loading, error with retry, and no data; the more-view methods do the
 * same for a list footer. Header and progress methods need setView first, and the more-view
 * methods need setMoreView first, because those fields are null until then.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.interfaces.PageTracker;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.BaseLayout;
import com.alnevan.app.view.PageLoadingView40;

/**
 * 普通页面的基类：标题栏、加载页、底部加载更多、提示和带动画的跳转。
 */
public class BaseActivity extends Activity implements View.OnClickListener, PageTracker {

    protected Context mContext;
    protected CKghApp mApp;
    protected String currentCity;
    /** setView 之后才有 */
    public BaseLayout baseLayout;
    /** 0 为首页类页面 */
    protected byte activityType = 1;

    // 底部加载更多
    protected View moreView;
    protected PageLoadingView40 moreLoadingView;
    protected TextView moreTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mApp = CKghApp.getInstance();
        // Read once here, so a later city switch does not update this field.
        currentCity = CurrentCity.getCityName();
    }

    /**
     * @param type 第 1 位显示标题栏，第 2 位显示加载页：0 只有内容，1 标题栏，2 加载页，3 两者
     */
    protected void setView(int layoutRes, int type) {
        // Example: type 3 gives both header and loading layer, type 1 gives the header only.
        baseLayout = new BaseLayout(this, layoutRes, type);
        setContentView(baseLayout);
        baseLayout.backButton.setOnClickListener(this);
        baseLayout.headerButton.setOnClickListener(this);
        baseLayout.retryButton.setOnClickListener(this);
        // With type 2 or 3 the loading layer shows straight away; with 0 or 1 it stays hidden
        // until a progress method is called.
        if ((type & 2) != 0) {
            onPreExecuteProgress();
        }
    }

    protected void setActivityType(byte type) {
        activityType = type;
    }

    public void setStateBar(int state) {
    }

    protected void setHeaderBar(String title) {
        baseLayout.headerTitle.setText(title);
        // Hiding the right button here stops a header that was set earlier with two arguments from
        // keeping its old button.
        baseLayout.headerButton.setVisibility(View.GONE);
    }

    protected void setHeaderBar(String title, String rightText) {
        baseLayout.headerTitle.setText(title);
        baseLayout.headerButton.setText(rightText);
        baseLayout.headerButton.setVisibility(View.VISIBLE);
    }

    /** 标题栏右侧按钮 */
    protected void handleHeaderEvent() {
    }

    // ---------- 加载页 ----------

    protected void onPreExecuteProgress() {
        baseLayout.progressLayout.setVisibility(View.VISIBLE);
        baseLayout.progressView.setVisibility(View.VISIBLE);
        baseLayout.progressView.startLoading();
        baseLayout.progressText.setText(R.string.loading);
        // Retry is hidden while loading, so a second request cannot start from this layer.
        baseLayout.retryButton.setVisibility(View.GONE);
    }

    protected void onPostExecuteProgress() {
        baseLayout.progressView.stopLoading();
        baseLayout.progressLayout.setVisibility(View.GONE);
    }

    /**
     * The spinner is hidden and retry is shown; a retry click goes to handleOnClickProgress, which
     * here only returns to the loading state, so subclasses override it to reload.
     */
    protected void onExecuteProgressError() {
        baseLayout.progressLayout.setVisibility(View.VISIBLE);
        baseLayout.progressView.stopLoading();
        baseLayout.progressView.setVisibility(View.GONE);
        baseLayout.progressText.setText(R.string.load_failed);
        baseLayout.retryButton.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the error state, this shows the given message and no retry button.
     */
    protected void onExecuteProgressNoData(String msg) {
        baseLayout.progressLayout.setVisibility(View.VISIBLE);
        baseLayout.progressView.stopLoading();
        baseLayout.progressView.setVisibility(View.GONE);
        baseLayout.progressText.setText(msg);
        baseLayout.retryButton.setVisibility(View.GONE);
    }

    /** 加载失败后点击重试 */
    protected void handleOnClickProgress() {
        // Subclasses that override this must start their own request.
        onPreExecuteProgress();
    }

    // ---------- 加载更多 ----------

    protected void setMoreView() {
        // Inflated without a parent; the caller attaches it, for example as a list footer.
        moreView = LayoutInflater.from(mContext).inflate(R.layout.more, null);
        moreTextView = (TextView) moreView.findViewById(R.id.tv_more_text);
        moreLoadingView = (PageLoadingView40) moreView.findViewById(R.id.plv_loading_more);
        // The click reaches handleOnClickMoreView only through the R.id.more case in onClick, so
        // the inflated root must carry that id.
        moreView.setOnClickListener(this);
    }

    protected void handleOnClickMoreView() {
        // By default a click on the footer only shows the loading state again.
        onScrollMoreView();
    }

    protected void onPreExecuteMoreView() {
        // Shows the footer and puts it straight into the loading state.
        moreView.setVisibility(View.VISIBLE);
        onScrollMoreView();
    }

    protected void onExecuteMoreView() {
        moreLoadingView.stopLoading();
        moreLoadingView.setVisibility(View.GONE);
        moreTextView.setText(R.string.more);
    }

    protected void onScrollMoreView() {
        moreLoadingView.startLoading();
        moreLoadingView.setVisibility(View.VISIBLE);
        moreTextView.setText(R.string.loading);
    }

    protected void onScrollMoreViewFailed() {
        moreLoadingView.stopLoading();
        moreLoadingView.setVisibility(View.GONE);
        moreTextView.setText(R.string.more_failed);
    }

    // ---------- 其他 ----------

    /** 可在后台线程调用 */
    protected void toast(final String msg) {
        // Null or empty messages are dropped without showing anything.
        if (StringUtils.isEmpty(msg)) {
            return;
        }
        // Posting to the UI thread lets this be called from background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(mContext, msg);
            }
        });
    }

    protected void startActivityForAnima(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityForAnima(Intent intent, Activity from) {
        // With from set to null, the page itself starts the intent; the transition is applied to
        // whichever activity started it.
        Activity activity = from != null ? from : this;
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startActivityForResultAndAnima(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 关闭页面，带返回动画 */
    public void exit() {
        finish();
        // overridePendingTransition must come right after finish for the exit animation to apply.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // Back goes through exit, so it uses the same slide animation as the header back button.
        exit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_header_back:
                exit();
                break;
            case R.id.btn_header_right:
                handleHeaderEvent();
                break;
            case R.id.btn_progress_retry:
                handleOnClickProgress();
                break;
            case R.id.more:
                handleOnClickMoreView();
                break;
            default:
                break;
        }
    }
}
