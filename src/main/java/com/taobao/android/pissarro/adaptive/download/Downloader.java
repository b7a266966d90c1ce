/*
 * Declares file downloading: start a download for a request, and locate that request's cache file.
 */
package com.taobao.android.pissarro.adaptive.download;

import lib.media.album.pissarro.adaptive.download.DownloadRequest;

import java.io.File;

public interface Downloader {

    void download(DownloadRequest request, DownloadListener callback);

    File getCacheFile(DownloadRequest request);

}
