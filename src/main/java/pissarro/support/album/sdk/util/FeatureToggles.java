package pissarro.support.album.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

import com.global.seller.center.middleware.core.app.AppContextHolder;
import com.taobao.android.pissarro.external.Config;

import pissarro.support.album.sdk.AlbumSdk;

/**
 * What the picker offers after a pick, from the pick's configuration: cropping, editing one or
 * several pictures; editing needs a device that draws with OpenGL ES 2.
 */
public class FeatureToggles {
    /**
     * Read on every call, so a config swapped in the SDK takes effect at once.
     */
    private static Config config() {
        return AlbumSdk.getInstance().getConfig();
    }

    public static boolean isClipEnabled() {
        return config().isClipEnabled();
    }

    public static boolean isSingleEditEnabled() {
        return AlbumSdk.getInstance().isEditAvailable() && isEditSupported();
    }

    /**
     * Multiple editing has no switch of its own: it is on exactly when single editing is.
     */
    public static boolean isMultipleEditEnabled() {
        return isSingleEditEnabled();
    }

    public static boolean isEditSupported() {
        ActivityManager manager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        // reqGlEsVersion holds the major version in the high 16 bits, so 0x20000 is 2.0. No
        // activity service or configuration counts as unsupported.
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    /** No remote switch forces the editor on in this app. */
    public static boolean isEditForced() {
        return false;
    }
}
