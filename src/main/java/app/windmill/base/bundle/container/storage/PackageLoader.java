/*
 * Returns a ZipPackage rooted at a folder. A given directory, or null, is used directly. A zip
 * file is unpacked once into a cache folder named after the file and its modification time, and
 * that folder is reused afterwards. Unpacking failures remove the partial folder and surface as
 * IllegalStateException.
 */
package app.windmill.base.bundle.container.storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Opens a downloaded package: a folder as it is, a zip file unpacked next to the app's cache.
 */
public class PackageLoader {

    public static ZipPackage load(Context context, File file) {
        if (file == null || file.isDirectory()) {
            return new ZipPackage(file);
        }
        // For example, "a.zip" last modified at 12345 ms maps to "windmill/packages/a.zip_12345",
        // so a replaced file gets a new folder.
        File dir = new File(context.getCacheDir(), "windmill/packages/" + file.getName() + "_" + file.lastModified());
        if (!dir.isDirectory()) {
            dir.mkdirs();
            try (ZipFile zip = new ZipFile(file)) {
                java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File out = new File(dir, entry.getName());
                    // Entries whose path resolves outside dir, such as "../x", are skipped.
                    if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    out.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            os.write(buffer, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                // Removing the partial folder makes the next load unpack again instead of reusing
                // it.
                deleteRecursively(dir);
                throw new IllegalStateException("Failed to unpack " + file.getName(), e);
            }
        }
        return new ZipPackage(dir);
    }

    private static void deleteRecursively(File f) {
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // File.delete refuses non-empty folders.
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        f.delete();
    }
}
