// Stand-in for the maker's hybrid web container (outside code): runs a task once the app holds runtime permissions; without them the denied task runs (the stand-in asks the
// user nothing).
package android.taobao.windvane.runtimepermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionProposer {

    public static PermissionRequestTask buildPermissionTask(Context context, String[] permissions) {
        return new PermissionRequestTask(context, permissions);
    }

    public static class PermissionRequestTask {
        private final Context context;
        private final String[] permissions;
        private Runnable granted;
        private Runnable denied;
        private String rationale;

        PermissionRequestTask(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions;
        }

        public PermissionRequestTask setRationalStr(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionGranted(Runnable task) {
            granted = task;
            return this;
        }

        public PermissionRequestTask setTaskOnPermissionDenied(Runnable task) {
            denied = task;
            return this;
        }

        public void execute() {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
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
