/*
 * Robolectric tests for the chat partner's profile screen: opened from the chat header, its
 * send-message row, its shop row, and how it handles a network failure. openProfile walks the real
 * path from a ChatActivity through the header button. Two tests instead build the profile intent
 * directly. Each test reads started intents in order through nextStarted. setUp starts the stub
 * backend and settle runs the shared after-test step, so each test sees a fresh server.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.config.ApiConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatPersonalDataTest {

    @Before
    public void setUp() {
        // The returned server is not kept, because these tests check screens and intents rather
        // than logged requests.
        AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    private static Intent nextStarted() {
        // Each call removes one recorded Intent from Robolectric's queue of started activities, so
        // consecutive calls return intents in the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Builds a chat with agent extras and the given chatClass, taps the header button and checks
     * that it started the profile screen. It then builds that screen from the same intent, so the
     * profile receives exactly what the chat passed on.
     */
    private static ChatPersonalDataActivity openProfile(int chatClass) {
        Intent chat = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("to", "agent_bj_wang").putExtra("agentId", "10086").putExtra("agentcity", "北京")
                .putExtra("agentname", "王顾问").putExtra("chatClass", chatClass);
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        View profileButton = chatScreen.findViewById(R.id.btn_right1);
        // The header button must be visible in this chat, or the click below would test nothing.
        assertEquals(View.VISIBLE, profileButton.getVisibility());
        profileButton.performClick();
        Intent profile = nextStarted();
        assertEquals(ChatPersonalDataActivity.class.getName(), profile.getComponent().getClassName());
        ChatPersonalDataActivity screen = Robolectric.buildActivity(ChatPersonalDataActivity.class, profile).setup().get();
        // The name appears only after the profile's load finishes, so the helper polls until it
        // shows rather than asserting at once.
        await(() -> "王顾问".equals(((TextView) screen.findViewById(R.id.tv_name)).getText().toString()));
        return screen;
    }

    @Test
    public void theChatsProfileButtonShowsThePartnerAndSendsAMessage() {
        ChatPersonalDataActivity screen = openProfile(6);
        // With chatClass 6 the screen shows the bracketed value and hides the shop row, and its
        // send row starts a chat that carries the partner id, name and the unchanged chatClass 6.
        assertEquals("（12）", ((TextView) screen.findViewById(R.id.tv_chat_xh)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_go_dp).getVisibility());
        screen.findViewById(R.id.rl_send_msg).performClick();
        Intent chat = nextStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("agent_bj_wang", chat.getStringExtra("to"));
        assertEquals("王顾问", chat.getStringExtra("agentname"));
        assertEquals(6, chat.getIntExtra("chatClass", -1));
    }

    @Test
    public void aCounselorsProfileOpensTheShop() {
        // This intent uses the profile's own extra keys, username and city, instead of the chat's
        // keys to and agentcity.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ChatPersonalDataActivity.class)
                .putExtra("agentId", "10086").putExtra("username", "agent_bj_wang").putExtra("city", "北京").putExtra("chatClass", 1);
        ChatPersonalDataActivity screen = Robolectric.buildActivity(ChatPersonalDataActivity.class, profile).setup().get();
        // With chatClass 1 the shop row is visible, and tapping it starts CounselorShopActivity
        // with the agentId passed as counselor_id.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_go_dp).getVisibility());
        screen.findViewById(R.id.rl_go_dp).performClick();
        Intent shop = nextStarted();
        assertEquals(CounselorShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("10086", shop.getStringExtra("counselor_id"));
        // Only the presence of city is checked, not its value.
        assertTrue(shop.hasExtra("city"));
    }

    @Test
    public void aNetworkFailureKeepsTheProfileOpen() {
        // ApiConfig.baseUrl is a static field, so this points the profile's request at a loopback
        // port where the test expects the connection to fail.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ChatPersonalDataActivity.class)
                .putExtra("agentId", "10086").putExtra("username", "agent_bj_wang").putExtra("city", "北京").putExtra("chatClass", 6);
        ChatPersonalDataActivity screen = Robolectric.buildActivity(ChatPersonalDataActivity.class, profile).setup().get();
        // The failure is reported from the load's callback, so the test waits for a toast before
        // checking its text and that the screen did not finish.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
