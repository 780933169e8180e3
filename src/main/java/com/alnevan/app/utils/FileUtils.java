/*
 * File helpers for images: naming a new JPEG in the shared Pictures directory, writing a Bitmap as
 * JPEG, and copying a file by path. Failures return null or false instead of throwing, and every
 * stream is closed through the quiet close helper whatever the outcome.
 */
package com.alnevan.app.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 图片文件：相册中的新文件、保存图片、复制文件
 */
public class FileUtils {

    /** 系统相册目录下的新图片文件，目录不可用时为 null */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        // The name follows IMG_yyyyMMdd_HHmmss_SSS.jpg; the millisecond part keeps names distinct
        // for files created within the same second.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        return new File(dir, name);
    }

    /**
     * Uses JPEG quality 90.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        return saveBitmap(bitmap, file, 90);
    }

    /** 图片按 quality 存为 JPEG，成功时为 true */
    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails, and the stream is closed in finally
            // either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copyFile(String path, File to) {
        // Checking first means that a missing source returns false without creating or truncating
        // the target file.
        if (StringUtils.isEmpty(path) || to == null || !new File(path).isFile()) {
            return false;
        }
        try {
            // The stream is handed to the overload below, which closes it; a target that cannot be
            // opened throws FileNotFoundException, which is an IOException.
            return copyFile(path, new FileOutputStream(to));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 把 path 的文件写进 out，写完关闭 out；成功时为 true */
    public static boolean copyFile(String path, OutputStream out) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            // out is closed even when opening path fails, so callers must not reuse it afterwards.
            close(out);
        }
    }

    /**
     * Swallows close errors so they never replace the method's own result.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // 关闭失败不影响结果
            }
        }
    }
}
