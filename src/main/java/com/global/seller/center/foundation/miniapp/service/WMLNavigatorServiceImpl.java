/*
 * navigateToMiniProgram starts the container screen for the target app with the caller's data.
 * When the caller is an activity, that activity waits for a result under REQUEST_MINI_PROGRAM. The
 * opened app's navigateBackMiniProgram sets that result, with its own data under the same extra
 * key, before finishing.
 */
package com.global.seller.center.foundation.miniapp.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.taobao.windmill.bundle.WMLActivity;
import com.taobao.windmill.bundle.container.common.IWMLCallback;
import com.taobao.windmill.service.IWMLNavigatorService;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's way between mini apps: another app opens on a screen of its own (its url under the
 * app's mini-app prefix, with the caller's data); going back hands the data to the caller.
 */
public class WMLNavigatorServiceImpl implements IWMLNavigatorService {
    /**
     * The request code a calling activity sees in its result callback for an app opened here.
     */
    public static final int REQUEST_MINI_PROGRAM = 12131;

    @Override
    public void navigateToMiniProgram(Context context, String appId, Map<String, Object> extraData, IWMLCallback<Boolean> callback) {
        Intent intent = new Intent(context, WMLActivity.class);
        intent.setData(Uri.parse(EnvConfig.getMiniAppUrlPrefix()).buildUpon().appendQueryParameter("appId", appId).build());
        if (extraData != null) {
            // Copied into a HashMap so the extra is Serializable whatever map type was given.
            intent.putExtra("_wml_extra_data", new HashMap<>(extraData));
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_MINI_PROGRAM);
        } else {
            // A non-activity context needs a new task to start an activity, and gets no result
            // back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        callback.onSuccess(true);
    }

    @Override
    public boolean navigateBackMiniProgram(Context context, Map<String, Object> resultData) {
        // Only an activity can set a result and finish, so any other context returns false.
        if (!(context instanceof Activity)) {
            return false;
        }
        Intent data = new Intent();
        if (resultData != null) {
            data.putExtra("_wml_extra_data", (Serializable) new HashMap<>(resultData));
        }
        ((Activity) context).setResult(Activity.RESULT_OK, data);
        ((Activity) context).finish();
        return true;
    }
}
