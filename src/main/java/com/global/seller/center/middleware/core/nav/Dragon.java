package com.global.seller.center.middleware.core.nav;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.Serializable;

/**
 * Opens the screen of a url inside this app: a VIEW intent on the url, limited to this package,
 * goes to the activity whose intent-filter (in the manifest) matches its scheme, host and path.
 */
public class Dragon {

    private static final String TAG = "Dragon";

    private final Context context;
    private final Uri uri;
    private final Intent intent = new Intent(Intent.ACTION_VIEW);
    /**
     * -1 means no result wanted; only a value of 0 or more starts for result.
     */
    private int requestCode = -1;

    private Dragon(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public static Dragon navigation(Context context, NavUri navUri) {
        return new Dragon(context, navUri.build());
    }

    public static Dragon navigation(Context context, String url) {
        return new Dragon(context, Uri.parse(url));
    }

    public Dragon setFlags(int flags) {
        // Replaces any flags added before; call it before addFlags.
        intent.setFlags(flags);
        return this;
    }

    public Dragon addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    /**
     * Started with startActivityForResult when the context is an Activity.
     */
    public Dragon forResult(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Extra thenExtra() {
        return new Extra();
    }

    /**
     * @return false when no activity of this app declares the url (nothing is started then).
     */
    public boolean start() {
        intent.setData(uri);
        // Limited to this package so only this app's activities can take the url.
        intent.setPackage(context.getPackageName());
        // MATCH_DEFAULT_ONLY finds only intent-filters that carry the DEFAULT category.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null) {
            Log.w(TAG, "no activity for " + uri);
            return false;
        }
        ActivityInfo activity = info.activityInfo;
        // The resolved component is set explicitly, so exactly the activity found here starts.
        intent.setComponent(new ComponentName(activity.packageName, activity.name));
        if (context instanceof Activity) {
            // With a non-Activity context forResult is ignored.
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            // Starting from a non-activity context needs NEW_TASK, or startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * Extras of the intent; start() starts it.
     */
    public class Extra {

        public Extra putString(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Extra putBoolean(String key, boolean value) {
            intent.putExtra(key, value);
            return this;
        }

        public Extra putSerializable(String key, Serializable value) {
            intent.putExtra(key, value);
            return this;
        }

        public Extra putExtras(Bundle extras) {
            // Null extras are ignored.
            if (extras != null) {
                intent.putExtras(extras);
            }
            return this;
        }

        public boolean start() {
            return Dragon.this.start();
        }
    }
}
