package common.core.app.base.foundation.plugin.module;

import android.app.Activity;

/**
 * A piece of plugin-bridge work done on behalf of a page, in the page's screen.
 */
public class BaseModule {
    /**
     * The page's screen, held for as long as the module itself is kept.
     */
    public Activity activity;

    public BaseModule(Activity activity) {
        this.activity = activity;
    }
}
