/*
 * Reports available, free and total bytes for the device's data directory and external storage
 * directory, read through cached StatFs objects. Each query first runs initDirs, which resolves
 * both directories and reads the stats once, then refreshIfExpired, which reads them again once
 * more than REFRESH_INTERVAL_MS of uptime has passed. restatAll reuses an existing StatFs or
 * creates one, and leaves a slot null when its directory is missing or unreadable. The lock field
 * guards initialization and refreshes.
 */
package com.alibaba.evo.internal.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Helper class for checking disk size
 * <p>
 * This class is thread safe
 * </p>
 */
public class StatFsHelper {

    //check stats every 2 minutes
    public static final long REFRESH_INTERVAL_MS = TimeUnit.MINUTES.toMillis(2);

    /**
     * Storage type: External. <br> Internal. <br>
     */
    public enum StorageType {
        INTERNAL,
        EXTERNAL
    }

    public static StatFsHelper instance;
    /**
     * Uptime in ms of the last restatAll; it is compared against SystemClock.uptimeMillis, so
     * changes to the wall clock do not affect expiry.
     */
    public volatile long lastRefreshTime;

    public volatile File dataDir;
    public volatile File externalDir;

    /**
     * Null until the first restat, and null again whenever its directory is absent or StatFs
     * rejects the path; the getters then return their fallback values.
     */
    public volatile StatFs internalStat = null;
    public volatile StatFs externalStat = null;

    public volatile boolean initialized = false;

    public final Lock lock = new ReentrantLock();

    public static StatFs createStatFs(String path) {
        return new StatFs(path);
    }

    /**
     * Get singleton
     *
     * @return StatFsHelper
     */
    public static synchronized StatFsHelper getInstance() {
        if (instance == null) {
            instance = new StatFsHelper();
        }
        return instance;
    }

    public final void initDirs() {
        // Double-checked: the volatile flag lets later calls skip the lock, and the inner check
        // stops a thread that waited on the lock from initializing a second time. The flag is set
        // only after restatAll, so no thread sees it true before the stats exist.
        if (!this.initialized) {
            lock.lock();
            try {
                if (!this.initialized) {
                    this.dataDir = Environment.getDataDirectory();
                    this.externalDir = Environment.getExternalStorageDirectory();
                    restatAll();
                    this.initialized = true;
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Get available bytes on file system
     */
    @SuppressLint("DeprecatedMethod")
    public long getAvailableBytes(StorageType type) {
        initDirs();
        refreshIfExpired();
        StatFs stat = (type == StorageType.INTERNAL ? internalStat : externalStat);
        if (stat != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            } else {
                // Both ints are widened before multiplying so that large volumes do not overflow
                // int: 1,000,000 blocks of 4,096 bytes is 4,096,000,000, above Integer.MAX_VALUE.
                return (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();
            }
        }
        // With no stat this returns 0, while getFreeBytes and getTotalBytes return -1;
        // isBelowThreshold counts 0 as below any threshold.
        return 0;
    }

    /**
     * Get free bytes on file system
     */
    @SuppressLint("DeprecatedMethod")
    public long getFreeBytes(StorageType type) {
        initDirs();
        refreshIfExpired();
        StatFs stat = (type == StorageType.INTERNAL ? internalStat : externalStat);
        if (stat != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getFreeBlocksLong() * stat.getBlockSizeLong();
            } else {
                return (long) stat.getFreeBlocks() * (long) stat.getBlockSize();
            }
        }
        return -1;
    }

    /**
     * Get total bytes on file system
     */
    @SuppressLint("DeprecatedMethod")
    public long getTotalBytes(StorageType type) {
        initDirs();
        refreshIfExpired();
        StatFs stat = (type == StorageType.INTERNAL ? internalStat : externalStat);
        if (stat != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return stat.getBlockCountLong() * stat.getBlockSizeLong();
            } else {
                return (long) stat.getBlockCount() * (long) stat.getBlockSize();
            }
        }
        return -1;
    }

    public final void refreshIfExpired() {
        // With tryLock, a caller that finds another thread initializing or refreshing returns at
        // once and reads the current stats instead of waiting.
        if (lock.tryLock()) {
            try {
                long currentTime = SystemClock.uptimeMillis();
                // The test is strictly greater: after a refresh at 10,000 ms, a call at 130,000 ms
                // keeps the stats and a call at 130,001 ms reads them again.
                if ((currentTime - this.lastRefreshTime) > REFRESH_INTERVAL_MS) {
                    restatAll();
                }
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Force refresh of file systems stats
     */
    public void forceRefresh() {
        // The whole refresh is skipped when another thread holds the lock.
        if (lock.tryLock()) {
            try {
                initDirs();
                restatAll();
            } finally {
                lock.unlock();
            }
        }
    }

    public boolean isBelowThreshold(StorageType type, long thresholdByte) {
        initDirs();
        long leftSize = getAvailableBytes(type);

        // A zero or missing size counts as below the threshold; otherwise the test is strictly
        // less than, so a size equal to thresholdByte passes.
        if (leftSize <= 0) {
            return true;
        } else {
            return leftSize < thresholdByte;
        }
    }

    public final synchronized void restatAll() {
        this.internalStat = restatOrCreate(this.internalStat, this.dataDir);
        this.externalStat = restatOrCreate(this.externalStat, this.externalDir);
        this.lastRefreshTime = SystemClock.uptimeMillis();
    }

    public final StatFs restatOrCreate(StatFs stat, File dir) {
        StatFs result = null;
        // Returns null when dir is null or missing, or when StatFs throws IllegalArgumentException
        // for the path, so any StatFs held before is dropped.
        if (dir != null && dir.exists()) {
            try {
                if (stat == null) {
                    stat = createStatFs(dir.getAbsolutePath());
                } else {
                    stat.restat(dir.getAbsolutePath());
                }
                result = stat;
            } catch (IllegalArgumentException e) {
            }
        }
        return result;
    }
}
