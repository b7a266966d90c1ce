package com.sellerkit.base.lib.common.io.download;

import com.global.seller.center.foundation.plugin.dependency.download.CommonSyncDownloader;
import com.global.seller.center.foundation.plugin.dependency.download.DownloadListener;

/**
 * Downloads a URL to a file on the calling thread; the listener hears progress and the end.
 */
public class FileDownloader {

    /** False when the download failed or was cancelled. */
    public static boolean download(String url, String destinationPath, DownloadListener listener) {
        CommonSyncDownloader downloader = new CommonSyncDownloader();
        downloader.setListener(listener);
        try {
            // A cancel and an error both come back as false, so the result alone does not tell
            // them apart.
            return downloader.download(url, destinationPath);
        } catch (CommonSyncDownloader.CancelException | CommonSyncDownloader.ErrorException e) {
            return false;
        }
    }
}
