/*
 * Shows at most one prompt at a time, and only for a live activity whose app has notifications
 * turned off. The open button starts the system settings screen for this app's package.
 */
package noticedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.sc.lazada.R;

/**
 * Asks the seller to switch on system notifications when they are off, and opens the app's
 * notification settings on consent.
 */
public class NotificationSettingDialog {

    public AlertDialog dialog;

    public void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Checked on every call, so a seller who has since turned notifications on sees nothing.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        // A prompt still on screen is kept rather than stacked; the field is then reused for the
        // next prompt.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.home_notification_setting_title)
                .setMessage(R.string.home_notification_setting_msg)
                .setPositiveButton(R.string.home_notification_setting_open, (d, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    // Names this app's package so the settings screen opens on this app's own
                    // page.
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.home_notification_setting_later, null)
                .create();
        dialog.show();
    }
}
