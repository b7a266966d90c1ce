/*
 * Activates the native vision library. It loads two native libraries and reads the license asset.
 * It then takes an activation code from the shared preferences cache or, on first use, has native
 * code generate one and stores it. The code is then checked natively, and any failure comes out as
 * an IOException.
 */
package com.taobao.taopai.vision;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

import util.AssetUtils;

public class STMobile {
    public static final String LICENSE_ASSET_PATH = "SenseME/license.lic";
    public static final String MODEL_ASSET_PATH = "SenseME/M_SenseME_Face_Video_5.3.3.model";
    public static final String SENSEME_TAG = "SenseME";

    public static final String PREF_NAME = "taopai";
    public static final String PREF_ACTIVATION_KEY = "senseme-activation";

    public static final int MODE_A = 0x0;

    public static final int MODE_B = 0x1;

    public static final int MODE_C = 0x2;

    public static final int MODE_D = 0x3;

    public static final int MODE_E = 0x4;

    public static final int MODE_F = 0x5;

    public static final int MODE_G = 0x6;

    public static final int OPTION_NONE = 0;

    public static final int OPTION_A = 1;
    public static final int OPTION_B = 2;
    public static final int OPTION_C = 3;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_MAX_SIZE = 64 * 1024;
    public static final int FLAG_SMALL = 16;
    public static final int FLAG_LARGE = 32;

    /**
     * 激活算法
     *
     * @param context 上下文
     */
    public static void activate(Context context) throws Throwable {
        // Both libraries are loaded before any native method here is called. loadLibrary throws
        // UnsatisfiedLinkError if one is absent, and the throws Throwable clause passes that on.
        System.loadLibrary("st_mobile");
        System.loadLibrary("st_mobile-jni");
        final String license = AssetUtils.readString(context.getAssets(), LICENSE_ASSET_PATH);
        final SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        String activation = pref.getString(PREF_ACTIVATION_KEY, null);
        if (null == activation) {
            // The whole 1024-byte buffer is decoded with the platform default charset, whatever
            // length the native call wrote, and that string is what gets cached.
            final byte[] token = new byte[0x400];

            int r = nGenerateActivationCode(context, license, token);
            if (r < 0) {
                throw new IOException("no activation code: " + r);
            }
            activation = new String(token);
            // apply writes asynchronously. The code is cached before nCheck runs, so it stays
            // stored and is reused on the next call even when the check fails.
            pref.edit().putString(PREF_ACTIVATION_KEY, activation).apply();
        }

        int r = nCheck(context, license, activation);
        if (0 != r) {
            throw new IOException("activate failed");
        }
    }

    private static native int nCheck(Context context, String license, String token);
    private static native int nGenerateActivationCode(Context context, String license, byte[] buffer);
}
