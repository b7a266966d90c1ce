/*
 * Caches remote content by channel, category and URL: downloads a file or archive and emits its
 * cached path, or looks up an already cached path, null when absent.
 */
package com.zalnotra.android.videoproduction.tixel.dlc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import io.reactivex.subjects.PublishSubject;

import java.io.File;

public interface DownloadableContentCache {
    @NonNull
    Single<File> addArchiveToCache(int channel, String category, String url, PublishSubject<Integer> progressPublisher);

    @NonNull
    Single<File> addFileToCache(int channel, String category, String url, PublishSubject<Integer> progressPublisher);

    @Nullable
    File getCachedPath(int channel, String category, String url);
}
