/*
 * One recorded clip: its files, duration in seconds, size and camera facing. VideoMerger reads
 * path and duration; the preview strip shows thumbPath and duration.
 */
package com.alnevan.app.chat.utils.camera.model;

/**
 * 一段录好的视频
 */
public class RecordResult {
    /** 录制时写入的文件 */
    public String outputPath;
    /** 录好的视频文件 */
    public String path;
    public String thumbPath;
    /** 秒 */
    public double duration;
    public int sizeKb;
    public int cameraFacing;

    public void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "RecordResult{path=" + path + ", thumbPath=" + thumbPath + ", duration=" + duration + ", sizeKb=" + sizeKb
                + ", cameraFacing=" + cameraFacing + "}";
    }
}
