/*
 * Declares the topic screen activity; it overrides nothing from Activity.
 */
package com.seldevel.eqf.activity.news;

import android.app.Activity;

public class TopicActivity extends Activity {
}
