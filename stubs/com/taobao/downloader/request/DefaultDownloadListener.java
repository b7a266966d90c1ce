// Stand-in for the downloader SDK's empty download listener, for listeners that hear only some events.
package com.taobao.downloader.request;

public class DefaultDownloadListener implements DownloadListener {
    @Override
    public void onDownloadStateChange(String url, boolean downloading) {
    }

    @Override
    public void onDownloadError(String url, int errorCode, String msg) {
    }

    @Override
    public void onDownloadFinish(String url, String path) {
    }

    @Override
    public void onDownloadProgress(int progress) {
    }

    @Override
    public void onFinish(boolean allSuccess) {
    }

    @Override
    public void onNetworkLimit(int limitType, Param param, NetworkLimitCallback callback) {
    }
}
