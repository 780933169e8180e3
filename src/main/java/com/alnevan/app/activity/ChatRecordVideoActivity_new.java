/*
 * Records a short video with a VideoSurfaceView, lets the user preview it in a VideoView, and
 * returns the file name, size and duration to the caller as the activity result. An int state
 * drives everything: 0 before recording, 1 while recording, 2 after, and the click listener moves
 * between them while updateRecordUi redraws the controls for the current one. A background timer
 * thread counts seconds and posts each count to the main-thread handler, which stops recording
 * once the limit taken from the surface view is reached. A screen broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, works with onResume and onPause to pause and resume
 * preview playback through playPosition.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chatManager.tools.ChatStorage;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.file.videoview.VideoSurfaceView;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CustomDialog;

import java.io.File;

public class ChatRecordVideoActivity_new extends Activity {
	private VideoSurfaceView videoSurface;
	private TextView timeText;
	private Button leftButton, rightButton;
	private ImageView centerImage;
	private VideoView videoView;
	private View timeLayout;

	private ScreenStateReceiver receiver;

	private static String TAG = "ChatRecordVideoActivity";

	/** 是否正在录制 **/
	private boolean recording = false;
	private String filePath, fileName;
	/**
	 * recordedTime counts whole seconds and is reset by each new timer thread; maxRecordTime is
	 * the limit in seconds, set in initViews.
	 */
	private int recordedTime = 0, maxRecordTime;
	private boolean playing = false;
	/** 0表示录制开始前状态，1表示录制，2表示录制后 **/
	private int state = 0;
	/**
	 * Set in stopRecording from the file length, then shown in the send dialog and returned as
	 * videoSize.
	 */
	private int fileSize = 0; // 录像生成后文件的大小，以KB为单位
	/**
	 * Playback offset in milliseconds from VideoView.getCurrentPosition; a nonzero value means a
	 * paused preview that onResume or the user-present broadcast should resume, and 0 means play
	 * from the start.
	 */
	private int playPosition;
	/**
	 * Cleared on screen off and set again on user present, so onResume under the lock screen does
	 * not start playback.
	 */
	private boolean screenAwake = true;
	/**
	 * Volatile so a running timer loop sees when a newer thread has replaced it and exits.
	 */
	private volatile Thread timerThread;

	protected CKghApp app;

	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow must run first: requestWindowFeature only works before setContentView, and
		// initViews needs the layout that call sets.
		initWindow();
		initViews();
		bindListeners();
		AnalyticsTracker.trackPage("3385-4.4.1-拍摄视频页");

		registerScreenReceiver();
	}

	private void initViews() {
		videoSurface = (VideoSurfaceView) findViewById(R.id.sv_surfaceview);
		timeText = (TextView) findViewById(R.id.tv_record_time);
		leftButton = (Button) findViewById(R.id.btn_video_record_left);
		rightButton = (Button) findViewById(R.id.btn_video_record_right);
		centerImage = (ImageView) findViewById(R.id.iv_video_record_center);
		videoView = (VideoView) findViewById(R.id.vv_video_play);
		timeLayout = findViewById(R.id.ll_video_recordtime);

		// 转换成秒
		maxRecordTime = videoSurface.getMaxRecrodTime() / 1000;
	}

	private void initWindow() {
		/** 去掉title项 **/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window hWnd = getWindow();
		hWnd.setFormat(PixelFormat.TRANSLUCENT);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.mm_video_recorder_new);

		context = this;
		app = CKghApp.getInstance();
	}

	private void bindListeners() {
		ControlClickListener listener = new ControlClickListener();
		leftButton.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
		centerImage.setOnClickListener(listener);
		videoView.setOnCompletionListener(listener);
	}

	@Override
	protected void onStart() {
		super.onStart();
		CKghApp.getInstance().onStartActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CKghApp.getInstance().onStopActivity();
	}

	@Override
	protected void onResume() {
		// Resumes a preview that onPause paused, unless the screen is off; the receiver covers the
		// case where the user unlocks later.
		if (playPosition != 0 && screenAwake) {
			startPlayback();
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Leaving the screen ends a recording in progress and jumps to the preview state, as if
		// the user had tapped stop.
		if (recording) {
			state = 2;
			stopRecording();
		}

		if (playing) {
			pausePlayback();
		}
	}

	@Override
	public void onDestroy() {
		unregisterScreenReceiver();
		super.onDestroy();
	}

	/**
	 * 按钮监听器
	 */
	private class ControlClickListener implements MediaPlayer.OnCompletionListener, View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 左按钮
			case R.id.btn_video_record_left:
				if (state == 0) {
					finish();
				} else {
					// Retake: drops the preview, returns to state 0, which restarts the camera
					// preview through updateRecordUi, and deletes the recorded file; fileName is
					// kept, so the next recording writes to the same path.
					videoView.stopPlayback();
					playing = false;
					playPosition = 0;
					state = 0;
					updateRecordUi();
					// 删除缓存文件
					ChatStorage.getInstance().deleteRecord(filePath);
				}
				break;
			// 中间按钮
			case R.id.iv_video_record_center:
				AnalyticsTracker.trackEvent("3385-4.4.1-拍摄视频页", "点击", "拍摄/暂停");
				// The center tap moves from 0 to 1 (start) and from 1 to 2 (stop and show the
				// preview), then in state 2 toggles play and pause.
				if (state == 0) {
					state = 1;
					startRecording();
					updateRecordUi();
				} else if (state == 1) {
					state = 2;
					stopRecording();
				} else if (state == 2) {
					if (playing) {
						pausePlayback();
					} else {
						startPlayback();
					}
				}

				break;
			// 右按钮
			case R.id.btn_video_record_right:
				AnalyticsTracker.trackEvent("3385-4.4.1-拍摄视频页", "点击", "使用");
				showSendDialog();
				break;

			default:
				break;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// pausePlayback stores the end position, so it is reset to 0 afterwards to make the
			// next play start from the beginning.
			pausePlayback();
			playing = false;
			playPosition = 0;
		}
	}

	/**
	 * 广播接受者
	 */
	private class ScreenStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				LogUtils.debug(TAG, "ACTION_SCREEN_ON~~~~~~~~~~~~~~");
			} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				screenAwake = false;
				LogUtils.debug(TAG, "ACTION_SCREEN_OFF~~~~~~~~~~~~~~");
			} else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
				screenAwake = true;
				// Only a partly played preview resumes here; one at position 0 waits for a tap.
				if (playPosition != 0) {
					startPlayback();
				}
				LogUtils.debug(TAG, "ACTION_USER_PRESENT~~~~~~~~~~~~~~");
			}
		}
	}

	private void registerScreenReceiver() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);

		if (receiver == null) {
			receiver = new ScreenStateReceiver();
		}
		registerReceiver(receiver, filter);
	}

	private void unregisterScreenReceiver() {
		unregisterReceiver(receiver);
	}

	/**
	 * 开始录像
	 */
	private void startRecording() {
		// A file name is created only for the first recording; retakes reuse it and its path.
		if (StringUtils.isEmpty(fileName)) {
			fileName = ChatStorage.getInstance().createFileName();
			filePath = ChatStorage.getInstance().getRecordDir() + File.separator + fileName;
		}
		videoSurface.setFileName(filePath);

		try {
			videoSurface.startRecord();
		} catch (final Exception ex) {
			ex.printStackTrace();
			// Dropping back to 0 makes the updateRecordUi call that follows in onClick redraw the
			// initial screen instead of the recording one.
			state = 0;
			return;
		}
		try {
			recording = true;

			timerThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Each second the loop increments the count and posts it to handler. It exits
					// when recording is cleared, when another thread replaces it, or once the
					// count has passed maxRecordTime. With a limit of 10 it posts 1 through 10,
					// and may step to 11 before the handler stops the recording.
					recordedTime = 0;
					while (recording && timerThread == Thread.currentThread()) {
						try {
							if (recordedTime <= maxRecordTime) {
								recordedTime++;
							} else {
								recording = false;
								break;
							}
							Thread.sleep(1000);
							handler.sendEmptyMessage(recordedTime);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			});
			timerThread.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	private void stopRecording() {
		// Clearing the flag first ends the timer loop at its next check.
		recording = false;

		try {
			videoSurface.stopRecord();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!StringUtils.isEmpty(filePath)) {
			LogUtils.debug("ChatRecordVideoActivity", "开始扫描视频文件");
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			File file = new File(filePath);
			// Whole KB by integer division, e.g. 2600 bytes gives 2; the scan broadcast then adds
			// the file to the media store.
			fileSize = (int) (file.length() / 1024);
			intent.setData(Uri.fromFile(file));
			sendBroadcast(intent);
		}

		// Redraws for whatever state the caller has already set, normally 2.
		updateRecordUi();
	}

	/**
	 * 根据状态更新UI状态
	 */
	private void updateRecordUi() {
		switch (state) {
		// 刚进入界面时
		case 0:
			leftButton.setText("取消");
			leftButton.setClickable(true);
			leftButton.setTextColor(getResources().getColor(R.color.white));

			rightButton.setVisibility(View.INVISIBLE);
			timeLayout.setVisibility(View.VISIBLE);
			timeText.setText("00:00");

			centerImage.setImageResource(R.drawable.chat_video_record_n);
			videoView.setVisibility(View.GONE);
			videoSurface.setVisibility(View.VISIBLE);

			try {
				// Restarts the surface's camera preview so a new recording can begin.
				videoSurface.reStartRecrod();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			break;

		// 正在录像时
		case 1:
			leftButton.setClickable(false);
			leftButton.setTextColor(getResources().getColor(R.color.chat_record_gray));

			centerImage.setImageResource(R.drawable.chat_video_record_s);
			break;

		// 暂停时生成的缩略图
		case 2:
			leftButton.setText("重拍");
			leftButton.setClickable(true);
			leftButton.setTextColor(getResources().getColor(R.color.white));

			rightButton.setVisibility(View.VISIBLE);

			centerImage.setImageResource(R.drawable.chat_video_play_icon_small);
			videoSurface.setVisibility(View.INVISIBLE);
			// ThumbnailUtils exists from API level 8; older devices get a plain black background
			// instead of a thumbnail of the recording.
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 8) {
				Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
				videoView.setBackgroundDrawable(new BitmapDrawable(thumbnail));
			} else {
				videoView.setBackgroundColor(getResources().getColor(R.color.black));
			}
			videoView.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.GONE);

			if (!StringUtils.isEmpty(filePath)) {
				videoView.setVideoPath(filePath);
				videoView.requestFocus();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 在达到录像长度限制时弹出提示框
	 */
	private void showMaxLengthDialog() {
		CustomDialog dialog = new CustomDialog.AlertDialogBuilder(context).setTitle("已停止录像").setMessage("已达到此视频的长度限制").setNegativeButton("好", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}

		// The handler already moved to state 2 before stopRecording; this keeps the preview state
		// after the dialog.
		state = 2;
		updateRecordUi();
	}

	/**
	 * 显示“发送”dialog
	 */
	private void showSendDialog() {
		new CustomDialog.AlertDialogBuilder(context).setTitle("提示").setMessage("视频压缩后大小为" + fileSize + "Kb,确定要发送吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("发送", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				AnalyticsTracker.trackEvent("3385-4.4.1-拍摄视频页", "点击", "发送");
				Intent intent = new Intent();
				// Only the file name, not the full path, is returned; videoSize is in KB and
				// videoTime in seconds.
				intent.putExtra("videoFile", fileName);
				intent.putExtra("videoSize", fileSize);
				intent.putExtra("videoTime", recordedTime);

				LogUtils.debug(TAG, "准备返回视频数据~~videoSize=" + fileSize + "~~videoTime=" + recordedTime);

				// The location extras are added only when locationType is 1.
				if (AppConstants.locationType == 1) {
					intent.putExtra("lan", AppConfig.latitude);
					intent.putExtra("lng", AppConfig.longitude);
					// 位置名称
					intent.putExtra("positionInfo", AppConfig.location.getLocationDesc());
				}
				setResult(RESULT_OK, intent);
				// 关闭该界面
				finish();
			}
		}).create().show();
	}

	/**
	 * Created with the activity on the main thread, so messages posted by the timer thread are
	 * handled there and may touch views; msg.what carries the elapsed seconds.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Formats as 00:ss, e.g. 7 gives 00:07 and 12 gives 00:12.
			if (msg.what < 10) {
				timeText.setText("00:0" + msg.what);
			} else {
				timeText.setText("00:" + msg.what);
			}
			// The state check stops a late message from stopping again after onPause or a tap has
			// already ended the recording.
			if (msg.what == maxRecordTime && state == 1) {
				// 达到最长录制时间，停止录像
				state = 2;
				stopRecording();
				// Only when the timer has already moved past the limit, e.g. to 11 for a limit of
				// 10, is the count set back to the limit and the dialog shown.
				if (recordedTime > maxRecordTime) {
					recordedTime--;
					showMaxLengthDialog();
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 开始播放
	 */
	private void startPlayback() {
		playing = true;
		LogUtils.debug("ChatRecordVideoActivity", "startPlay方法中");
		centerImage.setImageResource(R.drawable.chat_video_pause_icon_small);
		// Removes the thumbnail background set in updateRecordUi before playing.
		videoView.setBackgroundDrawable(null);
		videoView.seekTo(playPosition);
		videoView.start();
	}

	/**
	 * 暂停播放
	 */
	private void pausePlayback() {
		playing = false;
		centerImage.setImageResource(R.drawable.chat_video_play_icon_small);
		videoView.pause();
		// Saved so onResume, the user-present broadcast or the next tap can continue from here.
		playPosition = videoView.getCurrentPosition();
	}

}
