/*
 * Robolectric tests of MyKanFangBeiZhuActivity, the viewing-remark editor, started with listing
 * extras. For an esf listing it loads six tags from the stub server and lets at most three be
 * selected. On submit it sends them comma-joined, together with the trimmed remark, through
 * AddLookRemark. For a zf listing no tags are sent and an empty remark is refused with a toast. A
 * failed submit shows a retry button that resends the same remark.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyKanFangBeiZhuActivityTest {
    /**
     * The six tag views in display order, so LABELS[i] is the i-th tag.
     */
    private static final int[] LABELS = {R.id.tv_lable1, R.id.tv_lable2, R.id.tv_lable3, R.id.tv_lable4, R.id.tv_lable5, R.id.tv_lable6};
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
     * label is the preselected tag, or null for none; ID is e1, which the submit echoes back, and
     * content and lid start empty.
     */
    private static MyKanFangBeiZhuActivity start(String from, String label) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyKanFangBeiZhuActivity.class)
                .putExtra("from", from).putExtra("lable", label).putExtra("content", "").putExtra("ID", "e1")
                .putExtra("lid", "").putExtra("city", "北京");
        return Robolectric.buildActivity(MyKanFangBeiZhuActivity.class, intent).setup().get();
    }

    private static List<String> labels(Activity screen) {
        List<String> list = new ArrayList<>();
        for (int id : LABELS) {
            list.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return list;
    }

    @Test
    public void picksAtMostThreeTagsAndSubmitsTheRemark() {
        MyKanFangBeiZhuActivity screen = start("esf", "交通便利");
        // Tags are filled in from the server asynchronously, and once the sixth is present all of
        // them are.
        await(() -> !labels(screen).get(5).isEmpty());
        assertEquals("[交通便利, 采光好, 户型方正, 小区安静, 价格偏高, 楼层好]", labels(screen).toString());

        // 交通便利 is already selected from the extra, so clicking tags 1 to 3 adds 采光好 and 户型方正 and
        // then tries a fourth.
        for (int i = 1; i <= 3; i++) {
            screen.findViewById(LABELS[i]).performClick();
        }
        // The fourth tag's view tag stays false because the click came when three tags were
        // already selected.
        assertEquals(false, screen.findViewById(LABELS[3]).getTag());
        ((TextView) screen.findViewById(R.id.tv_description)).setText("  南向采光好  ");
        // The description has spaces at both ends, and the sent content shows they are trimmed.
        screen.findViewById(R.id.btn_submit).performClick();

        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, String> sent = server.lastRequest("AddLookRemark");
        assertEquals("esf", sent.get("type"));
        assertEquals("e1", sent.get("ID"));
        // Tags are sent in display order, separated by commas with no spaces.
        assertEquals("交通便利,采光好,户型方正", sent.get("tags"));
        assertEquals("南向采光好", sent.get("content"));
    }

    @Test
    public void rentalRemarkHasNoTagsAndNeedsText() {
        // A rental remark passes null for lable and loads no tag row.
        MyKanFangBeiZhuActivity screen = start("zf", null);
        // With no tags and an empty description, submit is refused with a toast and the screen
        // stays open.
        screen.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择标签或填写备注内容~", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.tv_description)).setText("离地铁近");
        screen.findViewById(R.id.btn_submit).performClick();
        await(screen::isFinishing);
        Map<String, String> sent = server.lastRequest("AddLookRemark");
        assertEquals("zf", sent.get("type"));
        assertEquals("离地铁近", sent.get("content"));
        // Rental remarks leave out the tags parameter entirely.
        assertNull(sent.get("tags"));
    }

    @Test
    public void retryAfterAFailedSubmitSendsTheRemarkAgain() {
        MyKanFangBeiZhuActivity screen = start("zf", null);
        ((TextView) screen.findViewById(R.id.tv_description)).setText("离地铁近");
        // An unreachable base URL makes the first submit fail and reveals the retry button.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> screen.findViewById(R.id.btn_progress_retry).getVisibility() == View.VISIBLE);

        // The stub server's URL is restored before the retry, so the resent request succeeds.
        ApiConfig.baseUrl = server.url();
        screen.findViewById(R.id.btn_progress_retry).performClick();
        await(screen::isFinishing);
        assertEquals("离地铁近", server.lastRequest("AddLookRemark").get("content"));
    }
}
