/*
 * Test helper that polls for a condition set by background threads.
 */
package com.seldevel.eqf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits for work on other threads (sockets, requests), running the main looper meanwhile.
 */
public class Waits {
    public static void await(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times with 20 ms sleeps, about ten seconds in all, draining queued
        // main-looper tasks each round so callbacks posted there can run.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A final idle and check turn a condition that never held into an assertion failure.
        assertTrue(condition.call());
    }
}
