package com.global.seller.center.foundation.dynamic.base.api;

import android.app.Activity;

import app.seller.base.core.plugin.dynamic.launch.callback.DynamicLaunchCallback;

/**
 * IDynamicService of this build: every feature module is built into the app, so a launch is
 * ready at once.
 */
public class DynamicService implements IDynamicService {

    @Override
    public void launch(Activity activity, String moduleName, DynamicLaunchCallback callback) {
        // Success is reported at once, on the calling thread. A null callback is allowed.
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
