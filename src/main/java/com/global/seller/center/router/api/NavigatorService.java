package com.global.seller.center.router.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.global.seller.center.foundation.plugin.QAPInstance;
import com.global.seller.center.middleware.core.nav.Dragon;

/**
 * INavigatorService over Dragon: the url goes to the activity that declares it in the manifest; a url that no
 * screen declares (web, qap:// and store links) goes to the plugin container's url routing.
 */
public class NavigatorService implements INavigatorService {

    @Override
    public void navigate(Context context, String url) {
        navigate(context, url, null);
    }

    @Override
    public void navigate(Context context, String url, Bundle extras) {
        // start() returns false when no screen declares the url. Such urls then go to the plugin
        // container's common url page.
        if (!Dragon.navigation(context, url).thenExtra().putExtras(extras).start()) {
            QAPInstance.getInstance().openCommonUrlPage(context, url);
        }
    }

    @Override
    public void navigateForResult(Activity activity, int requestCode, String url, Bundle extras) {
        // There is no plugin fallback here, so a url that no screen declares opens nothing.
        Dragon.navigation(activity, url).forResult(requestCode).thenExtra().putExtras(extras).start();
    }
}
