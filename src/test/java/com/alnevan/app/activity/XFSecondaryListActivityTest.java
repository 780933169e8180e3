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
import com.alnevan.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * 新房电商列表按新房列表热门入口的方式打开（from、isQudao）：请求电商楼盘第一页和顶部推荐位；城市没有楼盘时没有楼盘行。
 */
@RunWith(RobolectricTestRunner.class)
public class XFSecondaryListActivityTest {

    @Test
    public void opensFromTheHotEntryAndShowsNoProjectsForAnEmptyCity() {
        StubServer server = AppTestSupport.server();
        CurrentCityTestHelper.switchTo("深圳");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XFSecondaryListActivity.class)
                .putExtra("from", "新房热点列表").putExtra("isQudao", true);
        XFSecondaryListActivity list = Robolectric.buildActivity(XFSecondaryListActivity.class, intent).setup().get();

        await(() -> server.lastRequest("AppSalepos") != null && "深圳".equals(server.lastRequest("AppSalepos").get("city")));
        await(() -> server.lastRequest("newhouseGuesslike") != null
                && "深圳".equals(server.lastRequest("newhouseGuesslike").get("city")));
        Map<String, String> request = server.lastRequest("xflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("1", request.get("isqudao"));
        assertEquals("1", request.get("page"));
        ListView rows = (ListView) list.findViewById(R.id.lv_house);
        layOutTall(rows);
        assertTrue(texts(rows, R.id.tv_house_title).isEmpty());
    }
}
