/*
 * Helpers for the capture screen. The static methods make unique file paths under a camera folder,
 * write rotated JPEGs and thumbnails, and read a video's duration. Instance methods, reached
 * through a lazy singleton, turn the camera preview upright for the screen rotation and pick
 * preview and picture sizes by aspect ratio.
 */
package com.alnevan.app.chat.utils.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.view.Surface;

import com.alnevan.app.CKghApp;
import com.alnevan.app.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 拍摄页的文件（照片、视频、缩略图，在应用外部文件目录的 camera 下）和相机尺寸
 */
public class CameraFileUtils {
    /**
     * Created on first use inside the synchronized getInstance; it holds no state of its own.
     */
    private static CameraFileUtils instance;

    public static synchronized CameraFileUtils getInstance() {
        if (instance == null) {
            instance = new CameraFileUtils();
        }
        return instance;
    }

    /** 拍摄文件的目录 */
    public static File getCameraDir() {
        // getExternalFilesDir can return null when external storage is unavailable, so internal
        // files are used instead; mkdirs runs on every call and its result is ignored.
        File root = CKghApp.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = CKghApp.getInstance().getFilesDir();
        }
        File dir = new File(root, "camera");
        dir.mkdirs();
        return dir;
    }

    private static String newPath(String prefix, String suffix) {
        // The name uses the time down to milliseconds; if that file exists, _1, _2 and so on are
        // appended, for example IMG_<time>_1.jpg.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(getCameraDir(), prefix + time + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(getCameraDir(), prefix + time + "_" + i + suffix);
        }
        return file.getAbsolutePath();
    }

    public static String getPhotoPath() {
        return newPath("IMG_", ".jpg");
    }

    public static String getThumbPath() {
        return newPath("THUMB_", ".jpg");
    }

    public static String createOutputPath() {
        return newPath("VID_", ".mp4");
    }

    public static String getVideoMergePath() {
        return newPath("MERGE_", ".mp4");
    }

    /** 照片按 orientation 度旋转后存为 JPEG */
    public static void saveJpeg(byte[] data, int orientation, File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Data that does not decode as an image surfaces as an IOException.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        if (orientation != 0) {
            Matrix m = new Matrix();
            m.postRotate(orientation);
            // Rotation makes a new filtered bitmap of the same pixels, turned by the given
            // degrees.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90; the stream is closed in finally even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    public static boolean saveThumbnail(Bitmap bitmap, String path) {
        return FileUtils.saveBitmap(bitmap, new File(path), 80);
    }

    /** 视频时长，秒；读不出时为 0 */
    public static double getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Converts milliseconds to seconds, so "2500" gives 2.5; an unparsable value throws
            // NumberFormatException, which is caught below and gives 0.
            return ms == null ? 0 : Long.parseLong(ms) / 1000d;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 预览画面按屏幕方向转正 */
    public void setDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the angle is negated: orientation 270 with rotation
            // 90 gives (360 - 0) % 360 = 0. For a back camera, orientation 90 with rotation 0
            // gives 90.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** 宽高比最接近 ratio（长边比短边）的尺寸中最大的 */
    public Camera.Size getPreviewSize(List<Camera.Size> sizes, double ratio) {
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size s : sizes) {
            double diff = Math.abs(Math.max(s.width, s.height) / (double) Math.min(s.width, s.height) - ratio);
            // Differences within 0.01 count as a tie, won by the larger area. At ratio 1.778,
            // 1920x1080 and 1280x720 tie and 1920x1080 wins, while 640x480 (diff 0.444) loses. An
            // empty list returns null.
            if (best == null || diff < bestDiff - 0.01 || (Math.abs(diff - bestDiff) <= 0.01 && s.width * s.height > best.width * best.height)) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** 比例接近 ratio、短边不小于 target 的最小尺寸；没有时用比例最近的 */
    public Camera.Size getPictureSize(List<Camera.Size> sizes, int target, double ratio) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            double r = Math.max(s.width, s.height) / (double) Math.min(s.width, s.height);
            // Keeps sizes within 0.05 of the ratio whose short side reaches target, and takes the
            // smallest. With target 1080 at 1.778, 1920x1080 beats 3840x2160.
            if (Math.abs(r - ratio) <= 0.05 && Math.min(s.width, s.height) >= target
                    && (best == null || s.width * s.height < best.width * best.height)) {
                best = s;
            }
        }
        // When no size meets both limits, this falls back to the largest size with the closest
        // ratio.
        return best != null ? best : getPreviewSize(sizes, ratio);
    }
}
