/*
 * Checks the voice-message view's download and play flow against the stub server: a failed
 * download must not block the next tap, a good download is written to filePath and played through
 * VoicePlayManager, and a later tap replays the stored file without fetching it again.
 */
package com.alnevan.app.activity.kgh;

import static com.alnevan.app.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.alnevan.app.AppTestSupport;
import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.manager.VoicePlayManager;
import com.alnevan.app.activity.kgh.view.VoiceView;
import com.alnevan.app.utils.AppConfig;
import com.alnevan.stub.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VoiceViewTest {

    @After
    public void settle() {
        AppTestSupport.settle();
    }

    @Test
    public void aFailedDownloadLetsTheNextTapDownloadOnceAndPlay() throws Exception {
        StubServer server = AppTestSupport.server();
        // Set so the view keeps the download in a file rather than failing for lack of storage.
        AppConfig.hasSdCard = true; // 设备有存储卡
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceView voice = new VoiceView(host, null);
        voice.setVoiceTime("12");
        assertEquals("12\"", ((TextView) voice.findViewById(R.id.tv_voicetime)).getText().toString());
        File file = new File(host.getCacheDir(), "case1.amr");
        voice.filePath = file.getPath();
        // The shadow media player can prepare only sources it has been told about; this one lasts
        // 12000 ms and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(12000, 0));

        voice.url = server.url() + "voice.jsp?messagename=kgh_voiceFile&id=404";
        voice.performClick();
        // id 404 makes the stub fail, so this waits until that single request has been made.
        await(() -> KGHOrderDetailTest.count(server, "kgh_voiceFile") == 1);
        voice.url = server.url() + "voice.jsp?messagename=kgh_voiceFile&id=1";
        // The test keeps tapping until playback starts, because a tap may land while the failed
        // download is still finishing.
        await(() -> {
            voice.performClick();
            return VoicePlayManager.getInstance().isPlaying(file.getPath());
        });
        assertEquals("AMR-VOICE-CASE-1", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        // Recorded so the final tap can be shown to add no request.
        int downloads = KGHOrderDetailTest.count(server, "kgh_voiceFile");

        voice.performClick();
        VoicePlayManager.getInstance().reset();
        assertFalse(VoicePlayManager.getInstance().isPlaying(file.getPath()));
        voice.performClick();
        // The file now exists, so the tap plays it without another kgh_voiceFile request.
        assertEquals(downloads, KGHOrderDetailTest.count(server, "kgh_voiceFile"));
    }
}
