/*
 * Static helpers for the weex and web screens: copying a bundled asset to disk once, warning about
 * an external URL and optionally opening it in a browser, resolving album directories and a
 * per-country error page, and deciding whether the WindVane JS bridge may run for a URL. The
 * bridge decision reads two remote switches under "url_check_switch" on every call and sets the
 * global WVJsBridge enabled flag as a side effect. Its debug toasts appear only when
 * Config.TEST_ENTRY is set. ioClose is the shared close helper used by the asset copy.
 */
package com.zalnotra.android.weex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.taobao.windvane.config.WVServerConfig;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.view.Gravity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zalnotra.android.LazWhiteListMonitor;
import com.zalnotra.android.common.LazGlobal;
import com.zalnotra.android.i18n.I18NMgt;
import com.zalnotra.android.remoteconfig.RemoteConfigSys;
import com.zalnotra.android.utils.LLog;
import com.zalnotra.android.weex.R;
import com.zalnotra.core.Config;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    // 0: DCIM/, 1: DCIM/Camera/, 2: 相机/ in the external storage root
    public static int ALBUM_PATH_TYPE = 0;

    public static final String ID_ERROR_PAGE = "https://pages.shop-id.example/wow/i/id/Common/error-page?wh_weex=true";

    public static final String VN_ERROR_PAGE = "https://pages.shop-vn.example/wow/i/vn/Common/error-page?wh_weex=true";

    public static final String TH_ERROR_PAGE = "https://pages.shop-th.example/wow/i/th/Common/error-page?wh_weex=true";

    public static final String PH_ERROR_PAGE = "https://pages.shop-ph.example/wow/i/ph/Common/error-page?wh_weex=true";

    public static final String SG_ERROR_PAGE = "https://pages.shop-sg.example/wow/i/sg/Common/error-page?wh_weex=true";

    public static final String MY_ERROR_PAGE = "https://pages.shop-my.example/wow/i/my/Common/error-page?wh_weex=true";

    private static final String UNKNOWN_URL_TOAST_FOR_DEBUG = "URL which is unknown can't use JSBridge";

    public static final String UNKNOWN_URL_TOAST_WEEX_FOR_DEBUG = "URL which is unknown can't be shown in weex";

    private static final String THIRD_URL_TOAST_FOR_DEBUG = "URL which in the third url list can't use JSbridge";

    public static final int CODE_VERSION = 0;

    public static final int ALBUM_DIR_TYPE_DCIM = 0;

    public static final int ALBUM_DIR_TYPE_DCIM_CAMERA = 1;

    public static final int ALBUM_DIR_TYPE_DCIM_CAMERA_CHINESE = 2;

    /**
     * Copies the asset named by filePath to path/filePath in 1 KB chunks, creating the directory
     * first. An existing target is never overwritten. Any Throwable, such as a missing asset or an
     * unwritable directory, is caught and dropped, so the caller gets no sign of failure.
     */
    public static void copyAssetFileToPathIfNotExist(Context context, String filePath, String path) {
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filePath);
            String fullPathFile = path + File.separatorChar + filePath;
            new File(path).mkdirs();

            // The asset stream is already open here; returning still reaches the finally block,
            // which closes it.
            if (new File(fullPathFile).exists()) {
                return;
            }

            out = new FileOutputStream(fullPathFile);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }

            // Clearing in after closing it makes the ioClose in finally a no-op for the input
            // stream.
            ioClose(in);
            in = null;
            out.flush();
            ioClose(out);
        } catch (Throwable e) {
            e.getMessage();
        } finally {
            ioClose(in);
            ioClose(out);
        }

    }


    /**
     * create not in white list dialog
     */
    public static void createNoInWhiteListDialog(Activity activity, final String url) {
        // Any way the dialog closes finishes the activity: either button, back press, or touching
        // outside. Choosing the browser starts the view intent first and then closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.laz_open_external_url_warning))
                .setMessage(activity.getString(R.string.laz_open_external_url_tip) + "\n  " + url)
                .setPositiveButton(activity.getString(R.string.laz_open_in_web_browser), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // If no installed app can handle the URI, nothing is launched, and the
                        // dismiss that follows still finishes the activity.
                        if (intent.resolveActivity(activity.getPackageManager()) != null) {
                            activity.startActivity(intent);
                        }
                    }
                })
                .setNegativeButton(activity.getString(R.string.laz_open_external_url_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs after both buttons as well, because AlertDialog dismisses itself
                        // after a button click.
                        activity.finish();
                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Every returned path ends with a separator. Type 2 is built under the storage root rather
     * than DCIM.
     */
    public static String getExternalAlbumStorage(int type) {
        switch (type) {
            case ALBUM_DIR_TYPE_DCIM:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
            case ALBUM_DIR_TYPE_DCIM_CAMERA:
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;
            case ALBUM_DIR_TYPE_DCIM_CAMERA_CHINESE:
                return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "相机" + File.separator;
        }
        // Any type other than the three constants falls back to the same DCIM path as type 0.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator;
    }

    /**
     * get error page
     *
     * @return the error page url of the current country, or null if unknown
     */
    public static String getWeexErrorPage() {
        // The country code comes from the app-wide I18NMgt environment. Codes other than the six
        // listed, for example "cn", make the method return null.
        String country = I18NMgt.getInstance(LazGlobal.sApplication).getENVCountry().getCode();
        switch (country) {
            case "id":
                return ID_ERROR_PAGE;
            case "vn":
                return VN_ERROR_PAGE;
            case "th":
                return TH_ERROR_PAGE;
            case "ph":
                return PH_ERROR_PAGE;
            case "sg":
                return SG_ERROR_PAGE;
            case "my":
                return MY_ERROR_PAGE;
            default:
                return null;
        }
    }

    /**
     * Null is ignored, and any error thrown by close is swallowed, so this can be called twice on
     * the same stream.
     */
    public static void ioClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns whether the page may be rendered. That is not always the same as whether the bridge
     * ends up enabled: a third-party URL returns true with the bridge turned off.
     */
    public static boolean setWVJsBridgeEnable(String url, Activity activity) {
        // Boolean.valueOf is true only for "true", ignoring case, so any other remote value counts
        // as false. With nothing configured, checking is off and unknown URLs still render.
        boolean isCheck = Boolean.valueOf(RemoteConfigSys.getInstance().getConfig("url_check_switch", "is_check", "false").getDataString());
        boolean isRenderUrl = Boolean.valueOf(RemoteConfigSys.getInstance().getConfig("url_check_switch", "is_render", "true").getDataString());

        // When checking is switched off, every URL gets an enabled bridge and nothing is reported.
        if (!isCheck) {
            WVJsBridge.getInstance().setEnabled(true);
            return true;
        }
        if (WVServerConfig.isTrustedUrl(url)) {
            LLog.w("lzd.h5", "setWVJsBridgeEnable isTrustedUrl:" + url);
            WVJsBridge.getInstance().setEnabled(true);
            return true;
        } else if (WVServerConfig.isThirdPartyUrl(url)) {
            LLog.w("lzd.h5", "setWVJsBridgeEnable isThirdPartyUrl:" + url);
            WVJsBridge.getInstance().setEnabled(false);
            showToastForDebug(activity, THIRD_URL_TOAST_FOR_DEBUG);
            return true;
        }
        // A URL that is neither trusted nor third-party is reported to the white-list monitor.
        // Both the bridge flag and the return value then follow is_render, which defaults to true.
        LazWhiteListMonitor.report(url, false);
        LLog.w("lzd.h5", "setWVJsBridgeEnable other:" + url + " isRenderUrl:" + isRenderUrl);
        WVJsBridge.getInstance().setEnabled(isRenderUrl);
        showToastForDebug(activity, UNKNOWN_URL_TOAST_FOR_DEBUG + " " + isRenderUrl);
        return isRenderUrl;
    }

    public static void showToastForDebug(Activity activity, String information) {
        // Outside TEST_ENTRY builds this method does nothing.
        if (Config.TEST_ENTRY) {
            Toast toast = Toast.makeText(activity, information, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }
}
