/*
 * Robolectric tests for the chat media pages: the multi-clip camera, the older single-clip
 * recorder, video playback, the chat image album and two map pages. Recording is simulated. A
 * click starts the app's recorder, then deviceWrites fills the new file and registers the
 * duration, frame and track that the shadows report for its path. The main looper clock only moves
 * through idle or await, so timers and posted work run only when a test allows it. After each
 * test, settle waits for the app's threads to stop.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.chat.utils.camera.CameraFileUtils;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.tools.ChatStorage;
import com.alnevan.app.file.videoview.VideoSurfaceView;
import com.alnevan.app.view.FaultViewPager;
import com.alnevan.app.view.HorizontalListView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {

    /**
     * Background threads from one test, such as merging or recording timers, could otherwise post
     * into the next test's looper.
     */
    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due, which is what
     * drives the app's delayed messages and timers.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** 相机（设备）把画面写进文件：bytes 个字节，时长 seconds，带一帧画面和一条视频轨 */
    private static void deviceWrites(File file, int bytes, double seconds) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        String path = file.getAbsolutePath();
        // The duration is stored in milliseconds, so 2 seconds becomes "2000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf((long) (seconds * 1000)));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        // The frame is a blank 64x48 bitmap, and its time is in microseconds, so 2 seconds puts it
        // at 1,000,000.
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // 缩略图取视频中间的一帧
        ShadowMediaMetadataRetriever.addFrame(path, (long) (seconds * 1000000 / 2), frame);
        // The extractor sees one H.264 video track for the same path, using the same byte count as
        // its sample data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 640, 480), new byte[bytes]);
    }

    /** 目录中最新的 .mp4 */
    private static File newestVideo(File dir) {
        File newest = null;
        for (File f : dir.listFiles()) {
            // "Newest" means the name that sorts last as a string; null is returned when there is
            // no .mp4.
            if (f.getName().endsWith(".mp4") && (newest == null || f.getName().compareTo(newest.getName()) > 0)) {
                newest = f;
            }
        }
        return newest;
    }

    private static ChatCameraActivity openCamera() {
        // One back-facing camera turned 90 degrees and a 480p camcorder profile for camera 0 give
        // the activity a device to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_480P, 2, 2, 1048576, 30, 640, 480, 3, 96000, 44100, 1));
        // maxVideoTime 300 and minVideoTime 0 are passed as extras, and nextMessageText labels the
        // next-step button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatCameraActivity.class)
                .putExtra("nextMessageText", "完成").putExtra("maxVideoTime", 300).putExtra("minVideoTime", 0);
        ChatCameraActivity activity = Robolectric.buildActivity(ChatCameraActivity.class, intent).setup().get();
        SurfaceView surface = (SurfaceView) activity.findViewById(R.id.surfaceview);
        // Each callback registered on the shadow holder is called directly with a created surface
        // sized 1080x1440.
        for (SurfaceHolder.Callback cb : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(surface.getHolder());
            cb.surfaceChanged(surface.getHolder(), 0, 1080, 1440);
        }
        return activity;
    }

    /** 点拍摄，设备写入一段视频，再点一下停止 */
    private static void recordClip(ChatCameraActivity activity, double seconds) throws IOException {
        // The first click starts recording and creates the clip file that newestVideo then finds;
        // the second click stops it.
        View capture = activity.findViewById(R.id.bt_capture);
        capture.performClick();
        deviceWrites(newestVideo(CameraFileUtils.getCameraDir()), 2048, seconds);
        // One second of looper time lets the recording timer run before the stop click.
        idle(1000);
        capture.performClick();
        // Runs the work the stop click posted to the main looper before the test checks the
        // screen.
        idle(100);
    }

    /**
     * Checks the newest dialog's message and presses its positive button, as a user confirming
     * would.
     */
    private static void confirmLatestDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_positive).performClick();
    }

    // 拍两段视频，列出并显示总时长，够最短时长后下一步；两段合并后返回文件、大小和时长
    @Test
    public void twoClipsAreListedThenMergedAndReturnedOnNext() throws IOException {
        ChatCameraActivity activity = openCamera();
        View next = activity.findViewById(R.id.bt_next);
        // The next button stays hidden until a clip exists.
        assertEquals(View.GONE, next.getVisibility());

        recordClip(activity, 2);
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hl_preview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(1, strip.getAdapter().getCount());
        // tv_message_up starts with the total recorded seconds, which is 2.0 after one 2-second
        // clip.
        assertTrue(((TextView) activity.findViewById(R.id.tv_message_up)).getText().toString().startsWith("2.0"));
        assertEquals(View.VISIBLE, next.getVisibility());
        // With 2 seconds recorded, next is shown but not yet clickable; at 4 seconds it becomes
        // clickable.
        assertTrue(!next.isClickable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_switch_camera).getVisibility());

        recordClip(activity, 2);
        assertEquals(2, strip.getAdapter().getCount());
        assertTrue(((TextView) activity.findViewById(R.id.tv_message_up)).getText().toString().startsWith("4.0"));
        assertTrue(next.isClickable());

        next.performClick();
        // Merging finishes off the test thread, so the test waits for the activity to finish
        // rather than checking at once.
        await(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File merged = new File(result.getStringExtra("videoFile"));
        assertTrue(merged.getName().startsWith("MERGE_"));
        assertTrue(merged.isFile());
        // videoSize 4.0 matches the two 2048-byte clips counted in units of 1024 bytes, and
        // videoTime is their 2 + 2 seconds.
        assertEquals(4.0, result.getDoubleExtra("videoSize", 0), 0.001);
        assertEquals(4.0, result.getDoubleExtra("videoTime", 0), 0.001);
    }

    // 点缩略图预览，点拍摄圈回到相机；删除要确认；返回时确认放弃
    @Test
    public void previewDeleteAndBackAreConfirmed() throws IOException {
        ChatCameraActivity activity = openCamera();
        recordClip(activity, 2);
        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hl_preview);
        strip.getItemView(0).findViewById(R.id.iv_preview_thumb).performClick();
        View preview = activity.findViewById(R.id.rl_preview);
        VideoView video = (VideoView) activity.findViewById(R.id.vv_preview);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // While a clip is previewed, the camera surface is hidden and the video view is given the
        // file just recorded.
        assertEquals(View.GONE, activity.findViewById(R.id.surfaceview).getVisibility());
        assertEquals(newestVideo(CameraFileUtils.getCameraDir()).getAbsolutePath(), ((ShadowVideoView) shadowOf(video)).getVideoPath());

        // Clicking the capture ring during a preview returns to the camera instead of starting a
        // recording.
        activity.findViewById(R.id.bt_capture).performClick();
        assertEquals(View.INVISIBLE, preview.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.surfaceview).getVisibility());

        strip.getItemView(0).findViewById(R.id.iv_preview_thumb).performClick();
        activity.findViewById(R.id.iv_delete).performClick();
        confirmLatestDialog("确定删除该段视频");
        // Deleting the only clip, after confirming, hides the strip.
        assertEquals(View.GONE, strip.getVisibility());

        recordClip(activity, 1);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // With a clip recorded, back does not finish at once; the page asks first and finishes
        // only after the positive button is pressed.
        assertTrue(!activity.isFinishing());
        confirmLatestDialog("是否放弃上传已经拍摄的视频");
        assertTrue(activity.isFinishing());
    }

    // 拍满时长（60 秒）后点拍摄圈不再录制；预览中点拍摄圈回到相机
    @Test
    public void noRecordingStartsOnceTheClipsFillTheLimit() throws IOException {
        ChatCameraActivity activity = openCamera();
        // One 60-second clip reaches the recording limit, so the next capture click shows
        // bt_finish and clears tv_message_below instead of recording.
        recordClip(activity, 60);
        View capture = activity.findViewById(R.id.bt_capture);
        capture.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_finish).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_message_below)).getText().toString());

        HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.hl_preview);
        strip.getItemView(0).findViewById(R.id.iv_preview_thumb).performClick();
        // Capture during a preview still only returns to the camera, and bt_finish stays shown.
        capture.performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_preview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_finish).getVisibility());
    }

    // 旧录像页：拍摄到时长上限自动停止，重拍删掉文件，再拍、停止、确认大小后发送
    @Test
    public void oldRecorderStopsAtTheLimitRetakesAndSends() throws IOException {
        // maxRecordTime is static and shared by every test; it is lowered to 2 seconds here and
        // set back to 10 seconds at the end of this test.
        VideoSurfaceView.maxRecordTime = 2000;
        ChatRecordVideoActivity_new activity = Robolectric.buildActivity(ChatRecordVideoActivity_new.class).setup().get();
        Button left = (Button) activity.findViewById(R.id.btn_video_record_left);
        Button right = (Button) activity.findViewById(R.id.btn_video_record_right);
        View center = activity.findViewById(R.id.iv_video_record_center);
        File dir = new File(ChatStorage.getInstance().getRecordDir());

        center.performClick();
        // The click creates the first file, which the test fills as 2 seconds of video.
        File first = newestVideo(dir);
        deviceWrites(first, 3 * 1024, 2);
        // The right button appears once recording stops by itself at the 2-second limit, with the
        // timer showing 00:02.
        await(() -> right.getVisibility() == View.VISIBLE);
        assertEquals("重拍", left.getText().toString());
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString());
        // 录满时计时线程多半已多数了一秒，还会再跳一下才停：等它结束并处理掉最后一跳，免得它跳进第二段
        await(() -> !AppTestSupport.running(ChatRecordVideoActivity_new.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        // Retake deletes the recorded file and turns the left button back into cancel.
        left.performClick();
        assertEquals("取消", left.getText().toString());
        assertTrue(!first.exists());

        center.performClick();
        deviceWrites(newestVideo(dir), 3 * 1024, 1);
        // The second recording waits for the timer to reach 00:01 before the next center click
        // stops it.
        await(() -> "00:01".equals(((TextView) activity.findViewById(R.id.tv_record_time)).getText().toString()));
        center.performClick();
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        // 3 * 1024 bytes are shown as 3Kb in the confirmation.
        confirmLatestDialog("视频压缩后大小为3Kb,确定要发送吗？");

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // The retake's file carries the same name as the deleted first file, so the result names
        // it; videoTime is at least the 1 second recorded.
        assertEquals(first.getName(), result.getStringExtra("videoFile"));
        assertEquals(3, result.getIntExtra("videoSize", 0));
        assertTrue(result.getIntExtra("videoTime", 0) >= 1);
        VideoSurfaceView.maxRecordTime = 10 * 1000;
    }

    // 播放视频：显示大小、时长、位置，点播放后倒计时，点画面暂停和继续
    @Test
    public void videoPlaysWithLabelsAndPausesAndResumesOnTap() throws IOException {
        File clip = new File(ChatStorage.getInstance().getFileDirectory(), "clip.mp4");
        deviceWrites(clip, 1024, 8);
        // videoInfo is split on ';'. The size 512 is shown as 512k and 8 seconds as 00:08, the two
        // coordinates are not checked here, and the last field is the place text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatVideoPlayActivity.class)
                .putExtra("videoFileName", "clip.mp4").putExtra("videoInfo", "512;8;39.99;116.47;望京SOHO");
        ChatVideoPlayActivity activity = Robolectric.buildActivity(ChatVideoPlayActivity.class, intent).setup().get();
        assertEquals("望京SOHO", ((TextView) activity.findViewById(R.id.tv_video_play_bottom_descrinfo)).getText().toString());
        assertEquals("512k 00:08", ((TextView) activity.findViewById(R.id.tv_video_play_bottom_size_time)).getText().toString());
        TextView time = (TextView) activity.findViewById(R.id.tv_video_play_time);
        assertEquals("00:08", time.getText().toString());

        // Play gives the video view the file under the chat file directory and starts it, and the
        // countdown then drops to 00:07.
        activity.findViewById(R.id.iv_video_play_icon).performClick();
        VideoView video = (VideoView) activity.findViewById(R.id.vv_video_play);
        ShadowVideoView shadow = (ShadowVideoView) shadowOf(video);
        assertEquals(clip.getAbsolutePath(), shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        await(() -> "00:07".equals(time.getText().toString()));

        long t = SystemClock.uptimeMillis();
        // A tap on the playing video pauses it, and a second tap 500 ms later resumes it.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(ShadowVideoView.PAUSE, shadow.getCurrentVideoState());
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Calling the completion listener directly ends playback, which brings back the thumbnail
        // and the play icon.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_play_thumbnail).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_play_icon).getVisibility());
    }

    private static File writeImage(File file) throws IOException {
        // Writes a 40x30 PNG of a single colour, which is enough for the album to decode.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // 聊天图片：三种来源翻页；自己发的图可保存到相册；单击退出
    @Test
    public void albumPagesTheChatImagesSavesOneAndExitsOnTap() throws IOException {
        File source = new File(ChatStorage.getInstance().getSourcePath());
        List<Long> ids = new ArrayList<>();
        // Three image chats in one conversation are stored with image files on disk, and their
        // database ids are kept for the intents.
        for (int i = 0; i < 3; i++) {
            Chat img = new Chat();
            img.command = "img";
            img.user_key = "agent_bj_wang";
            img.isComMsg = 0;
            img.dataname = writeImage(new File(source, "p" + i + ".png")).getAbsolutePath();
            img.messagekey = "img" + i;
            CKghApp.getInstance().getDbManager().saveChat(img);
            ids.add(img._id);
        }
        // The second chat, in the order the query returns them, is the one opened below.
        Chat second = CKghApp.getInstance().getDbManager().queryChats("img", "agent_bj_wang").get(1);

        // 0：该会话的所有图片，从所点的一张开始
        Intent all = new Intent(RuntimeEnvironment.getApplication(), ChatPictureAlbumActivity.class)
                .putExtra("chat", second).putExtra("_id", ids.get(1));
        // Without from_chat, the album shows every image in that conversation and starts on the
        // page of _id, which is index 1 of 3.
        ChatPictureAlbumActivity page = Robolectric.buildActivity(ChatPictureAlbumActivity.class, all).setup().get();
        FaultViewPager pager = (FaultViewPager) page.findViewById(R.id.vp_chat_album);
        await(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // 2：dataname 中逗号分隔的多张图片地址，_id 为起始页
        Chat urls = new Chat();
        urls.dataname = "http://127.0.0.1:9/a.jpg,http://127.0.0.1:9/b.jpg,http://127.0.0.1:9/c.jpg";
        Intent many = new Intent(RuntimeEnvironment.getApplication(), ChatPictureAlbumActivity.class)
                .putExtra("chat", urls).putExtra("from_chat", 2).putExtra("_id", 2L);
        FaultViewPager pager2 = (FaultViewPager) Robolectric.buildActivity(ChatPictureAlbumActivity.class, many).setup().get().findViewById(R.id.vp_chat_album);
        assertEquals(3, pager2.getAdapter().getCount());
        assertEquals(2, pager2.getCurrentItem());

        // 1：只看这一张；保存到相册
        Intent one = new Intent(RuntimeEnvironment.getApplication(), ChatPictureAlbumActivity.class)
                .putExtra("chat", second).putExtra("from_chat", 1);
        ChatPictureAlbumActivity single = Robolectric.buildActivity(ChatPictureAlbumActivity.class, one).setup().get();
        // With from_chat 1, only this chat's image is paged; idle(100) lets the page load.
        idle(100);
        assertEquals(1, ((FaultViewPager) single.findViewById(R.id.vp_chat_album)).getAdapter().getCount());
        View save = single.findViewById(R.id.iv_storage_pic);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // 相册新行（插入得到的第 1 行）的内容
        ByteArrayOutputStream row = new ByteArrayOutputStream();
        // The picture is copied into the public pictures directory and also written into
        // media-store row 1, so both must match the source file's length.
        shadowOf(single.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), row);
        popup.getContentView().findViewById(R.id.tv_storage).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertEquals(new File(second.dataname).length(), saved[0].length());
        assertEquals(1, shadowOf(single.getContentResolver()).getInsertStatements().size());
        assertEquals(saved[0].length(), row.size());

        View image = single.findViewById(R.id.iv_chat_pic_album_item);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart make a single tap; idle(500) lets delayed tap handling run
        // before the page finishes.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idle(500);
        assertTrue(single.isFinishing());
    }

    /**
     * Returns the overlays of one type currently on the map, in the map's own order.
     */
    private static List<Overlay> overlays(BaiduMap map, Class<?> type) {
        List<Overlay> list = new ArrayList<>();
        for (Overlay o : map.getOverlays()) {
            if (type.isInstance(o)) {
                list.add(o);
            }
        }
        return list;
    }

    // 位置页：地点标注和我的位置；“我的位置”回到我；路线弹窗显示、隐藏驾车路线，或交给地图应用
    @Test
    public void positionShowsThePlaceAndMeAndTogglesTheDrivingRoute() {
        // My location is set to 39.99, 116.47 through LocationClient and is reset to null at the
        // end, so later tests do not inherit it.
        LocationClient.setLocation(new BDLocation(39.99, 116.47, "北京", "望京"));
        // targetLL is longitude;latitude, hence the marker at LatLng(39.91, 116.40), and place is
        // name;address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatPositionInfoActivity.class)
                .putExtra("targetLL", "116.40;39.91").putExtra("place", "天安门;东长安街");
        ActivityController<ChatPositionInfoActivity> controller = Robolectric.buildActivity(ChatPositionInfoActivity.class, intent).setup();
        ChatPositionInfoActivity page = controller.get();
        idle(100);
        BaiduMap map = ((MapView) page.findViewById(R.id.map_view_position_info)).getMap();
        assertEquals("天安门", ((TextView) page.findViewById(R.id.tv_place)).getText().toString());
        assertEquals("东长安街", ((TextView) page.findViewById(R.id.tv_address)).getText().toString());
        List<Overlay> markers = overlays(map, Marker.class);
        assertEquals(1, markers.size());
        assertEquals(new LatLng(39.91, 116.40), ((Marker) markers.get(0)).getPosition());
        assertEquals(39.99, map.getLocationData().latitude, 1e-9);
        assertEquals(new LatLng(39.91, 116.40), map.getMapStatus().target);
        // The map opens centred on the place at zoom 15, with my location set as its location
        // data.
        assertEquals(15f, map.getMapStatus().zoom, 0.01);

        // The reset button moves the map to my location.
        page.findViewById(R.id.tv_reset_point).performClick();
        assertEquals(new LatLng(39.99, 116.47), map.getMapStatus().target);

        page.findViewById(R.id.tv_look_route).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("显示路线", ((TextView) popup.getContentView().findViewById(R.id.tv_show_route)).getText().toString());
        // Show route draws one polyline from my location to the place.
        popup.getContentView().findViewById(R.id.tv_show_route).performClick();
        idle(100);
        List<Overlay> lines = overlays(map, Polyline.class);
        assertEquals(1, lines.size());
        List<LatLng> points = ((Polyline) lines.get(0)).getPoints();
        assertEquals(new LatLng(39.99, 116.47), points.get(0));
        assertEquals(new LatLng(39.91, 116.40), points.get(points.size() - 1));

        page.findViewById(R.id.tv_look_route).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("隐藏路线", ((TextView) popup.getContentView().findViewById(R.id.tv_show_route)).getText().toString());
        // A second press of the same button, now labelled hide, removes the line and keeps the
        // place marker.
        popup.getContentView().findViewById(R.id.tv_show_route).performClick();
        assertEquals(0, overlays(map, Polyline.class).size());
        assertEquals(1, overlays(map, Marker.class).size());

        page.findViewById(R.id.tv_look_route).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_open_bdmap).performClick();
        Intent external = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        // The third choice hands the route to a map app as a view intent, with my location as
        // origin and the place as destination; 116.40 appears as 116.4 because a double prints
        // without the trailing zero.
        assertTrue(external.getDataString().contains("origin=39.99,116.47&destination=39.91,116.4"));
        // Pausing, stopping and destroying the activity runs its teardown before the location is
        // cleared.
        controller.pause().stop().destroy();
        LocationClient.setLocation(null);
    }

    // 视频位置：在 x（经度）/ y（纬度）处标注，地图载入后移到那里
    @Test
    public void videoPositionMarksXYAndCentresWhenTheMapLoads() {
        // x is longitude and y is latitude, so the marker lands at LatLng(39.99, 116.47).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatVideoLookPosition.class).putExtra("x", "116.47").putExtra("y", "39.99");
        ChatVideoLookPosition page = Robolectric.buildActivity(ChatVideoLookPosition.class, intent).setup().get();
        idle(100);
        BaiduMap map = ((MapView) page.findViewById(R.id.mapView)).getMap();
        List<Overlay> markers = overlays(map, Marker.class);
        assertEquals(1, markers.size());
        assertEquals(new LatLng(39.99, 116.47), ((Marker) markers.get(0)).getPosition());
        assertNotNull(((Marker) markers.get(0)).getIcon());
        assertEquals("查看位置", ((TextView) page.findViewById(R.id.tv_header)).getText().toString());
        // Once the map loads, it centres on the marker at zoom 15.
        assertEquals(new LatLng(39.99, 116.47), map.getMapStatus().target);
        assertEquals(15f, map.getMapStatus().zoom, 0.01);
    }
}
