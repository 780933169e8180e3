/*
 * Records camera video into result.outputPath with MediaRecorder. startRecord unlocks the camera
 * for the recorder, lets the configurator set sources and encoders, opens the output file, then
 * prepares and starts; a failure releases everything. stopRecord stops, then releases: the
 * recorder is reset and freed, the file closed and the camera relocked. The camera and
 * configurator are read at startRecord, so they must be set before it.
 */
package com.alnevan.app.chat.utils.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;

import com.alnevan.app.chat.utils.camera.model.RecordResult;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 用 MediaRecorder 从相机录视频。参数由 RecorderConfigurator 设置，输出文件由本类设置。
 */
public class MediaVideoRecorder implements VideoRecorder {
    public interface RecorderConfigurator {
        void configure(MediaRecorder mediaRecorder);
    }

    private Camera camera;
    private RecorderConfigurator configurator;
    private MediaRecorder mediaRecorder;
    private FileOutputStream output;
    private RecordResult current;

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public void setRecorderConfigurator(RecorderConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public void startRecord(RecordResult result) {
        current = result;
        // 录好的视频就是这个文件；是否录成由文件是否有内容判断
        result.path = result.outputPath;
        try {
            if (camera != null) {
                // The recorder can only use the camera while the app has unlocked it; release
                // locks it again.
                camera.unlock();
            }
            mediaRecorder = new MediaRecorder();
            if (configurator != null) {
                configurator.configure(mediaRecorder);
            }
            output = new FileOutputStream(result.outputPath);
            // The recorder writes through this stream's descriptor, so the stream stays open until
            // release.
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    @Override
    public void stopRecord() {
        // Nothing to do when recording never started or start failed and already released.
        if (mediaRecorder == null) {
            return;
        }
        try {
            // Any RuntimeException from stop still passes through finally, so resources are freed
            // and the exception reaches the caller.
            mediaRecorder.stop();
        } finally {
            release();
        }
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            output = null;
        }
        if (camera != null) {
            try {
                camera.lock();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
