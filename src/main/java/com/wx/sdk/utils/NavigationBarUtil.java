/*
 * Hides a window's navigation bar at once. It also registers a listener that reapplies full-screen
 * flags whenever the system UI visibility changes, so the bar is hidden again after it reappears.
 */
package com.wx.sdk.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

/**
 * Hides the navigation bar of a window and keeps it hidden.
 */
public class NavigationBarUtil {

    public static void hideNavigationBar(final Window window) {
        // Only the hide flag is set here; the fuller set of flags applies from the first
        // visibility change onward.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // From API 19 the immersive sticky flag makes the bars reappear only briefly on a
                // swipe; earlier versions fall back to low-profile mode instead.
                int uiOptions = Build.VERSION.SDK_INT >= 19 ?
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                        :
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(uiOptions);
            }
        });
    }
}
