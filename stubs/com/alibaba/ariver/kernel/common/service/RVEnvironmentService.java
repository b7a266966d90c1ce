// Stand-in for the mini-app engine (outside code): the host's environment as the engine reads it (set by the host on RVProxy).
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();

    /** The host app's version. */
    String getProductVersion();

    /** The resources of a bundle of the host by its name (the host's own for any name here). */
    Resources getResources(String bundleName);
}
