/*
 * Assembles a DownloadableContentCatalog from a DefaultDownloadableContentService and a cache
 * backed by DefaultCacheStorage. The storage directories come from the external cache directories,
 * each passed through FileSupport.addSuffix with "dlc". Sticker, filter and music channels are
 * registered before the catalog is returned, so callers get a configured instance.
 */
package com.zalnotra.android.videoproduction.tixel.spielplatz;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.zalnotra.android.videoproduction.tixel.dlc.DefaultCacheStorage;
import com.zalnotra.android.videoproduction.tixel.dlc.DefaultDownloadableContentCache;
import com.zalnotra.android.videoproduction.tixel.dlc.DownloadableContentCatalog;
import com.zalnotra.android.videoproduction.tixel.dlc.android.DefaultDownloadableContentService;
import com.zalnotra.android.videoproduction.tixel.io.FileSupport;

import java.io.File;

public class Bootstrap {

    private static final String DLC_CACHE_DIR = "dlc";

    public static DownloadableContentCatalog newDownloadableContentCatalog(Context context) {
        final DefaultDownloadableContentService service = new DefaultDownloadableContentService(context);
        // ContextCompat.getExternalCacheDirs returns one entry per external storage volume. Each
        // entry is passed through FileSupport.addSuffix with DLC_CACHE_DIR.
        final File[] dirs = FileSupport.addSuffix(ContextCompat.getExternalCacheDirs(context), DLC_CACHE_DIR);
        final DefaultCacheStorage storage = new DefaultCacheStorage(dirs);
        final DefaultDownloadableContentCache cache = new DefaultDownloadableContentCache(storage);
        final DownloadableContentCatalog catalog = new DownloadableContentCatalog(service, cache);

        // Channel ids are passed through as given. The sticker call registers four of them in one
        // call.
        catalog.addStickerChannel(1, 64, 128, 131);
        catalog.addFilterChannel(1);
        catalog.addMusicChannel(1);

        return catalog;
    }
}
