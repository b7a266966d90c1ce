package app.seller.base.core.plugin.qap.support.help;

import android.app.Activity;

import com.global.seller.center.middleware.log.DebugLogger;

/**
 * The seller help centre over a plugin page. The app has no help-centre view of its own to lay
 * over the page, so opening it is only noted.
 */
public class HelpCenter {
    public static void open(Activity activity) {
        // Nothing is shown; the activity reaches the log through its toString.
        DebugLogger.logInfo("HelpCenter", "help centre page shown in " + activity);
    }
}
