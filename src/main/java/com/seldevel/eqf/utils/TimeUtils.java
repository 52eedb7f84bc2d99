/*
 * Example: 125000 ms gives "02:05"; minutes are not capped at 59.
 */
package com.seldevel.eqf.utils;

import java.util.Locale;

public class TimeUtils {
    /**
     * Milliseconds as "mm:ss".
     */
    public static String MMSStime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
