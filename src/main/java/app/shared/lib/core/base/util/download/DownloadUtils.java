package app.shared.lib.core.base.util.download;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File and connection helpers of the downloader.
 */
public class DownloadUtils {

    /** Moves from to to (replacing an existing file when overwrite is set); false when it could not. */
    public static boolean moveFile(String from, String to, boolean overwrite) {
        File target = new File(to);
        // An existing target with overwrite off fails before anything is touched.
        if (target.exists() && !overwrite) {
            return false;
        }
        try {
            // The mkdirs result is not checked; a folder that is still missing shows up as the
            // move's IOException.
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            // REPLACE_EXISTING is always passed because the overwrite rule was already applied
            // above.
            Files.move(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // An existing file makes createNewFile return false, yet the call still counts as
            // success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }
}
