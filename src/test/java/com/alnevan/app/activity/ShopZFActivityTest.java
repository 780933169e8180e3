/*
 * Robolectric tests for the rental listing screen of an agent's shop, opened through openShop with
 * the same extras the shop page sends. The first test checks paging (20 houses on the first page,
 * 22 after scrolling), the call confirmation dialog and its tel: intent, the chat and SMS entries,
 * and a row tap. The second test points ApiConfig.baseUrl at an unreachable address so that page 2
 * fails. It checks that the list and the screen stay as they were, then restores the URL and shows
 * that the same page is requested again.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopZFActivityTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void listsTheAgentsRentalsAndCallsChatsAndTextsTheAgent() {
        StubServer server = AppTestSupport.server();
        ShopZFActivity screen = openShop();
        // The count text reports 22 houses and the first page holds 20, so one more page brings in
        // the last 2.
        await(() -> screen.houses.size() == 20);
        assertEquals("李经纪的租房房源", screen.baseLayout.headerTitle.getText().toString());
        assertEquals("共有22套租房房源", screen.countText.getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.lv_agent);
        layOutTall(list);
        // Calls the screen's scroll listener directly with SCROLL_STATE_IDLE, after laying out the
        // list, to start loading the next page.
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> screen.houses.size() == 22);
        assertEquals("2", server.lastRequest("zflist").get("page"));

        screen.findViewById(R.id.tv_call_phone).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认拨打13900000000", shadowOf(confirm).getMessage().toString());
        // Confirming the dialog posts work to the main looper, so the looper is idled before the
        // tel: intent is read.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("tel:13900000000", shadowOf(screen).getNextStartedActivity().getDataString());

        screen.findViewById(R.id.tv_sms).performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("lijj 我正在关注你店铺中的租房房源", chat.getStringExtra("to") + " " + chat.getStringExtra("message"));

        // Uses OnlineStoreFyListActivityTest's helper before tapping tv_msg; the intent that then
        // starts carries the smsto: URI for the agent's number.
        OnlineStoreFyListActivityTest.installSmsApp(screen, "13900000000");
        screen.findViewById(R.id.tv_msg).performClick();
        assertEquals("smsto:13900000000", shadowOf(screen).getNextStartedActivity().getDataString());

        // 点房源：详情页没有指定页面，Intent 只带着房源信息
        layOutTall(list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail intent names no component. Only the extras, such as houseid from the first
        // house, identify the house.
        assertNull(detail.getComponent());
        assertEquals(screen.houses.get(0).houseid, detail.getStringExtra("houseid"));
    }

    @Test
    public void aFailedLaterPageKeepsTheListAndIsFetchedAgain() {
        StubServer server = AppTestSupport.server();
        ShopZFActivity screen = openShop();
        await(() -> screen.houses.size() == 20);
        ListView list = (ListView) screen.findViewById(R.id.lv_agent);
        // Keeps the real base URL so it can be put back for the retry.
        String live = ApiConfig.baseUrl;
        // Points requests at port 1 on the local host, so fetching page 2 fails while the 20
        // houses already loaded stay in place.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        layOutTall(list);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // loadingMore goes back to false after the failure, which lets a later scroll try again.
        await(() -> !screen.loadingMore);
        assertEquals(View.VISIBLE, ((View) AppTestSupport.field(screen, "rootView")).getVisibility());
        assertEquals(20, screen.houses.size());

        // With the URL restored, the next idle scroll asks for page 2 again. This shows the failed
        // page did not move the page counter forward.
        ApiConfig.baseUrl = live;
        layOutTall(list);
        screen.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> screen.houses.size() == 22);
        assertEquals("2", server.lastRequest("zflist").get("page"));
    }

    /** 李经纪's rental shop, opened from the shop page as the app opens it. */
    private static ShopZFActivity openShop() {
        // Opened as from the shop page: from "shop", location "zfshop", the agent's id and city,
        // online flag "1", and the agent record under "ad".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopZFActivity.class)
                .putExtra("agentname", "李经纪").putExtra("isOnline", "1").putExtra("agenturl", "")
                .putExtra("ad", OnlineStoreFyListActivityTest.agent("a2", "李经纪", "lijj", "13900000000"))
                .putExtra("agentcity", "北京").putExtra("agentId", "a2").putExtra("phone", "13900000000")
                .putExtra("location", "zfshop").putExtra("from", "shop");
        return Robolectric.buildActivity(ShopZFActivity.class, intent).setup().get();
    }
}
