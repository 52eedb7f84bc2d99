/*
 * Declares a login-area screen activity; it overrides nothing from Activity.
 */
package com.seldevel.eqf.activity.login;

import android.app.Activity;

public class DynamicActivity extends Activity {
}
