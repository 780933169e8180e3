/*
 * Recording contract: record into result.outputPath, set result.path to the finished file, and
 * stop.
 */
package com.alnevan.app.chat.utils.camera;

import com.alnevan.app.chat.utils.camera.model.RecordResult;

/**
 * 视频录制：录到 result.outputPath；result.path 为录好的文件
 */
public interface VideoRecorder {
    void startRecord(RecordResult result);

    void stopRecord();
}
