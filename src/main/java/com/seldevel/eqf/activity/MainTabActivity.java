/*
 * Declares the main screen activity that WelcomeActivity starts; it overrides nothing from
 * Activity.
 */
package com.seldevel.eqf.activity;

import android.app.Activity;

public class MainTabActivity extends Activity {
}
