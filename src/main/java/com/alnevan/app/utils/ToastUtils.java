package com.alnevan.app.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * 提示、网络状态和防重复点击
 */
public class ToastUtils {

    private static WeakReference<Activity> boundActivity = new WeakReference<Activity>(null);
    private static long lastClickTime = 0;

    /** 记录当前页面，context 为空时提示显示在它上面 */
    public static void initActivity(Activity activity) {
        boundActivity = new WeakReference<Activity>(activity);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Context target = context != null ? context : boundActivity.get();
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
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    /** 页面统计：记录页面名和来源页 */
    public static void trackPageSource(Context context, android.content.Intent intent, String pageName) {
        String refer = intent == null ? null : intent.getStringExtra(com.alnevan.usertrack.PageTrackKeys.REFER_PAGE_NAME);
        java.util.HashMap<String, String> params = new java.util.HashMap<String, String>();
        params.put("refer", refer);
        com.alnevan.usertrack.FUTAnalytics.recordEvent("page:" + pageName, params);
    }

    /** 接口校验码：userid 与城市拼接后的 MD5（十六进制小写） */
    public static String createVerifyCode(String userid, String city) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest((userid + city).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 显示加载框，返回它以便关闭 */
    public static android.app.Dialog showLoadingDialog(Context context) {
        android.app.Dialog dialog = com.alnevan.app.view.LoadingDialog.create(context);
        dialog.show();
        return dialog;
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
                if (!activity.isFinishing()) {
                    showKeyboard(activity, editText);
                }
            }
        }, delay);
    }

    public static void hideSoftInput(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
