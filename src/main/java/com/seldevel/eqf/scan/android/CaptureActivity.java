/*
 * Declares no members, so it keeps Activity's behavior unchanged.
 */
package com.seldevel.eqf.scan.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
