/*
 * Receives download statistics by module and point name: a whole DownloadStat, failures with a
 * code and message (one overload adds an extra argument), successes with a code, and numeric
 * counts.
 */
package com.taobao.downloader.inner;

import com.taobao.downloader.util.AppMonitor;

/** Where download statistics are reported. */
public interface IAppmonitor {
    void commitStat(String module, String pointName, AppMonitor.DownloadStat stat);

    void commitFail(String module, String pointName, String code, String msg);

    void commitFail(String module, String pointName, String arg, String code, String msg);

    void commitSuccess(String module, String pointName, String code);

    void commitCount(String module, String pointName, String code, double value);
}
