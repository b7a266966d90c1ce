/*
 * Supplies native license code with the app's package name and a hex digest of its first signing
 * certificate, and sends license POST requests whose results go back to native code. The static
 * queenEngine, set by setQueenEngine, is read by each response callback when it fires, so it must
 * be set before a request completes or the result is dropped.
 */
package com.taobao.android.libqueen.license;

import android.content.Context;
import android.content.pm.Signature;

import androidx.annotation.Keep;
import androidx.annotation.RestrictTo;

import com.taobao.android.libqueen.QueenEngine;
import com.taobao.android.libqueen.helper.RequestHelper;

import appcontext.ContextHolder;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * this is a helper class for license
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class LicenseHelper {
    /**
     * Shared by both response callbacks; while it is null, responses are discarded.
     */
    public static QueenEngine queenEngine;

    public static QueenEngine getQueenEngine() {
        return queenEngine;
    }

    // 0: package name, 1: hex digest of the first signing certificate
    @Keep
    public static String getSystemValue(final int valueType) {
        switch (valueType) {
            case 0:
                if (ContextHolder.getContext() != null) {
                    return ContextHolder.getContext().getPackageName();
                }
                return null;
            case 1:
                return getSignatureHash();
            default:
                break;
        }
        return null;
    }

    /**
     * Nibble-to-character table for toHashHex, indexed 0 to 15 and assigned in the static block.
     */
    public static final char[] hexDigits;

    /**
     * Hands the engine handle, status code and body to native code, and returns the long it gives
     * back.
     */
    public static long notifyResponse(final long nativeHandle, final int n, final String s) {
        return nNotifyResponse(nativeHandle, n, s);
    }

    private static native long nNotifyResponse(final long p0, final int p1, final String p2);

    public static String getSignatureHash() {
        final Context context = ContextHolder.getContext();
        if (context != null) {
            try {
                // Flag 64 is PackageManager.GET_SIGNATURES, which fills the signatures field; only
                // the first certificate is hashed.
                final Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures;
                if (signatures != null && signatures.length > 0) {
                    return toHashHex(signatures[0].toByteArray());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // No context, no signatures or a caught exception give an empty string, while a failure
        // inside toHashHex gives null instead.
        return "";
    }

    public static String toHashHex(final byte[] array) {
        try {
            final MessageDigest instance = MessageDigest.getInstance("");
            instance.update(array);
            final byte[] digest = instance.digest();
            // Only the first 16 digest bytes are encoded, two characters each, for a fixed
            // 32-character result.
            final char[] array2 = new char[32];
            int i = 0;
            int n = 0;
            while (i < 16) {
                final byte b = digest[i];
                final int n2 = n + 1;
                final char[] hexDigits = LicenseHelper.hexDigits;
                // High nibble first: byte 0xAB writes hexDigits[10] then hexDigits[11], and the
                // unsigned shift and mask keep negative bytes within 0 to 15.
                array2[n] = hexDigits[(b >>> 4 & 0xF)];
                n = n2 + 1;
                array2[n2] = hexDigits[(b & 0xF)];
                ++i;
            }
            return new String(array2);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void setQueenEngine(final QueenEngine queenEngine) {
        LicenseHelper.queenEngine = queenEngine;
    }

    @Keep
    public static void sendGetRequest(final String response) {
        throw new RuntimeException("I am not implemented!");
    }

    @Keep
    public static void sendPostRequest(final String s, final String key, final String body, final boolean flag) {
        final Map<String, String> hashMap = new HashMap<String, String>();
        // The second argument becomes the value of the only header sent, Content-Type.
        hashMap.put("Content-Type", key);
        // A true flag resets the shared RequestHelper before this post goes out.
        if (flag) {
            RequestHelper.getInstance().reset();
        }
        RequestHelper.getInstance().post(s, hashMap, body, new RequestHelper.IRequestListener() {
            @Override
            public void onFail(final int n) {
                if (LicenseHelper.getQueenEngine() != null) {
                    // A failure forwards only the status code, with an empty body.
                    LicenseHelper.notifyResponse(LicenseHelper.getQueenEngine().getNativeHandle(), n, "");
                }
            }

            @Override
            public void onSuccess(final int n, final String s) {
                if (LicenseHelper.getQueenEngine() != null) {
                    LicenseHelper.notifyResponse(LicenseHelper.getQueenEngine().getNativeHandle(), n, s);
                }
            }
        });
    }

    static {
        hexDigits = new char[] {};
    }
}
