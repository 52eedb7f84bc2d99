/*
 * Robolectric test that the app's launch intent opens MainTabActivity and finishes the welcome
 * screen.
 */
package com.seldevel.eqf.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.seldevel.eqf.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Test
    public void launcherOpensMainScreen() {
        // The launch intent carries no "extras", so only the plain start path runs.
        Intent launch = MyApplication.context.getPackageManager().getLaunchIntentForPackage("com.seldevel.eqf");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The first recorded start is the main screen, because WelcomeActivity starts it before
        // anything else.
        assertEquals(MainTabActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }
}
