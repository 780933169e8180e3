package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.entity.db.Sift;
import com.alnevan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * 新房列表按搜索页的方式打开（sift、comeFromSearch、from）：请求第一页楼盘；城市没有楼盘时列表里没有楼盘行。
 */
@RunWith(RobolectricTestRunner.class)
public class XFListActivityTest {

    @Test
    public void opensFromSearchAndShowsNoProjectsForAnEmptyCity() {
        StubServer server = AppTestSupport.server();
        CurrentCityTestHelper.switchTo("深圳");
        Sift sift = new Sift();
        sift.type = "xf";
        sift.city = "深圳";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XFListActivity.class)
                .putExtra("sift", sift).putExtra("comeFromSearch", true).putExtra("from", "首页大搜索");
        XFListActivity list = Robolectric.buildActivity(XFListActivity.class, intent).setup().get();

        await(() -> server.lastRequest("getAdList") != null && "深圳".equals(server.lastRequest("getAdList").get("city")));
        Map<String, String> request = server.lastRequest("xflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("1", request.get("page"));
        ListView rows = (ListView) list.findViewById(R.id.lv_xp);
        layOutTall(rows);
        assertTrue(texts(rows, R.id.tv_house_title).isEmpty());
    }
}
