/*
 * Holds one shared section manager for the video screens, created on first use with the album
 * video cell provider registered for VideoInfo.
 */
package com.zalnotra.android.videoproduction.base;

import com.zalnotra.android.videoproduction.features.album.AlbumVideoProvider;
import com.zalnotra.android.videoproduction.features.album.VideoInfo;
import com.zalnotra.easysections.SectionManager;

/**
 * The video screens' section manager: the album's video cells.
 */
public class VPSectionManager extends SectionManager {
    private static VPSectionManager instance;

    /**
     * Synchronized, so two threads cannot each create and register an instance.
     */
    public static synchronized VPSectionManager getInstance() {
        if (instance == null) {
            instance = new VPSectionManager();
            instance.register(VideoInfo.class, new AlbumVideoProvider());
        }
        return instance;
    }
}
