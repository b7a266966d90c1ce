package com.global.seller.center.foundation.dynamic.base.api;

import android.app.Activity;

import app.seller.base.core.plugin.dynamic.launch.callback.DynamicLaunchCallback;

/**
 * Makes a feature module ready before its screens are opened.
 */
public interface IDynamicService {

    /**
     * The callback reports when the screens of moduleName can be opened.
     */
    void launch(Activity activity, String moduleName, DynamicLaunchCallback callback);
}
