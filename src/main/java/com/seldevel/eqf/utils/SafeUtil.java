/*
 * Request helper; each call creates a new Gson with default settings.
 */
package com.seldevel.eqf.utils;

import com.google.gson.Gson;

public class SafeUtil {
    /**
     * The object's JSON text, for a request parameter.
     */
    public static String safeEncode(Object object) {
        return new Gson().toJson(object);
    }
}
