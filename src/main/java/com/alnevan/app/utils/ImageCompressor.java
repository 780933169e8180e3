/*
 * Shrinks an image file in place. A bounds-only decode reads the size, the loop picks the smallest
 * power-of-two sample that keeps the long side at or below 1280, and the sampled bitmap is
 * rewritten over the same path.
 */
package com.alnevan.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：长边超过 1280 像素时缩小，以 JPEG 质量 80 写回原文件
 */
public class ImageCompressor {

    public static void compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // e.g. for 4000×3000 the long side goes 4000, then 2000, then 1000, which is at most 1280,
        // so sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) {
            sample *= 2;
        }
        // New options are needed because the first set has inJustDecodeBounds on and would decode
        // no pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("不是图片：" + path);
        }
        FileOutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }
}
