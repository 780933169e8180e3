/*
 * Drives the capture controls of a camera screen: a capture ring, a next button and three text
 * hints, while the album button, mode indicator and red line are hidden. The host passes the photo
 * count and the recorded segment lengths to updateState, which works out the total seconds and
 * sets the ring state, the hints and whether next can be tapped. Taps on the ring go through
 * onCaptureClick, which either requests a photo or starts or stops a video segment, and each
 * action is reported through EventListener. While a segment runs, a timer tracks elapsed time in
 * progressList, which is shared with the ring, and ends the segment itself once the remaining
 * length is used up. setEventListener must be called before any tap, and applyConfig before
 * updateState when the limits differ from the defaults.
 */
package com.alnevan.app.activity;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.chat.utils.camera.CameraConfig;
import com.alnevan.app.chat.utils.camera.view.CameraModeIndicator;
import com.alnevan.app.chat.utils.camera.view.CaptureProgressView;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 拍摄控制视图 使用此视图时，业务代码需实现EventListener的所有接口
 */
public class ChatCameraControlView extends LinearLayout implements
		CameraModeIndicator.ModeListener {
	/**
	 * In onCaptureClick, index 0 takes photos and index 1 records video; the view starts in index
	 * 1.
	 */
	public static final String[] MODE_NAMES = { "\u62cd\u7167", "\u6444\u50cf" };
	private CaptureProgressView captureProgressView;
	private ImageView albumButton;
	private ImageButton nextButton;
	private View redLineView;
	// 录制时间提示
	private TextView upMessageView;
	// 操作提示
	private TextView belowMessageView;
	// 下一步提示
	private TextView nextMessageView;
	private CameraModeIndicator modeIndicator;
	private String mode = MODE_NAMES[1];
	/**
	 * 最大照片数量
	 */
	private int maxPicNumber = 10;
	/**
	 * 录制视频最大长度
	 */
	private int maxVideoLength = 60;
	/**
	 * 录制视频时间至少大于该时间
	 */
	private int minVideoLength = 3;
	/**
	 * True from startRecording until stopRecording; the posted timer updates check it, so a tick
	 * that arrives after a stop is dropped.
	 */
	private boolean recording;
	private EventListener eventListener;
	private Timer progressTimer;
	private final int progressInterval = 1000;
	/**
	 * Seconds per recorded segment, one entry each, with the last entry belonging to the running
	 * segment; the same list is handed to the ring view.
	 */
	private List<Double> progressList;
	/**
	 * Total of the segments as of the last updateState call; the remaining time in startRecording
	 * and startProgress, and the shown time, are measured from it.
	 */
	private double recordedSeconds = 0;
	private String nextMsg;

	public ChatCameraControlView(Context context) {
		this(context, null);
	}

	public ChatCameraControlView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChatCameraControlView(Context context, @Nullable AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		// Starts with no photos and no segments, so the hints are blank and the next button is
		// gone.
		updateState(false, 0, null);
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.camera_controls_view, this);
		albumButton = (ImageView) findViewById(R.id.bt_album);
		albumButton.setVisibility(View.GONE);
		captureProgressView = (CaptureProgressView) findViewById(R.id.bt_capture);
		captureProgressView.setOnClickListener(clickListener);
		modeIndicator = (CameraModeIndicator) findViewById(R.id.mode_indicator);
		modeIndicator.setVisibility(View.GONE);
		nextButton = (ImageButton) findViewById(R.id.bt_next);
		nextButton.setOnClickListener(clickListener);
		upMessageView = (TextView) findViewById(R.id.tv_message_up);
		belowMessageView = (TextView) findViewById(R.id.tv_message_below);
		nextMessageView = (TextView) findViewById(R.id.tv_message_next);
		redLineView = findViewById(R.id.red_line);
		redLineView.setVisibility(View.GONE);
	}

	/**
	 * 根据照片数量和当前拍摄状态更新UI显示
	 * 
	 * @param recording
	 *            是否正在录制视频
	 * @param picNumber
	 *            当前照片数量
	 * @param progressList
	 *            录制进度条list
	 */
	public void updateState(boolean recording, int picNumber,
			List<Double> progressList) {
		// The caller's list is kept as is, and startProgress appends to this same list.
		this.progressList = progressList;
		this.recordedSeconds = 0;
		// Segments count only when there are no photos; for example, [2.0, 1.5] with 0 photos
		// gives 3.5 seconds.
		if (picNumber == 0 && progressList != null) {
			for (Double progress : progressList)
				recordedSeconds += progress;
		}
		// True only while something exists and its limit is not reached. At 10 of 10 photos or a
		// full video an open preview keeps its state, so a tap on the ring still goes back.
		boolean hasRecord = (picNumber > 0 && picNumber < maxPicNumber)
				|| (recordedSeconds > 0 && recordedSeconds < maxVideoLength);

		if (recordedSeconds > 0)
			showRecordedTime(recordedSeconds);
		else
			upMessageView.setText("");
		// The ring gets 2 while recording, 3 once the video is within half a second of the limit
		// (59.5 of 60), and 0 otherwise.
		int state = (recording ? 2
				: ((recordedSeconds >= (maxVideoLength - 0.5)) ? 3 : 0));
		// 剩余可拍照片数量
		String msg = (!recording && picNumber > 0) ? ((maxPicNumber - picNumber) + "")
				: null;
		captureProgressView.updateState(state, msg, this.progressList);

		if (mode.equals(MODE_NAMES[1])) {
			if (recording) {
				belowMessageView.setText("\u70b9\u51fb\u8fd4\u56de\u62cd\u6444");
			}
			else if (hasRecord)
				belowMessageView.setText("\u70b9\u51fb\u7ee7\u7eed\u62cd\u6444");
			else
				belowMessageView.setText("");
		} else {
			belowMessageView.setText("");
		}
		if (picNumber > 0) {
			nextButton
					.setImageDrawable(getResources().getDrawable(
							R.drawable.camera_next_enable));
			nextButton.setClickable(true);
			nextButton.setVisibility(View.VISIBLE);
		} else if (recordedSeconds > 0) {
			nextButton.setVisibility(View.VISIBLE);
			if (recordedSeconds >= minVideoLength) {
				nextButton.setImageDrawable(getResources().getDrawable(
						R.drawable.camera_next_enable));
				nextButton.setClickable(true);
			} else {
				nextButton.setImageDrawable(getResources().getDrawable(
						R.drawable.camera_next_disable));
				nextButton.setClickable(false);
			}
		} else {
			nextButton.setVisibility(View.GONE);
		}
		// With enough output the caller's nextMsg is shown in red; a video that is too short gets
		// the minimum length hint in grey.
		if (picNumber > 0 || recordedSeconds >= minVideoLength) {
			nextMessageView.setText(nextMsg);
			nextMessageView.setTextColor(0xFFFF4646);
		} else if (recordedSeconds > 0 && recordedSeconds < minVideoLength) {
			nextMessageView.setText("\u81f3\u5c11\u5927\u4e8e" + minVideoLength + "\u79d2");
			nextMessageView.setTextColor(0xFFE6E6E6);
		} else
			nextMessageView.setText("");

	}

	/** 视频拍摄时间按0.0秒形式显示 **/
	public void showRecordedTime(double recordedSeconds) {
		// One decimal, so 3.25 seconds shows as "3.2" under DecimalFormat's default half-even
		// rounding.
		DecimalFormat df = new DecimalFormat("0.0");
		upMessageView.setText(df.format(recordedSeconds) + "\u79d2");
	}

	/** 设置是否可拍摄 **/
	public void setCaptureEnabled(boolean enabled) {
		captureProgressView.setClickable(enabled);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_capture:
				onCaptureClick();
				break;
			case R.id.bt_next:
				eventListener.onNextClick();
				break;
			case R.id.bt_album:
				eventListener.onAlbumClick();
				break;
			default:
			}
		}
	};

	/** 点击相机-拍照还是录像状态更新 **/
	public void onCaptureClick() {
		// A running segment on the ring takes precedence over the mode: the tap only reports
		// onStopRecord and leaves the stop to the listener.
		if (captureProgressView.isRecording())
			eventListener.onStopRecord();
		else if (mode.equals(MODE_NAMES[0])) {
			// 照片
			setCaptureEnabled(false);
			eventListener.onTakePhoto();
		} else {
			// 视频
			if (!recording)
				startRecording();
			else
				stopRecording();
		}
	}

	public void startRecording() {
		// 没有剩余时间时不开始录制
		if (maxVideoLength - recordedSeconds <= 0)
			return;
		setCaptureEnabled(false);
		// The ring accepts taps again after one second, so a double tap cannot stop a segment that
		// has just started.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setCaptureEnabled(true);
			}
		}, 1000);
		redLineView.setVisibility(View.GONE);
		modeIndicator.setVisibility(View.GONE);
		albumButton.setVisibility(View.INVISIBLE);
		eventListener.onStartRecord();
		belowMessageView.setText("\u70b9\u51fb\u6682\u505c\u62cd\u6444");
		nextButton.setVisibility(View.INVISIBLE);
		nextMessageView.setText("");
		// The flag is set after startProgress, but the ticks are posted to the main thread and run
		// after this method returns, so they see it as true.
		startProgress();
		recording = true;
	}

	/** 录像时圆环进度 **/
	public void startProgress() {
		// Time left for this segment, for example 60 - 42.5 = 17.5 seconds.
		final double remaining = maxVideoLength - recordedSeconds;
		if (remaining <= 0) {
			LogUtils.e("CameraControlView", "video_length_remain <= 0");
			return;
		}
		final long startTime = System.currentTimeMillis();
		if (progressList == null) {
			progressList = new ArrayList<Double>();
		}
		// Adds a zero entry for the new segment; each tick rewrites the running segment's value.
		progressList.add((double) 0);
		captureProgressView.updateState(1, null, null);
		// Daemon timer ticking every 50 ms. The task runs off the main thread, so list and view
		// updates and the stop are posted.
		progressTimer = new Timer(true);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Elapsed seconds since the start, capped at remaining; finished is true only when
				// the cap applies, for example 17.6 becomes 17.5 with 17.5 remaining.
				double progress = (System.currentTimeMillis() - startTime) / 1000d;
				Log.d("CameraControlView", "startProgress: " + progress);
				if (progress > remaining)
					progress = remaining;
				final double progress1 = progress;
				final boolean finished = progress == remaining;
				// Cancels this task so no ticks follow the final value, which is still posted
				// below.
				if (finished)
					cancel();
				post(new Runnable() {
					@Override
					public void run() {
						if (!recording)
							return;
						if (progressList == null) {
							progressList = new ArrayList<Double>();
						}
						if (progressList.size() > 0) {
							progressList.remove(progressList.get(progressList.size() - 1));
						}
						progressList.add((double) progress1);
						if (finished) {
							// At the limit the segment ends through stopRecording, which reports
							// onRecordFinished, and the ring is not redrawn with the final value.
							stopRecording();
						} else {
							captureProgressView.setProgress(progressList);
							captureProgressView.postInvalidate();
							// The shown time includes earlier segments, for example 2.0 + 1.3
							// shows "3.3".
							showRecordedTime(progress1 + recordedSeconds);
						}
					}
				});
			}
		};
		// The first tick runs at once, then every 50 ms.
		progressTimer.scheduleAtFixedRate(task, 0, 50);
	}

	private void stopProgress() {
		// Requires a timer created by startProgress.
		progressTimer.cancel();
	}

	public void setEventListener(EventListener eventListener) {
		this.eventListener = eventListener;
	}

	public void stopRecording() {
		// Acts only while recording, so repeated calls do nothing. The ring is left disabled for
		// the host to enable again.
		if (recording) {
			setCaptureEnabled(false);
			stopProgress();
			upMessageView.setText("");// 提示信息
			belowMessageView.setText("");// 提示信息
			eventListener.onRecordFinished();
			recording = false;
		}
	}

	@Override
	public void onModeSelected(String mode) {
		if (StringUtils.isNullOrEmpty(mode))
			return;
	}

	/**
	 * 通过config数据设置各参数
	 * 
	 * @param mConfig
	 *            相机config数据bean
	 */
	public void applyConfig(CameraConfig mConfig) {
		// The new limits apply from the next updateState or startRecording call.
		maxPicNumber = mConfig.max_pic_number;
		maxVideoLength = mConfig.max_video_length;
		minVideoLength = mConfig.min_video_length;
		captureProgressView.applyConfig(mConfig);
	}

	/**
	 * 设置下一步提示信息
	 * @param msg
	 */
	public void setNextMsg(String msg){
		// Shown only at the next updateState call.
		this.nextMsg = msg;
	}
	/**
	 * Every callback is made on the main thread, from a click or a posted tick. onStopRecord
	 * follows a tap while the ring is recording, and onRecordFinished follows stopRecording.
	 */
	public interface EventListener {
		/** 拍照回调 **/
		void onTakePhoto();

		/** 摄像开始录制回调 **/
		void onStartRecord();

		/** 摄像结束录制回调 **/
		void onRecordFinished();

		/** 点击相册入口回调 **/
		void onAlbumClick();

		/** 点击下一步回调 **/
		void onNextClick();

		/** 点击摄像停止录制回调 **/
		void onStopRecord();
	}
}
