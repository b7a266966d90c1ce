// Stand-in for the mini-app engine (outside code): the runtime's helpers: a launch's trace id (start parameter
// "launchTraceId"), the permission settings page (its url holds AUTHORIZE_PAGE), preload switched off for an app
// (start parameter "disablePreload"), debug tips and dialogs.
package app.core.kit.common.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RuntimeUtils {
    /** The url part of an app's permission settings page. */
    public static final String AUTHORIZE_PAGE = "__authorize_settings__";

    public static String getLaunchTraceId(Bundle startParams) {
        return startParams == null ? null : startParams.getString("launchTraceId");
    }

    public static String getAppTraceId(App app) {
        return app == null ? null : getLaunchTraceId(app.getStartParams());
    }

    public static boolean isAuthorizePage(String url) {
        return url != null && url.contains(AUTHORIZE_PAGE);
    }

    public static String getPageUrl(Node node) {
        return node instanceof Page ? ((Page) node).getPageURI() : null;
    }

    public static boolean isPreloadDisabled(App app) {
        return app == null || app.getStartParams() == null || "true".equals(app.getStartParams().getString("disablePreload"));
    }

    public static void showDebugTip(String tip) {
        RVLogger.d("TriverDebug", tip);
    }

    public static void showInfoDialog(Activity activity, String message, String title) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
