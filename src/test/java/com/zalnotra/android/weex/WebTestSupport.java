/*
 * Opens the web container as the router would and calls a page's bridge plugin by object and
 * method name. The activity is started with the page address carried in the __original_url__ query
 * parameter. The page fragment is found by FRAGMENT_TAG, and the plugin call is routed through
 * that fragment's web view. The main looper is idled after opening and after each call, so that
 * posted loading and callback work runs before a caller reads the results.
 */
package com.zalnotra.android.weex;

import android.net.Uri;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens the web container as the router does and calls a page's bridge plugin by name.
 */
final class WebTestSupport {

    private WebTestSupport() {
    }

    static LazadaWebActivity open(String path, String pageUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://native.m.zalnotra.com/" + path)
                .buildUpon().appendQueryParameter("__original_url__", pageUrl).build());
        LazadaWebActivity activity = Robolectric.buildActivity(LazadaWebActivity.class, intent).setup().get();
        // Four seconds of simulated time lets delayed work posted while the page loads run before
        // the activity is returned.
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.SECONDS);
        return activity;
    }

    static Fragment page(LazadaWebActivity activity) {
        // This returns null if the fragment has not been added under that tag yet.
        return activity.getSupportFragmentManager().findFragmentByTag(LazadaWebActivity.FRAGMENT_TAG);
    }

    /** [success, fail] answers of a call of object.method from the H5 page of the activity. */
    static String[] call(LazadaWebActivity activity, String object, String method, String params) {
        WVCallMethodContext call = new WVCallMethodContext();
        call.objectName = object;
        call.methodName = method;
        call.params = params;
        // Slot 0 takes a success answer and slot 1 a fail answer. A slot whose callback never ran
        // stays null.
        final String[] answer = new String[2];
        LazadaH5Fragment page = (LazadaH5Fragment) page(activity);
        call.webview = page.getWvucWebView();
        WVJsBridge.getInstance().exCallMethod(page.getWvucWebView().getEntryManager(), call,
                new IJsApiFailedCallBack() {
                    @Override
                    public void fail(String result) {
                        answer[1] = result;
                    }
                }, new IJsApiSucceedCallBack() {
                    @Override
                    public void succeed(String result) {
                        answer[0] = result;
                    }
                });
        // Runs the callbacks that the bridge posts rather than calls directly. Work delayed beyond
        // the current time is not run.
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /**
     * Advances the simulated clock by the given number of milliseconds, for page work that runs on
     * a timer.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
