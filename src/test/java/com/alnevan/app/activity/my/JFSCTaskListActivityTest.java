/*
 * Robolectric tests of JFSCTaskListActivity, which fills introduction_base_layout with category
 * headers and task rows from the stub server. start waits for that layout to gain children. rows
 * keeps only the children that have a viewtitle, and animate advances the main looper past the
 * expand and collapse animation. The tests check the order of categories, names, button labels and
 * rewards, that only one row is expanded at a time, and where the go buttons lead. They also check
 * that a signed-in user and another city change the ordering and the task set.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.CurrentCity;
import com.alnevan.app.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JFSCTaskListActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * The list is filled asynchronously, and returning before it has children would leave rows and
     * texts empty.
     */
    private static JFSCTaskListActivity start() {
        JFSCTaskListActivity screen = Robolectric.buildActivity(JFSCTaskListActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.introduction_base_layout) != null
                && ((ViewGroup) screen.findViewById(R.id.introduction_base_layout)).getChildCount() > 0);
        return screen;
    }

    /** The task rows, in order. */
    private static List<View> rows(JFSCTaskListActivity screen) {
        // Category headers are children too, so only children holding a viewtitle count;
        // rows(screen).get(2) is the third task, with headers not counted.
        ViewGroup list = (ViewGroup) screen.findViewById(R.id.introduction_base_layout);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.viewtitle) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static void animate() {
        // 600 ms of idle time on the main looper lets an expand or collapse animation finish, so
        // visibility reads its final state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void showsTheGroupedTasksExpandsOneAtATimeAndOpensTheAccount() {
        // The city is set before start because the list is built at launch: with 北京 the entrust
        // task 委托二手房房源 is listed, and with 拉萨 in the next test it is not.
        CurrentCity.setCityName("北京");
        JFSCTaskListActivity screen = start();
        View list = screen.findViewById(R.id.introduction_base_layout);
        assertEquals(Arrays.asList("新手任务", "日常任务"), texts(list, R.id.task_category));
        assertEquals(Arrays.asList("完善个人资料", "首次收藏房源", "回答问题", "委托二手房房源"), texts(list, R.id.tv_task_name));
        assertEquals(Arrays.asList("去完成", "可领取", "去完成", "去完成"), texts(list, R.id.btn_go));
        assertEquals("奖励20积分", texts(list, R.id.tv_task_reward).get(0));

        List<View> rows = rows(screen);
        rows.get(0).findViewById(R.id.viewtitle).performClick();
        animate();
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.viewlayout).getVisibility());
        rows.get(1).findViewById(R.id.viewtitle).performClick();
        animate();
        // Opening the second row collapses the first, so at most one row's viewlayout is visible
        // at a time.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.viewlayout).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.viewlayout).getVisibility());

        rows.get(0).findViewById(R.id.btn_go).performClick();
        // getNextStartedActivity returns the intent the go button started, here one for
        // MyAcountActivity.
        assertEquals(MyAcountActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void finishedNewbieTasksGoLastTheEntrustTaskNeedsItsCityAndTargetlessTasksDoNotCrash() {
        UserInfo user = new UserInfo();
        user.userid = "laoyonghu";
        // With a user set, 日常任务 comes first and the first button reads 已完成, so finished newbie
        // tasks are sorted after the daily ones.
        CKghApp.getInstance().setUserInfo(user);
        CurrentCity.setCityName("拉萨");
        JFSCTaskListActivity screen = start();
        View list = screen.findViewById(R.id.introduction_base_layout);
        assertEquals(Arrays.asList("日常任务", "新手任务"), texts(list, R.id.task_category));
        assertFalse(texts(list, R.id.tv_task_name).contains("委托二手房房源"));
        assertEquals("已完成", texts(list, R.id.btn_go).get(0));

        // Clearing the user and starting a second screen gives a list for the crash check below.
        CKghApp.getInstance().setUserInfo(null);
        JFSCTaskListActivity other = start();
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity, so a bad launch from the tap would fail the test.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).checkActivities(true);
        // The third task row has no target, and the tap must neither throw nor close the screen.
        rows(other).get(2).findViewById(R.id.btn_go).performClick();
        assertFalse(other.isFinishing());
    }
}
