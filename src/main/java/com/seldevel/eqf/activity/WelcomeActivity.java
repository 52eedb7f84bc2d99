/*
 * Launch entry point. It always starts MainTabActivity. When its intent carries an "extras" JSON
 * string, it also passes that JSON's "action" value to PushMessageReceiver.processActionEvent with
 * a null source, then finishes itself.
 */
package com.seldevel.eqf.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seldevel.eqf.receiver.PushMessageReceiver;
import com.seldevel.eqf.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher: opens the main screen. Started from a tapped push, it also runs the push's action.
 */
public class WelcomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main screen is started first, so it opens even when the extras are missing or fail
        // to parse.
        startActivity(new Intent(this, MainTabActivity.class));
        String extras = getIntent().getStringExtra("extras");
        if (!StringUtil.isEmpty(extras)) {
            // A JSON error, such as malformed text or a missing "action" key, is only printed, and
            // the activity still finishes.
            try {
                PushMessageReceiver.processActionEvent(this, new JSONObject(extras).getString("action"), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Finishing keeps this screen off the back stack; WelcomeActivityTest asserts isFinishing
        // after setup.
        finish();
    }
}
