package com.global.seller.center.router.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.global.seller.center.middleware.core.nav.Dragon;

/**
 * INavigatorService over Dragon: the url goes to the activity that declares it in the manifest.
 */
public class NavigatorService implements INavigatorService {

    @Override
    public void navigate(Context context, String url) {
        navigate(context, url, null);
    }

    @Override
    public void navigate(Context context, String url, Bundle extras) {
        Dragon.navigation(context, url).thenExtra().putExtras(extras).start();
    }

    @Override
    public void navigateForResult(Activity activity, int requestCode, String url, Bundle extras) {
        Dragon.navigation(activity, url).forResult(requestCode).thenExtra().putExtras(extras).start();
    }
}
