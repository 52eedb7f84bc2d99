/*
 * Declares the score screen activity; it overrides nothing from Activity.
 */
package com.seldevel.eqf.activity.mine;

import android.app.Activity;

public class MyScoreActivity extends Activity {
}
