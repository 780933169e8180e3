/*
 * Shows a back-camera preview on its own surface and records video with sound to a file path set
 * beforehand. surfaceCreated opens the camera and starts preview. startRecord unlocks the camera
 * and hands it to a MediaRecorder that writes MPEG-4 through an open file descriptor. stopRecord,
 * and any failure while starting, release the recorder, close the stream and relock the camera so
 * preview can go on. surfaceDestroyed releases everything, and setFileName must be called before
 * startRecord.
 */
package com.alnevan.app.file.videoview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录像预览和录制：后置相机预览，startRecord 把画面和声音录进 setFileName 给的文件
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /** 最长录制时间，毫秒（设置） */
    public static int maxRecordTime = 10 * 1000;

    /**
     * Null until openCamera runs and again after surfaceDestroyed; openCamera checks it so the
     * camera is never opened twice.
     */
    private Camera camera;
    /**
     * Non-null only while a recording is set up or running; stopRecord and surfaceDestroyed use it
     * as the is-recording flag.
     */
    private MediaRecorder recorder;
    /**
     * Must stay open for the whole recording because the recorder writes through its file
     * descriptor; closeOutput closes it and sets it to null.
     */
    private FileOutputStream output;
    private String fileName;

    public VideoSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** 毫秒 */
    public int getMaxRecrodTime() {
        return maxRecordTime;
    }

    /** 录像文件的完整路径 */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    private void openCamera() throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // Rotates the preview 90 degrees for portrait display; setOrientationHint in
            // startRecord marks the recorded file the same way.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        }
    }

    public void startRecord() throws IOException {
        openCamera();
        // MediaRecorder can only use the camera after unlock(); the failure path and stopRecord
        // both call lock() to take it back for preview.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        recorder.setPreviewDisplay(getHolder().getSurface());
        // Sources must be set before the output format, and the format before encoders, size and
        // bit rate, or MediaRecorder throws IllegalStateException.
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(640, 480);
        // 1024 * 1024 = 1,048,576 bits per second.
        recorder.setVideoEncodingBitRate(1024 * 1024);
        recorder.setOrientationHint(90);
        // With the default 10 * 1000 the limit is 10,000 ms, after which MediaRecorder ends the
        // recording on its own.
        recorder.setMaxDuration(maxRecordTime);
        try {
            // A null fileName makes this constructor throw NullPointerException, which the catch
            // below handles like any other failure.
            output = new FileOutputStream(fileName);
            recorder.setOutputFile(output.getFD());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            recorder = null;
            closeOutput();
            camera.lock();
            throw e;
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            try {
                // stop() throws a RuntimeException when no valid data was recorded; finally still
                // releases the recorder and relocks the camera before that exception reaches the
                // caller.
                recorder.stop();
            } finally {
                recorder.release();
                recorder = null;
                closeOutput();
                camera.lock();
            }
        }
    }

    /** 回到录制前的预览 */
    public void reStartRecrod() throws IOException {
        // openCamera already starts preview when it has to open the camera; the explicit
        // startPreview resumes preview when the camera was still open.
        openCamera();
        camera.startPreview();
    }

    private void closeOutput() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                // A close failure is only logged so cleanup goes on, and output is cleared either
                // way.
                e.printStackTrace();
            }
            output = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Errors are logged rather than thrown from this framework callback; if Camera.open
            // itself fails, camera stays null and the next openCamera call tries again.
            openCamera();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // A recorder still running at this point is released without stop(), and the camera is not
        // relocked because it is released right after.
        if (recorder != null) {
            recorder.release();
            recorder = null;
            closeOutput();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
