/*
 * Stand-in for the floating-window library (not served): only the calls this app makes. build()
 * adds the view to the WindowManager as an overlay at the given size and place; show() and hide()
 * change its visibility and tell the listener; on the filtered screens it stays hidden. The window
 * stays where it is placed: moving it is not stood in for.
 */
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

public class FloatWindow {
    private static FloatWindow floatWindow;
    private final View view;
    private final ViewStateListener listener;
    private boolean showing;

    private FloatWindow(View view, ViewStateListener listener) {
        this.view = view;
        this.listener = listener;
    }

    public static Builder with(Context context) {
        return new Builder(context.getApplicationContext());
    }

    /**
     * Returns the one window that the last build() made, or null before any build; the library
     * keeps its windows by tag, and get() with no argument gives the default-tagged one.
     */
    public static FloatWindow get() {
        return floatWindow;
    }

    public void show() {
        showing = true;
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    public void hide() {
        showing = false;
        view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    public static class Builder implements Application.ActivityLifecycleCallbacks {
        private final Context context;
        private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        private View view;
        private boolean filterShow = true;
        private List<Class<?>> filters = Arrays.asList();
        private ViewStateListener listener;

        Builder(Context context) {
            this.context = context;
            params.gravity = Gravity.START | Gravity.TOP;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            params.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            params.height = height;
            return this;
        }

        public Builder setX(int x) {
            params.x = x;
            return this;
        }

        public Builder setY(int y) {
            params.y = y;
            return this;
        }

        /**
         * The window is a system overlay, so it shows over the desktop in any case.
         */
        public Builder setDesktopShow(boolean desktopShow) {
            return this;
        }

        public Builder setMoveType(int moveType) {
            // The move type is ignored here; in the library it chooses whether and how the user
            // can drag the window.
            return this;
        }

        /**
         * show false: hidden on the given screens; true: shown on them alone.
         */
        public Builder setFilter(boolean show, Class<?>... activities) {
            filterShow = show;
            filters = Arrays.asList(activities);
            return this;
        }

        public Builder setViewStateListener(ViewStateListener listener) {
            this.listener = listener;
            return this;
        }

        public void build() {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            ((Application) context).registerActivityLifecycleCallbacks(this);
            floatWindow = new FloatWindow(view, listener);
            floatWindow.show();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            boolean allowed = filters.contains(activity.getClass()) == filterShow;
            view.setVisibility(floatWindow.showing && allowed ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
