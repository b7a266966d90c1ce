package core.seller.app.base.infra.env.activity;

import android.app.Activity;

import com.global.seller.center.middleware.core.app.AppContextHolder;

/**
 * Lets a screen mark itself as the top activity (see AppContextHolder.getTopActivity).
 */
public class TopActivityHolder extends AppContextHolder {

    public static void set(Activity activity) {
        setTopActivity(activity);
    }

    /**
     * Stores null as the top activity.
     */
    public static void clear() {
        setTopActivity(null);
    }
}
