/*
 * Maps a content URI to root/channel/category/hash, where hash is the URL-safe Base64 of the URI's
 * SHA-1, and names temporary siblings by appending the session number and a suffix. The session
 * defaults to the process id, so a maintenance pass can tell leftovers of earlier processes from
 * files of the running one and delete only the former. Lookup tries every root in order and falls
 * back to the first.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zalnotra.android.videoproduction.tixel.io.FileSupport;

import io.reactivex.Completable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 资源存储管理
 * <p>
 * 目录结构： 临时文件: [ <content-cache-path>.<pid>.<suffix>  [ ...zip内容文件... ]
 */
public class DefaultCacheStorage implements CacheStorage {
    private static final char DELIMITER = '.';
    private static final String TAG = "DefaultCacheStorage";
    private final File[] cacheDirs;
    private final MessageDigest digest;
    private final int session;

    public DefaultCacheStorage(@NonNull File[] cacheDirs) {
        this(cacheDirs, android.os.Process.myPid());
    }

    public DefaultCacheStorage(@NonNull File[] cacheDirs, int session) {
        this.cacheDirs = cacheDirs;
        this.session = session;
        try {
            this.digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true to keep the file. A file is deleted only when its second dot-separated segment
     * parses as an integer other than this session.
     */
    private boolean isContentOrCacheFileName(TextUtils.SimpleStringSplitter splitter, File f) {
        splitter.setString(f.getName());
        // File name Format: <content-cache-path>.<pid>.<suffix>
        if (!splitter.hasNext()) {
            // do not cleanup an Entry with empty file name
            return true;
        }
        splitter.next(); // skip base name
        if (!splitter.hasNext()) {
            // do not cleanup an Entry with empty name
            return true;
        }
        // For "HASH.1234.download" this is "1234": with session 1234 the file is kept, with
        // session 99 it is deleted. "HASH" alone or "HASH.1234" have too few segments and are
        // kept, as are names whose second segment is not a number.
        String pidText = splitter.next(); // Maybe PID
        if (!splitter.hasNext()) {
            // do not cleanup an invalid entry
            return true;
        }
        int pid;
        try {
            pid = Integer.parseInt(pidText);
        } catch (Throwable ignored) {
            // do not cleanup an invalid entry
            return true;
        }
        return pid == session;
    }

    /**
     * Files of the current session are kept, so downloads in progress survive a maintenance pass.
     */
    private void removeStaleTemporaryFiles() {
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(DELIMITER);

        // Only three levels below each root are scanned: root/channel/category/entry. A missing or unreadable
        // directory lists as null and is skipped.
        for (File cacheDir : this.cacheDirs) {
            File[] channels = cacheDir.listFiles();
            if (null != channels) {
                for (File channel : channels) {
                    File[] categories = channel.listFiles();
                    if (null == categories) {
                        continue;
                    }
                    for (File category : categories) {
                        File[] entries = category.listFiles();
                        if (null != entries) {
                            for (File f : entries) {
                                if (!isContentOrCacheFileName(splitter, f)) {
                                    try {
                                        FileSupport.deleteRecursive(f);
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private static String toBase64String(byte[] data) {
        // The 20-byte SHA-1 encodes to 28 characters including one '=' pad, drawn from letters,
        // digits, '-', '_' and '=', so it never contains the '.' that temporary names are split
        // on.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public Completable createMaintenanceJob() {
        // The scan runs only when the Completable is subscribed, on the subscriber's scheduler.
        return Completable.fromRunnable(new Runnable() {
            @Override
            public void run() {
                removeStaleTemporaryFiles();
            }
        });
    }

    @Override
    public File getTemporaryContentPath(File entry, String suffix) {
        // A null or empty suffix throws. Entry /c/1/s/HASH with session 1234 and suffix "download"
        // gives /c/1/s/HASH.1234.download.
        if (TextUtils.isEmpty(suffix)) {
            throw new IllegalArgumentException();
        }
        return new File(entry.getAbsolutePath() + DELIMITER + this.session + DELIMITER + suffix);
    }

    @Override
    @RequiresApi(19)
    public File resolveContentPath(@NonNull String channelAsString, @NonNull String category, @NonNull String uri) {
        // US-ASCII encoding turns characters outside that set into '?' before hashing.
        byte[] hash = this.digest.digest(uri.getBytes(StandardCharsets.US_ASCII));

        String filename = channelAsString + File.separator + category + File.separatorChar + toBase64String(hash);

        // The first root holding this path as a directory wins; with none, the path under
        // cacheDirs[0] is returned, so the array needs at least one root.
        for (File cacheDir : this.cacheDirs) {
            File contentPath = new File(cacheDir, filename);
            if (contentPath.isDirectory()) {
                return contentPath;
            }
        }

        return new File(this.cacheDirs[0], filename);
    }
}
