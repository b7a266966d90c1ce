package common.seller.app.modules.foundation.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions: runs onGranted when every permission is held; otherwise asks the system for
 * them and runs onDenied (the action can be tried again once they are granted).
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 0x7e1;

    public static Request request(Activity activity, String[] permissions) {
        return new Request(activity, permissions);
    }

    public static class Request {

        public final Activity activity;
        public final String[] permissions;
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
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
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
}
