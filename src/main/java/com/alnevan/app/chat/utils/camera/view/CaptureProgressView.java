/*
 * Draws the capture button: a white ring, one coloured arc per recorded clip sized by its seconds
 * against the maximum video length, a centre disc and an optional message. updateState and
 * setProgress change what is drawn and trigger a redraw; applyConfig sets the length that a full
 * ring stands for.
 */
package com.alnevan.app.chat.utils.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnevan.app.chat.utils.camera.CameraConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄按钮：圆环上按各段视频的时长画出进度，中间显示提示文字。
 * 状态 0 可拍摄，1 正在录制，2 预览中（再点返回拍摄），3 已拍满。
 */
public class CaptureProgressView extends View {
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_FULL = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int state = STATE_IDLE;
    private String msg;
    /**
     * Each element is the length in seconds of one clip, drawn in order.
     */
    private List<Double> progress = new ArrayList<Double>();
    private int maxVideoLength = 60;

    public CaptureProgressView(Context context) {
        super(context);
    }

    public CaptureProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyConfig(CameraConfig config) {
        maxVideoLength = config.max_video_length;
        invalidate();
    }

    /** progress 为 null 时保留原来的进度 */
    public void updateState(int state, String msg, List<Double> progress) {
        this.state = state;
        this.msg = msg;
        if (progress != null) {
            this.progress = progress;
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /** 预览中（点击应回到拍摄） */
    public boolean isRecording() {
        return state == STATE_PREVIEW;
    }

    public void setProgress(List<Double> progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Stroke is a sixteenth of the width but at least 4 px, and the radius leaves room for it:
        // a width of 160 gives stroke 10 and, for a square view, radius 70.
        float stroke = Math.max(4, getWidth() / 16f);
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        ring.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(state == STATE_RECORDING ? Color.RED : Color.rgb(255, 70, 70));
        float start = -90;
        // Iterates a copy of the list. Arcs start at the top (-90°). With a 60 s maximum, a 15 s
        // clip sweeps 90° and is drawn as 88° to leave a 2° gap between clips; Math.max(1, …)
        // avoids dividing by zero.
        for (Double seconds : new ArrayList<Double>(progress)) {
            float sweep = (float) (360 * seconds / Math.max(1, maxVideoLength));
            canvas.drawArc(ring, start, Math.max(0, sweep - 2), false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(state == STATE_RECORDING ? Color.RED : Color.WHITE);
        // The disc shrinks to 0.4 of the radius while recording and is 0.75 otherwise.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r * (state == STATE_RECORDING ? 0.4f : 0.75f), paint);
        if (msg != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(r * 0.6f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centred text sized at 0.6 of the radius, with its baseline 0.2 of the radius below
            // the centre.
            canvas.drawText(msg, getWidth() / 2f, getHeight() / 2f + r * 0.2f, paint);
        }
    }
}
