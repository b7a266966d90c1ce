/*
 * Reads the latest version from remote config, compares it part by part with the installed
 * versionName, and shows a dialog when the config is newer. Confirming the dialog opens the app's
 * store page for a result under REQUEST_UPGRADE. The activity is held until onDestroy, which
 * dismisses any dialog and drops the activity, so a later checkNewVersion returns at its null
 * check. onActivityResult and onResume have empty bodies.
 */
package core.kit.app.base.foundation.upgrade.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.global.seller.center.globalui.base.DialogImp;
import com.taobao.orange.OrangeConfig;

/**
 * Version check of a screen: when the configured latest version (config "upgrade_config",
 * "latest_version") is newer than this app's, offers to open the app's store page.
 */
public class UpgradePresenter {

    public static final int REQUEST_UPGRADE = 1001;

    /**
     * Set to null by onDestroy, after which every check returns early.
     */
    private Activity activity;
    private DialogImp dialog;

    public UpgradePresenter(Activity activity, View anchor) {
        this.activity = activity;
    }

    public void checkNewVersion() {
        String latest = OrangeConfig.getInstance().getConfig("upgrade_config", "latest_version", "");
        // Nothing is shown when the config is empty or the latest version is not above the current
        // one. A currentVersion of "" compares as version 0, so any latest with a nonzero part
        // counts as newer.
        if (activity == null || TextUtils.isEmpty(latest) || compare(latest, currentVersion()) <= 0) {
            return;
        }
        dialog = new DialogImp.Builder()
                .setMessage(latest)
                .setPositiveButton(activity.getString(android.R.string.ok), new DialogImp.DialogImpListener() {
                    @Override
                    public void onCancel(DialogImp d) {
                        d.dismiss();
                    }

                    @Override
                    public void onConfirm(DialogImp d) {
                        d.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_UPGRADE);
                    }
                }).create(activity);
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode) {
    }

    public void onResume() {
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity = null;
    }

    private String currentVersion() {
        try {
            // Any failure to read the package info yields "", which compare reads as all zeros.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"). */
    static int compare(String a, String b) {
        // A null b is read as an empty string.
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // A missing part counts as 0, and a non-numeric part parses to 0. So "1.2" equals
            // "1.2.0", and "1.10" against "1.9" compares 10 with 9 in the second part and returns
            // 1.
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
