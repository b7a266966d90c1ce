/*
 * Starts the prefetch manager from an application entry point, running its init and then its
 * start, and logs any failure instead of rethrowing it.
 */
package com.alibaba.android.prefetchx;

import android.app.Application;

import core.PrefetchXLog;
import core.PrefetchXManager;

import java.io.Serializable;
import java.util.HashMap;

public class PrefetchXLauncher implements Serializable {

    private static final long serialVersionUID = -8810965795436093671L;

    public void init(Application application, HashMap<String, Object> params) {
        try {
            PrefetchXManager.getInstance().init(application);
            // Start runs only after init has bound the manager to the Application.
            PrefetchXManager.getInstance().start();
        } catch (Throwable throwable) {
            PrefetchXLog.e("PrefetchX", "error in PrefetchX init.", throwable);
        }
    }

}
