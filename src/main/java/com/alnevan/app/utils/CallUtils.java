/*
 * Starts system activities for calling, sharing, email and installing a downloaded package, and
 * copies text to the clipboard. Each launch goes through start, which adds a new-task flag when
 * the context is not an Activity. share and shareByEmail first check that some activity can take
 * the intent and show a toast if none can. createDownloadHandler turns download messages into
 * dialog updates on the main thread.
 */
package com.alnevan.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

/**
 * 打电话、分享、复制和下载安装
 */
public class CallUtils {

    /** 打电话：direct 为 true 时直接拨出，否则打开拨号盘 */
    public static void dial(Context context, String number, boolean direct) {
        // ACTION_CALL dials at once and needs the CALL_PHONE permission, while ACTION_DIAL only
        // fills in the dialer.
        Intent intent = new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        start(context, intent);
    }

    /**
     * 分享到 target：sms 为短信；"包名;3"、"包名;4" 为微信好友、朋友圈；其他为应用包名。
     * 没有能接收的应用时提示。
     */
    public static void share(Context context, String target, String title, String content, String imgUrl, String url) {
        Intent intent;
        if ("sms".equals(target)) {
            // smsto: with no number lets the user pick the recipient.
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", content);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Only the text before the first ';' is used, so "pkg;3" and "pkg;4" both target pkg,
            // and the suffix is not read here.
            intent.setPackage(target.contains(";") ? target.substring(0, target.indexOf(';')) : target);
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            // The link is appended after a space, so content "Flat" and url "u" give "Flat u".
            intent.putExtra(Intent.EXTRA_TEXT, StringUtils.isEmpty(url) ? content : content + " " + url);
            if (StringUtils.isNotEmpty(imgUrl)) {
                intent.putExtra("imageUrl", imgUrl);
            }
        }
        // Without a matching activity startActivity would throw ActivityNotFoundException, so a
        // toast is shown instead.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtils.showToast(context, "未安装该应用");
            return;
        }
        start(context, intent);
    }

    public static void shareByEmail(Context context, String title, String content, String url) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            ToastUtils.showToast(context, "未安装邮件应用");
            return;
        }
        start(context, intent);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /** 处理 DialogUtils.downloadFile 的进度：更新进度框，完成后打开安装 */
    public static Handler createDownloadHandler(final Context context, final String fileName, final ProgressDialog dialog) {
        // Bound to the main looper, so the download thread can post messages that update the
        // dialog on the UI thread.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DialogUtils.DOWNLOAD_PROGRESS:
                        // arg1 carries the progress value given to the dialog.
                        dialog.setProgress(msg.arg1);
                        break;
                    case DialogUtils.DOWNLOAD_DONE:
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // msg.obj must be the downloaded File, which is opened with the package
                        // installer MIME type.
                        intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                        start(context, intent);
                        break;
                    // Any other what value, not only an error code, dismisses the dialog and
                    // reports a failure.
                    default:
                        dialog.dismiss();
                        ToastUtils.showToast(context, fileName + "下载失败");
                        break;
                }
            }
        };
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
