package com.taobao.android.pissarro.adaptive.download;

/**
 * Hears how a download of the picker's downloader ended: the file it was written to, or why not.
 */
public interface DownloadListener {
    /**
     * Both callbacks carry the url, so one listener can follow several downloads.
     */
    void onDownloadFinish(String downloadUrl, String destFilePath);

    void onDownloadError(String downloadUrl, String errMsg);
}
