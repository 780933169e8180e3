/*
 * Checks standalone custom views one at a time on the application context. Each test feeds a view
 * synthetic touches, layout sizes or surface callbacks, then reads the view's state or its
 * children. The touch helper makes a motion event at the current uptime, and layOut measures a
 * view exactly and places it at the origin. Some time-based views are advanced through the main
 * looper, and AppTestSupport.settle runs after each test.
 */
package com.alnevan.app.view;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Views that nothing in the app uses yet, each doing its own job.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneViewsTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Down time and meta state are always 0; only the action, the position and the event time
     * vary.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    @Test
    public void evaluateRingStopsAtATargetWithMoreThanOneDecimal() throws InterruptedException {
        FinanceAgentEvaluatePro ring = new FinanceAgentEvaluatePro(context, null);
        // A target of 0.33 has two decimals, and the ring's progress ends at 0.3. The sleep then
        // checks that the animation neither restarts nor moves the value past 0.3.
        ring.setProgress(0.33);
        await(() -> (double) field(ring, "progress") == 0.3 && !ring.animating);
        Thread.sleep(50);
        assertEquals(0.3, (double) field(ring, "progress"), 0);
        assertFalse(ring.animating);
    }

    @Test
    public void evaluateRingAnimatesUnderACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma, and the ring must still reach 0.5. The
        // finally block restores the old default so later tests format as before.
        Locale.setDefault(Locale.GERMANY);
        try {
            FinanceAgentEvaluatePro ring = new FinanceAgentEvaluatePro(context, null);
            ring.setProgress(0.5);
            await(() -> (double) field(ring, "progress") == 0.5 && !ring.animating);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void customTextWrapsPerCharacterAndReportsALongPress() throws InterruptedException {
        MyCustomBTextView text = new MyCustomBTextView(context, null);
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            line.append("房");
        }
        text.setText(line);
        // 300 copies of one character are measured with at most 1000 px of width. The view inserts
        // line breaks so each line fits within the screen width minus 60dp, and removing the
        // breaks gives back the original text.
        text.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        String wrapped = text.getText().toString();
        float budget = context.getResources().getDisplayMetrics().widthPixels - StringUtils.dpToPx(60f);
        assertTrue(wrapped.contains("\n"));
        assertEquals(line.toString(), wrapped.replace("\n", ""));
        for (String part : wrapped.split("\n")) {
            assertTrue(text.getPaint().measureText(part) <= budget);
        }

        AtomicInteger presses = new AtomicInteger();
        text.setClickCallback(presses::incrementAndGet);
        // A press held 250 ms, with a 1 px move before release, counts as one long press.
        text.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        Thread.sleep(250);
        text.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 6, 5));
        text.onTouchEvent(touch(MotionEvent.ACTION_UP, 6, 5));
        assertEquals(1, presses.get());

        MyCustomBTextView noCallback = new MyCustomBTextView(context, null);
        // Without a callback the same press must simply not throw.
        noCallback.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        Thread.sleep(250);
        noCallback.onTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));

        // 自动缩放字号的设置可以读写
        noCallback.setMaxTextSize(40f);
        noCallback.setPrecision(0.5f);
        noCallback.setSizeToFit(false);
        assertEquals(40f, noCallback.getMaxTextSize(), 0.01f);
        assertEquals(0.5f, noCallback.getPrecision(), 0.01f);
    }

    @Test
    public void nestedScrollTakesVerticalDragsOnly() {
        TestNestedScrollView scroll = new TestNestedScrollView(context, null);
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // Down at (100,200) then a move to (102,150) is 50 px up and 2 px across, a vertical drag,
        // so the scroll view intercepts.
        assertTrue(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 102, 150)));
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        // A move to (160,195) is 60 px across and 5 px up, a horizontal drag, so it is left to the
        // child.
        assertFalse(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 195)));

        // 内层列表在顶部时，只接下拉
        scroll.setNeedScroll(true);
        scroll.setIsTop(true);
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        assertTrue(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 260)));
        scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200));
        assertFalse(scroll.onInterceptTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 140)));
    }

    @Test
    public void baikeScrollerMovesToTheNextPageOnASwipe() {
        BaikeHorizontalScrollView scroller = new BaikeHorizontalScrollView(context, null);
        LinearLayout pages = (LinearLayout) scroller.getChildAt(0);
        for (int i = 0; i < 5; i++) {
            // Five pages, each 300 px wide, sit inside a 300 px viewport, so each page fills the
            // view.
            pages.addView(new TextView(context), new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        layOut(scroller, 300, 200);
        // Dragging from x=250 to x=50 moves 200 px left. After the looper runs for 10 ms, the
        // current child is the second page.
        scroller.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 100));
        scroller.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 100));
        scroller.onTouchEvent(touch(MotionEvent.ACTION_UP, 50, 100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertSame(pages.getChildAt(1), scroller.getCurrentChildView());
    }

    @Test
    public void adVideoShowsTheCoverAndReportsAPlayTap() {
        XFListADVideoView video = new XFListADVideoView(context);
        AtomicInteger plays = new AtomicInteger();
        video.setDealWithInterData(plays::incrementAndGet);
        // The first argument differs between the two setVideoInfo calls. With this one the cover
        // image, its drawable and the voice icon are all shown.
        video.setVideoInfo("3145728", "https://v.house.example/1.mp4", "样板间", "https://img.house.example/v/1.jpg", 0);
        ImageView cover = (ImageView) video.findViewById(R.id.iv_video_back);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertNotNull(cover.getDrawable());
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_voice).getVisibility());

        video.findViewById(R.id.iv_video_play_icon).performClick();
        assertEquals(1, plays.get());
        // reset brings the play icon back after a play tap.
        video.reset();
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_video_play_icon).getVisibility());

        video.setVideoInfo("未知", "https://v.house.example/2.mp4", "户型", "https://img.house.example/v/2.jpg", 0);
        // The network dialog's message is read from the most recently shown dialog.
        video.showNetworkDialog();
        assertEquals("您正在使用非wifi网络，继续播放将产生流量,确认继续?", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void countdownCountsDownWithItsStyledDigits() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.timeTextColor, "#FFFF0000").addAttribute(R.attr.suffixTextColor, "#FF0000FF")
                .addAttribute(R.attr.timeWidth, "20px").build();
        XfCountdownView countdown = new XfCountdownView(context, attrs);
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05. Two more seconds of
        // looper time give 01:02:03.
        countdown.start(3725000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("01:02:05", AppTestSupport.texts(countdown, 0).stream().reduce("", String::concat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("01:02:03", AppTestSupport.texts(countdown, 0).stream().reduce("", String::concat));

        // Child 0 is a digit and child 2 a separator. The digit takes timeTextColor (red) and its
        // width from timeWidth, while the separator takes suffixTextColor (blue).
        TextView digit = (TextView) countdown.getChildAt(0);
        TextView colon = (TextView) countdown.getChildAt(2);
        assertEquals(Color.RED, digit.getCurrentTextColor());
        assertEquals(Color.BLUE, colon.getCurrentTextColor());
        assertEquals(20, digit.getLayoutParams().width);

        // 超过一天时前面显示天数
        countdown.start(90061000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1:01:01:01", AppTestSupport.texts(countdown, 0).stream().reduce("", String::concat));
    }

    @Test
    public void recorderPreviewsTheCameraWhileItsSurfaceLives() {
        // A recordMaxDuration of 10 becomes the progress bar's maximum.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.recordMaxDuration, "10").build();
        XfcommentVedioRecorderView recorder = new XfcommentVedioRecorderView(context, attrs);
        assertEquals(10, ((ProgressBar) recorder.findViewById(R.id.pb_paipai)).getMax());
        SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.surfaceview);
        SurfaceHolder holder = surface.getHolder();

        // Runs the view's own surface callbacks by hand with a 480 by 640 surface. The camera then
        // previews into that holder at 90 degrees with a preview 640 wide.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 640);
        }
        Camera camera = (Camera) field(recorder, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertEquals(640, camera.getParameters().getPreviewSize().width);

        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            // Destroying the surface must release the camera.
            callback.surfaceDestroyed(holder);
        }
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void listReportsWhetherItsHeaderTabIsShown() {
        CKghListView list = new CKghListView(context);
        // Starts at -1 so the asserts prove the callback actually ran.
        AtomicInteger visible = new AtomicInteger(-1);
        list.setScroll(visible::set);
        LinearLayout header = new LinearLayout(context);
        header.setId(R.id.ll_head_tab);
        header.setMinimumHeight(100);
        // The header carries the ll_head_tab id and a 100 px minimum height, so it takes real
        // space on the first draw.
        list.addHeaderView(header);
        String[] rows = new String[30];
        java.util.Arrays.fill(rows, "房源");
        list.setAdapter(new android.widget.ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
        layOut(list, 300, 400);
        // Drawing the laid-out list triggers the report, which is 1 while the header is on screen.
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(1, visible.get());

        // Jumping to row 10 scrolls the header out of view, so the next draw reports 0.
        list.setSelection(10);
        layOut(list, 300, 400);
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(300, 400, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(0, visible.get());
    }
}
