/*
 * Builds a horizontal progress dialog and downloads a URL into the app's files directory,
 * reporting through a Handler. downloadFile runs on the calling thread, and the static
 * downloadCancelled flag, which may be set from another thread, stops its copy loop. While copying
 * it posts DOWNLOAD_PROGRESS messages, then DOWNLOAD_DONE or DOWNLOAD_FAILED, or no final message
 * when cancelled.
 */
package com.alnevan.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载进度框和文件下载
 */
public class DialogUtils {
    /** 下载进度，arg1 为百分比 */
    public static final int DOWNLOAD_PROGRESS = 0;
    /** 下载完成，obj 为文件 */
    public static final int DOWNLOAD_DONE = 1;
    /**
     * Sent with no arguments when opening, reading or writing throws; by then the partial file has
     * been deleted.
     */
    public static final int DOWNLOAD_FAILED = -1;

    /** 用户取消了下载 */
    public static volatile boolean downloadCancelled = false;

    /** 只创建横向进度框，由调用者在开始下载时显示 */
    public static ProgressDialog showProgressDialog(Context context, String title, String message,
                                                    DialogInterface.OnCancelListener cancelListener) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The max is 100 because DOWNLOAD_PROGRESS carries a percentage from 0 to 100.
        dialog.setMax(100);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /** 在当前线程把 url 下载到 files 目录下的 fileName，进度发给 handler */
    public static void downloadFile(Context context, String url, String fileName, Handler handler) {
        // Reset first so that a cancel left over from an earlier download does not stop this one
        // at its first chunk.
        downloadCancelled = false;
        File file = new File(context.getFilesDir(), fileName);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length; progress messages are then skipped, but
            // the download still completes.
            int total = conn.getContentLength();
            InputStream in = null;
            OutputStream out = null;
            try {
                in = conn.getInputStream();
                out = new FileOutputStream(file);
                byte[] buf = new byte[8192];
                int done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Checked once per chunk, so a cancel takes effect at the next read of up to
                    // 8192 bytes; the partial file is deleted and no message is sent.
                    if (downloadCancelled) {
                        file.delete();
                        return;
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (handler != null && total > 0) {
                        // Widened to long before multiplying, so done*100 cannot overflow for
                        // files past about 21 MB; e.g. 4096 of 8192 bytes gives 50.
                        handler.obtainMessage(DOWNLOAD_PROGRESS, (int) ((long) done * 100 / total), 0).sendToTarget();
                    }
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                // These closes run on success, on cancel and on failure alike.
                conn.disconnect();
            }
            if (handler != null) {
                handler.obtainMessage(DOWNLOAD_DONE, file).sendToTarget();
            }
        } catch (Exception e) {
            file.delete();
            if (handler != null) {
                handler.obtainMessage(DOWNLOAD_FAILED).sendToTarget();
            }
        }
    }
}
