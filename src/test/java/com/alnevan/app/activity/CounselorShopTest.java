/*
 * Opens the counselor shop screen against the StubServer and checks what it shows, which screens
 * it starts and which requests it sends. Every test starts through open(), which passes a fixed
 * username, counselor id and city and waits for the shop list before returning. lastRequest gives
 * only the newest request for a message, so checks on the repeated statistics report wait for the
 * expected field value rather than for any request.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.KghTestSupport;
import com.alnevan.app.activity.my.MyLoginActivity;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CounselorShopTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** Opens the shop as the chat profile screen does, once the shop list is shown. */
    private static CounselorShopActivity open() {
        Intent intent = new Intent().putExtra("username", "xf:lin").putExtra("counselor_id", "c1001").putExtra("city", "北京");
        CounselorShopActivity activity = Robolectric.buildActivity(CounselorShopActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_dianpu_doufang);
        // Waiting for more than one adapter item marks the shop page as applied. Laying the list
        // out tall afterwards gives texts() row views to read.
        await(() -> list.getAdapter().getCount() > 1);
        layOutTall(list);
        return activity;
    }

    @Test
    public void showsTheCounselorAndTheShopList() {
        CounselorShopActivity activity = open();
        assertEquals("林顾问的店铺", activity.baseLayout.headerTitle.getText().toString());
        View list = activity.findViewById(R.id.lv_dianpu_doufang);
        assertEquals("[销售楼盘：望京新城]", texts(list, R.id.tv_projname_head).toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_xf_gold_header_label).getVisibility());
        assertEquals("[望京新城 样板间实拍, 望京新城 园林, 望京新城 交通]", texts(list, R.id.tv_shop_title).toString());
        assertEquals("[2个户型, 1个户型, 1个户型]", texts(list, R.id.tv_shop_count).toString());
        // The list request sends the counselor_id extra, c1001, as passportId.
        assertEquals("c1001", server.lastRequest("shakingRoom_list").get("passportId"));
    }

    @Test
    public void chatAndCallReachTheCounselorAndAreReported() {
        CounselorShopActivity activity = open();
        activity.findViewById(R.id.tv_dp_jishitx).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat targets come from the extras: username xf:lin becomes to, and counselor_id
        // c1001 becomes agentId.
        assertEquals("xf:lin", chat.getStringExtra("to"));
        assertEquals("c1001", chat.getStringExtra("agentId"));
        await(() -> server.lastRequest("Tongji_houseinfo") != null);
        assertEquals("chat", server.lastRequest("Tongji_houseinfo").get("type"));

        activity.findViewById(R.id.tv_dp_call).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the positive button lets queued work run before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The reported phone 400-000-1234转8021 is dialed as tel:400-000-1234,8021, with a comma
        // before the extension.
        assertEquals("tel:400-000-1234,8021", dial.getData().toString());
        // A plain non-null wait would pass at once on the earlier chat report, so the wait is for
        // the type to turn to call.
        await(() -> "call".equals(server.lastRequest("Tongji_houseinfo").get("type")));
        assertEquals("400-000-1234转8021", server.lastRequest("Tongji_houseinfo").get("phone"));
    }

    @Test
    public void reviewOpensTheCommentScreenOrAsksToSignIn() {
        CounselorShopActivity activity = open();
        activity.baseLayout.headerButton.performClick();
        // While signed out, the header button asks first; 去登录 starts sign-in for a result with
        // request code 1.
        KghTestSupport.tapDialogButton("去登录");
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        // The sign-in start also sits in the plain started-activity queue. Popping it here lets
        // the read after the second click return the comment screen.
        shadowOf(activity).getNextStartedActivity();

        KghTestSupport.signIn("buyer01", "13900000001");
        activity.baseLayout.headerButton.performClick();
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("c1001", comment.getStringExtra("agentId"));
        assertEquals("林顾问", comment.getStringExtra("agentname"));
    }

    @Test
    public void anEmptyLaterPageKeepsTheShopsShown() {
        // The server counts more shops than it returns, so page 2 comes back empty.
        StubServer.Handler shops = server.handler("shakingRoom_list");
        // Only totalCount changes in the handler's own answer, from 3 to 25; the shop entries are
        // left as they are.
        server.on("shakingRoom_list", p -> shops.answer(p).replace("<totalCount>3<", "<totalCount>25<"));
        try {
            CounselorShopActivity activity = open();
            ListView list = (ListView) activity.findViewById(R.id.lv_dianpu_doufang);
            // Calling the listener with SCROLL_STATE_IDLE starts the next-page load without a real
            // scroll.
            activity.scrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // isLoading is read by reflection; once it is false, the page 2 answer has been
            // handled.
            await(() -> !(Boolean) AppTestSupport.field(activity, "isLoading"));
            assertEquals("2", server.lastRequest("shakingRoom_list").get("pageIndex"));
            assertEquals(View.VISIBLE, list.getVisibility());
            layOutTall(list);
            assertEquals("[望京新城 样板间实拍, 望京新城 园林, 望京新城 交通]", texts(list, R.id.tv_shop_title).toString());
        } finally {
            // The original handler goes back in finally, so later tests get the unmodified answer
            // even after a failed assertion.
            server.on("shakingRoom_list", shops);
        }
    }
}
