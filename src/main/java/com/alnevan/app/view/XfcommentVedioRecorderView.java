/*
 * Shows a live camera preview in a SurfaceView from an inflated layout, with a progress bar whose
 * maximum is the allowed recording time. Settings come from the MovieRecorderView styleable
 * attributes. When autoPreview is true, the surface callback opens the camera when the surface is
 * created, sets the preview size and frame rate when it changes, and releases the camera when it
 * is destroyed. A MediaRecorder error resets that recorder.
 */
package com.alnevan.app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alnevan.app.R;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class XfcommentVedioRecorderView extends LinearLayout implements
		MediaRecorder.OnErrorListener {
	/** 最大录制时间 */
	private int maxDuration;
	/** 影像显示容器控件 */
	private SurfaceView surfaceView;
	/** 影像显示容器控制器 */
	private SurfaceHolder surfaceHolder;
	/** 影像资料文件对象 */
	private File videoFile = null;
	/** 秒数显示标签 */
	private ProgressBar progressBar;

	/** 当前录制时间 */
	private int timeCount;
	/** 摄像头 */
	private Camera camera;
	/** 影像画面设置 */
	private Camera.Parameters cameraParams = null;
	/** 预览帧率 */
	private int frameRate = 5;
	/** 预览分辨率 */
	private int previewWidth;
	private int previewHeight;
	/** 是否自动开始预览 */
	private boolean autoPreview;

	public int getTimeCount() {
		return timeCount;
	}

	public File getmVecordFile() {
		return videoFile;
	}

	public XfcommentVedioRecorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XfcommentVedioRecorderView(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);

		// set style for the view
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MovieRecorderView, defStyle, 0);

		// If an attribute is not set, the defaults are a 320 by 240 preview, auto preview on, and
		// a maximum time of 12.
		this.previewWidth = typedArray.getInteger(3, 320);
		this.previewHeight = typedArray.getInteger(0, 240);
		this.autoPreview = typedArray.getBoolean(1, true);
		this.maxDuration = typedArray.getInteger(2, 12);

		// inflate the view from xml
		LayoutInflater.from(context).inflate(R.layout.xf_vedio_recorder, this);

		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceview);
		progressBar = (ProgressBar) findViewById(R.id.pb_paipai);
		// The bar's maximum is the maximum duration, so one unit of progress stands for one unit
		// of recording time.
		progressBar.setMax(maxDuration);

		surfaceHolder = surfaceView.getHolder();
		// configure surfaceView
		surfaceHolder.addCallback(new SurfaceCallback());
		// The push-buffer type is set so the camera can draw straight onto this surface.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		typedArray.recycle();
	}

	/**
	 * 设置竖屏
	 */
	private void setPortraitOrientation() {
		// Does nothing when no camera is open.
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();
			p.set("orientation", "portrait");
			camera.setParameters(p);
		}
	}

	/**
	 * 打开摄像头
	 * 
	 * @throws IOException
	 */
	private void startCamera() throws IOException {
		// Any open camera is released first, so only one instance is held at a time.
		if (camera != null)
			releaseCamera();
		//
		// load the camera
		//
		try {
			camera = Camera.open();// 打开相机
		} catch (Exception e) {
			e.printStackTrace();
			releaseCamera();
		}
		// When the camera cannot be opened, the method returns quietly and the preview stays
		// empty; otherwise the preview is turned 90 degrees, started on this surface and unlocked.
		if (camera == null) {
			return;
		}
		// 设置竖屏预览
		setPortraitOrientation();
		// Set display orientation, 90 degrees clockwise
		camera.setDisplayOrientation(90);
		// 设置预览容器
		camera.setPreviewDisplay(surfaceHolder);
		// 相机开始预览
		camera.startPreview();
		// 解锁相机
		camera.unlock();
	}

	/**
	 * 重置预览分辨率
	 */
	private void resetPreviewSize() {
		// Fallback size used when the chosen picture size is wider than 640.
		this.previewWidth = 320;
		this.previewHeight = 240;
	}

	/**
	 * 通过反射设置预览旋转角度
	 */
	protected void setCameraDisplayOrientation(Camera camera, int angle) {
		// Reflection is used so the call fails silently when the method is missing; any exception
		// is swallowed.
		Method downPolymorphic;
		try {
			downPolymorphic = camera.getClass().getMethod(
					"setDisplayOrientation", new Class[] { int.class });
			if (downPolymorphic != null)
				downPolymorphic.invoke(camera, new Object[] { angle });
		} catch (Exception e1) {
		}
	}

	/**
	 * 释放摄像头
	 */
	private void releaseCamera() {
		// Safe to call when no camera is open; afterwards camera is null, and later calls check
		// for that.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();// 停止预览
			camera.lock(); // lock camera for later use 锁定相机
			camera.release();// release the camera for other applications
			camera = null;// 销毁相机
		}
	}

	/**
	 * 容器回调类 surfaceHolder
	 */
	private class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// The new surface is attached before the autoPreview check, so an open camera always
			// draws to it.
			if (camera != null) {
				try {
					// 描画出拍摄的影像画面
					camera.setPreviewDisplay(holder);
				} catch (IOException e) {

					e.printStackTrace();
					return;
				}
			}

			// Without auto preview, nothing else about the camera is changed here.
			if (!autoPreview)
				return;

			if (camera == null)
				return;
			// 获得相机参数接口
			cameraParams = camera.getParameters();

			camera.stopPreview();

			// SDK level 8 and above rotate the preview through the reflection call; older levels
			// set orientation and rotation parameters to match the screen.
			if (Integer.parseInt(android.os.Build.VERSION.SDK) >= 8)
				setCameraDisplayOrientation(camera, 90);
			else {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					cameraParams.set("orientation", "portrait");
					cameraParams.set("rotation", 90);
				}
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					cameraParams.set("orientation", "landscape");
					cameraParams.set("rotation", 0);
				}
			}

			// The first and last entries of the list are compared to find which end has the
			// smaller width.
			List<Camera.Size> picSize = cameraParams.getSupportedPictureSizes();

			// For example, sizes of 1920 and then 640 wide are in descending order, so the last
			// one, 640, is chosen.
			if (picSize.get(0).width > picSize.get(picSize.size() - 1).width) {
				previewWidth = picSize.get(picSize.size() - 1).width;
				previewHeight = picSize.get(picSize.size() - 1).height;
			} else {
				previewWidth = picSize.get(0).width;
				previewHeight = picSize.get(0).height;
			}

			// Only the reset is controlled by this condition; the frame-rate block below always
			// runs.
			if (previewWidth > 640)

				resetPreviewSize();
			{

				List<Integer> rate = cameraParams.getSupportedPreviewFrameRates();
				// For an ascending list the first rate of 5 or more is chosen, so [2, 3, 30] gives
				// 30; for a descending list it scans from the end toward index 1 for the first
				// rate of 5 or less, so [30, 15, 5] gives 5.
				boolean reverse = rate.get(0) > rate.get(rate.size() - 1);
				if (!reverse)
					for (int i = 0; i < rate.size(); i++) {
						if (rate.get(i) >= 5) {
							frameRate = rate.get(i);
							break;
						}
						frameRate = rate.get(0);
					}
				else if (reverse)
					for (int i = rate.size() - 1; i > 0; i--) {
						if (rate.get(i) <= 5) {
							frameRate = rate.get(i);
							break;
						}
						frameRate = rate.get(rate.size() - 1);
					}

			}

			// The size worked out above is replaced here, so the preview is always requested at
			// 640 by 480.
			previewWidth = 640;
			previewHeight = 480;

			// 设置预览尺寸和帧率
			cameraParams.setPreviewSize(previewWidth, previewHeight);
			cameraParams.setPreviewFrameRate(frameRate);
			// If the camera rejects these parameters, it is released and the preview is not
			// restarted.
			try {
				// 设置相机参数
				camera.setParameters(cameraParams);
			} catch (RuntimeException e) {
				releaseCamera();
			}

			if (camera != null) {
				camera.startPreview();
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// 容器创建
			if (!autoPreview)
				return;

			// Opening failures inside startCamera are caught there; only an IOException from
			// setting the preview display reaches this handler.
			try {
				startCamera();// 开启相机

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// 容器销毁
			if (!autoPreview)
				return;
			// The camera is freed whenever the surface goes away, so it has to be opened again
			// when a new surface is created.
			releaseCamera();

		}

	}
	
	/**
	 * The bit rate passed in is ignored.
	 */
	public void setVideoEncodingBitRate(int bitRate) {
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// The recorder is reset after an error, and any exception from the reset is only printed.
		if (mr != null) {
			try {
				mr.reset();
			} catch (IllegalStateException e) {
	
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
