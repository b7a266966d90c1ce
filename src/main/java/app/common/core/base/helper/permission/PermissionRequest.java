package app.common.core.base.helper.permission;

import android.app.Activity;

import common.seller.app.modules.foundation.permission.PermissionHelper;

/**
 * A runtime permission request under this name (see PermissionHelper.Request): request runs
 * onGranted when every permission is held, else asks for them and runs onDenied.
 */
public class PermissionRequest extends PermissionHelper.Request {

    public PermissionRequest(Activity activity, String[] permissions) {
        super(activity, permissions);
    }

    public static PermissionRequest with(Activity activity, String[] permissions) {
        return new PermissionRequest(activity, permissions);
    }

    /** The text that says why the permissions are needed. */
    public PermissionRequest setHint(String hint) {
        // Keeps the hint as the rationale and returns this type so the chain goes on.
        setRationale(hint);
        return this;
    }

    @Override
    public PermissionRequest onGranted(Runnable granted) {
        // Returns this type, so a chain can still reach setHint or request.
        super.onGranted(granted);
        return this;
    }

    @Override
    public PermissionRequest onDenied(Runnable denied) {
        super.onDenied(denied);
        return this;
    }

    public void request() {
        // Starts the request set up by the calls before it.
        start();
    }
}
