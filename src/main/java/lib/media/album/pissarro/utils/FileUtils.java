package lib.media.album.pissarro.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers of the picture picker: a text file read in a given charset, a file removed.
 */
public class FileUtils {
    /** The file's text; fails with an unchecked exception when it can't be read. */
    public static String readText(File file, String charset) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream. It cannot return 0 here because the buffer
            // is never empty.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // An unknown charset name raises UnsupportedEncodingException, an IOException, so it
            // also becomes IllegalStateException.
            return out.toString(charset);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, for a missing file, or when the delete fails.
        return file != null && file.exists() && file.delete();
    }
}
