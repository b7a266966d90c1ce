/*
 * A one-method callback that signals completion without passing any result.
 */
package com.taobao.qianniu.qap.plugin.download;

public interface DownloadListener {
    void onFinish();
}
