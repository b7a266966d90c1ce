package com.kit.data.io.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtils {

    /** Copies source over target; false when it could not. */
    public static boolean copyFile(File source, File target) {
        try {
            // REPLACE_EXISTING overwrites an existing target. A missing source or a failed write
            // returns false.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
