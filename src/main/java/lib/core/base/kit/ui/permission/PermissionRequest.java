/*
 * Collects the permissions, the rationale and two callbacks through chained setters, then start()
 * hands them all to MultiPermissionHelper in one call. Setters called after start() do not change
 * that request.
 */
package lib.core.base.kit.ui.permission;

import android.app.Activity;
import android.content.Context;

import base.permission.MultiPermissionHelper;

/**
 * Asks for runtime permissions from a screen (see MultiPermissionHelper); the rationale is shown when refused.
 */
public class PermissionRequest {

    private final Context context;
    private final String[] permissions;
    private String rationale;
    private Runnable onGranted;
    private Runnable onDenied;

    private PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    /**
     * Nothing is asked until start() is called.
     */
    public static PermissionRequest request(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Runnable onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public PermissionRequest onDenied(Runnable onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. An unset rationale
     * or callback is passed on as null.
     */
    public void start() {
        MultiPermissionHelper.with((Activity) context, permissions).setMessage(rationale)
                .onGranted(onGranted).onDenied(onDenied).start();
    }
}
