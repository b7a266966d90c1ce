/*
 * Starts the ZCacheManager update queue; init ignores its context and config, logs one line and
 * delegates to startUpdateQueue.
 */
package com.taobao.zcache;

import android.app.Application;

import zcache.core.ZCacheManager;
import zcache.core.log.ZLog;

import java.io.Serializable;
import java.util.HashMap;

public class ZCacheStartQueue implements Serializable {
    public static void startUpdateQueue()
    {
        ZCacheManager.getInstance().startUpdateQueue();
    }

    public void init(Application context, HashMap<String, Object> config) {
        ZLog.log("ZCache3.0","zcache start queue");
        startUpdateQueue();
    }

}
