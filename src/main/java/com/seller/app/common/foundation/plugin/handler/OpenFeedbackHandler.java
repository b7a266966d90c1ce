/*
 * Opens the app's own feedback route and answers the callback given at construction. From an
 * activity the screen is started for a result, and the answer waits for onActivityResult. From any
 * other context it is started in a new task and answered at once.
 */
package com.seller.app.common.foundation.plugin.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.global.seller.center.middleware.core.env.EnvConfig;
import com.taobao.qianniu.qap.bridge.CallbackContext;

/**
 * The "openFeedback" event: opens the app's feedback screen (its /feedback route) and answers when
 * the user comes back from it.
 */
public class OpenFeedbackHandler {
    public Context context;
    public CallbackContext callbackContext;

    public OpenFeedbackHandler(Context context, CallbackContext callbackContext) {
        this.context = context;
        this.callbackContext = callbackContext;
    }

    public void open(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EnvConfig.getScheme() + "://" + EnvConfig.getHost() + "/feedback"));
        // Setting the package keeps the view intent inside this app.
        intent.setPackage(context.getPackageName());
        try {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                HandlerResults.success(callbackContext, null);
            }
        } catch (Exception e) {
            // A failure to start, such as no screen matching the route, answers a failure.
            HandlerResults.fail(callbackContext, "feedback page not found");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result counts as success; submitted is true only for RESULT_OK.
        HandlerResults.success(callbackContext, HandlerResults.of("submitted", resultCode == Activity.RESULT_OK));
    }
}
