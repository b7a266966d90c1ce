package lib.core.base.kit.common.util.tools;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtil {

    /** A new empty file in dir with the given suffix; null when it can't be made. */
    public static File createTempFile(String dir, String suffix) {
        try {
            File folder = new File(dir);
            // If the folder can't be made, createTempFile throws and null is returned.
            folder.mkdirs();
            // The name is "tmp", then generated digits, then the suffix. A null suffix means
            // ".tmp".
            return File.createTempFile("tmp", suffix, folder);
        } catch (IOException e) {
            return null;
        }
    }
}
