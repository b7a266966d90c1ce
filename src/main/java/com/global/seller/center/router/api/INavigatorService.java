/*
 * Opens pages by url: plainly, with an extras bundle, or from an activity that expects a result
 * under requestCode.
 */
package com.global.seller.center.router.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Opens the page of a url.
 */
public interface INavigatorService {

    void navigate(Context context, String url);

    void navigate(Context context, String url, Bundle extras);

    void navigateForResult(Activity activity, int requestCode, String url, Bundle extras);
}
