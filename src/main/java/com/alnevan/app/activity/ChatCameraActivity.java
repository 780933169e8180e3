/*
 * Runs a camera screen that collects captured photos or recorded video segments and returns them
 * to the calling screen as an activity result. ChatCameraView delivers each capture through
 * captureCallback, which saves the file, adds a PictureItem or RecordResult to photoList or
 * videoList, and refreshes the control bar and the horizontal thumbnail strip from those lists.
 * Tapping a thumbnail sets selectedItem, which hides the camera surface and shows the lazily
 * inflated PreviewHolder; clearing selectedItem restores the surface. The next action returns a
 * single recorded video directly or merges several segments on a worker thread, while the album
 * button defers to SelectPicsAndVideoActivity and relays its result. onCreate must run readIntent
 * before findViews and bindListeners, because both use the text and configuration it fills in.
 */
package com.alnevan.app.activity;

import com.alnevan.app.utils.ToastUtils;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.alnevan.app.R;
import com.alnevan.app.chat.utils.camera.CameraConfig;
import com.alnevan.app.chat.utils.camera.CameraFileUtils;
import com.alnevan.app.chat.utils.camera.VideoMerger;
import com.alnevan.app.chat.utils.camera.model.PictureItem;
import com.alnevan.app.chat.utils.camera.model.RecordResult;
import com.alnevan.app.chat.utils.camera.view.PreviewAdapter;
import com.alnevan.app.utils.AppConstants;
import com.alnevan.app.entity.PhotoInfo;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.ResourceUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.AnalyticsTracker;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.view.HorizontalListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChatCameraActivity extends BaseActivity {
    // 控件
    private RelativeLayout previewBoard;
    private ChatCameraView cameraView;
    private ChatCameraControlView controlView;
    private HorizontalListView previewList;
    private Button finishButton;

    // 预览区
    private PreviewHolder previewHolder;
    private PreviewAdapter previewAdapter;
    /**
     * Captured photos in capture order; refreshListScroll shows this list instead of videoList
     * whenever it is non-empty.
     */
    private List<PictureItem> photoList = new ArrayList<>();
    /**
     * Recorded segments; their durations go to the control view and are summed for the result, and
     * the whole list is handed to VideoMerger.merge when it holds more than one segment.
     */
    private List<RecordResult> videoList = new ArrayList<>();
    /**
     * A PictureItem, a RecordResult or null; non-null means the preview covers the live camera
     * surface, and onPause, onResume and refreshPreview all branch on it.
     */
    private Object selectedItem;

    // 配置项
    private String nextMessageText = "完成并上传";
    private CameraConfig cameraConfig;
    /**
     * Fallback of 300 used when the intent lacks maxVideoTime; it is only forwarded to the album
     * picker.
     */
    private int maxVideoTime = 5 * 60;
    private int minVideoTime = 0; //默认是0

    // 布局
    private boolean touchMoved;
    private float touchDownX;
    /**
     * Last seen decor height, cached so the layout listener only acts when the height actually
     * changes.
     */
    private int decorHeight; //DecorView的高度
    /**
     * Set in setupLayout to a 4:3 height derived from the screen width.
     */
    private int previewHeight; //预览框的高度
    /**
     * True between onStartRecord and onRecordFinished; while set, selection and video deletion are
     * ignored and the back key stops recording instead of exiting.
     */
    private boolean recording; //是否正在录制视频

    // 回调、监听器
    private ChatCameraView.CaptureCallback captureCallback = new ChatCameraView.CaptureCallback() {
        @Override
        public void onPhotoTaken(byte[] data, int orientation) {
            // The path is taken before the data check, so an empty capture still reaches the code
            // below that re-enables capture, without adding an item.
            File photoFile = new File(CameraFileUtils.getPhotoPath());

            if (data != null && data.length > 0) {
                try {
                    // An IOException is only printed; success is judged afterwards from the file's
                    // existence and non-zero length.
                    photoFile.createNewFile();
                    CameraFileUtils.saveJpeg(data, orientation, photoFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (photoFile.exists() && photoFile.length() > 0) {
                PictureItem picture = new PictureItem();
                picture.path = photoFile.getAbsolutePath();
                photoList.add(picture);

                refreshControls();
                // Passing true scrolls the strip to its right end so the newest thumbnail is
                // visible.
                refreshListScroll(true);
            }
            // Runs whether or not a photo was added, so the capture button is re-enabled after
            // failed saves too.
            controlView.setCaptureEnabled(true);
        }

        @Override
        public void onVideoRecorded(RecordResult result) {
            // A null result is ignored entirely.
            if (result != null) {
                File finalFile = new File(result.path);

                // Only a regular, non-empty file is accepted as a segment.
                if (finalFile != null && finalFile.isFile() && finalFile.length() > 0) {
                    // 创建缩略图
                    String thumbPath = CameraFileUtils.getThumbPath();
                    Bitmap thumbBitmap = ThumbnailUtils.createVideoThumbnail(finalFile.getAbsolutePath(), CameraConfig.THUMB_TYPE);

                    // A segment is added only when its thumbnail was saved, because the preview
                    // shows thumbPath as the video's first frame.
                    if (thumbBitmap != null && CameraFileUtils.saveThumbnail(thumbBitmap, thumbPath)) {

                        result.thumbPath = thumbPath;
                        // The duration is read back from the saved file rather than taken from the
                        // recorder.
                        result.setDuration(CameraFileUtils.getVideoDuration(result.path));
                        // Integer division truncates; for example, 1,500,000 bytes gives 1464 KB.
                        result.sizeKb = (int) (finalFile.length() / 1024);
                        videoList.add(result);

                        // Runs after the new segment is added, so the newest segment is the one
                        // whose duration may be trimmed or stretched to the limit.
                        adjustVideoDuration(videoList);

                        LogUtils.debug("CameraActivity", result.toString());

                        refreshControls();
                        refreshListScroll(true);
                        controlView.setCaptureEnabled(true);
                        // The bitmap is recycled once its pixels are written to thumbPath.
                        thumbBitmap.recycle();

                        // Returning skips the failure handling below.
                        return;
                    }
                }

                // Reached when the file is missing or empty, or when the thumbnail could not be
                // created or saved; the list is refreshed without scrolling.
                toast("录制失败，请重新录制");
                refreshControls();
                refreshList();
                controlView.setCaptureEnabled(true);
            }
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Global layout fires often, so the control view is resized only when the decor height
            // differs from the cached value.
            if (decorHeight != getWindow().getDecorView().getHeight()) {
                decorHeight = getWindow().getDecorView().getHeight();

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) controlView.getLayoutParams();
                // The control view takes the height left below the preview, with 170dp as the
                // minimum. For example, decor 1920 px and preview 1440 px leave 480 px, but at 3x
                // density 170dp is 510 px, so the height becomes 510.
                params.height = Math.max(StringUtils.dpToPx(170.0F), decorHeight - previewHeight);

                LogUtils.debug("CameraActivity", "mCameraControlView：" + StringUtils.dpToPx(170.0F) + ";" + (decorHeight - previewHeight));
                // The params object was changed in place, so a layout pass must be requested for
                // the new height to apply.
                controlView.requestLayout();
            }
        }
    };

    private ChatCameraControlView.EventListener controlEventListener = new ChatCameraControlView.EventListener() {
        @Override
        public void onTakePhoto() {
            AnalyticsTracker.trackEvent("3385-8.5.2-相机首页", "点击", "拍照");
            // The picture comes back asynchronously through captureCallback.onPhotoTaken.
            cameraView.takePhoto();
        }

        @Override
        public void onStartRecord() {
            AnalyticsTracker.trackEvent("3385-8.5.2-相机首页", "点击", "摄像");
            // The flag is set before recording starts; the finish button stays hidden until
            // onRecordFinished shows it again.
            recording = true;
            cameraView.startRecord();
            finishButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRecordFinished() {
            // The finished segment arrives through captureCallback.onVideoRecorded.
            cameraView.stopRecord();
            finishButton.setVisibility(View.VISIBLE);
            recording = false;
        }

        @Override
        public void onAlbumClick() {
            AnalyticsTracker.trackEvent("3385-8.5.2-相机首页", "点击", "相册");
            Intent intent = new Intent(mContext, SelectPicsAndVideoActivity.class);
            // Forwards the configured limits to the album picker.
            intent.putExtra("PIC_NUM", cameraConfig.max_pic_number);
            intent.putExtra("maxVideoTime", maxVideoTime);
            intent.putExtra("minVideoTime", minVideoTime);
            // isVideoLoaded is sent only when the configuration allows no videos.
            if (cameraConfig.max_video_number == 0) {
                intent.putExtra("isVideoLoaded", true);
            }
            // Request code 1001 is matched in onActivityResult.
            startActivityForResultAndAnima(intent, 1001);
        }

        @Override
        public void onNextClick() {
            // Without a network connection, only a toast is shown and nothing is returned.
            if (!ToastUtils.isNetworkAvailable(ChatCameraActivity.this)) {
                toast("网络连接失败，请检查网络设置");
            } else {
                // Sums durations and sizes over all segments; for example, durations 3.2 and 4.5
                // with 800 KB and 1200 KB give totals of 7.7 and 2000.
                double totalTime = 0, totalSize = 0;
                for (int i = 0; i < videoList.size(); i++) {
                    totalTime += videoList.get(i).duration;
                    totalSize += videoList.get(i).sizeKb;
                }

                // A single .mp4 segment is returned as it is, with no merge. With no segments, or
                // a single segment not ending in .mp4, neither branch runs and the screen stays
                // open.
                if (videoList != null && videoList.size() == 1 && videoList.get(0).path.endsWith(".mp4")) {
                    finishWithResult(null, videoList.get(0).path, videoList.get(0).thumbPath, totalTime, totalSize, true);
                } else if (videoList != null && videoList.size() > 1) {
                    // The dialog is made non-cancelable so the screen stays blocked while the
                    // merge runs.
                    final Dialog loadingDialog = ToastUtils.showProgressDialog(mContext, "视频处理中...");
                    loadingDialog.setCancelable(false);

                    final String outputPath = CameraFileUtils.getVideoMergePath();
                    // 合并视频
                    final double duration = totalTime;
                    final double size = totalSize;

                    // Merging runs on a worker thread so the UI thread can keep drawing the
                    // progress dialog.
                    new Thread() {
                        @Override
                        public void run() {
                            if (VideoMerger.merge(videoList, outputPath)) {
                                // Dismissing the dialog and finishing the activity are posted back
                                // to the UI thread; the first segment's thumbnail serves as the
                                // thumbnail for the merged file.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingDialog.dismiss();
                                        finishWithResult(null, outputPath, videoList.get(0).thumbPath, duration, size, true);
                                    }
                                });
                            } else {
                                loadingDialog.dismiss();
                                toast("视频处理失败，请重试");
                            }
                        }
                    }.start();
                }
            }
        }

        @Override
        public void onStopRecord() {
            // Clears the selection so refreshPreview returns to the live camera.
            selectedItem = null;
            refreshControls();
            refreshPreview();
            refreshList();
        }
    };

    private PreviewAdapter.ItemActionListener itemActionListener = new PreviewAdapter.ItemActionListener() {
        @Override
        public void onDelete(Object item) {
            // Photos are removed at once; a video needs confirmation and is ignored while
            // recording.
            if (item instanceof PictureItem) {
                removeItem(item);
            } else if (!recording) {
                confirmDelete(item);
            }
        }

        @Override
        public void onSelect(Object item) {
            selectPreview(item);
        }
    };

    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only bt_finish is registered with this listener.
            switch (v.getId()) {
                case R.id.bt_finish:
                    confirmExit();
                    break;
            }
        }
    };

    /**
     * Subtracts every segment's duration from max_video_length; if less than 1 is left, the last
     * segment's duration becomes its own duration plus the remainder, so the total equals the
     * limit. For example, a limit of 15 with durations 6 and 9.4 leaves -0.4, so the last becomes
     * 9.0; durations 6 and 8.5 leave 0.5, so the last becomes 9.0.
     */
    private void adjustVideoDuration(List<RecordResult> videoList) {
        if (videoList != null && videoList.size() > 0) {
            double totalLeft = cameraConfig.max_video_length;
            RecordResult last = null;

            for (RecordResult record : videoList) {
                totalLeft -= record.duration;
                last = record;
            }

            if (totalLeft < 1 && last != null) {
                last.setDuration(totalLeft + last.duration);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only a successful return from the album picker started with 1001.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String thumbPath = "";
            String videoUrl = data.getStringExtra("videoUrl");
            if (!StringUtils.isEmpty(videoUrl)) {
                // A thumbnail is made only for a picked video; if no frame can be extracted,
                // thumbPath is left empty.
                thumbPath = CameraFileUtils.getThumbPath();
                Bitmap bit = ThumbnailUtils.createVideoThumbnail(videoUrl, CameraConfig.THUMB_TYPE);
                if (bit != null)
                    CameraFileUtils.saveThumbnail(bit, thumbPath);
                else
                    thumbPath = "";
            }

            // finishWithResult checks the picked photos before the video; no duration or size is
            // known here, so both are passed as 0 and isCaptured is false.
            finishWithResult((ArrayList<PhotoInfo>) data.getSerializableExtra("pics"), videoUrl, thumbPath, 0, 0, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Non-empty picList wins over filePath. If both are empty, no result is set, but the activity
     * still finishes, so the caller sees the default result.
     */
    public void finishWithResult(ArrayList<PhotoInfo> picList, String filePath, String thumbPath, double videoTime, double videoSize, boolean isCaptured) {
        if (picList != null && picList.size() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("pics", picList).putExtra("isCaptured", isCaptured));
        } else if (!StringUtils.isEmpty(filePath)) {
            Intent intent = new Intent();
            intent.putExtra("videoFile", filePath);
            intent.putExtra("videoSize", videoSize);
            intent.putExtra("videoTime", videoTime);
            // Location extras are attached only when locationType is 1.
            if (AppConstants.locationType == 1) {
                intent.putExtra("lan", AppConfig.latitude);
                intent.putExtra("lng", AppConfig.longitude);
                intent.putExtra("positionInfo", AppConfig.location.getLocationDesc());
            }
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void confirmDelete(final Object item) {
        // A null item shows no dialog.
        if (item != null) {
            CustomDialog.AlertDialogBuilder b = new CustomDialog.AlertDialogBuilder(this);
            b.setTitle("友情提示").setMessage("确定删除该段视频").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // The item is removed only on the positive button; dismissing or cancelling
                    // keeps it.
                    removeItem(item);
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            b.setCancelable(true);
            b.show();
        }
    }


    private void selectPreview(Object item) {
        // Taps are ignored during recording so the camera surface is not hidden mid-record.
        if (!recording) {
            selectedItem = item;
            refreshPreview();
            refreshList();
            refreshControls();
        }
    }

    /**
     * 删除条目，若为当前选中项则改选相邻的条目
     */
    private void removeItem(Object item) {
        // The neighbour must be found before removal, because findNeighbour looks up the item's
        // index.
        if (item instanceof PictureItem) {
            if (item == selectedItem)
                selectedItem = findNeighbour(item, photoList);

            photoList.remove(item);
        }
        // Separate checks are enough because an item is only ever one of the two types.
        if (item instanceof RecordResult) {
            if (item == selectedItem)
                selectedItem = findNeighbour(item, videoList);

            videoList.remove(item);
        }
        refreshControls();
        refreshList();
        refreshPreview();
    }

    private void refreshPreview() {
        // Does nothing until the first selection; after that the holder exists and handles both
        // showing and clearing.
        if (selectedItem != null || previewHolder != null) {

            // The ViewStub is inflated only once, on first use.
            if (previewHolder == null)
                previewHolder = new PreviewHolder((ViewStub) findViewById(R.id.stub_preview));

            if (selectedItem == null) {
                // With no selection, playback is released and the camera and finish button return.
                previewHolder.releasePlayback();

                cameraView.showSurface();
                finishButton.setVisibility(View.VISIBLE);
            } else {
                finishButton.setVisibility(View.INVISIBLE);
                cameraView.hideSurface();
                previewHolder.showItem(selectedItem);
            }
        }
    }

    /**
     * Prefers the next item and falls back to the previous one for the last item; for [A,B,C],
     * removing A selects B and removing C selects B, while a single-item list yields null.
     */
    private Object findNeighbour(Object item, List items) {
        int idx = items.indexOf(item);

        if (idx == items.size() - 1) {
            return idx - 1 < 0 ? null : items.get(idx - 1);
        } else {
            return items.get(idx + 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_camera);

        readIntent();
        findViews();
        bindListeners();
        // Runs after findViews because it sizes previewBoard.
        setupLayout();
    }

    private void readIntent() {
        nextMessageText = getIntent().getStringExtra("nextMessageText");
        maxVideoTime = getIntent().getIntExtra("maxVideoTime", 5 * 60);
        minVideoTime = getIntent().getIntExtra("minVideoTime", 0);
        // A missing config is replaced by a default CameraConfig, so later code can read its
        // limits without null checks.
        cameraConfig = (CameraConfig) getIntent().getSerializableExtra("config");

        if (cameraConfig == null) {
            cameraConfig = new CameraConfig();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The surface is restored only when no preview covers it.
        if (cameraView != null && selectedItem == null)
            cameraView.showSurface();
    }

    @Override
    public String getPageName() {
        return "zf_fb^bjlzsp_app";
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When no preview is open, any recording is asked to stop and the camera surface is
        // hidden; an open preview only pauses its playback.
        if (selectedItem == null) {
            if (controlView != null)
                controlView.stopRecording();

            if (cameraView != null)
                cameraView.hideSurface();
        }

        if (previewHolder != null)
            previewHolder.pausePlayback();
    }

    private void bindListeners() {
        // The configuration is applied before the listener is attached.
        controlView.applyConfig(cameraConfig);
        finishButton.setOnClickListener(finishClickListener);
        controlView.setEventListener(controlEventListener);
        cameraView.setCallBack(captureCallback);
    }

    private void findViews() {
        previewBoard = (RelativeLayout) findViewById(R.id.rl_preview_board);
        cameraView = (ChatCameraView) findViewById(R.id.camera);
        controlView = (ChatCameraControlView) findViewById(R.id.control_view);
        // nextMessageText, already read from the intent, may be null here.
        controlView.setNextMsg(nextMessageText);
        previewList = (HorizontalListView) findViewById(R.id.hl_preview);

        finishButton = (Button) findViewById(R.id.bt_finish);
    }

    private void setupLayout() {
        // 4:3 height from the screen width; for example, a width of 1080 gives 1440.
        previewHeight = (int) (ResourceUtils.getScreenSize(this).width * (4.0 / 3.0));
        previewBoard.getLayoutParams().height = previewHeight;
        // Registered on the decor view and removed again in onDestroy.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onDestroy() {
        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroy();
    }

    public void refreshControls() {
        // videoList is created at construction and never reassigned, so a list of durations,
        // possibly empty, is always built.
        List<Double> videoTimeList = null;
        if (videoList != null) {
            videoTimeList = new ArrayList<>();
            for (RecordResult r : videoList) {
                videoTimeList.add(r.duration);
            }
        }
        // The control view receives whether a preview is open, the photo count and each segment's
        // duration.
        controlView.updateState(selectedItem != null, photoList.size(), videoTimeList);
    }

    public void refreshList() {
        refreshListScroll(false);
    }

    public void refreshListScroll(boolean scrollToEnd) {
        List items;
        // Only one type is shown at a time, and photos take precedence.
        if (photoList.size() > 0) {
            items = photoList;
        } else if (videoList != null && videoList.size() > 0) {
            items = videoList;
        } else {
            items = null;
        }
        if (items == null || items.size() == 0) {
            previewList.setVisibility(View.GONE);
        } else {
            previewList.setVisibility(View.VISIBLE);

            // The adapter is created once and reused; setAdapter is called on every refresh.
            if (previewAdapter == null) {
                previewAdapter = new PreviewAdapter(this, null);
                previewAdapter.setItemActionListener(itemActionListener);
            }

            previewAdapter.setSelected(selectedItem);
            previewAdapter.setItems(items);
            previewList.setAdapter(previewAdapter);

            if (scrollToEnd) {
                // Posted so the scroll happens after the strip has laid out its new items.
                previewList.post(new Runnable() {
                    @Override
                    public void run() {
                        previewList.fullScroll(View.FOCUS_RIGHT);
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Move events reported by handleTouch are consumed; all other events go to the default
        // handling.
        return !handleTouch(event) ? super.onTouchEvent(event) : true;
    }

    /**
     * Records the down position and resets touchMoved on ACTION_DOWN, and reports every
     * ACTION_MOVE as handled.
     */
    public boolean handleTouch(MotionEvent ev) {
        boolean b = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                touchDownX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                b = true;
                break;
        }
        return b;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat while the key is held; during recording the key
        // stops recording instead of leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (recording && controlView != null)
                controlView.stopRecording();
            else
                confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmExit() {
        String msg = "";

        // When both photos and videos exist, the photo wording overwrites the video wording.
        if (videoList != null && videoList.size() > 0) {
            msg = "视频";
        }
        if (photoList != null && photoList.size() > 0) {
            msg = "照片";
        }

        // The dialog appears only when something was captured; otherwise the activity closes at
        // once.
        if (!StringUtils.isEmpty(msg)) {
            CustomDialog.AlertDialogBuilder b = new CustomDialog.AlertDialogBuilder(this);
            b.setTitle("友情提示").setMessage("是否放弃上传已经拍摄的" + msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); //过渡动画
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();
            b.setCancelable(true);
            b.show();
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out); //过渡动画
        }
    }

    /**
     * 视频预览组件
     */
    private class PreviewHolder implements MediaPlayer.OnCompletionListener,
            MediaPlayer.OnPreparedListener {
        /**
         * Views found after the stub is inflated, which bindViews does in the constructor.
         */
        private RelativeLayout previewLayout;
        private ImageView previewImage;
        private ImageView pauseButton;
        private ImageView deleteButton;
        private VideoView videoView;

        /**
         * Set by onPrepared and cleared in releasePlayback; the play button only works once it is
         * true.
         */
        private boolean prepared;
        /**
         * The item shown in the preview, or null after releasePlayback.
         */
        private Object currentItem;

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        // A photo is deleted at once; any other item goes through confirmDelete.
                        if (currentItem instanceof PictureItem) {
                            removeItem(currentItem);
                        } else {
                            confirmDelete(currentItem);
                        }
                        break;
                    case R.id.rl_preview:
                        // 点击预览区暂停播放
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            pauseButton.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.iv_preview_pause:
                        // 开始播放
                        if (currentItem instanceof RecordResult && prepared) {
                            previewImage.setVisibility(View.GONE);
                            videoView.start();
                            pauseButton.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        };

        public PreviewHolder(ViewStub p) {
            // The stub must be inflated before bindViews, which looks the new views up through the
            // activity.
            p.inflate();
            bindViews();
        }

        private void bindViews() {
            previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);
            previewImage = (ImageView) findViewById(R.id.iv_preview_img);
            pauseButton = (ImageView) findViewById(R.id.iv_preview_pause);
            deleteButton = (ImageView) findViewById(R.id.iv_delete);
            videoView = (VideoView) findViewById(R.id.vv_preview);

            deleteButton.setOnClickListener(clickListener);
            pauseButton.setOnClickListener(clickListener);
            previewLayout.setOnClickListener(clickListener);
        }

        public void showItem(Object item) {
            // Any running video is stopped before switching items.
            if (videoView.isPlaying())
                videoView.stopPlayback();

            currentItem = item;
            previewLayout.setVisibility(View.VISIBLE);

            if (item instanceof PictureItem) {
                PictureItem level = (PictureItem) item;
                pauseButton.setVisibility(View.INVISIBLE);
                videoView.setVisibility(View.INVISIBLE);

                previewImage.setVisibility(View.VISIBLE);
                ImageLoader.loadImage("file://" + level.path, previewImage);
            }
            if (item instanceof RecordResult) {
                RecordResult record = (RecordResult) item;

                pauseButton.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.VISIBLE);

                //显示视频第一帧
                previewImage.setVisibility(View.VISIBLE);
                // The saved thumbnail covers the VideoView until playback starts.
                ImageLoader.loadImage("file://" + record.thumbPath, previewImage);

                // The listeners let onPrepared enable the play button and onCompletion restore the
                // overlay.
                videoView.setVideoPath(record.path);
                videoView.requestFocus();
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
            }
        }

        public void pausePlayback() {
            if (videoView.isPlaying()) {
                videoView.pause();
                pauseButton.setVisibility(View.VISIBLE);
            }
            // The thumbnail is shown again even when nothing was playing.
            previewImage.setVisibility(View.VISIBLE);
        }

        public void releasePlayback() {
            // Frees the player's resources and hides the whole preview, leaving the holder ready
            // for the next showItem.
            videoView.suspend();
            videoView.setVisibility(View.INVISIBLE);

            prepared = false;
            currentItem = null;
            previewLayout.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // After playback ends, the play button and thumbnail return so the video can be
            // replayed.
            pauseButton.setVisibility(View.VISIBLE);
            previewImage.setVisibility(View.VISIBLE);
        }
    }
}
