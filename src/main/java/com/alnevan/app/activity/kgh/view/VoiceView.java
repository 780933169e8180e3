/*
 * Displays a voice clip's length and, on tap, plays the clip through the shared VoicePlayManager,
 * fetching it first on a background thread when the file at filePath is absent or zero-length. A
 * tap calls play, which either plays the local file or starts a VoiceDownloadTask. The task
 * streams the URL into filePath and posts message 1 or 2 to the handler, which plays the file and
 * clears isDownloading. isDownloading is set on the main thread before the thread starts and is
 * cleared only in handleMessage, so one view runs at most one download at a time.
 */
package com.alnevan.app.activity.kgh.view;

import com.alnevan.app.utils.ToastUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.manager.VoicePlayManager;
import com.alnevan.app.chatManager.tools.ChatStorage;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.usertrack.FUTAnalytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a voice clip's duration and plays it on tap, downloading it from url to filePath first
 * when the local file is missing or empty. Callers set url and filePath and call setVoiceTime before
 * any tap.
 */
public class VoiceView extends RelativeLayout {
	private final int mode = 1;
	private AnimationDrawable animDrawable;
	private boolean isDownloading;
	private Thread downloadThread;
	Context context;
	View rootView;
	ImageView animImage;
	TextView timeText;
	ImageView redDot;
	public String url;// 语音文件链接地址
	public String voiceTime;// 语音时长
	public String filePath;// 文件路径
	private String caseName;

	/**
	 * Both constructors run initView, so the child views and the click listener exist before any
	 * setter such as setVoiceTime touches timeText.
	 */
	public VoiceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public VoiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	private void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so the layout root's own layout attributes are dropped; addView
		// below attaches it with this layout's default params.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.view_home_voice, null);
		animImage = (ImageView) rootView.findViewById(R.id.iv_voiceanim);
		timeText = (TextView) rootView.findViewById(R.id.tv_voicetime);
		redDot = (ImageView) rootView.findViewById(R.id.iv_reddot);

		VoiceView.this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If setCaseName was never called, the event name ends in the text null.
				FUTAnalytics.recordEvent("服务案例-播放语音-" + caseName, null);
				play(); 
			}
		});
		
		this.addView(rootView);
	}
	public void play() {
		// The unread marker is hidden on every tap, even when nothing ends up playing.
		redDot.setVisibility(View.GONE);
		// The duration is later read as whole seconds with Integer.parseInt, so a value such as
		// 3.5 passes this check but fails in the inner catch and shows the format-error toast.
		if (StringUtils.isNullOrEmpty(this.voiceTime)
				|| "0".equals(this.voiceTime)) {
			return;
		}
		try {
			// A tap while this same file is already playing does nothing; if the player's state
			// check throws IllegalStateException, the manager is reset and this tap ends without
			// playing.
			if (VoicePlayManager.getInstance() != null && VoicePlayManager.getInstance().isPlaying(filePath))
				return;
		} catch (IllegalStateException e) {
			VoicePlayManager.getInstance().reset();
			return;
		}

		// Prevents a second download thread for this view. The flag is cleared in handleMessage,
		// after message 1 (downloaded) or 2 (failed) arrives.
		if (isDownloading)
			return;
		if (AppConfig.hasSdCard) {
			if (StringUtils.isNullOrEmpty(this.filePath))
				return;
			try {
				// 判断本地是否有文件
				File file = new File(this.filePath);
				// A zero-length file counts as missing, so an empty file left behind is fetched
				// again.
				if (file.exists() && file.length() != 0) {
					// 播放语音
					try {
						animDrawable = (AnimationDrawable) animImage
								.getDrawable();
						VoicePlayManager.getInstance().play(context, animDrawable,
								this.filePath, Integer.parseInt(voiceTime));
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showToast(context, "格式错误，无法播放");
					}
				} else {// 本地没有文件
					// A null or malformed url makes the task fail at new URL, which deletes the
					// file and posts message 2.
					downloadVoice();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast(context, "手机无SD卡,该功能无法使用");
		}
		return;
	}
	/**
	 * 下载语音文件
	 */
	private void downloadVoice() {
		// Set before the thread starts, so a second tap, also handled on the main thread, sees it
		// at once.
		isDownloading = true;
		downloadThread = new Thread(new VoiceDownloadTask(this.filePath,
				this.url));
		downloadThread.start();
	}
	/**
	 * 获取语音文件存储路径
	 */
	private String getVoicePath() {
		// voiceTime is parsed as a full date-time text; a plain seconds value such as 12 fails to
		// parse, so the name falls back to the current time in milliseconds.
		long time = 0;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = formatter.parse(voiceTime);
			time = date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			time = System.currentTimeMillis();
		}
		String voiceName = "voice" + time + ".amr";
		return ChatStorage.getInstance().getVoiceDir()
				+ File.separator + voiceName;
	}
	/**
	 * Holds its own copies of url and filePath, so later changes to the view's fields do not
	 * affect a running download.
	 */
	class VoiceDownloadTask implements Runnable {
		private String url;
		private String filePath;
		public VoiceDownloadTask(String filePath, String url) {
			this.url = url;
			this.filePath = filePath;
		}
		@Override
		public void run() {
			FileOutputStream fos = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			boolean done = false;
			try {
				File file = new File(filePath); 
				
				// Opening the stream creates or truncates the target file before any network work,
				// so it has length 0 until the copy finishes.
				fos = new FileOutputStream(file);

				URL path = new URL(this.url);
				conn = openConnection(path);
				conn.connect(); 
				is = conn.getInputStream();
				Log.e("VoiceDownTask", "传递的两个参数为：" + filePath + "~~~" + this.url);

				// Any other status skips the write and leaves done false, so the finally block
				// cleans up and posts message 2.
				if (conn.getResponseCode() == 200) {
					Log.e("VoiceDownTask", "返回OK，准备写入文件");
					// 将音频数据写入本地文件
					int len = 0;
					// The whole body is buffered in memory and written in one call, so a read
					// error midway writes nothing to the file.
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int all = conn.getContentLength();
					byte[] buffer = new byte[1024];
					while ((len = is.read(buffer)) != -1) {
						bos.write(buffer, 0, len);
						all -= len;
					}
					fos.write(bos.toByteArray());

					bos.close();
					is.close();
					fos.close();

					/** 通知主线程播放下载好的文件 */
					Message msg = new Message();
					Bundle b = new Bundle();// 存放数据
					b.putString("filePath", filePath);
					msg.setData(b);
					msg.what = 1;
					handler.sendMessage(msg);
					// Set only after message 1 is queued, so on success the finally block neither
					// deletes the file nor posts message 2.
					done = true;
				}
			} catch (Exception e) {
				Log.e("VoiceDownTask", "语音下载失败", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
				// A failed download leaves no file behind and lets a later tap try again.
				if (!done) {
					try {
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
					new File(filePath).delete();
					handler.sendEmptyMessage(2);
				}
			}
		}

	}
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle data = msg.getData();
				if (data != null) {
					String filePath = data.getString("filePath");
					// The downloaded clip plays as soon as it arrives, without a second tap.
					playFile(filePath);
				}
				isDownloading = false;
				break;
			case 2:
				isDownloading = false;
				break;

			default:
				break;
			}
		}
	};
	private void playFile(String filePath) {
		if (filePath != null) {
			this.filePath = filePath;
			try {
				animDrawable = (AnimationDrawable) animImage
						.getDrawable();
				VoicePlayManager.getInstance().play(context, animDrawable,
						this.filePath, Integer.parseInt(voiceTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setUseCaches(false);
		// Times are in milliseconds: 10 seconds to connect and 5 seconds between reads.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(5000); 
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Connection", "Keep-Alive");
		return conn;
	}


	/** 语音时长（秒），同时显示在时长文字上 */
	public void setVoiceTime(String voiceTime) {
		this.voiceTime = voiceTime;
		// A value of 12 shows as 12 followed by a double quote mark; null or empty clears the
		// text.
		timeText.setText(StringUtils.isNullOrEmpty(voiceTime) ? "" : voiceTime + "\"");
	}

	/** 统计用的案例名 */
	public void setCaseName(String caseName) {
		this.caseName = caseName;
	}
}
