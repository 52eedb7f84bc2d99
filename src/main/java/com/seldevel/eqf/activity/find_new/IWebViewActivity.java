/*
 * Web page screen whose read-aloud label tracks the audio state. onCreate binds the label,
 * playPrepare shows the ready text, and updateReadAloudStatus switches between the play and pause
 * texts.
 */
package com.seldevel.eqf.activity.find_new;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.seldevel.eqf.R;

/**
 * The web page screen. Its read-aloud control shows the state of the article audio.
 */
public class IWebViewActivity extends Activity {
    private TextView readAloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iweb_view);
        // Both update methods need this field, so they can only be called after onCreate.
        readAloud = findViewById(R.id.read_aloud);
    }

    /**
     * "play" or "pause".
     */
    public void updateReadAloudStatus(String status) {
        // Any status other than exactly "play", null included, shows the pause text.
        readAloud.setText("play".equals(status) ? R.string.read_aloud_play : R.string.read_aloud_pause);
    }

    public void playPrepare() {
        readAloud.setText(R.string.read_aloud_ready);
    }
}
