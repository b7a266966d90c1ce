/*
 * Extracts a zip archive into a staging directory, then renames that directory to the destination
 * and returns it. Both methods skip directory entries, let an optional mapper rename entries or
 * drop them by returning null, and test each resolved path with isWithin before writing. unzip
 * stops at the first problem with an IOException, including an entry that resolves outside the
 * staging directory. unzip2 silently skips such entries and prints and swallows read and write
 * errors, so it still renames whatever was extracted; in both, a failed rename throws.
 */
package com.zalnotra.android.videoproduction.tixel.io;

import android.os.Build;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.taobao.tixel.api.function.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipSupport {

  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  public static File unzip(File file, File tempDir, File destDir, @Nullable Function<String, String> nameMapper) throws IOException {
    // The result of mkdirs is ignored; an existing staging directory is reused as is.
    tempDir.mkdirs();

    try (ZipFile zfile = new ZipFile(file)) {
      Enumeration<? extends ZipEntry> entries = zfile.entries();

      while (entries.hasMoreElements()) {
        ZipEntry ze = entries.nextElement();
        if (ze.isDirectory()) {
          continue;
        }

        String name = ze.getName();
        if (nameMapper != null) {
          name = nameMapper.apply(name);
          if (name == null) {
            continue;
          }
        }

        File targetFile = new File(tempDir, name);
        // Canonical paths resolve "..", so a name like "../evil" lands outside tempDir and aborts
        // the whole extraction.
        if (!isWithin(tempDir, targetFile)) {
          throw new IOException("zip entry outside of target directory: " + ze.getName());
        }
        // Names with folders, such as "a/b.png", need their parent directories created before the
        // file can be opened.
        targetFile.getParentFile().mkdirs();

        try (FileOutputStream outputStream = new FileOutputStream(targetFile);
          InputStream inputStream = zfile.getInputStream(ze)) {
          ByteStreams.copy(inputStream, outputStream);
        }
      }
    }
    // File.renameTo reports failure as false instead of throwing, so it is turned into an
    // IOException here.
    if (!tempDir.renameTo(destDir)) {
      throw new IOException("unable to rename " + tempDir + " to " + destDir);
    }

    return destDir;
  }

  public static File unzip2(File file, File tempDir, File destDir, @Nullable Function<String, String> nameMapper) throws IOException {
    tempDir.mkdirs();
    try {
      ZipFile zfile = new ZipFile(file);
      Enumeration<? extends ZipEntry> entries = zfile.entries();

      while (entries.hasMoreElements()) {
        ZipEntry ze = entries.nextElement();
        if (ze.isDirectory()) {
          continue;
        }
        String name = ze.getName();
        if (nameMapper != null) {
          name = nameMapper.apply(name);
          if (name == null) {
            continue;
          }
        }

        File targetFile = new File(tempDir, name);
        if (!isWithin(tempDir, targetFile)) {
          // Unlike unzip, an entry outside the staging directory is dropped without any error.
          continue;
        }
        targetFile.getParentFile().mkdirs();

        try {
          FileOutputStream outputStream = new FileOutputStream(targetFile);
          try {
            InputStream inputStream = zfile.getInputStream(ze);
            try {
              ByteStreams.copy(inputStream, outputStream);
            } finally {
              inputStream.close();
            }
          } catch (Exception e) {
            e.printStackTrace();
          } finally {
            outputStream.close();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (!tempDir.renameTo(destDir)) {
      throw new IOException("unable to rename " + tempDir + " to " + destDir);
    }

    return destDir;
  }

  private static boolean isWithin(File dir, File target) throws IOException {
    String base = dir.getCanonicalPath();
    String path = target.getCanonicalPath();
    // The trailing separator keeps "/data/out" from matching "/data/outside/x", while
    // "/data/out/x" still passes.
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.startsWith(prefix);
  }

}
