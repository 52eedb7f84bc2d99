/*
 * Robolectric tests for AudioService's static playback API. preparePlay takes a source URL, audio
 * id, news id, category id, title and an IWebview page. ShadowMediaPlayer supplies fake media of
 * known length, and page() records the scripts the service sends back to the page. The
 * notification with id 1 has its content view inflated so its texts can be read and its buttons
 * clicked. setUp creates the service before each test, and the service keeps state between calls
 * within a test.
 */
package com.seldevel.eqf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.seldevel.eqf.R;
import com.seldevel.eqf.activity.find_new.IWebViewActivity;
import com.seldevel.eqf.app.MyApplication;

import io.dcloud.common.DHInterface.IWebview;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Scripts are kept in order, so the last entry is the latest state report.
     */
    private final List<String> scripts = new ArrayList<>();
    private final NotificationManager notifications = MyApplication.context.getSystemService(NotificationManager.class);

    /**
     * The web page host's side: the page's screen, and the scripts that the page runs.
     */
    private IWebview page(final Activity activity) {
        // The activity may be null, which stands for a page with no screen of its own.
        return new IWebview() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public void executeScript(String script) {
                scripts.add(script);
            }
        };
    }

    private static String judgePlay(String audioId, int isplay, String newsId) {
        // The expected report script; the assertions pair isplay 1 with playing and 2 with paused,
        // and categoryId is fixed because every test passes "c1".
        return "javascript:judgePlay({\"audioId\":\"" + audioId + "\",\"isplay\":" + isplay + ",\"news_id\":\"" + newsId + "\",\"categoryId\":\"c1\"})";
    }

    private View notificationView() {
        Notification notification = shadowOf(notifications).getNotification(1);
        // Applying the RemoteViews builds real views from the latest posted notification, so each
        // call reflects the newest times and button state.
        return notification.contentView.apply(MyApplication.context, null);
    }

    private String notificationText(int id) {
        return ((TextView) notificationView().findViewById(id)).getText().toString();
    }

    private static void idle(int seconds) {
        // Advancing the main looper's clock advances the fake players too, so idle(2) after a
        // start reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Before
    public void setUp() {
        for (String url : new String[]{"http://a/1.mp3", "http://a/2.mp3"}) {
            // Each source lasts 180000 ms, which is 180 s and shows as sumTime 03:00, and prepares
            // with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 0));
        }
        // Setting this source throws IOException, which drives the failure path.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://a/broken.mp3"), new IOException());
        Robolectric.buildService(AudioService.class).create();
    }

    @Test
    public void articleAudioPlaysWithNotificationAndReportsItsState() {
        IWebview page = page(Robolectric.buildActivity(Activity.class).setup().get());
        AudioService.preparePlay("http://a/1.mp3", "a1", "n1", "c1", "Spring", page);
        idle(2);
        assertTrue(AudioService.isPlaying());
        assertEquals(1, AudioService.getState());
        assertEquals("Spring", notificationText(R.id.currentmusic));
        assertEquals("00:02", notificationText(R.id.playTime));
        assertEquals("03:00", notificationText(R.id.sumTime));

        // Pausing with true reports isplay 2 to the page, and starting again reports isplay 1.
        AudioService.pausePlay(true);
        assertEquals(2, AudioService.getState());
        assertEquals(judgePlay("a1", 2, "n1"), scripts.get(scripts.size() - 1));
        AudioService.startPlay();
        assertTrue(AudioService.isPlaying());
        assertEquals(judgePlay("a1", 1, "n1"), scripts.get(scripts.size() - 1));

        AudioService.pausePlay(false);
        AudioService.startPlay1();
        assertTrue(AudioService.isPlaying());

        AudioManager audioManager = MyApplication.context.getSystemService(AudioManager.class);
        // A transient focus loss passed to the last focus listener must pause playback.
        shadowOf(audioManager).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(AudioService.isPlaying());
    }

    @Test
    public void notificationControlsToggleAndClose() {
        AudioService.preparePlay("http://a/1.mp3", "a2", "n2", "c1", "Summer", page(null));
        idle(1);
        // idle(0) runs posted click work without moving the clock.
        notificationView().findViewById(R.id.playandpause).performClick();
        idle(0);
        assertFalse(AudioService.isPlaying());
        notificationView().findViewById(R.id.playandpause).performClick();
        idle(0);
        assertTrue(AudioService.isPlaying());

        // Close stops playback, clears audioUrl, reports paused to the page and deletes
        // notification channel "1".
        notificationView().findViewById(R.id.close).performClick();
        idle(0);
        assertFalse(AudioService.isPlaying());
        assertNull(AudioService.audioUrl);
        assertEquals(judgePlay("a2", 2, "n2"), scripts.get(scripts.size() - 1));
        assertTrue(shadowOf(notifications).isChannelDeleted("1"));
    }

    @Test
    public void sameAudioResumesItsPlayerAndOtherAudioStartsANewOne() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created is recorded, so the test can count players and check that the
        // first was released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        IWebview page = page(null);
        AudioService.preparePlay("http://a/1.mp3", "a3", "n3", "c1", "Autumn", page);
        idle(5);
        AudioService.pausePlay(true);
        // The same URL and news id resume the paused player, so 5 s plus 1 s shows 00:06.
        AudioService.preparePlay("http://a/1.mp3", "a3", "n3", "c1", "Autumn", page);
        idle(1);
        assertEquals("00:06", notificationText(R.id.playTime));
        AudioService.pausePlay(true);
        // A different news id with the same URL starts a new player from zero (00:01), and the old
        // one ends in State.END.
        AudioService.preparePlay("http://a/1.mp3", "a3", "n4", "c1", "Autumn", page);
        idle(1);
        assertEquals("00:01", notificationText(R.id.playTime));
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void failingSourceShowsToastAndReportsPause() {
        IWebViewActivity activity = Robolectric.buildActivity(IWebViewActivity.class).setup().get();
        AudioService.preparePlay("http://a/broken.mp3", "a5", "n5", "c1", "Winter", page(activity));
        // The failure is reported at once: a toast, a paused report to the page, and the page
        // screen's read-aloud label set to pause.
        assertEquals("音频文件获取失败", ShadowToast.getTextOfLatestToast());
        assertEquals(judgePlay("a5", 2, "n5"), scripts.get(scripts.size() - 1));
        assertEquals(activity.getString(R.string.read_aloud_pause), ((TextView) activity.findViewById(R.id.read_aloud)).getText());
        // asked again, it is loaded again, and fails again
        AudioService.preparePlay("http://a/broken.mp3", "a5", "n5", "c1", "Winter", page(activity));
        // A failed source is not remembered, so a second request reloads it and shows a second
        // toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void readAloudShowsOnThePageScreenAndEndsReady() {
        IWebViewActivity activity = Robolectric.buildActivity(IWebViewActivity.class).setup().get();
        TextView readAloud = (TextView) activity.findViewById(R.id.read_aloud);
        // An empty audio id marks read-aloud: the state shows on the page screen's read_aloud
        // label and no script is sent.
        AudioService.preparePlay("http://a/2.mp3", "", "n6", "c1", "Article", page(activity));
        idle(1);
        assertEquals(activity.getString(R.string.read_aloud_play), readAloud.getText());
        AudioService.pausePlay(true);
        assertEquals(activity.getString(R.string.read_aloud_pause), readAloud.getText());
        AudioService.startPlay();
        // Running 200 s passes the 180 s length, so playback completes and the label ends on
        // ready.
        idle(200);
        assertTrue(scripts.isEmpty());
        assertEquals(activity.getString(R.string.read_aloud_ready), readAloud.getText());
    }

    @Test
    public void stopSelfsStopsTheService() {
        AudioService.stopSelfs();
        // The stop is recorded on the shadow of MyApplication's instance.
        assertEquals(AudioService.class.getName(), shadowOf(MyApplication.getInstance()).getNextStoppedService().getComponent().getClassName());
    }
}
