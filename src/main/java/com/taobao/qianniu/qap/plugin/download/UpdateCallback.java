/*
 * Receives the stages of a download-then-unzip flow: start, the download result, then the unzip
 * result.
 */
package com.taobao.qianniu.qap.plugin.download;

import java.io.File;

public interface UpdateCallback {
    void onDownloadFail(String code, String msg);

    void onDownloadStart();

    void onDownloadSuccess(File file);

    void onUnzipFail(String code, String msg);

    void onUnzipSuccess(File file);
}
