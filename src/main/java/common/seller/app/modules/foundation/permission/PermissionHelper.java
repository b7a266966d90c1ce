package common.seller.app.modules.foundation.permission;

import android.app.Activity;

import base.permission.MultiPermissionHelper;

/**
 * Runtime permissions: runs onGranted when every permission is held; otherwise asks the system for
 * them and runs onGranted or onDenied with the answer (through MultiPermissionHelper, which shows
 * the rationale when they are refused).
 */
public class PermissionHelper {

    public static Request request(Activity activity, String[] permissions) {
        return new Request(activity, permissions);
    }

    /**
     * Settings are collected first and read only when start runs, so setters called after start
     * have no effect.
     */
    public static class Request {

        public final Activity activity;
        public final String[] permissions;
        /**
         * A rationale or callback left unset is passed on as null.
         */
        public String rationale;
        public Runnable granted;
        public Runnable denied;

        public Request(Activity activity, String[] permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        public Request setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Request onGranted(Runnable granted) {
            this.granted = granted;
            return this;
        }

        public Request onDenied(Runnable denied) {
            this.denied = denied;
            return this;
        }

        public void start() {
            // Each start builds a fresh MultiPermissionHelper request from the current settings.
            MultiPermissionHelper.with(activity, permissions).setMessage(rationale).onGranted(granted).onDenied(denied).start();
        }
    }
}
