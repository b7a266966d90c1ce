/*
 * Static helpers that classify URL strings by scheme (http or https, rtmp, local file), read
 * device state such as requested orientation and Wi-Fi, hash text to hex MD5, and check the
 * current device against a cloud-configured list of incompatible models. The String overloads of
 * the URL checks reject empty input before parsing and then defer to the Uri overloads. The Uri
 * overloads reject null and, for network schemes, a missing host.
 */
package com.zalnotra.android.videosdk.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalnotra.android.videosdk.config.CloudConfig;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class CommonUtils {

    public static boolean isHttp(String url) {
        return !TextUtils.isEmpty(url) && isHttp(Uri.parse(url));
    }

    public static boolean isHttp(Uri uri) {
        if (uri == null) {
            return false;
        }

        String scheme = uri.getScheme();
        return ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                && hasHost(uri);
    }

    public static boolean isRtmp(String url) {
        return !TextUtils.isEmpty(url) && isRtmp(Uri.parse(url));
    }

    public static boolean isRtmp(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        return ("rtmp".equalsIgnoreCase(scheme)) && hasHost(uri);
    }

    public static boolean hasHost(Uri uri) {
        // Treats both a null host and an empty host as absent.
        String host = uri.getHost();
        return host != null && !"".equals(host);
    }

    /**
     * 是否是本地文件
     */
    public static boolean isLocalFile(String url) {
        // A plain absolute path such as "/sdcard/a.mp4" counts as local without parsing; any other
        // string is decided by the Uri check.
        return !TextUtils.isEmpty(url) && (url.startsWith("/") || isLocalFile(Uri.parse(url)));
    }

    public static boolean isLocalFile(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "file".equalsIgnoreCase(uri.getScheme()) && !hasHost(uri);
    }

    public static boolean isActivityLandscape(Activity activity) {
        // Only the requested orientation is checked, so an activity whose request is unspecified
        // or plain sensor reads as not landscape even when the screen is sideways.
        int requestedOrientation = activity.getRequestedOrientation();
        return requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network, meaning no connection, returns false.
        return null != info && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @SuppressLint("DefaultLocale")
    public static String textToMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset; a null text throws here.
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Maps the signed byte to 0-255 and pads values under 16 with a zero so each byte
                // gives exactly two hex digits: byte -1 becomes 255 and "ff", byte 10 becomes
                // "0a".
                int h = aMessageDigest;
                if (h < 0) {
                    h += 256;
                }
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, in which case callers get null.
        return null;
    }


    public static boolean isUncompitableDevice () {
        boolean isUncompatible = false;
        // The config maps a manufacturer name to a pipe-separated list of models, for example
        // "Foo" to "A1|B2"; an empty or missing map means no device is flagged.
        Map<String, String> deviceMap = CloudConfig.getUncompatibleDevices();
        if(null != deviceMap && deviceMap.size() != 0){

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            // The first lookup uses the manufacturer exactly as reported; the model names then
            // match ignoring case.
            String modelStr = deviceMap.get(manufacturer);
            if(!TextUtils.isEmpty(modelStr)){
                // The pipe is escaped because split takes a regex, where a bare | would split
                // between every character.
                String[] modelArray = modelStr.split("\\|");
                for(String model_temp : modelArray){
                    if(model.equalsIgnoreCase(model_temp)){
                        isUncompatible = true;
                        break;
                    }
                }
            }

            // Falls back to the lower-cased manufacturer key, so a config entry written in lower
            // case still matches a device that reports mixed case.
            if(!isUncompatible){
                modelStr = deviceMap.get(manufacturer.toLowerCase());
                if(!TextUtils.isEmpty(modelStr)){
                    String[] modelArray = modelStr.split("\\|");
                    for(String model_temp : modelArray){
                        if(model.equalsIgnoreCase(model_temp)){
                            isUncompatible = true;
                            break;
                        }
                    }
                }
            }
        }
        return isUncompatible;
    }
}
