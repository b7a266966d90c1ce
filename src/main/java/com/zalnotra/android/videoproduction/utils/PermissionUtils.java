/*
 * Collects the runtime permissions the video features need on the running Android version and asks
 * for the missing ones in a single request. It can also check an arbitrary set of permissions
 * without asking. checkTaoPaiPermissions gathers missing permissions through addPermission, then
 * calls requestPermissions with REQUEST_CODE_ASK_TAOPAI_PERMISSIONS, so the user's answer arrives
 * later in the activity's permission-result callback with that code.
 */
package com.zalnotra.android.videoproduction.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * The activity's permission-result callback must match on this code to tell this request apart
     * from others.
     */
    public static final int REQUEST_CODE_ASK_TAOPAI_PERMISSIONS = 125;

    /**
     * 按系统版本收集缺失的权限并发起申请，全部已授权时返回 true
     */
    @RequiresApi(api = 33)
    public static boolean checkTaoPaiPermissions(Activity activity) {
        List<String> permissions = new ArrayList<String>();
        // From API 33 the split media-read permissions are requested instead of the storage
        // permissions.
        if (Build.VERSION.SDK_INT >= 33) {//NOSONAR
            addPermission(activity, permissions, Manifest.permission.CAMERA);
            addPermission(activity, permissions, Manifest.permission.RECORD_AUDIO);
            addPermission(activity, permissions, Manifest.permission.READ_MEDIA_IMAGES);
            addPermission(activity, permissions, Manifest.permission.READ_MEDIA_AUDIO);
            addPermission(activity, permissions, Manifest.permission.READ_MEDIA_VIDEO);
        } else if (Build.VERSION.SDK_INT >= 30) {//NOSONAR
            addPermission(activity, permissions, Manifest.permission.RECORD_AUDIO);
            addPermission(activity, permissions, Manifest.permission.READ_EXTERNAL_STORAGE);
            addPermission(activity, permissions, Manifest.permission.CAMERA);
        } else if (Build.VERSION.SDK_INT >= 23) {
            addPermission(activity, permissions, Manifest.permission.RECORD_AUDIO);
            addPermission(activity, permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            addPermission(activity, permissions, Manifest.permission.CAMERA);
        }
        // Returning false only means the request was issued; the grant result comes
        // asynchronously, so callers must wait for the callback.
        if (permissions.size() > 0) {
            String[] array = new String[permissions.size()];
            activity.requestPermissions(permissions.toArray(array), REQUEST_CODE_ASK_TAOPAI_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * Adds the permission when it is not granted. It returns false when the permission was added
     * and no rationale should be shown, and true otherwise; the calls above ignore this value.
     */
    private static boolean addPermission(Activity activity, List<String> allPermissions, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                allPermissions.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkPermissions(Activity context, String[] requestPermissions) {
        for (String requestPermission : requestPermissions) {
            // A permission counts as failing when a rationale should be shown or when it is not
            // granted. An empty array returns true.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, requestPermission) ||
                    ContextCompat.checkSelfPermission(context, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionUtils() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError("No instances.");
    }

}
