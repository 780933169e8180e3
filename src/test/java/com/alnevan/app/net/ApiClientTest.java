/*
 * Exercises the network client after AppTestSupport.server runs before each test. One test checks
 * that a list request binds its items from one tag and a side object from another. The other
 * checks that an unknown message fails the blocking call with an IOException that mentions 404,
 * and also fails the async callback, which must arrive on the main looper.
 */
package com.alnevan.app.net;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Looper;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.http.HttpClient;
import com.alnevan.app.http.ResponseCallback;
import com.alnevan.app.model.IconsResult;
import com.alnevan.app.model.KnowledgeInfo;
import com.alnevan.app.model.ListResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * Turns alternating key and value arguments into a map. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    @Test
    public void listItemsAndTheBeanAreBoundByTagWithParamsSentOnTheWire() throws Exception {
        // List items are read under the dataList tag and the side object under the data tag, both
        // as KnowledgeInfo.
        ListResult<KnowledgeInfo> result = ApiClient.getList(
                params("messagename", "cmsForAnliAndZhishiList", "city", "上海", "channel", "房产知识", "pageSize", "3", "currentPage", "1"),
                KnowledgeInfo.class, "dataList", KnowledgeInfo.class, "data", null, "sfservice.jsp");
        assertEquals(1, result.getList().size());
        assertEquals("上海限购政策解读", result.getList().get(0).title);
        assertEquals("https://m.house.example/sh/zhishi/", ((KnowledgeInfo) result.getBean()).moreListUrl);

        // 城市没有数据时：空列表，附带对象仍是根节点
        ListResult<KnowledgeInfo> none = ApiClient.getList(
                params("messagename", "cmsForAnliAndZhishiList", "city", "深圳", "channel", "房产知识"),
                KnowledgeInfo.class, "dataList", KnowledgeInfo.class, "missing", null, "sfservice.jsp");
        // With the bean tag set to missing the bean comes back null, and a city with no data gives
        // an empty list rather than null.
        assertTrue(none.getList().isEmpty());
        assertNull(none.getBean());
    }

    @Test
    public void anUnknownMessageFailsTheCallAndTheCallbackOnTheMainThread() throws Exception {
        try {
            ApiClient.getBean(params("messagename", "noSuchMessage"), KnowledgeInfo.class);
            // fail throws an AssertionError, which the IOException catch does not swallow, so a
            // call that returns normally fails the test.
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("404"));
        }
        // A two-slot holder lets the anonymous callback write back its outcome and the looper it
        // ran on.
        final Object[] outcome = new Object[2];
        HttpClient.request(params("messagename", "noSuchMessage"), "sfservice.jsp", new ResponseCallback<IconsResult>() {
            @Override
            public void success(IconsResult result) {
                outcome[0] = result;
            }

            @Override
            public void failed(Exception e) {
                outcome[0] = e;
                outcome[1] = Looper.myLooper();
            }
        });
        // Waits until either callback has stored something in the first slot.
        await(() -> outcome[0] != null);
        assertTrue(outcome[0] instanceof IOException);
        assertSame(Looper.getMainLooper(), outcome[1]);
    }
}
