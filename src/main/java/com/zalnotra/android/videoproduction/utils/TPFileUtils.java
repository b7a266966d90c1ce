/*
 * Resolves the module's storage folders, names and filters its versioned mp4 outputs, unpacks zip
 * archives, copies files and assets, and publishes finished videos to the shared gallery. The
 * directory helpers build paths under the app's cache, files or external directories, and fall
 * back to internal storage when external storage is absent or not writable. Output names end in
 * "-v" plus SUPPORT_VERSION, which isSupportedFile reads back to accept or reject a file. The zip
 * extractors pass each entry through ensureInsideDir before writing it, so an entry name that
 * resolves outside the target directory stops the extraction with a ZipException.
 */
package com.zalnotra.android.videoproduction.utils;

import a90.s;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class TPFileUtils {

  private static final String TAG = "File";

  public static final String MODULE_DIR_NAME = "taopai";
  /**
   * Left non-final, so other code may reassign it at runtime.
   */
  public static String MODULE_DRAFT = "draft";
  /**
   * Read each time getTaskManagerWorkDir runs, so a reassignment takes effect on the next call.
   */
  public static String MODULE_TASK_MANAGER = "tptaskpkg";

  /**
   * Version number that getOutputFileName writes into output names, and the lowest version
   * isSupportedFile accepts.
   */
  public static final int SUPPORT_VERSION = 1;

  public static final String DCIM_GROUP_NAME = "taopai";

  public static final String EXT_MP4 = ".mp4";
  /**
   * Both temp prefixes start with "temp_", so files named with them and ending in EXT_MP4 are the
   * ones clearTempFiles removes.
   */
  public static final String PREFIX_TEMP_CLIP = "temp_clip_";
  public static final String PREFIX_TEMP_MERGE = "temp_merge_";

  /**
   * Unlike getModuleCacheDir, this creates the MODULE_DIR_NAME folder and any missing parents
   * before returning its path; a mkdirs failure is ignored and the path is still returned.
   */
  public static String getDefaultFileDir(Context context) {
    File dir = getModuleCacheDir(context);
    dir.mkdirs();
    return dir.getAbsolutePath();
  }

  /**
   * Only builds the path; the directory may not exist yet.
   */
  public static File getModuleCacheDir(Context context) {
    File cacheDir = getCacheDir(context);
    File dir = new File(cacheDir, MODULE_DIR_NAME);
    return dir;
  }

  /**
   * Yields <external files dir>/MODULE_DIR_NAME/<category> without creating it; for example,
   * category "draft" ends in MODULE_DIR_NAME/draft.
   */
  public static File getModuleDataDir(Context context, String category) {
    File parent = context.getExternalFilesDir(null);
    String dirString = MODULE_DIR_NAME + File.separator + category;
    return new File(parent, dirString);
  }

  public static File getModuleProjectDir(Context context) {
    return getModuleCacheDir(context);
  }

  /**
   * Prefers the external cache and falls back to the internal cache when getExternalCacheDir
   * returns null, as it does when external storage is unavailable.
   */
  public static File getCacheDir(Context context) {
    File dir = context.getExternalCacheDir();
    if (dir != null) return dir;
    return context.getCacheDir();
  }

  /**
   * File.createTempFile inserts a generated string between prefix and suffix and creates the empty
   * file, so repeated calls with the same prefix give distinct files; a null suffix becomes
   * ".tmp".
   */
  public static File createTempFile(Context context, String prefix, String suffix) throws Exception {
    File dir = getTempDir( context );
    File file = File.createTempFile(prefix, suffix, dir);
    return file;
  }

  /**
   * Unlike getCacheDir, this uses the external cache directly with no internal fallback; mkdirs
   * failures are ignored.
   */
  public static File getTempDir(Context context) throws Exception {
    File dir = new File(context.getExternalCacheDir(), "taopai/tmp" );
    dir.mkdirs();
    return dir;
  }

  /**
   * Deletes only regular files. Returns true when nothing is at the path or the path is a
   * directory, and false for a null path or a failed delete.
   */
  public static boolean deleteFile(String path){
    if(path == null) return false;
    File file = new File(path);
    if (file.exists() && file.isFile()){
      return file.delete();
    }
    return true;
  }

  public static boolean isDirExist(String path) {
    if (!TextUtils.isEmpty(path)) {
      File f = new File(path);
      return f.exists() && f.isDirectory();
    }
    return false;
  }

  /**
   * Uses mkdir, so only the last path level is created; the result is ignored.
   */
  public static void createDir(File file) {
    if (!file.isDirectory()) {
      file.mkdir();
    }
  }

  /**
   * Tries candidates in order and takes the first writable one: the internal files dir, then, only
   * while external storage is mounted, the external files dir and the external cache dir. The
   * internal cache dir is the last resort and is returned without a write check.
   */
  public static File getParentPath(Context context) {
    File parent = context.getFilesDir();
    if (checkWriteable(parent)) return parent;
    if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
      parent = context.getExternalFilesDir(null);
      if (checkWriteable(parent)) return parent;
      parent = context.getExternalCacheDir();
      if (checkWriteable(parent)) return parent;
    }
    return context.getCacheDir();
  }

  /**
   * A null directory counts as not writable, which covers the external getters returning null.
   */
  public static boolean checkWriteable(File dir) {
    if (dir == null) return false;
    return dir.canWrite();
  }

  /**
   * Resolves under getParentPath, so the location depends on which storage was writable at call
   * time; the directory is not created.
   */
  public static File getTaskManagerWorkDir(Context context) {
    File parent = getParentPath(context);
    File dir = new File(parent, MODULE_TASK_MANAGER);
    return dir;
  }

  /**
   * Prepends the version: userId "abc" gives "1abc", and a null userId gives "1null" because
   * StringBuffer appends null as text.
   */
  public static String getPathSuffix(String userId) {
    StringBuffer buffer = new StringBuffer();
    buffer.append(SUPPORT_VERSION);
    buffer.append(userId);
    return buffer.toString();
  }

  /**
   * Parses the number between the last "-v" and the first ".mp4": "clip-v2.mp4" yields 2 and
   * passes, while "clip-v0.mp4" yields 0 and fails. A missing marker, a non-numeric part, or a
   * ".mp4" that comes before the "-v" (which makes substring throw) leaves version at -1, so the
   * result is false.
   */
  public static boolean isSupportedFile(@NonNull String fileName) {
    int begin = fileName.lastIndexOf("-v");
    int end = fileName.indexOf(".mp4");
    if (begin < 0 || end < 0) return false;

    int version = -1;
    try {
      version = Integer.parseInt(fileName.substring(begin + 2, end));
    } catch (Exception e) {
    }
    return version >= SUPPORT_VERSION;
  }

  /**
   * Joins root and a fresh timestamped name with the platform separator; root is neither checked
   * nor created.
   */
  public static String getOutputFile(String root, String prefix) {
    return root + File.separator + getOutputFileName(prefix, TPFileUtils.EXT_MP4);
  }

  public static String getOutputFileName(String prefix, String ext) {
    // e.g. prefix_yyyyMMdd_HHmmss_millis-v1.mp4
    long now = System.currentTimeMillis();
    // One timestamp feeds both the formatted time and the millisecond part, so the two always
    // describe the same instant; this SimpleDateFormat uses the default time zone.
    String time = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now));
    // The "-v" + SUPPORT_VERSION tail is what isSupportedFile parses, so names made here pass that
    // check.
    return prefix + "_" + time + "_" + now + "-v" + SUPPORT_VERSION + ext;
  }

  /**
   * Splits the entry name on "/", re-decodes each component by reading its ISO-8859-1 bytes as
   * GB2312, and creates the directory chain under baseDir. For example, "a/b/c.txt" creates
   * baseDir/a/b and returns baseDir/a/b/c.txt. A one-part name creates nothing and resolves
   * directly under baseDir, and a component whose charset is unsupported is kept as it was.
   */
  public static File getRealFileName(String baseDir, String absFileName) {
    String[] dirs = absFileName.split("/");
    File realBaseDir = new File(baseDir);
    if (dirs.length > 1) {
      for (int i = 0; i < dirs.length - 1; i++) {
        String fileName = dirs[i];
        try {
          fileName = new String(fileName.getBytes("8859_1"), "GB2312");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        realBaseDir = new File(realBaseDir, fileName);
      }
      realBaseDir.toString();
      if (!realBaseDir.exists())
        realBaseDir.mkdirs();
    }
    String fileName = dirs[dirs.length - 1];
    try {
      fileName = new String(fileName.getBytes("8859_1"), "GB2312");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    File ret = new File(realBaseDir, fileName);
    ret.toString();

    return ret;

  }

  /**
   * Walks the archive's entries with ZipFile and writes each file entry to the path
   * getRealFileName builds, once ensureInsideDir accepts it; directory entries are checked against
   * folderPath before their folder is made. Returns 0 whenever it completes, and any failure
   * surfaces as an exception.
   */
  public static int upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
    ZipFile zfile = new ZipFile(zipFile);
    Enumeration zList = zfile.entries();
    ZipEntry ze = null;
    byte[] buf = new byte[1024];
    while (zList.hasMoreElements()) {
      ze = (ZipEntry) zList.nextElement();
      if (ze.isDirectory()) {
        ensureInsideDir(new File(folderPath), new File(folderPath, ze.getName()), ze.getName());
        String dirstr = folderPath + ze.getName();
        dirstr = new String(dirstr.getBytes("8859_1"), "GB2312");
        File f = new File(dirstr);
        f.mkdir();
        continue;
      }
      File realFile = getRealFileName(folderPath, ze.getName());
      ensureInsideDir(new File(folderPath), realFile, ze.getName());
      // The parent folders already exist at this point, because getRealFileName created them.
      OutputStream os = new BufferedOutputStream(new FileOutputStream(realFile));
      InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
      int readLen = 0;
      while ((readLen = is.read(buf, 0, 1024)) != -1) {
        os.write(buf, 0, readLen);
      }
      is.close();
      os.close();
    }
    zfile.close();

    return 0;
  }

  /**
   * When isCrateFolder is set, extracts into a subfolder named after the archive without its
   * extension: "/sd/pack.zip" with outPathString "/out" extracts into "/out/pack". Empty arguments
   * return without doing anything.
   */
  public static void unZipFolder(String zipFileString, String outPathString, boolean isCrateFolder) throws IOException {
    if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) return;

    File zipFile = new File(zipFileString);
    if (isCrateFolder) {
      String dirName = zipFile.getName();
      if (!TextUtils.isEmpty(dirName)) {
        int index = dirName.lastIndexOf(".");
        dirName = dirName.substring(0, index);
      }
      outPathString += File.separator + dirName;
    }
    File outDir = new File(outPathString);
    if (!outDir.exists() || !outDir.isDirectory()) {
      outDir.mkdirs();
    }

    byte[] b = new byte[1024];
    // The archive is opened only after the output folder is prepared, and the finally block closes
    // it even when an entry fails the ensureInsideDir check.
    ZipFile zfile = new ZipFile(zipFile);
    try {
    Enumeration zList = zfile.entries();
    ZipEntry ze = null;
    while (zList.hasMoreElements()) {
      ze = (ZipEntry) zList.nextElement();
      String outFile = outPathString + File.separator + ze.getName();
      ensureInsideDir(outDir, new File(outFile), ze.getName());
      // For a directory entry such as "sub/", outFile ends in the separator, so this cut yields
      // the directory itself, which mkdirs creates; the isDirectory test below then skips writing
      // it.
      int index = outFile.lastIndexOf(File.separator);
      String subDir = "";
      if (index != -1)
        subDir = outFile.substring(0, index);
      File out = new File(subDir);
      if (!out.exists() || !out.isDirectory()) {
        out.mkdirs();
      }
      out = new File(outFile);

      // An existing file at the target is removed before it is written again, so extraction
      // replaces earlier content.
      if (!out.isDirectory()) {

        if (out.exists()) {
          SecurityManager check = new SecurityManager();
          check.checkDelete(outFile);
          out.delete();
        }

        OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
        InputStream is = new BufferedInputStream(zfile.getInputStream(ze));

        int readLen = 0;
        while ((readLen = is.read(b, 0, 1024)) != -1) {
          os.write(b, 0, readLen);
        }
        os.flush();
        os.close();
      }

    }
    } finally {
      zfile.close();
    }

  }

  /**
   * 删除临时文件
   */
  public static void clearTempFiles(String dir) {
    // A null path is ignored here; the File overload has no null guard.
    if (dir == null) return;
    clearTempFiles(new File(dir));
  }

  /**
   * 删除临时文件
   */
  public static void clearTempFiles(File dir) {
    if (!dir.exists() || !dir.isDirectory()) {
      return;
    }
    File[] files = dir.listFiles();
    // listFiles returns null on an I/O error, which ends the sweep without a signal.
    if (files == null) {
      return;
    }
    // Only the top level is scanned and subdirectories are skipped. A file is removed only when
    // its name starts with "temp_" and ends with EXT_MP4, so "temp_clip_1.mp4" is deleted while
    // "clip.mp4" and "temp_a.mov" stay. Delete results are ignored.
    for (File file : files) {
      if (file.isDirectory()) {
        continue;
      }
      String name = file.getName();
      if (name.endsWith(EXT_MP4) && name.startsWith("temp_")) {
        if (file.exists()) {
          file.delete();
        }
      }
    }
  }

  /**
   * Writes the bytes to a new file named "paster" plus the current millis in a fixed absolute
   * cache folder. Write errors are printed and the File is still returned, so a returned File does
   * not prove the bytes were written.
   */
  public static File saveFileFromBytes(byte[] bt, String name) {
    File file = null;
    OutputStream out = null;
    try {
      file = new File("/storage/emulated/0/Android/data/com.taobao.taopai.demo/cache/", "paster" + System.currentTimeMillis());
      out = new BufferedOutputStream(new FileOutputStream(file));
      file.getAbsolutePath();
      out.write(bt);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return file;
  }

  /**
   * The generated name ends in "-v1" plus EXT_MP4, the shape isSupportedFile accepts.
   */
  public static void createVideoInMediaStore(@NonNull Context context, @NonNull File src) {

    String name = "tp_merge_" + System.currentTimeMillis() + "-v1" + TPFileUtils.EXT_MP4;
    createVideoInMediaStore(context, src, name);
  }

  /**
   * Catches any Throwable from the copy and passes it to s.c instead of letting it reach the
   * caller.
   */
  public static void createVideoInMediaStore(@NonNull Context context, @NonNull File src, @NonNull String name) {
    try {
      guardedCopyVideoToMediaStore(context, src, name);
    } catch (Throwable t) {
      s.c(0, t);
    }
  }

  /**
   * Copies src into the DCIM_GROUP_NAME folder under DCIM as name. It reads the source duration,
   * inserts a MediaStore row for the target path, and writes through a read-write descriptor on
   * the returned Uri; when insert yields no Uri it copies straight to the file path. Either way it
   * then broadcasts a media scan for the target file. Exceptions propagate to the caller.
   */
  public static void guardedCopyVideoToMediaStore(@NonNull Context context, @NonNull File src, @NonNull String name) throws Exception {
    File picsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    File dir = new File(picsDir, DCIM_GROUP_NAME);
    dir.mkdirs();
    long duration = MediaMetadataSupport.getDurationMillis(src.getAbsolutePath());

    File dst = new File(dir, name);
    Uri uri = insertVideoIntoMediaStore(context, dst, duration);
    if (uri != null) {
      // The descriptor is closed in finally, so a failed copy does not leave it open.
      ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "rw");
      try {
        FileUtils.copy(src, pfd);
      } finally {
        pfd.close();
      }
    } else {
      FileUtils.copy(src, dst);
    }

    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    mediaScanIntent.setData(Uri.fromFile(dst));
    context.sendBroadcast(mediaScanIntent);
  }

  /**
   * Fills one video row with the target's name and absolute path, the mp4 MIME type, the given
   * duration, and a single timestamp for the taken, added and modified dates.
   * ContentResolver.insert can return null when no row is made, and the caller checks for that.
   */
  @NonNull
  private static Uri insertVideoIntoMediaStore(@NonNull Context context, @NonNull File dst, long durationMs) {
    long now = System.currentTimeMillis();

    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, dst.getName());
    values.put(MediaStore.MediaColumns.DATE_TAKEN, now);
    values.put(MediaStore.MediaColumns.DATE_ADDED, now);
    values.put(MediaStore.MediaColumns.DATE_MODIFIED, now);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
    values.put(MediaStore.MediaColumns.DATA, dst.getAbsolutePath());
    values.put(MediaStore.Video.Media.DURATION, durationMs);

    return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
  }

  /**
   * Writes raw bytes into DCIM as "Save-<seconds>-【W X H】-<tag>.yuv"; width 720, height 1280 and
   * tag "a" give a name ending in "-【720 X 1280】-a.yuv". The name has one-second resolution, so a
   * second call with the same tag and size within that second finds the file present and returns
   * false. Any exception also returns false.
   */
  public static boolean writeFile(String tag, byte[] bt, int width, int height) {
    String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
    String filePath = dir + "Save-" + System.currentTimeMillis() / 1000 + "-【" + width + " X " + height + "】-" + tag + ".yuv";
    FileOutputStream fos = null;
    try {
      File file = new File(filePath);
      File parent = file.getParentFile();
      if (parent != null && !parent.exists()) {
        parent.mkdirs();
      }
      if (file.exists()) {
        return false;
      } else {
        file.createNewFile();
      }
      fos = new FileOutputStream(filePath);
      fos.write(bt);
      // Syncing the descriptor forces the bytes to storage before close, so a true result means
      // the data is on disk.
      fos.getFD().sync();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (Exception ex) {
        }
      }
    }
    return true;
  }

  /**
   * Streams oldPath into file. A missing source does nothing and any error is only printed, so
   * callers get no signal of failure. Both streams close through try-with-resources.
   */
  public static void copyFile(String oldPath, File file) {
    int byteread = 0;
    try {
      File oldfile = new File(oldPath);
      if (oldfile.exists()) {
        try (InputStream inStream = new FileInputStream(oldfile);
             FileOutputStream fs = new FileOutputStream(file)) {
          byte[] buffer = new byte[1444];
          while ((byteread = inStream.read(buffer)) != -1) {
            fs.write(buffer, 0, byteread);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();

    }
  }

  /**
   * Copies an asset path to newPath recursively. A non-empty listing marks a directory, which is
   * created before each child is copied; an empty listing is treated as a file and streamed out.
   * Each call has its own catch, so a failure skips only that entry and its children.
   */
  public static void copyFilesFassets(Context context, String oldPath, String newPath) {
    try {
      String fileNames[] = context.getAssets().list(oldPath);
      if (fileNames.length > 0) {
        File file = new File(newPath);
        file.mkdirs();
        for (String fileName : fileNames) {
          copyFilesFassets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
        }
      } else {
        InputStream is = context.getAssets().open(oldPath);
        FileOutputStream fos = new FileOutputStream(new File(newPath));
        byte[] buffer = new byte[1024];
        int byteCount = 0;
        while ((byteCount = is.read(buffer)) != -1) {
          fos.write(buffer, 0, byteCount);
        }
        fos.flush();
        is.close();
        fos.close();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Requires destination to already be a directory and returns null otherwise, before anything is
   * deleted. With overwrite set, unzipUnchecked then empties it by deleting and recreating it.
   */
  public static File unzip(File zipFile, File destination, boolean overwrite) throws IOException {
    if (!destination.exists() || !destination.isDirectory()) return null;
    return unzipUnchecked(zipFile, destination, overwrite);
  }

  /**
   * With overwrite set, the destination is deleted first and recreated with mkdir, which creates
   * only the last level. Entries are read in stream order, and each is checked by ensureInsideDir.
   * Its folder (the entry itself for directories, otherwise its parent) must exist or be made, and
   * file entries are copied in 8 KB chunks. Returns destination.
   */
  public static File unzipUnchecked(File zipFile, File destination, boolean overwrite) throws IOException {
    if (overwrite) {
      deleteRecursive(destination);
    }
    if (!destination.exists() && !destination.isDirectory()) {
      destination.mkdir();
    }
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
    try {
      ZipEntry ze;
      int count;
      byte[] buffer = new byte[8192];
      while ((ze = zis.getNextEntry()) != null) {
        File file = new File(destination, ze.getName());
        ensureInsideDir(destination, file, ze.getName());
        File dir = ze.isDirectory() ? file : file.getParentFile();
        // An existing folder passes, and a failed mkdirs becomes a FileNotFoundException that
        // stops the extraction.
        if (!dir.isDirectory() && !dir.mkdirs())
          throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
        if (ze.isDirectory())
          continue;
        FileOutputStream fout = new FileOutputStream(file);
        BufferedOutputStream os = new BufferedOutputStream(fout);
        try {
          while ((count = zis.read(buffer)) != -1)
            os.write(buffer, 0, count);
        } finally {
          // Closing the output in finally releases the file even when reading the entry fails;
          // after that the outer catch closes the zip stream and rethrows.
          os.close();
        }
      }
    } catch (Throwable t) {
      // errors stop the extraction; whatever was extracted so far is kept
      zis.close();
      // Rethrowing the caught Throwable compiles because the try body can throw only IOException
      // or unchecked errors.
      throw t;
    }
    zis.close();
    return destination;
  }

  /**
   * Canonical paths resolve ".." and symlinks before comparing. A target equal to the base, or
   * under the base plus the separator, passes. With base "/out", "/out/a" is accepted, but entry
   * "../x" (which resolves to "/x") and "/out2/a" are rejected; a plain prefix test on "/out"
   * would accept "/out2/a".
   */
  private static void ensureInsideDir(File baseDir, File target, String entryName) throws IOException {
    String basePath = baseDir.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
      throw new ZipException("Entry is outside of the target directory: " + entryName);
    }
  }

  /**
   * Deletes children depth first and then the node itself, since File.delete fails on a non-empty
   * directory. All delete results are ignored, and a null listing just skips the children.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory()) {
      File[] files = fileOrDirectory.listFiles();
      if (files != null) {
        for (File f : files) {
          deleteRecursive(f);
        }
      }
    }
    fileOrDirectory.delete();
  }

}
