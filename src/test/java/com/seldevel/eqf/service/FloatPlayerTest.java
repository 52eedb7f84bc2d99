/*
 * Creating AudioService adds a floating player view to the WindowManager; at first only its body
 * shows and close is hidden. Clicking the notification area reveals play/pause and close, and
 * clicking close hides the whole window.
 */
package com.seldevel.eqf.service;

import static org.junit.Assert.assertEquals;
import android.view.View;
import android.view.WindowManager;

import com.seldevel.eqf.R;
import com.seldevel.eqf.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatPlayerTest {
    @Test
    public void floatingPlayerRevealsItsButtonsAndCloses() {
        Robolectric.buildService(AudioService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(MyApplication.context.getSystemService(WindowManager.class));
        // The floating player is expected to be the first view added to the window manager.
        View window = windows.getViews().get(0);
        assertEquals(View.VISIBLE, window.getVisibility());
        View playAndPause = window.findViewById(R.id.playandpause);
        View close = window.findViewById(R.id.close);
        assertEquals(View.GONE, close.getVisibility());

        window.findViewById(R.id.notification).performClick();
        assertEquals(View.VISIBLE, playAndPause.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertEquals(View.GONE, window.getVisibility());
    }
}
