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

    /** 转圈提示框，已显示 */
    public static android.app.Dialog showProgressDialog(Context context, String msg) {
        android.app.Dialog dialog = new android.app.Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        android.widget.LinearLayout layout = new android.widget.LinearLayout(context);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new android.widget.ProgressBar(context));
        android.widget.TextView text = new android.widget.TextView(context);
        text.setText(msg);
        text.setPadding(30, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    public static android.app.Dialog showLoadingDialog(Context context) {
        return showProgressDialog(context, context.getString(com.alnevan.app.R.string.loading));
    }

    public static void hideSoftInput(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** 提交房源时的校验码：用户和城市的 MD5 */
    public static String createVerifyCode(String userId, String city) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest((userId + city).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
