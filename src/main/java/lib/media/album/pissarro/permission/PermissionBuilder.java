/*
 * Builds a permission request with chained setters. execute() then checks every permission and
 * either runs the granted task at once or adds a view-less RequestFragment and asks through it.
 * The fragment receives the system's answer, removes itself and calls onResult. That runs the
 * granted task, or shows the rationale as a toast and runs the denied task. Either task may be
 * unset.
 */
package lib.media.album.pissarro.permission;

import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for a screen's permissions and runs one task when all are granted, another (after telling
 * why they are needed) when one is refused. The request goes through a fragment without a view, so
 * the answer comes back to it and not to the screen.
 */
public class PermissionBuilder {
    private static final String TAG = "pissarro_permission";

    private final FragmentActivity activity;
    private final String[] permissions;
    private String rationale;
    private Runnable grantedTask;
    private Runnable deniedTask;

    private PermissionBuilder(FragmentActivity activity, String[] permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    public static PermissionBuilder build(FragmentActivity activity, String[] permissions) {
        return new PermissionBuilder(activity, permissions);
    }

    public PermissionBuilder setRationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionBuilder setGrantedTask(Runnable task) {
        this.grantedTask = task;
        return this;
    }

    public PermissionBuilder setDeniedTask(Runnable task) {
        this.deniedTask = task;
        return this;
    }

    public void execute() {
        // Starts as true and ANDs in each check, so one missing permission sends the flow to the
        // request. An empty array counts as granted.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            run(grantedTask);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.builder = this;
        // commitNow attaches the fragment before the next line, because requestPermissions on a
        // fragment that is not attached throws.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(permissions, 1);
    }

    void onResult(int[] grantResults) {
        // A cancelled request can return empty results. The length check turns that into a
        // refusal, since the loop alone would find nothing to reject.
        boolean granted = grantResults.length == permissions.length;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            run(grantedTask);
        } else {
            if (rationale != null) {
                Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
            }
            run(deniedTask);
        }
    }

    private static void run(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    public static class RequestFragment extends Fragment {
        PermissionBuilder builder;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            // The fragment removes itself before forwarding the result, so each request leaves no
            // fragment behind.
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (builder != null) {
                builder.onResult(grantResults);
            }
        }
    }
}
