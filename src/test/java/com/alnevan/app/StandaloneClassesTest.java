/*
 * Robolectric tests for three classes, each exercised on its own: a rental listing row, the
 * animation duration lookup and forum draft equality. Every test builds its objects directly, with
 * no server, and after each test the run waits for the app's threads to stop.
 */
package com.alnevan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.activity.adpater.esf.ZFHouseViewHolder;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.db.ForumPostDraft;
import com.alnevan.app.utils.AniUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Classes that nothing in the app uses yet, each doing its own job.
 */
@RunWith(RobolectricTestRunner.class)
public class StandaloneClassesTest {

    /**
     * Waits until no other thread runs app code, so late background work from this test cannot
     * post into the next one.
     */
    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void rentalRowShowsRoomsRentWayAndAddressAndOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.esf_house_list_item, null);
        HouseInfo house = new HouseInfo();
        house.title = "望京花园 整租 2室1厅";
        house.projname = "望京花园";
        house.room = "2";
        house.hall = "1";
        house.rentway = "整租";
        house.address = "望京西路1号";
        house.buildarea = "60";
        house.price = "5500.00";
        house.pricetype = "元/月";
        house.wapfly = "https://m.house.example/zf/bj/1.html";
        new ZFHouseViewHolder(row, activity, "").bind(house, 0, "", 0);

        // Room and hall are joined as "2室1厅", and a price of "5500.00" is shown without its zero
        // decimals.
        assertEquals(Arrays.asList("2室1厅", "整租", "望京西路1号", "5500"), Arrays.asList(text(row, R.id.tv_housetype),
                text(row, R.id.tv_rentway), text(row, R.id.tv_address), text(row, R.id.tv_price)));
        // Clicking the row opens CKghBrowserActivity, passing the listing's wapfly link in the url
        // extra.
        row.performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CKghBrowserActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(house.wapfly, page.getStringExtra("url"));

        // A 万元/月 price keeps two decimals, so 2.675 is shown as 2.68.
        house.price = "2.675";
        house.pricetype = "万元/月";
        new ZFHouseViewHolder(row, activity, "").bind(house, 0, "", 0);
        assertEquals("2.68", text(row, R.id.tv_price));
        // The same row shows a listing without rooms or rent way and with a price range.
        HouseInfo next = new HouseInfo();
        next.price = "3000-5000";
        // Binding another listing into the same row must clear the earlier room and rent-way texts
        // rather than keep them, and a price range is shown exactly as given.
        new ZFHouseViewHolder(row, activity, "").bind(next, 1, "", 0);
        assertEquals(Arrays.asList("", "", "3000-5000"), Arrays.asList(text(row, R.id.tv_housetype),
                text(row, R.id.tv_rentway), text(row, R.id.tv_price)));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void animationDurationsAreThePlatformOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each AniUtils duration must equal the platform's config value for the same length.
        assertEquals(activity.getResources().getInteger(android.R.integer.config_shortAnimTime), AniUtils.Duration.SHORT.toMillis(activity));
        assertEquals(activity.getResources().getInteger(android.R.integer.config_mediumAnimTime), AniUtils.Duration.MEDIUM.toMillis(activity));
        assertEquals(activity.getResources().getInteger(android.R.integer.config_longAnimTime), AniUtils.Duration.LONG.toMillis(activity));
    }

    @Test
    public void draftsAreEqualByTitleContentImageAndVideo() {
        ForumPostDraft a = draft("标题", "内容", "a.jpg", null, "北京");
        ForumPostDraft b = draft("标题", "内容", "a.jpg", null, "上海");
        assertEquals(a, b);
        // A HashSet keeping only one of the two drafts shows that hashCode agrees with equals;
        // both ignore city.
        assertEquals(1, new HashSet<>(Arrays.asList(a, b)).size());
        assertNotEquals(a, draft("标题", "内容", "b.jpg", null, "北京"));
        assertNotEquals(a, draft("标题", "内容", "a.jpg", "v.mp4", "北京"));
    }

    private static ForumPostDraft draft(String title, String content, String image, String video, String city) {
        ForumPostDraft draft = new ForumPostDraft();
        draft.title = title;
        draft.content = content;
        draft.image = image;
        draft.video = video;
        draft.city = city;
        return draft;
    }
}
