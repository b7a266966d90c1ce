package yx;

import java.io.File;

/**
 * Stand-in for the media SDK's file helper (obfuscated name): k deletes a file or a folder with all it holds.
 */
public class a_2 {
    public static boolean k(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                k(child);
            }
        }
        return file.delete();
    }
}
