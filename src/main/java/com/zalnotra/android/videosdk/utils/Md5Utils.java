/*
 * Hashes a string with MD5 into a lowercase 32-character hex string, padding each byte to two
 * digits.
 */
package com.zalnotra.android.videosdk.utils;

import androidx.annotation.NonNull;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
   private Md5Utils() {
        throw new AssertionError("No instances.");
    }

    @NonNull
    public static String string2Md5(String str) {
        // Starting from an empty string keeps the @NonNull contract: if MD5 is unavailable the
        // caller gets "" rather than null, unlike CommonUtils.textToMD5.
        String result = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset; a null str throws NullPointerException here,
            // which the catch does not handle.
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Adding 256 turns the signed byte into 0-255, so -16 becomes 240 and prints "f0";
                // values under 16 get a leading zero.
                int h = aMessageDigest;
                if (h < 0) {
                    h += 256;
                }
                if (h < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(h));
            }
            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

}
