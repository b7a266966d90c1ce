package client.windmill.bundle.module.auth.report;

import android.content.Context;

import com.wml.core.bundle.auth.error.AuthErrorHandler;

/**
 * The bridge's name for handling a failed authorization request ({@link AuthErrorHandler}).
 */
public class AuthReporter extends AuthErrorHandler {

    /**
     * Passes straight to the inherited handler; api names the bridge call that failed.
     */
    public static void report(Context context, String appKey, String errorCode, String api) {
        handle(context, appKey, errorCode, api);
    }
}
