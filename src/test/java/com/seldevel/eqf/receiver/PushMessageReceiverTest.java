/*
 * Robolectric tests for PushMessageReceiver under the SignedInApp application. They drive the
 * receiver in two ways: by broadcasting the push SDK's action intent with an "event" extra, or by
 * calling the static processActionEvent directly with a command string. They then inspect which
 * activity, notification, dialog, service start or log line resulted. push() drains the main
 * looper so the receiver has already run when assertions start. nextScreen() consumes one recorded
 * activity start per call, so each check sees only what the previous step started.
 */
package com.seldevel.eqf.receiver;

import static com.seldevel.eqf.Waits.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.seldevel.eqf.activity.WelcomeActivity;
import com.seldevel.eqf.host.SignedInApp;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

import cn.jpush.android.service.JPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class PushMessageReceiverTest {
    /**
     * Starts made from the application context are recorded on this application's shadow, which is
     * where nextScreen() reads them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The push SDK delivers an event with its extras, given as name, value pairs.
     */
    private void push(String event, String... extras) {
        // The intent is limited to this package so only this app's receivers get it; the "event"
        // extra picks the simulated callback, such as "opened", "message", "register", "arrived"
        // or "multiAction".
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("event", event);
        // Extras are read as pairs, so push("x", "a", "1", "b", "2") puts a=1 and b=2; an odd
        // count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Broadcast delivery runs on the main looper, so idling it makes the receiver finish
        // before push returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(boolean signedIn) {
        // Signed out is written as an empty token rather than a removed key; commit() writes
        // synchronously, so the very next command sees the new state.
        app.getSharedPreferences("eqf", 0).edit().putString("token", signedIn ? SignedInApp.TOKEN : "").commit();
    }

    private Intent nextScreen() {
        // Returns and removes the oldest recorded start, or null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tappedNotificationWhileNotRunningOpensLauncherThenActionScreen() {
        // No running task is faked here, so the receiver starts the launcher and hands it the
        // extras JSON unchanged.
        push("opened", "extras", "{\"action\":\"opendetail;audio;42\"}");
        Intent launch = nextScreen();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("{\"action\":\"opendetail;audio;42\"}", launch.getStringExtra("extras"));

        // Building WelcomeActivity with that launch intent lets it read the action and start the
        // follow-up screens itself.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent detail = shadowOf(welcome).getNextStartedActivity(); // the latest first
        // The command "opendetail;audio;42" is split on semicolons, so type becomes "audio" and id
        // becomes "42".
        assertTrue(detail.getComponent().getClassName().endsWith("IWebViewActivity"));
        assertEquals("42", detail.getStringExtra("id"));
        assertEquals("audio", detail.getStringExtra("type"));
        // After the detail screen has been consumed, the only start still recorded is the main tab
        // screen.
        assertTrue(shadowOf(welcome).getNextStartedActivity().getComponent().getClassName().endsWith("MainTabActivity"));
    }

    @Test
    public void tappedNotificationWhileRunningOpensActionScreen() {
        // A task whose top and base are WelcomeActivity makes the app count as running, so the
        // receiver skips the launcher and opens the action screen directly.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, WelcomeActivity.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        push("opened", "extras", "{\"action\":\"gotomessagecenter\"}");
        assertTrue(nextScreen().getComponent().getClassName().endsWith("NewMessageActivity"));
    }

    @Test
    public void customMessagePostsANotificationWhoseTapRunsItsAction() throws Exception {
        // A custom message carries its action under "extra", unlike the "extras" key of the opened
        // event; title and message become the notification's title and text.
        push("message", "title", "Notice", "message", "New mail", "extra", "{\"action\":\"gotomessagecenter\"}");
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Notice", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New mail", notification.extras.getString(Notification.EXTRA_TEXT));
        // Firing the PendingIntent and then idling runs its target, which must carry out the
        // action from the message.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nextScreen().getComponent().getClassName().endsWith("NewMessageActivity"));
    }

    @Test
    public void commandsOpenTheirScreensWithTheirExtras() {
        // Each row holds a command, then the expected screen's simple class name or an intent
        // action, or null when nothing may start, then key and expected-value pairs, where a null
        // value means the extra is absent. For example, "carousel;spring" has no third field, so
        // its title is expected to be null.
        String[][] rows = {
                // command, screen (or intent action), then extras as key, value
                {"opendetail;audio;42", "IWebViewActivity", "type", "audio", "id", "42", "action", "opendetail;audio;42"},
                {"opendetail;video;1", "IWebViewActivity", "type", "video"},
                {"opendetail;richtext;1", "IWebViewActivity", "type", "richtext"},
                {"opendetail;atlas;1", "IWebViewActivity", "type", "atlas"},
                {"opendetail;live;1", "IWebViewActivity", "type", "live"},
                {"opendetail;smallvideo;1", null},
                {"calllogin", "LoginActivity"},
                {"opencolumn", "MainTabActivity"},
                {"carousel;spring", "SolarTermActivity", "id", "spring", "title", null},
                {"carousel;spring;day", "SolarTermActivity", "id", "spring", "title", "day"},
                {"openprotogenesis;special;7", "TopicActivity", "id", "7", "type", "special"},
                {"openprotogenesis;activityspecial;8", "SpecialActivity", "id", "8", "type", "activityspecial"},
                {"openprotogenesis;column;9", "TopicActivity", "id", "9", "type", "column", "title", null},
                {"openprotogenesis;column;9;News", "TopicActivity", "title", "News"},
                {"openprotogenesis;score", "MyScoreActivity"},
                {"openprotogenesis;scan", null},
                {"openlocalbrowser;followList", "IWebViewActivity", "url", "followList", "head_trans", "2"},
                {"openlocalbrowser;page%3Fa%3D1", "IWebViewActivity", "url", "page?a=1", "head_trans", "0"},
                {"opennativebrowser;http%3A%2F%2Fexample.com%2F", Intent.ACTION_VIEW, "data", "http://example.com/"},
                {"gotomessagecenter", "NewMessageActivity"},
                {"openinternalbrowser;page%3Fa%3D1", "AboutActivity", "url", "page?a=1", "action", "openinternalbrowser;page%3Fa%3D1"},
                {"openinternalbrowser;p;needlogin", "AboutActivity", "url", "p"},
                {"opensearch", "IWebViewActivity", "url", "search"},
                {"opensearch;word;c1", "IWebViewActivity", "url", "searchConstruction?columnId=c1"},
                {"app-wakeupapp;com.seldevel.eqf", "WelcomeActivity"},
                {"app-wakeupapp;com.example.none", null},
                {"quicklogin;abc", "WindowLoginActivity", "code", "abc"},
                {"openchatlist", "ChatListActivity"},
                {"callchat;5", "ChatActivty", "id", "5"},
                {"opendynamic;needlogin", "DynamicActivity"},
                {"openhome;u1", "IWebViewActivity", "url", "personal-home?userid=u1"},
                {"openmedialist", "IWebViewActivity", "url", "mediala-cssification"},
                {"openfocus", "IWebViewActivity", "url", "follow-list"},
                {"", null},
                {"unknown;x", null},
                // signed out from here on
                {"signout", null},
                {"openprotogenesis;score", "LoginActivity"},
                {"openinternalbrowser;p;needlogin", "LoginActivity"},
                {"callchat;5", "LoginActivity"},
                {"opendynamic;needlogin", "LoginActivity"},
        };
        // Rows run in order and share state: every row after "signout" runs without a token, so
        // commands that need a login open LoginActivity instead.
        for (String[] row : rows) {
            // The "signout" row is a marker, not a command. It clears the token and grants CAMERA,
            // then checks that scan now opens CaptureActivity, whereas the earlier scan row, run
            // without the permission, started nothing.
            if (row[0].equals("signout")) {
                signIn(false);
                shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
                PushMessageReceiver.processActionEvent(app, "openprotogenesis;scan", null);
                assertTrue(nextScreen().getComponent().getClassName().endsWith("CaptureActivity"));
                continue;
            }
            // The application context and a null third argument are used, so no request for a
            // result or permission prompt can happen here.
            PushMessageReceiver.processActionEvent(app, row[0], null);
            Intent screen = nextScreen();
            if (row[1] == null) {
                // The command is the assertion message, so a failure names the row.
                assertNull(row[0], screen);
                continue;
            }
            // row[1] matches either the intent's action (as for ACTION_VIEW) or the end of the
            // component's class name; the leading dot stops "xLoginActivity" from matching
            // "LoginActivity".
            assertTrue(row[0], row[1].equals(screen.getAction()) || screen.getComponent().getClassName().endsWith("." + row[1]));
            for (int i = 2; i < row.length; i += 2) {
                Object value = row[i].equals("data") ? screen.getDataString() : screen.getExtras().get(row[i]);
                // Values are compared through toString whatever their type, so an expected "2"
                // matches a number extra; a missing extra compares as null.
                assertEquals(row[0] + " " + row[i], row[i + 1], value == null ? null : value.toString());
            }
        }
    }

    @Test
    public void loginCommandFromAScreenAsksForAResult() {
        // With an activity as context, calllogin starts LoginActivity for a result with request
        // code 401, and scan without the permission asks for CAMERA instead of opening anything.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PushMessageReceiver.processActionEvent(activity, "calllogin", null);
        assertEquals(401, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        PushMessageReceiver.processActionEvent(activity, "openprotogenesis;scan", null);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void sharePanelShowsTitleAndLinkAndSharesThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The share command's fields are link, text, image and title; the dialog shows the fifth
        // field as its title and the second as its message.
        PushMessageReceiver.processActionEvent(activity, "opensharepanel;http://example.com/a;Text;img.png;Title", null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("http://example.com/a", shadowOf(dialog).getMessage().toString());
        // The positive button starts a chooser wrapping a send intent whose text is the title, a
        // space, then the link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Title http://example.com/a", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installCommandDownloadsThePackageAndOpensTheInstaller() throws Exception {
        // The URL points at the local API server that SignedInApp runs, so the download needs no
        // outside network.
        String url = "http://127.0.0.1:" + SignedInApp.apiServer.getPort() + "/files/app.apk";
        PushMessageReceiver.processActionEvent(app, "app-installapp;" + url, null);
        // The download request is expected as the second recorded service start; index 0 belongs
        // to an earlier start.
        Intent download = shadowOf(app).getAllStartedServices().get(1);
        assertEquals(url, download.getStringExtra("url"));

        // Robolectric does not run started services, so the service is built with the recorded
        // intent and given one start command by hand.
        Robolectric.buildService(com.seldevel.eqf.service.DownloadService.class, download).create().startCommand(0, 1);
        // The download finishes off the main thread, so the test polls; peekNextStartedActivity
        // leaves the start in the queue for nextScreen to take.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = nextScreen();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a fileprovider content URI under download/, and the file saved under
        // the files directory must match the server's stub byte for byte.
        assertEquals(Uri.parse("content://com.seldevel.eqf.fileprovider/download/app.apk"), install.getData());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/data/app.apk")),
                Files.readAllBytes(new File(app.getFilesDir(), "download/app.apk").toPath()));
    }

    @Test
    public void otherCallbacksLog() {
        // These four events are only logged; multiAction is passed the extra key that the push SDK
        // uses for notification buttons.
        push("multiAction", "cn.jpush.android.NOTIFIACATION_ACTION_EXTRA", "my_extra2");
        push("register", "registrationId", "reg-1");
        push("message", "message", "hi");
        push("arrived", "extras", "{}");
        // ShadowLog keeps every Log call, and the list's text is searched for each expected line.
        String log = ShadowLog.getLogs().toString();
        assertTrue(log, log.contains("用户点击通知栏按钮二"));
        assertTrue(log, log.contains("[onRegister] reg-1"));
        assertTrue(log, log.contains("[onMessage] CustomMessage{message=hi}"));
        assertTrue(log, log.contains("[onNotifyMessageArrived] NotificationMessage{extras={}}"));
    }
}
