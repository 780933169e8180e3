package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 搜索页按首页的方式打开（不带参数）：请求当前城市的最近热搜；没有热搜时只显示搜索框；返回键关闭页面。
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void opensAndAsksForTheCitysHotWords() {
        StubServer server = AppTestSupport.server();
        CurrentCityTestHelper.switchTo("深圳");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();

        await(() -> server.lastRequest("getHotSearchWord") != null
                && "深圳".equals(server.lastRequest("getHotSearchWord").get("city")));
        await(() -> search.findViewById(R.id.tv_zjrs).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.et_keyword).getVisibility());
        assertTrue(search.findViewById(R.id.lv_ssls).getVisibility() != View.VISIBLE);

        // 返回键关闭搜索页，页面和其中的搜索框部分一起销毁
        search.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(search.isFinishing());
        controller.pause().stop().destroy();
    }
}
