package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
 * 写字楼出租列表按搜索页的方式打开（sift、from）：请求写字楼出租第一页；城市没有房源时显示没有符合条件的房源。
 */
@RunWith(RobolectricTestRunner.class)
public class XZLSPListActivityTest {

    @Test
    public void opensAnOfficeRentListAndSaysNothingMatches() {
        StubServer server = AppTestSupport.server();
        CurrentCityTestHelper.switchTo("深圳");
        Sift sift = new Sift();
        sift.type = "zf_xzl";
        sift.city = "深圳";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XZLSPListActivity.class)
                .putExtra("sift", sift).putExtra("from", "首页大搜索");
        XZLSPListActivity list = Robolectric.buildActivity(XZLSPListActivity.class, intent).setup().get();

        TextView message = (TextView) list.findViewById(R.id.tv_load_error);
        await(() -> message.getVisibility() == View.VISIBLE && message.getText().toString().startsWith("没有符合条件的房源"));
        Map<String, String> request = server.lastRequest("zflist");
        assertEquals("深圳", request.get("city"));
        assertEquals("写字楼", request.get("purpose"));
        assertEquals("1", request.get("page"));
    }
}
