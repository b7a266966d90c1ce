/*
 * Declares a proxiable tracker that reports an error with its context, or a performance string
 * under a page name.
 */
package com.alibaba.triver.monitor;

import android.content.Context;

import app.shared.kit.monitor.ErrorInfo;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IPerformanceAndErrorTracker extends Proxiable {

    void sendErr(Context context, ErrorInfo error);

    void sendPerf(String pageName, String info);
}
