/*
 * Robolectric tests of MyAddHouseActivity's two-step form. fillFirstStep feeds a community search
 * result through onActivityResult and waits for the GetUnitAndFloor request. It then picks the
 * first building suggestion and the 空置 status and moves on to the second page, whose fields come
 * prefilled. The tests submit from there and inspect the myHouseAdd request recorded by the stub
 * server. tap sleeps just over a second before each click because the screen drops faster repeats,
 * so the spacing of taps matters.
 */
package com.alnevan.app.activity.my;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.view.CustomDialog;
import com.alnevan.app.config.ApiConfig;
import com.alnevan.app.entity.UserInfo;
import com.alnevan.app.model.XFSearchResult;
import com.alnevan.app.view.DelegateTipsDialog;
import com.alnevan.app.view.wheel.WheelPickerDialog;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyAddHouseActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /** Taps as a user would: the screen ignores taps less than a second apart. */
    private static void tap(Activity screen, int id) {
        try {
            // 1010 ms is just over the one-second window in which the screen ignores a repeat tap;
            // a shorter wait would turn the click into a no-op.
            Thread.sleep(1010);
        } catch (InterruptedException e) {
            // Rethrowing unchecked keeps the helper callable from tests without a throws clause.
            throw new IllegalStateException(e);
        }
        screen.findViewById(id).performClick();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Community 望京花园 (as the community search returns it), building 1号楼-1单元-301, status 空置, step 2. */
    private MyAddHouseActivity fillFirstStep() {
        MyAddHouseActivity screen = Robolectric.buildActivity(MyAddHouseActivity.class).setup().get();
        XFSearchResult community = new XFSearchResult();
        community.name = "望京花园";
        community.newcode = "1010001";
        community.city = "北京";
        community.category = "住宅";
        // Keeps the last recorded request map, so the await below detects a newer request by
        // reference rather than by content.
        Map<String, String> before = server.lastRequest("GetUnitAndFloor");
        // Request code 101 carries the chosen community under the XFAutoSearch extra, even with
        // RESULT_CANCELED, and the screen answers by requesting units and floors.
        screen.onActivityResult(101, Activity.RESULT_CANCELED, new Intent().putExtra("XFAutoSearch", community));
        await(() -> server.lastRequest("GetUnitAndFloor") != before);
        assertEquals("望京花园", text(screen, R.id.tv_district));

        tap(screen, R.id.ll_loudong);
        // The building suggestions appear in a DelegateTipsDialog once the server answer arrives,
        // and item 0 is 1号楼-1单元-301.
        await(() -> ShadowDialog.getLatestDialog() instanceof DelegateTipsDialog);
        Dialog tips = ShadowDialog.getLatestDialog();
        ((ListView) tips.findViewById(R.id.lv_delegate_tips)).performItemClick(null, 0, 0);
        assertEquals("1号楼-1单元-301", text(screen, R.id.tv_loudong));

        tap(screen, R.id.ll_fang_status);
        // The status picker is a WheelPickerDialog, and the wheel value 1 gives 空置 once it is
        // confirmed.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof WheelPickerDialog);
        ((NumberPicker) picker.findViewById(R.id.np_wheel)).setValue(1);
        picker.findViewById(R.id.btn_wheel_confirm).performClick();
        assertEquals("空置", text(screen, R.id.tv_fang_status));

        // With community, building and status filled, the same button moves on to the second page.
        tap(screen, R.id.btn_add_my_house);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_second_page).getVisibility());
        return screen;
    }

    @Test
    public void addsAHouseFromCommunityBuildingStatusAndTheHouseDetails() {
        // No user is signed in, so the submitted request must carry no UserID key.
        CKghApp.getInstance().setUserInfo(null);
        MyAddHouseActivity screen = fillFirstStep();
        // The second page is prefilled from the building data: floor 3 of 18, 南北, 89.5 and 3室2厅.
        assertEquals("3", text(screen, R.id.tv_loucengfirst));
        assertEquals("18", text(screen, R.id.tv_loucengsecond));
        assertEquals("南北", text(screen, R.id.tv_chaoxiang));
        assertEquals("89.5", text(screen, R.id.et_mianji));
        assertEquals("3室2厅", text(screen, R.id.tv_huxing));

        Map<String, String> before = server.lastRequest("myHouseAdd");
        tap(screen, R.id.btn_add_my_house);
        await(() -> server.lastRequest("myHouseAdd") != before);
        Map<String, String> sent = server.lastRequest("myHouseAdd");
        // The building string 1号楼-1单元-301 is sent split into BuildingNumber, UnitNumber and
        // HouseNumber, and 3室2厅 into Room 3 and Hall 2.
        assertEquals("望京花园 1010001 1号楼 1单元 301 3/18 南北 89.5 3室2厅 空置 北京",
                sent.get("ProjName") + " " + sent.get("NewCode") + " " + sent.get("BuildingNumber") + " " + sent.get("UnitNumber")
                        + " " + sent.get("HouseNumber") + " " + sent.get("Floor") + "/" + sent.get("TotalFloor") + " "
                        + sent.get("Forward") + " " + sent.get("Area") + " " + sent.get("Room") + "室" + sent.get("Hall") + "厅 "
                        + sent.get("HouseStatus") + " " + sent.get("City"));
        assertFalse(sent.containsKey("UserID"));
    }

    @Test
    public void backReturnsToStepOneAnExistingHouseAsksToContinueAndAFailureShowsItsToast() {
        UserInfo user = new UserInfo();
        user.userid = "laoyonghu";
        user.username = "laoyonghu";
        CKghApp.getInstance().setUserInfo(user);
        MyAddHouseActivity screen = fillFirstStep();
        // Back on the second page returns to the first page instead of closing the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_first_page).getVisibility());
        assertFalse(screen.isFinishing());
        // Moves forward to the second page again, so the next tap submits.
        tap(screen, R.id.btn_add_my_house);

        tap(screen, R.id.btn_add_my_house);
        // The stub reports this house as already added for the signed-in user, so a CustomDialog
        // asks whether to continue.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您已添加过该房产，是否继续添加？", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        ask.findViewById(R.id.btn_dialog_positive).performClick();
        // Confirming resends myHouseAdd with isContinue set to 1, now with the user's ID.
        await(() -> "1".equals(server.lastRequest("myHouseAdd").get("isContinue")));
        assertEquals("laoyonghu", server.lastRequest("myHouseAdd").get("UserID"));

        // With the base URL pointing at a port with no listener, the next submit fails and shows
        // the network error toast.
        ApiConfig.baseUrl = "http://127.0.0.1:1/";
        tap(screen, R.id.btn_add_my_house);
        await(() -> "请求网络失败,请您重试!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
