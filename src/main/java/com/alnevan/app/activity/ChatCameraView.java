/*
 * Shows a camera preview on a SurfaceView and takes photos and videos with the
 * android.hardware.Camera API. The surface callback drives the camera's lifecycle: surfaceChanged
 * calls restartPreview, which opens a camera with the chosen facing, sets its orientation, sizes
 * and flash, binds a MediaVideoRecorder and starts the preview; surfaceDestroyed releases the
 * camera. An OrientationEventListener keeps deviceOrientation at 90, 0 or 180, and this value
 * becomes the back camera's photo rotation and the video orientation hint. Photos and videos are
 * delivered to the CaptureCallback set with setCallBack, which must be set before takePhoto or
 * stopRecord is used.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.alnevan.app.R;
import com.alnevan.app.chat.utils.camera.CameraFileUtils;
import com.alnevan.app.chat.utils.camera.MediaVideoRecorder;
import com.alnevan.app.chat.utils.camera.VideoRecorder;
import com.alnevan.app.chat.utils.camera.model.RecordResult;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.ResourceUtils;
import com.alnevan.app.utils.ToastUtils;

import java.io.IOException;

public class ChatCameraView extends LinearLayout {
	private SurfaceView surfaceView;
	private Camera camera;
	/**
	 * Index of the open camera, used when the display orientation is set.
	 */
	private int cameraId;

	/** 当前相机摄像头朝向 **/
	private int cameraFacing = CameraInfo.CAMERA_FACING_BACK;
	
	private ImageButton switchCameraButton;
	private Size previewSize;
	private Camera.CameraInfo cameraInfo;
	private SurfaceHolder surfaceHolder;
	private CaptureCallback callback;
	/**
	 * True from takePhoto until the picture callback runs; the camera switch is ignored in
	 * between.
	 */
	private boolean capturing;

	/** 是否可切换相机 **/
	private boolean cameraSwitchable = true;
	private Context context;
	private VideoRecorder recorder;
	private RecordResult recordResult;
	private ImageButton flashButton;
	private boolean flashOn;
	private int previewWidth;
	private int previewHeight;
	/**
	 * Preview height over width in portrait, so a 1080 wide screen gets a 1440 tall surface.
	 */
	private double aspectRatio = 4.0 / 3.0;
	/**
	 * 1,048,576 bits per second for the video encoder.
	 */
	private int videoBitRate = 1024 * 1024;
	private int targetPictureSize = 300;
	private long recordStartTime;

	public ChatCameraView(Context context) {
		super(context);
		initView(context);
	}

	public ChatCameraView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		inflate(context, R.layout.chat_camera_view, this);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(new SurfaceCallback());
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		switchCameraButton = (ImageButton) findViewById(R.id.bt_switch_camera);
		flashButton = (ImageButton) findViewById(R.id.bt_switch_flash);
		switchCameraButton.setOnClickListener(clickListener);
		flashButton.setOnClickListener(clickListener);
		// Enabled here as well as in onAttachedToWindow, which enables it again on each attach.
		startOrientationListener();
		updateSurfaceSize();
	}

	private void updateSurfaceSize() {
		previewWidth = ResourceUtils.getScreenSize(getContext()).width;
		previewHeight = (int) (previewWidth * aspectRatio);
		ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
		// The size is applied only when the SurfaceView already has layout params.
		if (params != null) {
			params.height = previewHeight;
			params.width = previewWidth;
			LogUtils.debug("CameraView", "SurfaceView height:" + params.height
					+ ";width:" + params.width);
			surfaceView.setLayoutParams(params);
		}

	}

	/**监听相机切换和闪光灯按钮**/
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_switch_camera:
				if (!capturing)
					switchCamera();
				break;
			case R.id.bt_switch_flash:
				// Flash is offered only for the back camera; with the front camera a toast is
				// shown and nothing changes.
				if (cameraFacing != CameraInfo.CAMERA_FACING_BACK) {
					ToastUtils.showToast(getContext(), "\u524d\u7f6e\u6444\u50cf\u5934\u65e0\u6cd5\u4f7f\u7528\u95ea\u5149\u706f");
					return;
				}
				if (flashOn)
					setFlashEnabled(false);
				else
					setFlashEnabled(true);
				break;
			default:
			}
		}
	};

	/**切换相机**/
	private void switchCamera() {
		// Toggling the facing makes restartPreview open the other camera, and the flash icon is
		// reset to off.
		if (cameraFacing == CameraInfo.CAMERA_FACING_BACK)
			cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
		else
			cameraFacing = CameraInfo.CAMERA_FACING_BACK;
		restartPreview();
		setFlashState(false);
	}

	/**
	 * Goes through the camera indices and opens the first one with a matching facing; if opening
	 * fails, the next matching index is tried. Returns false when no camera matches or every
	 * attempt fails.
	 */
	public boolean openCamera(int facing) {
		boolean hasCamera = false;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == facing) {
				try {
					camera = Camera.open(i);
					cameraId = i;
					// Break follows straight after, so the shared CameraInfo object keeps the
					// opened camera's values for later facing checks.
					this.cameraInfo = cameraInfo;
					// Only the front camera sets sensorOrientation; the back camera keeps whatever
					// value it had before.
					if (facing == CameraInfo.CAMERA_FACING_FRONT)
						sensorOrientation = cameraInfo.orientation;
					hasCamera = true;
					break;
				} catch (Exception e) {
					e.printStackTrace();
					camera = null;
				}
			}
		}
		return hasCamera;
	}

	/**重启预览**/
	public boolean restartPreview() {
		try {
			// Opens a camera again only when none is open or the facing changed; otherwise it just
			// restarts the preview.
			if (camera == null || cameraInfo.facing != cameraFacing) {
				if (camera != null) {
					camera.release();
					camera = null;
				}
				openCamera(cameraFacing);
				if (camera != null) {
					// 90 degrees shows the sensor image upright in portrait.
					camera.setDisplayOrientation(90);
					camera.setPreviewDisplay(surfaceHolder);
					setCameraConfig(camera);
					setFlashState(false);
					// The recorder is bound again to each newly opened camera.
					initRecorder();
				}
			}
			if (camera != null)
				camera.startPreview();
			// False when no camera of the wanted facing could be opened or setPreviewDisplay
			// threw.
			return camera != null;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**设置相机参数**/
	private void setCameraConfig(Camera camera) {
		// The cast requires this view to be created with an Activity context.
		CameraFileUtils.getInstance().setDisplayOrientation((Activity)context, cameraId, this.camera);
		Camera.Parameters params = camera.getParameters();
		// Continuous picture focus is used only when the camera lists it.
		if (params.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		previewSize = CameraFileUtils
				.getInstance().getPreviewSize(params.getSupportedPreviewSizes(), aspectRatio);
		params.setPreviewSize(previewSize.width, previewSize.height);

		Size pictureSize = CameraFileUtils
				.getInstance().getPictureSize(params.getSupportedPictureSizes(), targetPictureSize, aspectRatio);
		params.setPictureSize(pictureSize.width, pictureSize.height);
		camera.setParameters(params);
	}

	/**设置闪光灯资源图片**/
	private void setFlashState(boolean enable) {
		int res = enable ? R.drawable.camera_flash_on
				: R.drawable.camera_flash_off;
		flashButton.setImageDrawable(getResources().getDrawable(res));
		flashOn = enable;
	}

	/**初始化视频录制器**/
	private void initRecorder() {
		// One recorder per view, reused across cameras; only its camera and configurator are
		// replaced.
		if (recorder == null)
			recorder = new MediaVideoRecorder();
		prepareRecorder((MediaVideoRecorder) recorder);
	}

	/**视频录制相关参数配置**/
	private void prepareRecorder(MediaVideoRecorder recorder) {
		recorder.setCamera(camera);
		recorder.setRecorderConfigurator(new MediaVideoRecorder.RecorderConfigurator() {
			@Override
			public void configure(MediaRecorder mediaRecorder) {
				// reset returns the MediaRecorder to its initial state, and the calls below follow
				// the order MediaRecorder requires: sources, then output format, then encoders and
				// video settings.
				mediaRecorder.reset();
				if (camera != null)
					mediaRecorder.setCamera(camera);
				mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
					@Override
					public void onError(MediaRecorder mr, int what, int extra) {}
				});
				mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
				mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
				CamcorderProfile profile = CamcorderProfile
						.get(CamcorderProfile.QUALITY_480P);
				// Fixed at 640x480, while the frame rate is taken from the 480P profile.
				mediaRecorder.setVideoSize(640, 480);
				mediaRecorder.setVideoFrameRate(profile.videoFrameRate);
				mediaRecorder.setVideoEncodingBitRate(videoBitRate);
				// The back camera follows the device (90, 0 or 180); the front camera always uses
				// 270.
				mediaRecorder.setOrientationHint(cameraFacing == CameraInfo.CAMERA_FACING_BACK ? deviceOrientation
						: 270);
			}
		});
	}

	/**相机回调**/
	public interface CaptureCallback {
		void onVideoRecorded(RecordResult recordResult);
		/**拍照回调**/
		void onPhotoTaken(byte[] data, int rotation);
	}

	private class SurfaceCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {}
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			// The camera is opened here rather than in surfaceCreated, and each size or format
			// change restarts the preview.
			restartPreview();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Setting camera to null makes the next surfaceChanged open a camera again.
			if (camera != null) {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.lock();
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * Starts at 90, the value used for portrait.
	 */
	int deviceOrientation = 90;

	int sensorOrientation, displayRotation;

	OrientationEventListener orientationListener;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		orientationListener.enable();
	}

	@Override
	protected void onDetachedFromWindow() {
		orientationListener.disable();
		super.onDetachedFromWindow();
	}

	private void startOrientationListener() {
		orientationListener = new OrientationEventListener(context) {
			@Override
			public void onOrientationChanged(int orientation) {
				// Maps 0-30 or 330 and above to 90, 230-310 to 0, and 31-94 to 180; other angles,
				// including -1 for unknown, keep the last value. For example, 45 gives 180.
				if ((orientation >= 0 && orientation <= 30) || (orientation >= 330)) {
					deviceOrientation = 90;
				} else if (orientation >= 230 && orientation <= 310) {
					deviceOrientation = 0;
				} else if (orientation > 30 && orientation < 95) {
					deviceOrientation = 180;
				}
			}
		};
		orientationListener.enable();
	}

	/**
	 * Off is always applied. Torch mode is set only when the system lists the camera flash
	 * feature, but the icon and flashOn follow the request either way.
	 */
	private void setFlashEnabled(boolean enabled) {
		if (camera == null)
			return;
		Camera.Parameters parameters;
		if (!enabled) {
			parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		} else {// 为支持使用flash设置
			PackageManager manager = getContext().getPackageManager();
			FeatureInfo[] infos = manager.getSystemAvailableFeatures();
			for (FeatureInfo info : infos) {
				if ("android.hardware.camera.flash".equals(info.name)) { // 功能存在
					parameters = camera.getParameters();
					parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					camera.setParameters(parameters);
				}
			}
		}// end else
		setFlashState(enabled);
	}

	public void setCallBack(CaptureCallback callback) {
		this.callback = callback;
	}

	public void hideSurface() {
		surfaceView.setVisibility(View.GONE);
	}

	public void showSurface() {
		surfaceView.setVisibility(View.VISIBLE);
	}

	public void takePhoto() {
		// Any exception, for example with no open camera, clears capturing and is logged.
		try {
			capturing = true;
			camera.takePicture(shutterCallback, null, pictureCallback);
		} catch (Exception e) {
			capturing = false;
			LogUtils.e("CameraView", e.getMessage());
			e.printStackTrace();
		}
	}
	
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        public void onShutter() {
        }
    };
    
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// takePicture stops the preview, so it is restarted before the result is handed on.
			ChatCameraView.this.camera.startPreview();
			capturing = false;
			
	        // The front camera's rotation: 180 when the device is at 180, 270 - sensorOrientation
	        // when at 0 (a sensor of 270 gives 0), and sensorOrientation otherwise.
	        if (deviceOrientation == 180) {
	            displayRotation = 180;
	        } else if (deviceOrientation == 0) {
	            displayRotation = 270 - sensorOrientation;
	        } else {
	            displayRotation = sensorOrientation;
	        }
			callback.onPhotoTaken(data, cameraFacing == CameraInfo.CAMERA_FACING_BACK ? deviceOrientation : displayRotation);
		}
	};

	public void startRecord() {
		// Without an open camera nothing is recorded; each recording gets a new RecordResult with
		// its own output path and facing.
		if (camera != null) {
			recordResult = new RecordResult();
			recordResult.outputPath = CameraFileUtils.createOutputPath();
			recordResult.cameraFacing = cameraFacing;
			recorder.startRecord(recordResult);
			onRecordStarted();
		}
	}

	private void onRecordStarted() {
		recordStartTime = System.currentTimeMillis();
		LogUtils.debug("test_progress", "CameraView-onStartRecord-" + (System.currentTimeMillis() - recordStartTime)/1000d);
		switchCameraButton.setVisibility(View.GONE);
		// Freezing deviceOrientation keeps the orientation used for the video unchanged until
		// recording stops.
		orientationListener.disable();
	}

	public void stopRecord() {
		if (recorder != null) {
			try {
				onRecordStopped();
				recorder.stopRecord();
				LogUtils.debug("test_progress", "CameraView-onStopRecord-" + (System.currentTimeMillis() - recordStartTime) / 1000d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Called even when there is no recorder or the stop threw; it receives null if no
		// recording was started.
		callback.onVideoRecorded(recordResult);
		recordResult = null;
	}

	private void onRecordStopped() {
		LogUtils.debug("test_progress", "length:" + (System.currentTimeMillis() - recordStartTime)/1000d);
		if (cameraSwitchable)
			switchCameraButton.setVisibility(View.VISIBLE);
		orientationListener.enable();
	}

	/**
	 * 设置相机是否可切换
	 * @param cameraSwitchable 是否可切换
	 */
	public void setCameraSwitchable(boolean cameraSwitchable) {
		this.cameraSwitchable = cameraSwitchable;
		if (switchCameraButton != null) {
			if (cameraSwitchable)
				switchCameraButton.setVisibility(View.VISIBLE);
			else
				switchCameraButton.setVisibility(View.GONE);
		}
		// Turning switching off while the front camera is active moves back to the back camera.
		if (!cameraSwitchable && cameraFacing != CameraInfo.CAMERA_FACING_BACK) {
			switchCamera();
		}
	}
}
