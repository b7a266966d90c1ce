// Stand-in for the path router library (outside code): one navigation to a route path, with its
// flags and extras.
package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

public class Postcard {

    private final String path;
    private final Intent intent = new Intent();

    public Postcard(String path) {
        this.path = path;
    }

    public Postcard addFlags(int flags) {
        intent.addFlags(flags);
        return this;
    }

    public Postcard withString(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Starts the activity whose @Route has this path; a path no activity has is logged and
     * nothing starts (returns null).
     */
    public Object navigation(Context context) {
        Class<?> target = ARouter.getInstance().findRoute(context, path);
        if (target == null) {
            Log.w("ARouter", "no route for " + path);
            return null;
        }
        intent.setClass(context, target);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return null;
    }
}
