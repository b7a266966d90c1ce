/*
 * Hashes strings and file contents with MD5 and renders the digest as lowercase hex, two digits
 * per byte, which gives 32 characters.
 */
package support.qap.runtime.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 keys for storage and file checks. */
public class HashUtils {

    public static String hash(String value) {
        if (value == null) {
            // A null value hashes the same as an empty string.
            value = "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8")));
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, this falls back to the decimal hashCode of the
            // string, which is not 32 hex characters.
            return String.valueOf(value.hashCode());
        }
    }

    /** MD5 of a file's content, or null when it can't be read. */
    public static String fileMd5(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff maps the signed byte to 0..255, so -1 prints as ff.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
