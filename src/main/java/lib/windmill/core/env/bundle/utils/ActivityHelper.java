/*
 * Configures an activity's window for a mini-app screen. The window resizes for the soft keyboard,
 * and when asked, the content is laid out under a transparent status bar.
 */
package lib.windmill.core.env.bundle.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Sets up a mini app's screen window: drawn under a transparent status bar when asked.
 */
public class ActivityHelper {

    public static void setup(Activity activity, boolean transparentStatusBar) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (transparentStatusBar) {
            // Without this flag the status bar colour set next has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            View decorView = window.getDecorView();
            // Both layout flags are OR-ed into the current ones, so other flags stay set.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
