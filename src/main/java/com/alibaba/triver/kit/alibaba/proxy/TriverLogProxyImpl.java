/*
 * Routes RVLogger output to the TLog adapter, prefixing every tag with the module name, so tag
 * "Page" is logged as "Triver.Page"; debug and d both go to logd, while w and e also pass the
 * throwable on.
 */
package com.alibaba.triver.kit.alibaba.proxy;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.taobao.tlog.adapter.AdapterForTLog;

public class TriverLogProxyImpl implements RVLogger.Proxy {

    public static final String TLOG_MODULE = "Triver";

    @Override
    public void debug(String tag, String msg) {
        AdapterForTLog.logd(TLOG_MODULE + "." + tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        AdapterForTLog.logd(TLOG_MODULE + "." + tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        AdapterForTLog.logw(TLOG_MODULE + "." + tag, msg, t);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        AdapterForTLog.loge(TLOG_MODULE + "." + tag, msg, t);
    }
}
