/*
 * A Robolectric test of MyMoreListActivity, which lists three apps from the stub server. Tapping
 * an app opens a dialog offering the market or a direct download. With no market app installed,
 * the market choice shows a failure toast. Once a ResolveInfo for the market URI is registered
 * with the shadow package manager, the same choice starts a VIEW intent carrying that URI. The
 * last step checks that tapping an app without a download address leaves an existing apk in place.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.e.AppInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyMoreListActivityTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void listsTheMoreAppsAndOpensOneInTheMarket() throws Exception {
        AppTestSupport.server();
        MyMoreListActivity screen = Robolectric.buildActivity(MyMoreListActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_more_list);
        // The adapter is set only once the app list response arrives.
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("好房装修", ((AppInfo) list.getAdapter().getItem(0)).name);

        // 没有应用市场时提示
        list.performItemClick(null, 0, 0);
        // Each tap on an app shows the same two choices, and item 0 is 从市场下载.
        assertEquals(Arrays.asList("从市场下载", "直接下载"), Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("打开市场失败", ShadowToast.getTextOfLatestToast());

        // 有应用市场时打开该应用的页面
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.zhuangxiu"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.market";
        info.activityInfo.name = "Market";
        // Registering an activity for the market intent lets the package manager resolve it, so
        // the second attempt starts it instead of failing.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(market, info);
        list.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Only the data URI of the started intent is compared.
        assertEquals(market.getData(), shadowOf(screen).getNextStartedActivity().getData());

        // 点开没有下载地址的应用不删掉上一个应用下载的安装包
        File apk = new File(screen.getFilesDir(), "zhuangxiu.apk");
        // The apk is created before tapping item 2, which has no download address, and the tap
        // must leave the file in place.
        assertTrue(apk.createNewFile());
        list.performItemClick(null, 2, 2);
        assertTrue(apk.exists());
    }
}
