/*
 * The start, not a test: Robolectric creates the app from the manifest as a signed-in user starts
 * it, with the stand-in servers running, and launches the launcher as the home screen does. It
 * prints each screen that opens and each frame that reaches the message server (README: the start
 * command also prints the app's log).
 */
package com.seldevel.eqf.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seldevel.eqf.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SignedInApp.class)
public class AppStart {
    @Test
    public void start() throws InterruptedException {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.seldevel.eqf");
        System.out.println("[start] launching " + launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("[start] screen opened: " + next.getComponent().getClassName());
        }
        for (int i = 0; i < 100 && SignedInApp.wsServer.frames.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("[start] frames at the message server: " + SignedInApp.wsServer.frames);
    }
}
