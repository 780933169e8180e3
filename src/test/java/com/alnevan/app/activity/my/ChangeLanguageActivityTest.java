/*
 * Robolectric tests of ChangeLanguageActivity. Each test starts the screen with a "currentText"
 * extra, picks the other language row and taps the finish button. It then checks the saved
 * "savelang" preference, the GetComerea request recorded by the stub server and the activity
 * result. The failure test also destroys the screen and replays the "GetComereaERROR" local
 * broadcast, to show that a closed screen no longer reacts.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangeLanguageActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Builds the activity with the current language code as an extra and runs it through setup, so
     * the views exist before any click.
     */
    private static ActivityController<ChangeLanguageActivity> start(String current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeLanguageActivity.class).putExtra("currentText", current);
        return Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup();
    }

    @Test
    public void pickingSimplifiedSavesItAndReturnsOkOnceTheConfigArrives() {
        ChangeLanguageActivity screen = start("zh_TW").get();
        // The finish button starts disabled, and picking the other row is what enables it.
        assertFalse(screen.findViewById(R.id.tv_finish_change).isEnabled());
        screen.findViewById(R.id.rl_jian_text).performClick();
        screen.findViewById(R.id.tv_finish_change).performClick();

        // The config request completes asynchronously, so the test polls until the screen finishes
        // rather than asserting right after the click.
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("zh_CN", screen.getSharedPreferences("savelang", 0).getString("language", null));
        assertEquals("zh_CN", server.lastRequest("GetComerea").get("language"));
    }

    @Test
    public void failedConfigRestoresTheLanguageAndAClosedScreenIgnoresLateResults() {
        ActivityController<ChangeLanguageActivity> controller = start("zh_CN");
        ChangeLanguageActivity screen = controller.get();
        // Pointing the API at a local port with no listener makes the config request fail, as the
        // awaited failure toast shows.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        screen.findViewById(R.id.rl_fan_text).performClick();
        screen.findViewById(R.id.tv_finish_change).performClick();

        await(() -> "切换失败，请稍后尝试".equals(ShadowToast.getTextOfLatestToast()));
        // Both the in-memory language and the saved preference still hold zh_CN, so the tentative
        // switch to the traditional row was rolled back.
        assertEquals("zh_CN", AppConfig.language);
        assertEquals("zh_CN", screen.getSharedPreferences("savelang", 0).getString("language", null));
        assertFalse(screen.isFinishing());

        controller.pause().stop().destroy();
        // Toasts are reset first, so any failure toast seen after the broadcast could only have
        // come from the destroyed screen.
        ShadowToast.reset();
        // sendBroadcastSync delivers on this thread at once, so the assertion that follows needs
        // no await.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(new Intent("GetComereaERROR"));
        assertNotEquals("切换失败，请稍后尝试", ShadowToast.getTextOfLatestToast());
    }
}
