/*
 * Finds sticker folders under a fixed external-storage path and returns them in order.
 * getStickerList keeps only the subfolders for which both findPosterImage and findContentDir
 * return a file, then sorts them by name. Both helpers return null unless exactly one candidate
 * matches.
 */
package com.zalnotra.android.videoproduction.abilities.beauty;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;

public class StickerCacheLayout {

    /**
     * Returns the single entry inside the .zip subfolder whose name N has a file N.img directly in
     * stickerDir, not inside .zip. A missing .zip folder, no match or several matches all give
     * null.
     */
    @Nullable
    public static File findContentDir(final File stickerDir) {
        File dotDir = new File(stickerDir, ".zip");
        if (!dotDir.isDirectory()) {
            return null;
        }
        File[] files = dotDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                File file = new File(stickerDir, name+".img");
                return file.isFile();
            }
        });
        if (files != null && 1 == files.length) {
            return files[0];
        }
        return null;
    }

    /**
     * Returns the one .img file whose name does not contain "art"; poster.img alone qualifies, but
     * poster.img together with cover.img gives null.
     */
    @Nullable
    public static File findPosterImage(File stickerDir) {
        File[] files = stickerDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".img") && !name.contains("art");
            }
        });
        if (files != null && 1 == files.length) {
            return files[0];
        }
        return null;
    }

    public static File[] getStickerList( final Context context ) {
        File externalStorageDir = Environment.getExternalStorageDirectory();
        // If this folder is missing, listFiles returns null, and that null is returned unsorted.
        File stickerListDir = new File(externalStorageDir, "beautyCamera/appdata/resource/video_face");
        File[] files = stickerListDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                File posterFile = findPosterImage(pathname);
                if (posterFile == null) {
                    return false;
                } else {
                    File dir = findContentDir(pathname);
                    return dir != null;
                }
            }
        });
        if (files != null) {
            Arrays.sort(files, new java.util.Comparator<File>() {
                @Override
                public int compare(File f0, File f1) {
                    String name0 = f0.getName();
                    String name1 = f1.getName();
                    // Two integer names sort numerically, so 2 comes before 10. If either name
                    // fails to parse, the comparison falls back to string order, where "10"
                    // precedes "2".
                    try {
                        int id0 = Integer.parseInt(name0);
                        int id1 = Integer.parseInt(name1);
                        return id0 - id1;
                    } catch (Throwable ignore) {
                    }
                    return name0.compareTo(name1);
                }
            });
        }
        return files;
    }
}
