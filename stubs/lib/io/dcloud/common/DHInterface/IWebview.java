/*
 * Stand-in for the web page host's IWebview interface (the host program, not served): only the
 * members this app calls. The host hands an implementation in.
 */
package io.dcloud.common.DHInterface;

import android.app.Activity;

public interface IWebview {
    Activity getActivity();

    void executeScript(String script);
}
