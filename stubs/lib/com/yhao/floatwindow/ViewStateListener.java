/*
 * Stand-in for the floating-window library's state listener (not served).
 */
package com.yhao.floatwindow;

public interface ViewStateListener {
    /**
     * The FloatWindow stub calls only onShow and onHide; the library also reports drags, dismissal
     * and going to the desktop.
     */
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
