/*
 * Provides a per-install device identifier. The first call to getDeviceId loads the id from
 * private shared preferences or, if absent, builds one from ANDROID_ID plus a random UUID and
 * stores it. The result is then cached in memory with non-printable characters replaced, and later
 * calls return the cached value. The synchronized getter keeps concurrent first calls in one
 * process from creating two ids.
 */
package com.zalnotra.android.videosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import java.util.UUID;

public class DeviceDatatils {
    private static final String DEVICE_PREFS = "stats_data";
    private static final String DEVICE_ID = "id";

    private static String deviceId;

    @VisibleForTesting
    public static String createId(@NonNull Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = UUID.randomUUID();
        // The random UUID makes the id differ after preferences are cleared even when ANDROID_ID
        // stays the same; a null ANDROID_ID yields the text "null" before the separator.
        return androidId + "|" + uuid;
    }

    public static synchronized String getDeviceId(Context context) {
        if (deviceId == null) {
            deviceId = initId(context);
            // Only the cached value is normalized; the stored preference keeps the raw string.
            deviceId = normalizeString(deviceId);
        }
        return deviceId;
    }

    @VisibleForTesting
    public static String initId(@NonNull Context context) {
        String id = loadId(context);
        if (id == null) {
            id = createId(context);
            storeId(context, id);
        }
        return id;
    }

    @VisibleForTesting
    public static String loadId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        return prefs.getString(DEVICE_ID, null);
    }

    public static String normalizeString(String str) {
        StringBuilder str1 = new StringBuilder(str);
        int len = str1.length();
        for (int i = 0; i < len; i++) {
            char c = str1.charAt(i);
            // Every control character or non-ASCII character, such as 'é', becomes 'x', so the
            // length never changes.
            if (c <= 31 || c >= 127) {
                str1.setCharAt(i, 'x');
            }
        }
        return str1.toString();
    }

    @VisibleForTesting
    public static void storeId(Context context, String id) {
        SharedPreferences prefs = context.getSharedPreferences(DEVICE_PREFS, Context.MODE_PRIVATE);
        // apply writes asynchronously; getDeviceId's in-memory cache serves reads in the meantime.
        prefs.edit().putString(DEVICE_ID, id).apply();
    }
}
