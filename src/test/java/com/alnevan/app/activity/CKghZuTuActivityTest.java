/*
 * Robolectric tests for the photo-set page. They cover paging through a set, saving the shown
 * picture into the media store, copying the share link, opening a recommended set and the
 * empty-set message. Before each test the app is pointed at the test server, and after each test
 * the run waits for the app's threads to stop. The groupPicId in the news extra picks the set the
 * server answers with: g1 has three photos plus a recommendation page, and g0 has none.
 */
package com.alnevan.app.activity;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.entity.db.NewsInfo;
import com.alnevan.app.model.NewsItem;
import com.alnevan.app.view.ForumViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CKghZuTuActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
    }

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    /**
     * setup() runs the activity through create, start and resume, so the page has already begun
     * loading when this returns.
     */
    private static CKghZuTuActivity start(Intent intent) {
        CKghZuTuActivity screen = Robolectric.buildActivity(CKghZuTuActivity.class, intent).setup().get();
        return screen;
    }

    /**
     * The NewsInfo's news_url is the link that sharing later copies to the clipboard.
     */
    private static Intent news(String groupPicId) {
        NewsInfo news = new NewsInfo();
        news.news_title = "望京新盘实景";
        news.news_url = "https://m.house.example/news/g1.html";
        news.groupPicId = groupPicId;
        return new Intent(RuntimeEnvironment.getApplication(), CKghZuTuActivity.class)
                .putExtra("headerTitle", "图集").putExtra("from", "zx").putExtra("newsInfo", news);
    }

    private static String text(CKghZuTuActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThePhotoSetSavesAndSharesAPictureAndOpensAnotherSetFromTheMorePage() {
        CKghZuTuActivity screen = start(news("g1"));
        ForumViewPager pager = (ForumViewPager) screen.findViewById(R.id.vp_album);
        // 保存取的是所显示页的画面：等图集页排好版（设置 adapter 后下一帧才排）
        await(() -> pager.getAdapter() != null && !pager.isLayoutRequested());
        // The four pages are three photos and the recommendation page at index 3, which the "/3"
        // total does not count.
        assertEquals(4, pager.getAdapter().getCount());
        // The texts read as the page number, the total, the photo's caption and the header.
        assertEquals("1 /3 小区入口 图集", text(screen, R.id.tv_currentpage) + " " + text(screen, R.id.tv_totalpage) + " "
                + text(screen, R.id.tv_des) + " " + text(screen, R.id.tv_header));
        pager.setCurrentItem(1);
        assertEquals("2 中心花园", text(screen, R.id.tv_currentpage) + " " + text(screen, R.id.tv_des));

        ShadowContentResolver resolver = shadowOf(screen.getContentResolver());
        // 相册新行（插入得到的第 1 行）的内容
        ByteArrayOutputStream row = new ByteArrayOutputStream();
        // Bytes written to the new row land in this buffer, so the saved image can be decoded at
        // the end.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), row);
        screen.findViewById(R.id.iv_down).performClick();
        List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
        // Each save inserts one row into the external images table, and the last insert is the one
        // this click made.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        ContentValues saved = inserts.get(inserts.size() - 1).getContentValues();
        assertEquals("/2.jpg image/jpeg", saved.getAsString(MediaStore.Images.Media.TITLE) + " " + saved.getAsString(MediaStore.Images.Media.MIME_TYPE));
        // A successful save keeps its row.
        assertFalse(resolver.getDeletedUris().contains(inserts.get(inserts.size() - 1).getUri()));
        assertEquals("图片已保存至手机相册", ShadowToast.getTextOfLatestToast());
        assertNotNull(BitmapFactory.decodeByteArray(row.toByteArray(), 0, row.size()));
        // 相册写不进（如存储已满）：不报已保存，也不留空行
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2"), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        screen.findViewById(R.id.iv_down).performClick();
        assertEquals("保存失败，请重试", ShadowToast.getTextOfLatestToast());
        // The failed row is deleted, and the error toast replaces the success toast.
        assertTrue(resolver.getDeletedUris().contains(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/2")));

        screen.findViewById(R.id.iv_share).performClick();
        // The share popup is the latest popup window, and its copy-link button puts the news url
        // on the clipboard.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.iv_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://m.house.example/news/g1.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pager.setCurrentItem(3);
        assertEquals("推荐图集", text(screen, R.id.tv_header));
        // rl_01 is the first recommended set; opening it starts this page again with from "sfzu"
        // and the chosen NewsItem.
        pager.findViewById(R.id.rl_01).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("sfzu g2", next.getStringExtra("from") + " " + ((NewsItem) next.getSerializableExtra("moreNews")).groupPicId);

        // The captured intent starts a second instance, which loads set g2 with two pages.
        CKghZuTuActivity other = start(next);
        ForumViewPager otherPager = (ForumViewPager) other.findViewById(R.id.vp_album);
        await(() -> otherPager.getAdapter() != null);
        assertEquals(2, otherPager.getAdapter().getCount());
        assertEquals("地铁站口 城南地铁沿线", text(other, R.id.tv_des) + " " + text(other, R.id.tv_title));
    }

    @Test
    public void anEmptyPhotoSetStopsLoading() {
        CKghZuTuActivity screen = start(news("g0"));
        // With no photos, the loading text changes to the empty message.
        await(() -> "暂无图片".equals(screen.baseLayout.progressText.getText().toString()));
    }
}
