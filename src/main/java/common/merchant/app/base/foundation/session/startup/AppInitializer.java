package common.merchant.app.base.foundation.session.startup;

import android.app.Application;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * The app's initialization: fills the context holder, then reports initialization finished
 * (the plugin container waits for that before it opens a page).
 */
public class AppInitializer {

    public static void init(Application application) {
        AppContextHolder.init(application);
        // Set only after the holder has the context, so a waiting container never sees "finished"
        // without one.
        AppContextHolder.getInitializationState().setFinishInitialization(true);
    }
}
