/*
 * Each put serializes the value with its lifetime into the key's file and then trims the folder.
 * get reads the file back and deletes it when it cannot be read or yields a null value. file()
 * maps a key to a file name, either hashed or as its String.valueOf text.
 */
package com.global.seller.center.middleware.storage.cache.disk;

import com.global.seller.center.middleware.storage.cache.lrucache.ExpireCacheItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache in the app's cache folder (java.io.tmpdir, which Android sets to it): one file per key, named by
 * the key's hash under "dirName/appVersion", holding the value with its lifetime. When the folder grows past
 * maxSize bytes, the oldest files go first. A value that is not Serializable is not stored.
 */
public class DiskCache<K, V> {
    public final long maxSize;
    public final File dir;
    public final boolean hashKeys;

    public DiskCache(long maxSize, String dirName, boolean hashKeys, int appVersion) {
        this.maxSize = maxSize;
        this.hashKeys = hashKeys;
        this.dir = new File(new File(System.getProperty("java.io.tmpdir"), dirName), String.valueOf(appVersion));
    }

    public V get(K key) {
        File file = file(key);
        if (!file.isFile()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            ExpireCacheItem<V> item = (ExpireCacheItem<V>) in.readObject();
            V value = item.getValue();
            // A null value from the stored item deletes its file, so later reads stop at the
            // isFile check.
            if (value == null) {
                file.delete();
            }
            return value;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    public void put(K key, V value, long expireTime) {
        if (!(value instanceof Serializable)) {
            return;
        }
        // The folder is recreated on each put if it was removed. A failed write deletes the
        // partial file and skips trim.
        dir.mkdirs();
        File file = file(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(new ExpireCacheItem<>(value, expireTime));
        } catch (Exception e) {
            file.delete();
            return;
        }
        trim();
    }

    public void remove(K key) {
        file(key).delete();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Sorting by last write time sends the least recently written file first, since get does
        // not touch the time. E.g. maxSize 100 with files of 60, 50 and 30 bytes, oldest first,
        // deletes only the 60-byte file, leaving 80.
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    private File file(K key) {
        String name = String.valueOf(key);
        if (hashKeys) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(name.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
                name = sb.toString();
            } catch (Exception e) {
                // Without MD5 the name falls back to the hex of String.hashCode, so different keys
                // may share a file.
                name = Integer.toHexString(name.hashCode());
            }
        }
        return new File(dir, name);
    }
}
