package com.zalnotra.live.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * The live part's runtime: how it opens a url and where it logs. The app may set its own
 * adapters; by default a url is opened as a view intent inside the app and logs go to logcat.
 */
public class TBLiveRuntime {

    public interface NavigationAdapter {
        void navigation(Context context, String url);
    }

    public interface LogAdapter {
        void onLogi(String tag, String message);
    }

    private static final TBLiveRuntime INSTANCE = new TBLiveRuntime();

    private NavigationAdapter navigationAdapter = new NavigationAdapter() {
        @Override
        public void navigation(Context context, String url) {
            // setPackage keeps the url inside this app; no other app can take the intent.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.getPackageName());
            // Android refuses to start an activity from a non-activity context unless NEW_TASK is
            // set.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Throws ActivityNotFoundException when no screen of the app handles the url.
            context.startActivity(intent);
        }
    };

    private LogAdapter logAdapter = new LogAdapter() {
        @Override
        public void onLogi(String tag, String message) {
            Log.i(tag, message);
        }
    };

    public static TBLiveRuntime getInstance() {
        return INSTANCE;
    }

    /** The anchor screens are built into the app rather than delivered as a feature module. */
    public boolean hasDynamicFeature() {
        return false;
    }

    public NavigationAdapter getNavigationAdapter() {
        return navigationAdapter;
    }

    public void setNavigationAdapter(NavigationAdapter navigationAdapter) {
        // Replaces the default. The log adapter has no setter, so logs always go to logcat.
        this.navigationAdapter = navigationAdapter;
    }

    public LogAdapter getLogAdapter() {
        return logAdapter;
    }
}
