/*
 * Plays a chat video file in full screen, showing its thumbnail, size and duration until the play
 * icon is tapped. onCreate reads the file name and a semicolon-separated info string from the
 * intent, parses them, binds the views, fills in text and thumbnail, and then attaches listeners.
 * During playback the VideoView plays while a background thread counts the remaining seconds down
 * and posts each value to a main-thread Handler that updates the time label. That thread waits on
 * a shared lock while playback is paused, and seekAndPlay wakes it. Pauses and resumes from
 * touches, lifecycle callbacks and screen broadcasts all go through currentPosition and isPlaying.
 */
package com.alnevan.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chatManager.tools.ChatStorage;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.AnalyticsTracker;

import java.io.File;

/*****************************************************************************
 * <h2>Title：</h2> 视频播放页面界面<br/>
 ******************************************************************************
 */
public class ChatVideoPlayActivity extends Activity {
    private Context context;
    private VideoView videoView;
    private View titleBar;

    private ImageView closeButton;
    private Button rightButton, backButton;
    private TextView headerView, descView, sizeTimeView, timeView;
    private ImageView thumbnailView, playIcon;
    private View timeLayout;
    private String videoFileName, videoPath, videoInfo, videoSize, latitude, longitude, positionDesc;
    /**
     * videoTime and remainingTime are in seconds, counted down once per second; currentPosition is
     * the VideoView position in milliseconds, and 0 means nothing to resume.
     */
    private int videoTime,remainingTime,currentPosition;
    private Thread timeThread;
    private Bitmap thumbnail;
    private ChatStorage chatFileManager;
    /**
     * isRunning keeps the countdown thread looping; isPlaying decides whether it counts or waits
     * on lock.
     */
    private boolean isRunning = false, isPlaying = false;
    /**
     * Monitor shared by the countdown thread's wait and seekAndPlay's notify.
     */
    private Object lock = new Object();
    /**
     * Set false on screen-off and true only on unlock, so onResume does not restart playback
     * behind the lock screen.
     */
    private boolean isScreenOn = true;// 用于记录是否处于开屏状态
    private ScreenReceiver screenReceiver;
    private final String TAG = "ChatVideoPlayActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before setContentView, because requestWindowFeature must be
        // called before content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mm_video_play);

        initData();
        initViews();
        fillData();
        setListeners();

        AnalyticsTracker.trackPage("3385-4.4.1播放视频页");

        registerScreenReceiver();
    }

    /***************************************************
     * method：
     * <h2>Title: initData</h2> <br/>
     * <h2>Description: </h2>初始化数据 <br/>
     * void
     ***************************************************/
    private void initData() {
        // 接收传递来的文件路径及文件描述信息
        Intent intent = getIntent();
        // Both extras must be present, since contains is called on each without a null check.
        videoFileName = intent.getStringExtra("videoFileName");
        videoInfo = intent.getStringExtra("videoInfo");

        // 文件名不含路径时拼接聊天文件目录
        chatFileManager = ChatStorage.getInstance();
        // A name containing a separator is taken as a full path; otherwise the file is looked up
        // in the chat storage directory.
        if (videoFileName.contains(File.separator)) {
            videoPath = videoFileName;
        } else {
            videoPath = chatFileManager.getFileDirectory() + File.separator + videoFileName;
        }

        // 解析位置数据：视频大小；时间；纬度；经度；位置信息
        if (videoInfo.contains(";")) {
            // Expected layout is size;seconds;lat;lng;desc, for example "512;8;30.5;120.1;Park"
            // gives size "512", time 8 and desc "Park". With four fields or fewer, nothing is
            // assigned, and the second field must parse as an integer.
            String[] videoInfoArray = videoInfo.split(";");
            if (videoInfoArray.length > 3) {
                videoSize = videoInfoArray[0];
                videoTime = Integer.valueOf(videoInfoArray[1]);
                latitude = videoInfoArray[2];
                longitude = videoInfoArray[3];
                // The description is optional; a fifth field that is empty leaves positionDesc
                // null, and fillData then hides it.
                if (videoInfoArray.length > 4 && !StringUtils.isNullOrEmpty(videoInfoArray[4])) {
                    positionDesc = videoInfoArray[4];
                }
            }
        }
        context = this;
        LogUtils.debug(TAG, "initData方法中：videoSize=" + videoSize + "~~videoTime=" + videoTime + "~~lat=" + latitude
                + "~~lng=" + longitude + "~~videoPositionDesr=" + positionDesc);
    }

    /***************************************************
     * method：
     * <h2>Title: initViews</h2> <br/>
     * <h2>Description: </h2>初始化页面组件 <br/>
     * void
     ***************************************************/
    private void initViews() {
        titleBar = findViewById(R.id.id_titlebar);
        titleBar.setVisibility(View.GONE);
        rightButton = (Button) findViewById(R.id.btn_right1);
        backButton = (Button) findViewById(R.id.btn_back);
        headerView = (TextView) findViewById(R.id.tv_header);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        descView = (TextView) findViewById(R.id.tv_video_play_bottom_descrinfo);
        sizeTimeView = (TextView) findViewById(R.id.tv_video_play_bottom_size_time);
        playIcon = (ImageView) findViewById(R.id.iv_video_play_icon);
        thumbnailView = (ImageView) findViewById(R.id.iv_video_play_thumbnail);
        videoView = (VideoView) findViewById(R.id.vv_video_play);
        timeLayout = findViewById(R.id.ll_video_play_time);
        timeView = (TextView) findViewById(R.id.tv_video_play_time);

    }

    /***************************************************
     * method：
     * <h2>Title: fillData</h2> <br/>
     * <h2>Description: </h2>填充页面数据 <br/>
     * void
     ***************************************************/
    private void fillData() {
        // 位置信息有则显示，无则隐藏
        if (StringUtils.isNullOrEmpty(positionDesc) || positionDesc.contains("null")) {
            // A description holding the text "null" is treated as missing too.
            descView.setVisibility(View.INVISIBLE);
        } else {
            descView.setText(positionDesc);
        }

        StringBuilder stringBuilder = new StringBuilder();
        int colorStart = 0;
        if (!StringUtils.isNullOrEmpty(videoSize)) {
            stringBuilder.append(videoSize);
            stringBuilder.append("k");
        }
        if (videoTime > 0) {
            // colorStart marks the separating space, and the span covers only that one character.
            // For "512" and 8 seconds the text is "512k 00:08" and colorStart is 4. With no size
            // it is 0, the leading space. With no time no span is set.
            colorStart = stringBuilder.length();
            stringBuilder.append(" ");
            if (videoTime >= 10) {
                stringBuilder.append("00:");
                // The label shows whole seconds after "00:", zero-padded below 10, so 8 gives
                // "00:08" and 12 gives "00:12"; the same format is used by the Handler during
                // countdown.
                timeView.setText("00:" + videoTime);
            } else {
                stringBuilder.append("00:0");
                timeView.setText("00:0" + videoTime);
            }
            stringBuilder.append(videoTime);
        }
        // With neither size nor time, the size and time line is hidden instead of showing empty
        // text.
        if (stringBuilder.length() == 0) {
            sizeTimeView.setVisibility(View.INVISIBLE);
        } else {
            LogUtils.debug(TAG, "fillData方法中：stringBuilder=" + stringBuilder.toString());
            SpannableString mSpannableString = new SpannableString(stringBuilder);
            // 设置前景色为透明色
            if (videoTime > 0) {
                mSpannableString.setSpan(new ForegroundColorSpan(android.graphics.Color.TRANSPARENT), colorStart, colorStart + 1,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            LogUtils.debug(TAG, "fillData方法中：mSpannableString=" + mSpannableString.toString());
            sizeTimeView.setText(mSpannableString);
        }

        // 设置顶部信息
        headerView.setVisibility(View.VISIBLE);
        headerView.setText("视频");

        // 有位置信息时设置右侧按钮文字，按钮保持隐藏
        if (!StringUtils.isNullOrEmpty(latitude) && !StringUtils.isNullOrEmpty(longitude)
                && !(Double.valueOf(latitude) < 0) && !(Double.valueOf(longitude) < 0)) {
            rightButton.setVisibility(View.INVISIBLE);
            rightButton.setText("查看位置");
        } else {
            rightButton.setVisibility(View.INVISIBLE);
        }

        // 显示视频截图
        thumbnailView.setVisibility(View.VISIBLE);
        // Grabs a frame from the file for the still shown before and after playback; the same
        // bitmap is restored in onCompletion.
        thumbnail = ThumbnailUtils.createVideoThumbnail(videoPath, Thumbnails.MINI_KIND);
        thumbnailView.setImageBitmap(thumbnail);
    }

    /***************************************************
     * method：
     * <h2>Title: setListeners</h2> <br/>
     * <h2>Description: </h2>设置页面组件监听器 <br/>
     * void
     ***************************************************/
    private void setListeners() {
        ClickHandler listener = new ClickHandler();
        backButton.setOnClickListener(listener);
        rightButton.setOnClickListener(listener);
        playIcon.setOnClickListener(listener);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = false;
                // Only ACTION_DOWN is consumed, so each tap toggles once. Pausing stores the
                // position first so that seekAndPlay can resume from it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isPlaying) {
                        currentPosition = videoView.getCurrentPosition();
                        videoView.pause();
                        markPaused();
                    } else {
                        seekAndPlay(currentPosition);
                    }
                    consume = true;
                }
                return consume;
            }
        });

        videoView.setOnCompletionListener(listener);
        closeButton.setOnClickListener(listener);
    }

    /***************************************************
     * method：
     * <h2>Title: startPlay</h2> <br/>
     * <h2>Description: </h2>开始播放视频 <br/>
     * void
     ***************************************************/
    private void startPlay() {
        // Hides the still and play icon and shows the VideoView with the elapsed-time overlay;
        // playback restarts at position 0.
        thumbnailView.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.seekTo(0);
        videoView.setZOrderOnTop(true);
        titleBar.setVisibility(View.GONE);

        // VideoView上添加时间显示
        timeLayout.setVisibility(View.VISIBLE);
        // Both flags are set before the thread starts, so its first loop counts instead of
        // waiting.
        isRunning = true;
        isPlaying = true;
        // onCompletion clears timeThread, so each new playback builds a fresh thread, since a
        // Thread can be started only once.
        if (timeThread == null) {
            timeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Counts from the full duration each time. For videoTime 8 it posts 7, 6, ...
                    // 0 at one-second steps, and after the 0 it leaves the loop.
                    remainingTime = videoTime;
                    while (isRunning) {
                        try {
                            boolean counted = false;
                            synchronized (lock) {
                                if (!isPlaying) {
                                    // While paused, the thread blocks here until seekAndPlay
                                    // notifies or onDestroy interrupts.
                                    lock.wait();
                                } else {
                                    remainingTime--;
                                    // The remaining seconds travel as the message's what field, so
                                    // no message object is built.
                                    handler.sendEmptyMessage(remainingTime);
                                    counted = true;
                                }
                            }
                            if (counted) {
                                // Sleeping outside the synchronized block leaves the lock free, so
                                // seekAndPlay can take it to notify without waiting a second.
                                Thread.sleep(1000);
                                if (remainingTime <= 0) {
                                    isRunning = false;
                                }
                                LogUtils.debug(TAG, "时间线程运行中！当前位置：" + currentPosition);
                            }
                        } catch (InterruptedException e) {
                            // An interrupt only ends the current wait or sleep; the loop exits
                            // once isRunning has been cleared.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        timeThread.start();
        videoView.start();
    }

    /***************************************************
     * method：
     * <h2>Title: markPaused</h2> <br/>
     * <h2>Description: </h2>标记暂停播放 <br/>
     * void
     ***************************************************/
    private void markPaused() {
        // Only the flag changes; the counting thread sees it on its next pass and then waits.
        isPlaying = false;
    }

    /***************************************************
     * method：
     * <h2>Title: seekAndPlay</h2> <br/>
     * <h2>Description: </h2>从指定位置继续播放 <br/>
     * void
     ***************************************************/
    private void seekAndPlay(int currentPosition) {
        // The flag is set before notify so the woken thread finds isPlaying true and counts
        // instead of waiting again. A notify with no waiter has no effect.
        isPlaying = true;
        // 重新唤醒线程
        synchronized (lock) {
            lock.notify();
        }
        //重新设置播放位置
        videoView.seekTo(currentPosition);
        videoView.start();
    }

    /**
     * *************************************************
     * <h2>Description: </h2>更新界面显示的剩余时间
     ***************************************************/
    private Handler handler = new Handler() {
        // Created on the main thread with the activity, so messages from the countdown thread are
        // handled there and may touch views.
        @Override
        public void handleMessage(Message msg) {
            // Same zero-padding as fillData: 7 shows "00:07", 15 shows "00:15".
            if (msg.what > 9) {
                timeView.setText("00:" + msg.what);
            } else {
                timeView.setText("00:0" + msg.what);
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        // A zero position means no paused playback to resume, so the countdown goes back to the
        // full duration.
        if (currentPosition == 0) {
            remainingTime = videoTime;
        }
        LogUtils.debug("ChatVideoPlayActivity:", "onResume ->videoCurrentPosition:" + currentPosition + " isOpenScreenGard:" + isScreenOn);
        // Resumes only if the screen was not turned off; after a lock, playback restarts from the
        // unlock broadcast.
        if (currentPosition != 0 && isScreenOn) {
            LogUtils.debug("ChatVideoPlayActivity:", "onResume continuePlay->videoCurrentPosition:" + currentPosition
                    + " isOpenScreenGard:" + isScreenOn);
            seekAndPlay(currentPosition);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports this activity to the application singleton; onStop reports the stop.
        CKghApp.getInstance().onStartActivity(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        CKghApp.getInstance().onStopActivity();
    }

    @Override
    protected void onPause() {

        // Saves the position and pauses so onResume or unlock can continue from the same point;
        // the countdown thread then waits.
        if (isPlaying) {
            currentPosition = videoView.getCurrentPosition();
            videoView.pause();
            LogUtils.debug("ChatVideoPlayActivity:", "onPause pausePlay->isPlaying:" + isPlaying);
            markPaused();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clearing isRunning and then interrupting wakes the thread out of wait or sleep so its
        // loop ends.
        isRunning = false;
        if (timeThread != null) {
            timeThread.interrupt();
        }
        // Pairs with the registration made in onCreate.
        unregisterScreenReceiver();
        super.onDestroy();
    }

    // 监听屏幕开关的广播接收者
    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-on only logs; playback waits for the user to unlock.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                LogUtils.debug(TAG, "ACTION_SCREEN_ON~~~~~~~~~~~~~~");
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                isScreenOn = false;
                LogUtils.debug(TAG, "ACTION_SCREEN_OFF~~~~~~~~~~~~~~");
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // Unlock resumes playback when a position was saved; a zero position means nothing
                // was paused.
                isScreenOn = true;
                if (currentPosition != 0) {
                    seekAndPlay(currentPosition);
                }
                LogUtils.debug(TAG, "ACTION_USER_PRESENT~~~~~~~~~~~~~~");
            }
        }
    }

    // 注册 开屏、锁屏、解锁广播接收者
    private void registerScreenReceiver() {
        // Screen on, off and unlock are collected in one filter so a single receiver tracks all
        // three; these screen broadcasts reach only receivers registered in code.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Reuses an existing receiver, so the object registered here is the one onDestroy
        // unregisters.
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver();
        }
        registerReceiver(screenReceiver, filter);
    }

    // 反注册开屏、锁屏、解锁广播接收者
    private void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }

    /*****************************************************************************
     * <h2>Title：</h2> 注册视频播放完毕、控件点击监听事件<br/>
     ******************************************************************************
     */
    private class ClickHandler implements OnCompletionListener, OnClickListener {
        /*
         * （方法） <h2>Title: onCompletion</h2> <br/> <h2>Description: </h2> <媒体播放完毕的回调>
         * （参数 媒体播放类 mediaPlayer ） （返回值void）
         * 
         * @see
         * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.
         * media.MediaPlayer)
         */

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Returns to the pre-play state with thumbnail and play icon. Clearing isRunning,
            // timeThread and currentPosition makes the next tap call startPlay from the start
            // instead of resuming.
            thumbnailView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            timeLayout.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.GONE);
            thumbnailView.setImageBitmap(thumbnail);
            isRunning = false;
            timeThread = null;
            currentPosition = 0;
        }

        /*
         * （方法） <h2>Title: onClick</h2> <br/> <h2>Description: </h2> <点击事件>
         * （参数 点击事件 v ） （返回值void）
         * 
         * @see
         * android.view.View.OnClickListener#onClick(android.view.View)
         */

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
            // 退出
                case R.id.btn_back:
                case R.id.iv_close:
                    finish();
                    break;
                // 查看拍摄位置
                case R.id.btn_right1:
                    AnalyticsTracker.trackEvent("3385-4.4.1-拍摄视频页", "点击", "查看位置");
                    intent = new Intent(context, ChatVideoLookPosition.class);
                    // The position screen gets longitude as "x" and latitude as "y".
                    intent.putExtra("x", longitude).putExtra("y", latitude);
                    startActivity(intent);
                    break;
                case R.id.iv_video_play_icon:
                    // 播放视频
                    if (!isRunning) {
                        startPlay();
                    } else {
                        seekAndPlay(currentPosition);
                    }

                // The play-icon case falls through to here, where it only breaks.
                default:
                    break;
            }
        }

    }
}
