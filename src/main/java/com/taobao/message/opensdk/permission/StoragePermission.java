/*
 * Asks once for read-storage access, with a full-screen custom dialog, on the second call to
 * tryAskPermission, on API 23 or later, and only if access is not yet granted. Tapping grant
 * records the time in mFirstAskPermissionTime and issues a system request with code 112. The host
 * activity must pass its permission result to onRequestPermissionsResult, which uses that time to
 * judge whether the system dialog was ever shown. A quick denial with no rationale opens the app's
 * settings page; otherwise a tracking event is sent.
 */
package com.taobao.message.opensdk.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sc.lazada.R;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;

public class StoragePermission {

    /**
     * Stays -1 until grant is tapped; a result arriving before that gives a huge timeSpan, so it
     * never counts as a short request.
     */
    public static long mFirstAskPermissionTime = -1;

    private static void askPermission(final Activity activity) {
        final Dialog permissionDialog = new Dialog(activity);
        LayoutInflater factory = LayoutInflater.from(activity);
        View view = factory.inflate(R.layout.layout_permission_storage, null);
        View close = view.findViewById(R.id.btn_permission_close);
        View allow = view.findViewById(R.id.btn_permission_grant);
        permissionDialog.setContentView(view);

        Window dialogWindow = permissionDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        // Sizing the window to the display and clearing its background lets the inflated layout
        // cover the whole screen.
        lp.width = size.x;
        lp.height = size.y;
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setAttributes(lp);
        permissionDialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                UTUtils.clickEventTrack("Page_LtaoHome", "Button-GalleryPermissionClose", null);
            }
        });
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                // Set before requestPermissions so the result handler measures from this tap.
                mFirstAskPermissionTime = System.currentTimeMillis();
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        112);
                UTUtils.clickEventTrack("Page_LtaoHome", "Button-GalleryPermissionAdmit", null);
            }
        });
        UTUtils.showEventTrack("Page_LtaoHome", "Show-GalleryPermission", null);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 112:
                // An empty result array means the request was interrupted; nothing is tracked or
                // opened.
                if (grantResults.length <= 0){
                   return;
                }
                long timeSpan = System.currentTimeMillis() - mFirstAskPermissionTime;
                // A denial arriving almost immediately means the system dialog was never shown
                boolean shortRequest = (timeSpan <= 200);
                MessageLog.d("StoragePermission", String.format("ask storage permission time span = %d", timeSpan));
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                // Example: a denial 150 ms after the tap, with no rationale, opens settings; a
                // denial after 3000 ms or any grant goes to the tracking branch.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED && !shouldShow && shortRequest){
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    activity.startActivity(intent);
                } else {
                    UTUtils.showEventTrack("Page_LtaoHome", "Show-SystemGalleryPermission", null);
                }
                break;
        }
    }


    public static void tryAskPermission(Activity activity) {
        String key = "StoragePermissionKEY_LAUNCH_COUNT";
        // The count is stored on every call, even when no dialog follows: the first call stores 1
        // and returns, the second stores 2 and continues, and the third and later calls return.
        int launchCount = SharedPreferencesUtil.getIntSharedPreference(key, 0);
        launchCount++;
        SharedPreferencesUtil.addIntSharedPreference(key, launchCount);
        if (launchCount != 2){
            return;
        }
        // Runtime permission requests exist only from API 23; older versions grant at install.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        // Any failure while checking or building the dialog is logged and swallowed so the caller
        // never sees it.
        try {
            int status = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (status == PackageManager.PERMISSION_GRANTED){
                return;
            }
            askPermission(activity);
        } catch (Throwable t) {
            MessageLog.e("StoragePermission", String.format("something go wrong when ask permission reason = %s", Log.getStackTraceString(t)));
        }
    }
}
