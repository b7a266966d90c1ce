package common.windmill.core.bundle.container.utils;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

/**
 * Whether a page is to be shown as its web (h5) copy on this device: its downgrade rule names this
 * device's model, or an Android version at or above this one's.
 */
public class PageAccessChecker {

    public static boolean shouldUseH5(Activity activity, WMLAppManifest.PageModel page) {
        AppConfigModel.DowngradeModel rule = page == null ? null : page.downgrade;
        if (rule == null) {
            return false;
        }
        // The model rule is checked first, so a model match downgrades the page whatever the
        // version rule says.
        if (rule.deviceModel != null && rule.deviceModel.contains(Build.MODEL)) {
            return true;
        }
        // A version that is not a whole number is ignored, and the page stays native.
        if (!TextUtils.isEmpty(rule.osVersion)) {
            try {
                // The version is the highest SDK level to downgrade: a rule of "23" sends API 23
                // and below to h5 and keeps 24 and above native.
                return Build.VERSION.SDK_INT <= Integer.parseInt(rule.osVersion.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }
}
