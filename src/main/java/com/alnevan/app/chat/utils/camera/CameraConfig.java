/*
 * Serializable holder of capture limits, with defaults of up to 10 photos and 1 video lasting 3 to
 * 60 seconds.
 */
package com.alnevan.app.chat.utils.camera;

import android.provider.MediaStore;

import java.io.Serializable;

/**
 * 拍摄页的配置：照片、视频的数量和视频时长（秒）
 */
public class CameraConfig implements Serializable {
    /** 视频缩略图的大小 */
    public static int THUMB_TYPE = MediaStore.Video.Thumbnails.MINI_KIND;

    public int max_pic_number = 10;
    public int max_video_number = 1;
    public int max_video_length = 60;
    public int min_video_length = 3;
}
