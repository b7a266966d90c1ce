package com.global.seller.center.foundation.plugin.dependency.download;

/**
 * Only onDownloading and onFinish are called by CommonSyncDownloader.
 */
public interface DownloadListener {

    /**
     * 下载开始通知
     *
     * @param url          下载链接
     * @param absolutePath 存储路径
     */
    void onDownloadStart(String url, String absolutePath);

    void onSupportPartialDownload();

    /**
     * 下载进度(总长度、已下载长度)
     */
    public void onDownloading(String url, long totalLength, long downloadedSize);

    /**
     * 下载流程完成：
     * 路径，下载总大小, 如果失败，fail描述
     */
    public void onFinish(String url, String path, long totalBytes, String fail);
}
