/*
 * Abstracts where downloaded content lives: resolving its path, naming temporary siblings for work
 * in progress, and a maintenance job that cleans storage.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import androidx.annotation.NonNull;

import io.reactivex.Completable;

import java.io.File;

/**
 * 资源存储管理
 */
public interface CacheStorage {
    @NonNull
    Completable createMaintenanceJob();

    @NonNull
    File getTemporaryContentPath(@NonNull File contentPath, @NonNull String name);

    @NonNull
    File resolveContentPath(@NonNull String channelAsString, @NonNull String category, @NonNull String uri);
}
