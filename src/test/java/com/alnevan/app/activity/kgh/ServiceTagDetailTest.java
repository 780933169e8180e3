/*
 * Opens the service-tag detail screen with a tag passed as an intent extra and checks the two
 * lists it fills from the stub server, suggested agents and the tag's services, together with the
 * screens each entry starts. A second case points the city at one whose agent call fails and
 * checks that the loading spinner gives way to the retry button.
 */
package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.layOutTall;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.e.ServiceTagInfo;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceTagDetailTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * customColumn2 holds the ids of the tag's services; the test expects the first service to
     * start with id 12, the first of them.
     */
    private static ServiceTagDetailActivity open() {
        ServiceTagInfo tag = new ServiceTagInfo();
        tag.title = "过户服务";
        tag.customColumn1 = "从网签到领证，一站办好";
        tag.customColumn2 = "12,7";
        return Robolectric.buildActivity(ServiceTagDetailActivity.class, new Intent().putExtra("servicetag", tag)).setup().get();
    }

    @Test
    public void listsTheSuggestedAgentsAndTheServicesOfTheTag() {
        AppTestSupport.server();
        ServiceTagDetailActivity activity = open();
        RecyclerView services = (RecyclerView) activity.findViewById(R.id.rl_service_list);
        // The services adapter is set only after the server answers, so rows are read after that.
        await(() -> services.getAdapter() != null);
        // A RecyclerView creates no child rows until it is laid out, so the window is laid out
        // tall enough to hold every row before they are read.
        layOutTall(activity.getWindow().getDecorView());
        assertEquals("[过户服务]", texts(activity.findViewById(R.id.tv_type), 0).toString());
        assertEquals("[刘经纪, 陈经纪]", texts(activity.findViewById(R.id.lv_recommend_agent), R.id.tv_agent_name).toString());
        assertEquals("[贷款代办, 代办过户]", texts(services, R.id.tv_title).toString());

        ListView agents = (ListView) activity.findViewById(R.id.lv_recommend_agent);
        agents.performItemClick(null, 0, 0);
        Intent agent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CKghBrowserActivity.class.getName(), agent.getComponent().getClassName());
        assertEquals("https://m.house.example/agent/bj/liu.html", agent.getStringExtra("url"));
        agents.performItemClick(null, 1, 1);
        // The second agent has no page link, so tapping it is expected to start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        services.getChildAt(0).findViewById(R.id.ll_service_info).performClick();
        Intent service = shadowOf(activity).getNextStartedActivity();
        assertEquals(KGHProduceDetailActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("12", service.getStringExtra("id"));
        // Opened from a tag, the product screen is told to hide its buy button.
        assertEquals("1", service.getStringExtra("hideBuyBtn"));
    }

    @Test
    public void aFailedAgentCallStillClearsTheSpinner() {
        StubServer server = AppTestSupport.server();
        // Set before the screen opens, since the agent request takes the city at start.
        CurrentCity.setCityName("广州");
        ServiceTagDetailActivity activity = open();
        // The spinner is replaced by the retry button when the agent call fails.
        await(() -> activity.findViewById(R.id.btn_progress_retry).getVisibility() == View.VISIBLE);
        assertEquals("广州", server.lastRequest("kgh_listSuggestedAgent").get("city"));
    }
}
