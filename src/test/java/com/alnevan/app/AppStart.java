package com.alnevan.app;

import static com.alnevan.app.AppTestSupport.await;
import static com.alnevan.app.AppTestSupport.texts;

import android.view.View;

import com.alnevan.app.activity.MainTabActivity;
import com.alnevan.app.view.recycler.XRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The start command (README): launches MainTabActivity under Robolectric against the stand-in
 * server and prints what the home screen shows. Kept out of the default test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppTestSupport.server();
        MainTabActivity tab = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        View root = tab.getWindow().getDecorView();
        XRecyclerView list = (XRecyclerView) tab.getLocalActivityManager().getCurrentActivity().findViewById(R.id.lv_house);
        await(() -> list.getAdapter().getItemCount() > 2);

        System.out.println("== 首页显示的文字");
        for (String text : texts(root, 0)) {
            System.out.println(text);
        }
        System.out.println("== 二手房列表（来自替身服务）");
        AppTestSupport.layOutTall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getId() == R.id.ll_list_include) {
                List<String> cells = texts(row, 0);
                System.out.println(String.join(" | ", cells));
            }
        }
    }
}
