/*
 * Turns a permission request into a task whose callbacks are set by chained setters. execute then
 * takes one of two paths. A FragmentActivity hands the request and both callbacks to
 * MultiPermissionHelper. Any other context is only checked against what is already granted, with
 * no prompt.
 */
package common.windmill.framework.module.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import base.permission.MultiPermissionHelper;

/**
 * A bridge's runtime-permission task: on a screen it asks the user (through the app's
 * MultiPermissionHelper); elsewhere it only checks what is already granted.
 */
public class PermissionHelper {

    public static PermissionTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionTask(context, permissions);
    }

    public static class PermissionTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;

        PermissionTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            // Only a FragmentActivity goes to MultiPermissionHelper. granted and denied are passed
            // on as they are, null included, and execute returns at once.
            if (context instanceof FragmentActivity) {
                MultiPermissionHelper.with((Activity) context, permissions).onGranted(granted).onDenied(denied).start();
                return;
            }
            // The first permission not granted ends the check with denied, so the rest are not
            // looked at. An empty array goes straight to granted.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (denied != null) {
                        denied.run();
                    }
                    return;
                }
            }
            // Reached only when every permission is granted or none was asked for. An unset
            // callback is skipped.
            if (granted != null) {
                granted.run();
            }
        }
    }
}
