/*
 * Drives the launcher tab screen against the stub server. It waits for the home tab to fill with
 * Beijing houses, banner pages and knowledge items, then switches city through the city picker and
 * checks that every block reloads with Shanghai data. shownTitles lays the recycler out tall and
 * collects titles only from house rows. The single test depends on order: Beijing's separate
 * banner and knowledge replies must arrive before the switch, or they could overwrite Shanghai's.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.view.recycler.XRecyclerView;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {
    /**
     * Each test reads request parameters from this stub server by message name through
     * lastRequest.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    private static List<String> shownTitles(HomeActivity home) {
        XRecyclerView list = (XRecyclerView) home.findViewById(R.id.lv_house);
        // A recycler only creates children for the height it is laid out to, so without a tall
        // layout fewer than the loaded rows would be counted.
        layOutTall(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only house rows carry this id, so header and other children add no titles.
            if (list.getChildAt(i).getId() == R.id.ll_list_include) {
                titles.addAll(texts(list.getChildAt(i), R.id.tv_title));
            }
        }
        return titles;
    }

    @Test
    public void launcherShowsHomeWithTheCityHousesAndFollowsACitySwitch() {
        ActivityController<MainTabActivity> tab = Robolectric.buildActivity(MainTabActivity.class).setup();
        // The tab host keeps its tabs in a LocalActivityManager, and right after setup the current
        // one is the home screen.
        HomeActivity home = (HomeActivity) tab.get().getLocalActivityManager().getCurrentActivity();
        await(() -> shownTitles(home).size() >= 20);
        // 北京的轮播和房产知识（另外的请求）也回来后再换城市，免得它们晚于上海的到达
        com.alnevan.app.view.HomeAdViewPager banner = (com.alnevan.app.view.HomeAdViewPager) home.findViewById(R.id.havp_home_ad);
        await(() -> banner.getAdapter().getCount() == 2
                && texts(home.findViewById(R.id.home_zhishi_view), 0).contains("北京购房资格怎么查"));

        List<String> beijing = shownTitles(home);
        // The first Beijing page holds exactly 20 houses.
        assertEquals(20, beijing.size());
        assertTrue(beijing.contains("望京花园 1室1厅 南北通透"));
        assertFalse(beijing.contains("中介代理 两居"));
        assertEquals("北京", server.lastRequest("esflist").get("city"));
        // Page 1 shows this list came from the first page request.
        assertEquals("1", server.lastRequest("esflist").get("page"));

        // 点城市，选上海，回到首页
        home.findViewById(R.id.ll_city_header_home02).performClick();
        // The header click starts the picker through the application, so the intent is read from
        // the application's shadow.
        Intent cityIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainSwitchCityActivity.class.getName(), cityIntent.getComponent().getClassName());
        MainSwitchCityActivity cities = Robolectric.buildActivity(MainSwitchCityActivity.class, cityIntent).setup().get();
        ListView cityList = (ListView) cities.findViewById(R.id.lv_city);
        // Position 1 is the city the later assertions expect to be Shanghai, and picking it
        // finishes the picker.
        cityList.performItemClick(null, 1, 1);
        assertTrue(cities.isFinishing());
        // Pausing and resuming the tab host plays the return from the picker, which is when home
        // reloads for the new city.
        tab.pause().resume();

        await(() -> shownTitles(home).contains("陆家嘴花园 1室1厅 南北通透"));
        // Shanghai's stub data has only 3 houses, so the list shrinks from 20 to 3.
        assertEquals(3, shownTitles(home).size());
        // 其他区块也换成上海的数据
        await(() -> texts(home.findViewById(R.id.home_zhishi_view), 0).contains("上海限购政策解读"));
        // 轮播是另一个请求：等上海的一张替换北京的两张
        await(() -> banner.getAdapter().getCount() == 1);
        assertEquals("上海", ((android.widget.TextView) home.findViewById(R.id.tv_city_header02)).getText().toString());
    }
}
