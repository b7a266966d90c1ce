/*
 * MD5 digests as lowercase hex, of a string's UTF-8 bytes or of a file's contents; either one
 * gives null on any failure.
 */
package com.taobao.downloader.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    public static String computeMD5(String text) {
        try {
            // A null text throws inside the try and so returns null.
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    public static String computeFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time until read returns -1; try-with-resources closes the stream on
            // every path.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Each byte becomes two digits, e.g. -1 becomes 0xff and then "ff", so a digest is 32
            // characters long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
