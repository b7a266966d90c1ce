/*
 * Asks for a set of runtime permissions and then runs one of the two callbacks set through the
 * chained setters. When every permission is already held, start() returns at once through
 * finish(true). Otherwise it attaches a headless RequestFragment, which asks the system and, when
 * the answer comes, detaches itself and calls finish with a fresh check of all permissions. The
 * message is shown as a long toast only on denial.
 */
package base.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for several runtime permissions at once and runs onGranted when all are given, else shows the message
 * and runs onDenied.
 */
public class MultiPermissionHelper {

    /**
     * Request code sent with each request; the fragment's result handler does not compare it.
     */
    private static final int REQUEST_CODE = 0x5e1;

    private final Activity activity;
    private final String[] permissions;
    private String message;
    private Runnable onGranted;
    private Runnable onDenied;

    private MultiPermissionHelper(Activity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static MultiPermissionHelper with(Activity activity, String[] permissions) {
        return new MultiPermissionHelper(activity, permissions);
    }

    public MultiPermissionHelper setMessage(String message) {
        this.message = message;
        return this;
    }

    public MultiPermissionHelper onGranted(Runnable onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public MultiPermissionHelper onDenied(Runnable onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public void start() {
        if (allGranted()) {
            finish(true);
            return;
        }
        // The activity must be a FragmentActivity, or the cast throws ClassCastException.
        // commitNow attaches the fragment synchronously, so it is already added when
        // requestPermissions is called on it.
        RequestFragment fragment = new RequestFragment();
        fragment.helper = this;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, "permission").commitNow();
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void finish(boolean granted) {
        if (granted) {
            if (onGranted != null) {
                onGranted.run();
            }
        } else {
            if (message != null) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
            if (onDenied != null) {
                onDenied.run();
            }
        }
    }

    /** Receives the answer to the request and hands it back to the helper. */
    public static class RequestFragment extends Fragment {
        /**
         * Set by start() right after construction; when it is null, the answer is dropped and no
         * callback runs.
         */
        MultiPermissionHelper helper;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // Grant results are not read: the helper checks every permission again, so one denied
            // permission leads to onDenied. The fragment removes itself first and allows state
            // loss, so the removal does not throw if state was already saved.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (helper != null) {
                helper.finish(helper.allGranted());
            }
        }
    }
}
