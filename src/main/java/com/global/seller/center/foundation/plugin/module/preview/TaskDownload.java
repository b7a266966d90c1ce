/*
 * Downloads remote attachments one at a time into the cache directory. On success it records the
 * local path and MIME type on each meta, and it stops with an exception at the first failure. The
 * volatile flag lets cancel() from another thread be seen by the loop between items. A single
 * lazily created downloader is reused for all items until cancel drops it.
 */
package com.global.seller.center.foundation.plugin.module.preview;

import com.global.seller.center.foundation.plugin.R;
import com.global.seller.center.foundation.plugin.attachment.cache.CacheManager;
import com.global.seller.center.middleware.core.util.StringChecker;

import com.global.seller.center.foundation.plugin.dependency.download.CommonSyncDownloader;
import com.global.seller.center.foundation.plugin.module.IsvAttachmentMeta;

import java.util.List;

public class TaskDownload {

    public volatile boolean isCancelled;

    public CommonSyncDownloader downloader;
    public CacheManager cacheManager;

    public TaskDownload(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * file download filter, check if need to download
     */
    public interface TaskFilter {
        public boolean needDownload(IsvAttachmentMeta meta);
    }

    /**
     * download error
     */
    public static class DownloadErrorException extends Exception {
        /**
         * String resource id of the message to show.
         */
        public int errotMsgId;

        public DownloadErrorException(int errMsgId) {
            this.errotMsgId = errMsgId;
        }
    }

    public void downloadAttachments(long groupId, List<IsvAttachmentMeta> metas, TaskFilter filter)
        throws DownloadErrorException {
        for (IsvAttachmentMeta meta : metas) {
            // Checked only between items; a download in progress is stopped by cancel() calling
            // the downloader directly.
            if (isCancelled) {
                break;
            }

            // A null filter means every meta is considered.
            if (filter != null) {
                if (!filter.needDownload(meta)) {
                    continue;
                }
            }

            // These types need no download and keep their current local path.
            if (meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.BIN ||
                meta.getAttachmentType() == IsvAttachmentMeta.AttachmentType.LOCAL) {
                continue;
            }

            int errorMsgId = 0;
            String filePath = null;
            // Only WEBHTTP is fetched. Any other type leaves filePath null, which leads to the
            // generic error below.
            switch (meta.getAttachmentType()) {
                case WEBHTTP:
                    String filePathCache = cacheManager.getCacheDir();
                    errorMsgId = checkAndDownload(meta.getUrl(), filePathCache);
                    // A cancelled download returns 0 from the downloader wrapper. In that case the
                    // path stays the cache directory itself, and the loop ends on its next check.
                    if (!isCancelled && errorMsgId <= 0) {
                        // The downloader can be null here if cancel() ran meanwhile, which leaves
                        // the MIME type null.
                        String mimeType = downloader != null ? downloader.getContentType() : null;
                        meta.setMimeType(mimeType);
                        filePath = cacheManager.buildPath(filePathCache, mimeType);
                    } else {
                        filePath = filePathCache;
                    }
                    break;
                default:
                    break;
            }

            if (errorMsgId > 0 || filePath == null) {
                // Example: a non-WEBHTTP type gives errorMsgId 0 and filePath null, so the generic
                // download error is thrown.
                if (errorMsgId <= 0) {
                    errorMsgId = R.string.attachment_view_data_is_download_error;
                }
                throw new DownloadErrorException(errorMsgId);
            } else {
                meta.setLocalPath(filePath);
            }
        }

    }

    /**
     * check and download
     *
     * @return return error message resource id, return 0 if download success.
     */
    private int checkAndDownload(String url, String localPath) {
        // Returns a message id, never throws. An empty URL gives the generic error, and an empty
        // cache directory gives the storage-missing message.
        if (StringChecker.isEmpty(url)) {
            return R.string.attachment_view_data_is_download_error;
        }
        if (StringChecker.isEmpty(localPath)) {
            return R.string.download_error_sdcard_not_exist;
        }
        int ret = downloadWithSyncDownloader(url, localPath);
        return ret;
    }

    /**
     * download with CommonSyncDownloader
     */
    private int downloadWithSyncDownloader(String url, String localPath) {
        // Created on first use and reused for later items; cancel() clears it, so a later download
        // starts with a fresh instance.
        if (downloader == null) {
            downloader = new CommonSyncDownloader();
        }

        try {
            if (!downloader.download(url, localPath)) {
                return R.string.attachment_view_data_is_download_error;
            } else {
                return 0;
            }
        } catch (CommonSyncDownloader.CancelException e) {
            // Cancellation is not reported as an error; the caller checks isCancelled instead.
            return 0;
        } catch (CommonSyncDownloader.ErrorException e) {
            return R.string.attachment_view_data_is_download_error;
        }
    }

    /**
     * cancel task
     */
    public void cancel() {
        // The flag is set before the downloader is stopped, so the loop sees it when the blocked
        // download returns.
        isCancelled = true;
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
    }

}
