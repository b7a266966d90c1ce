package lib.windmill.core.env.bundle.file;

import android.net.Uri;
import android.text.TextUtils;

import common.windmill.core.bundle.container.loader.BundleSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads the files of an unpacked mini-app package folder ("app.config.json", pages, scripts, icons).
 * A path may start with "/" or "./"; paths that leave the folder are not read.
 */
public class FileLoader implements BundleSource<File> {
    public static final String APP_CONFIG = "app.config.json";
    public final File root;

    public FileLoader(File root) {
        this.root = root;
    }

    @Override
    public File getSource() {
        return root;
    }

    public File fileOf(String path) {
        // Empty paths and urls with a scheme are refused.
        if (TextUtils.isEmpty(path) || path.contains("://")) {
            return null;
        }
        // Only one leading "./" or "/" is removed: "./pages/a.js" gives "pages/a.js".
        String relative = path.startsWith("./") ? path.substring(2) : path.startsWith("/") ? path.substring(1) : path;
        File file = new File(root, relative);
        try {
            // Canonical paths resolve ".." and links. The added separator makes "/pkg2/a" fail
            // against root "/pkg", and the root itself fails too, so only files below it pass.
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            // A path that cannot be resolved is treated as absent.
            return null;
        }
        // Directories and missing files give null.
        return file.isFile() ? file : null;
    }

    /** The text of the package file, or null when it has none. */
    public String readFile(String path) {
        File file = fileOf(path);
        if (file == null) {
            return null;
        }
        try {
            // The whole file is read into memory and decoded as UTF-8.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A read failure gives null, the same as a missing file.
            return null;
        }
    }

    /**
     * readContent, loadFile and resolvePath all return the same text as readFile.
     */
    @Override
    public String readContent(String path) {
        return readFile(path);
    }

    public String loadFile(String path) {
        return readFile(path);
    }

    public String loadAppConfig() {
        return readFile(APP_CONFIG);
    }

    /** The code of a page given by its file path. */
    public String resolvePath(String path) {
        return readFile(path);
    }

    /** A url of the package file (for images), or null when the package has no such file. */
    public String load(String path) {
        File file = fileOf(path);
        return file == null ? null : Uri.fromFile(file).toString();
    }
}
