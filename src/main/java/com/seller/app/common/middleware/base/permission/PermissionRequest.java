/*
 * Checks the given permissions once and runs one of two callbacks, without prompting the user.
 * Build it with request, set the callbacks with the chained setters, then call start.
 */
package com.seller.app.common.middleware.base.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Runs one action when the app holds all the given permissions and another when it does not.
 */
public class PermissionRequest {
    public final Context context;
    public final String[] permissions;
    public String rationale;
    public Runnable granted;
    public Runnable denied;

    private PermissionRequest(Context context, String[] permissions) {
        this.context = context;
        this.permissions = permissions;
    }

    public static PermissionRequest request(Context context, String[] permissions) {
        return new PermissionRequest(context, permissions);
    }

    public PermissionRequest setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionRequest onGranted(Runnable granted) {
        this.granted = granted;
        return this;
    }

    public PermissionRequest onDenied(Runnable denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        // The first permission not granted runs denied and stops the check. granted runs only if
        // every permission is granted, so an empty array runs granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // A null callback is skipped.
                if (denied != null) {
                    denied.run();
                }
                return;
            }
        }
        if (granted != null) {
            granted.run();
        }
    }
}
