/*
 * Copies single files and directory trees and unpacks zip and 7z archives into a directory,
 * writing through an 8192-byte buffer loop. Both extractors pass each entry name through target()
 * before creating anything. A refused entry therefore aborts the whole extraction and leaves any
 * earlier entries on disk.
 */
package sdk.qap.engine.core.util;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Copying and unpacking of plugin packages. The extract methods answer "true" on success and the
 * error text otherwise; entries that would land outside the target directory are refused.
 */
public class QAPIOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void copyFile(File source, File target) throws IOException {
        // Missing parent directories of the target are created first so the output stream can
        // open.
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            copy(in, out);
        }
    }

    public static void copyDirectory(File source, File target) throws IOException {
        if (!target.exists()) {
            target.mkdirs();
        }
        File[] children = source.listFiles();
        // listFiles gives null when the source is not a readable directory; the target directory
        // has already been made by then and stays empty.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File dest = new File(target, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, dest);
            } else {
                copyFile(child, dest);
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // Reads until end of stream and leaves both streams open, since callers close them.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private static File target(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // Canonical paths resolve '..' and links, so an entry such as ../x.js lands beside dir and
        // is refused. The added separator stops a sibling such as dir-old from passing the prefix
        // check.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("entry outside target dir: " + name);
        }
        return file;
    }

    public static String extractZip(File zip, File dir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = target(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // File entries may come before their directory entries, so parents are made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // copy reads only the current zip entry up to its end, and the zip stream
                    // stays open for the next entry.
                    copy(in, out);
                }
            }
            return "true";
        } catch (Exception e) {
            // A null exception message comes back as the text "null", never as "true".
            return String.valueOf(e.getMessage());
        }
    }

    public static String extract7z(File archive, File dir) {
        try (SevenZFile in = new SevenZFile(archive)) {
            SevenZArchiveEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File file = target(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    // SevenZFile.read returns only the current entry's bytes, so this loop stops
                    // at that entry's end.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
            }
            return "true";
        } catch (Exception e) {
            return String.valueOf(e.getMessage());
        }
    }
}
