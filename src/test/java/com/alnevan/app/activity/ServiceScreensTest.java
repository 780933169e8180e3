/*
 * Robolectric tests that open several service screens against the shared StubServer and check what
 * each one shows, sends and starts. Each test builds its activity through Robolectric, uses await
 * to wait for background work to reach the views, and then checks views, toasts, started intents
 * and the requests the server recorded. One test replaces the server's im_GetAide handler and puts
 * the original back in a finally block, so later tests see the normal reply again.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.esf.HouseStatus;
import com.alnevan.app.activity.kgh.KghTestSupport;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
    /**
     * Set again before every test; tests read the calls the screens made through lastRequest.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    /**
     * Runs after every test, including failed ones, so each test ends with AppTestSupport's settle
     * step.
     */
    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void houseStatusMapsCodesToTextAndButtons() {
        assertEquals("派单中", HouseStatus.getStatus("2").text);
        assertArrayEquals(new String[]{"修改", "查看房源", "停售", "分享"}, HouseStatus.getStatus("3").buttons);
        // A null code and an unmapped code such as "9" both fall back to Wait_show, so these
        // lookups never return null.
        assertEquals(HouseStatus.Wait_show, HouseStatus.getStatus(null));
        assertEquals(HouseStatus.Wait_show, HouseStatus.getStatus("9"));
    }

    @Test
    public void transferIntroShowsItsTextAndTheApplyButtonHasNoTarget() {
        DaiBanGuoHuMainActivity activity = Robolectric.buildActivity(DaiBanGuoHuMainActivity.class).setup().get();
        assertEquals("代办过户", activity.baseLayout.headerTitle.getText().toString());
        assertTrue(texts(activity.findViewById(R.id.sv_dbgh), R.id.tv_price_introduction).get(0).startsWith("服务费用"));
        activity.findViewById(R.id.tv_application).performClick();
        // Tapping apply starts nothing, so the shadow has no next intent and returns null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void declareShowsTheProcessOrTheDefaultDisclaimer() {
        // With "to" set to "kftprocess" the screen shows the process text under the header "活动流程".
        // Without the extra it shows the disclaimer with its own title.
        Activity process = Robolectric.buildActivity(DeclareActivity.class, new Intent().putExtra("to", "kftprocess")).setup().get();
        assertEquals("活动流程", ((BaseActivity) process).baseLayout.headerTitle.getText().toString());
        assertEquals(View.GONE, process.findViewById(R.id.declare_title).getVisibility());
        assertEquals("1. 在线报名：选择看房团活动，填写姓名和手机号。", texts(process.findViewById(R.id.declare_text), 0).get(0));

        Activity plain = Robolectric.buildActivity(DeclareActivity.class).setup().get();
        assertEquals("免责声明", texts(plain.findViewById(R.id.declare_title), 0).get(0));
        assertEquals("十、本声明在法律允许的范围内由本应用解释。", texts(plain.findViewById(R.id.declare_text10), 0).get(0));
    }

    @Test
    public void assistantEditorSubmitsTheChosenTemplateAndNicknameAndSavesThem() {
        // Signing in makes the request carry the account name with the "kc:" prefix, as checked
        // further down.
        KghTestSupport.signIn("buyer01", "13900000001");
        EditIntelligenceActivity activity = Robolectric.buildActivity(EditIntelligenceActivity.class).setup().get();
        EditText name = (EditText) activity.findViewById(R.id.et_setname);
        // The default name appears only after the template list comes back from the server, so the
        // test waits for it before making changes.
        await(() -> "小房".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_znzf_logo_ok1).getVisibility());

        // An empty name makes the header button show a toast instead of submitting.
        name.setText("");
        activity.baseLayout.headerButton.performClick();
        assertEquals("我还没起名字呢", ShadowToast.getTextOfLatestToast());

        // Choosing the second logo tile is what makes the request and the saved preference carry
        // aideTypeId "12".
        activity.findViewById(R.id.fl_znzs_logo2).performClick();
        name.setText("小助手");
        activity.baseLayout.headerButton.performClick();
        await(activity::isFinishing);
        assertEquals("小助手前来拜见", ShadowToast.getTextOfLatestToast());
        assertEquals("kc:buyer01", server.lastRequest("im_GetAide").get("imusername"));
        assertEquals("12", server.lastRequest("im_GetAide").get("aideTypeId"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The choice is saved per account under the key account name + "_aideTypeId" in the
        // "ZNZSstate" preferences.
        assertEquals("12", activity.getSharedPreferences("ZNZSstate", Context.MODE_PRIVATE).getString("buyer01_aideTypeId", ""));
    }

    @Test
    public void assistantEditorWithNoTemplatesStaysOpen() {
        // Keeps the current handler so it can be put back afterwards.
        StubServer.Handler aides = server.handler("im_GetAide");
        // A success reply whose data array is empty, so there are no templates to choose from.
        server.on("im_GetAide", p -> "{\"msg\":\"请求成功\",\"ret_code\":1,\"data\":[]}");
        try {
            EditIntelligenceActivity activity = Robolectric.buildActivity(EditIntelligenceActivity.class).setup().get();
            // With no templates the progress view still hides, but no default name is filled in.
            await(() -> activity.baseLayout.progressLayout.getVisibility() == View.GONE);
            assertEquals("", ((EditText) activity.findViewById(R.id.et_setname)).getText().toString());
        } finally {
            // Restored in finally so that a failed assertion cannot leave the empty reply in place
            // for later tests that share the server.
            server.on("im_GetAide", aides);
        }
    }

    @Test
    public void dailyRecommendationsLoadFiveListsAndPullToRefreshReloads() {
        PushBackPageActivity activity = Robolectric.buildActivity(PushBackPageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_push_backpage);
        await(() -> list.getAdapter().getCount() > 1);
        // Gives the list its row views so texts can read each row's type label.
        layOutTall(list);
        assertEquals("[新房, 二手房, 二手房, 租房, 家居图库, 家居案例]", texts(list, R.id.tv_push_type).toString());
        assertEquals("北京", server.lastRequest("znts_getTuiSongPageDetail").get("city"));

        // Records the request count before the gesture, so the first request the refresh makes
        // sits at index asked.
        int asked = server.requests().size();
        long t = SystemClock.uptimeMillis();
        // A drag that goes down from y 10 to y 600 at the top of the list and then lifts, which is
        // the pull-to-refresh gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
        await(() -> server.requests().size() > asked);
        assertEquals("znts_getTuiSongPageDetail", server.requests().get(asked).get("messagename"));
    }
}
