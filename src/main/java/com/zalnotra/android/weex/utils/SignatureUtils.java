/*
 * Reads an installed package's signing certificates through the global application context and
 * turns a signature's bytes into an MD5 hex string.
 */
package com.zalnotra.android.weex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.zalnotra.android.common.LazGlobal;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {
    /**
     * Returns an empty string for a null signature.
     */
    public static String getSignatureMD5Value(Signature signature) {
        if (signature != null) {
            byte[] signBytes = signature.toByteArray();
            return encryptionMD5(signBytes);
        }
        return  "";
    }

    /**
     * Returns null when the package is not installed or the lookup fails.
     */
    public static Signature[] getSignatures(String packageName){
        Signature[] tmpSignatures=null ;
        try{
            Context context = LazGlobal.sApplication;
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        }catch (Exception e){
            e.printStackTrace();
        }
        return tmpSignatures;
    }

    public static String encryptionMD5(byte[] object) {
        StringBuffer md5StrBuff = new StringBuffer();
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.reset();
            digest.update(object);
            byte[] byteArray = digest.digest();
            for (int i = 0; i < byteArray.length; i++) {
                // Each byte is masked to 0 to 255 and padded to two hex digits, e.g. 0x0A gives
                // 0a; a 16-byte digest yields 32 lowercase characters.
                if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable the result is an empty string.
            e.printStackTrace();

        }
        return md5StrBuff.toString();
    }
}
