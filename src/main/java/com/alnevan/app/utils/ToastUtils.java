/*
 * UI helpers: toasts that fall back to the last page registered by initActivity, network and
 * keyboard checks, a global double-click guard, progress and loading dialogs, a verify-code hash
 * and page tracking. The only shared state is the weakly held Activity and the last click time,
 * both static.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 提示、网络状态和防重复点击
 */
public class ToastUtils {

    /**
     * Held weakly so that the registered page can still be garbage-collected; get() then returns
     * null, and a toast with a null context is skipped.
     */
    private static WeakReference<Activity> boundActivity = new WeakReference<Activity>(null);
    private static long lastClickTime = 0;

    /** 记录当前页面，context 为空时提示显示在它上面 */
    public static void initActivity(Activity activity) {
        boundActivity = new WeakReference<Activity>(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the lack of an active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        // An explicit context wins; the registered page is used only as a fallback.
        Context target = context != null ? context : boundActivity.get();
        // Null or empty messages show nothing.
        if (target != null && StringUtils.isNotEmpty(msg)) {
            Toast.makeText(target, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** 页面不在前台时不提示 */
    public static void showToast(Context context, String msg, boolean resumed) {
        if (resumed) {
            showToast(context, msg);
        }
    }

    /** 500 毫秒内的第二次点击返回 true */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // One timestamp is shared by every caller, e.g. taps at 1000 and 1300 ms give true; it is
        // updated even on a fast click, so steady taps 400 ms apart keep returning true.
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** 收起当前页面的软键盘 */
    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Without a focused view there is no window token to use, so nothing is hidden.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 窗口可见区域比根视图矮三分之一以上时，认为软键盘在显示 */
    public static boolean isKeyboardVisible(View rootView) {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int height = rootView.getHeight();
        // e.g. a root height of 1800 and a visible frame of 1000 give 800 > 600, so the keyboard
        // counts as shown.
        return height - r.height() > height / 3;
    }

    /** 转圈加文字的提示框，已显示 */
    public static android.app.Dialog showProgressDialog(Context context, String msg) {
        android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        // These padding values are raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new android.widget.ProgressBar(context));
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(msg);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        // The dialog is shown before it is returned; the caller keeps it in order to dismiss it.
        dialog.show();
        return dialog;
    }

    /** 显示加载框，返回它以便关闭 */
    public static android.app.Dialog showLoadingDialog(Context context) {
        android.app.Dialog dialog = com.alnevan.app.view.LoadingDialog.create(context);
        dialog.show();
        return dialog;
    }

    /** 提交房源时的校验码：用户和城市的 MD5 */
    public static String createVerifyCode(String userId, String city) {
        // userId and city are concatenated directly before hashing, so a null value becomes the
        // text "null".
        return com.alnevan.app.config.QueryStringBuilder.hash(userId + city);
    }

    /** 页面统计：记录页面名和来源页 */
    public static void trackPageSource(Context context, android.content.Intent intent, String pageName) {
        // refer is null when there is no intent or the intent lacks the extra, and it is recorded
        // as null.
        String refer = intent == null ? null : intent.getStringExtra(com.alnevan.usertrack.PageTrackKeys.REFER_PAGE_NAME);
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("refer", refer);
        com.alnevan.usertrack.FUTAnalytics.recordEvent("page:" + pageName, params);
    }

    public static void showKeyboard(Context context, android.widget.EditText editText) {
        editText.requestFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
    }

    /** delay 毫秒后弹出键盘 */
    public static void showKeyboard(final Activity activity, final android.widget.EditText editText, long delay) {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips a page that started finishing during the delay.
                if (!activity.isFinishing()) {
                    showKeyboard(activity, editText);
                }
            }
        }, delay);
    }
}
