/*
 * A single Robolectric test of MyHelpActivity, started with type 1 so that it opens on the help
 * page, screen 1 of the ScrollLayout. Clicking rb1 changes the header title and scrolls to page 0,
 * the about page. That page shows the version, a mail link that launches a chooser wrapping an
 * ACTION_SENDTO intent, and a switch that changes the API endpoint. The test checks that the
 * switch stores the https flag in the fangapp_patch preferences and rewrites ApiConfig.baseUrl.
 */
package com.alnevan.app.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.view.ScrollLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyHelpActivityTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void tabsFollowTheRadioGroupAndTheAboutPageMailsAndSwitchesTheApi() {
        AppTestSupport.server();
        // The extra type 1 selects the help tab, as the header and page index checked below
        // confirm.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHelpActivity.class).putExtra("type", 1);
        MyHelpActivity screen = Robolectric.buildActivity(MyHelpActivity.class, intent).setup().get();
        ScrollLayout pages = (ScrollLayout) screen.findViewById(R.id.sl);
        assertEquals("使用帮助", screen.baseLayout.headerTitle.getText().toString());
        assertEquals(1, pages.getCurrentScreen());

        screen.findViewById(R.id.rb1).performClick();
        assertEquals("关于我们", screen.baseLayout.headerTitle.getText().toString());
        assertEquals(0, pages.getCurrentScreen());
        assertEquals("1.0 for Android", ((TextView) screen.findViewById(R.id.tv_version)).getText().toString());

        screen.findViewById(R.id.tv_email_link).performClick();
        // The mail link starts a chooser, so the actual mail intent is read from its EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@mail.example", mail.getDataString());

        screen.findViewById(R.id.iv_switch).performClick();
        assertTrue(screen.getSharedPreferences("fangapp_patch", 0).getBoolean("https", false));
        assertTrue(ApiConfig.baseUrl.startsWith("https://127.0.0.1:"));
        assertEquals("切换为正试接口", ShadowToast.getTextOfLatestToast());
    }
}
