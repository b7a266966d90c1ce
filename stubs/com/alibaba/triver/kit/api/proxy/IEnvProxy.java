// Stand-in for the mini-app runtime (outside code): the host's environment as the runtime reads it (set by the host on RVProxy).
package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface IEnvProxy extends Proxiable {
    /** The host's group name (the runtime picks its gateway instance and engine by it). */
    String getAppGroup();

    /** A host setting by key (e.g. "userAgent"); null when unset. */
    String getEnvValue(String key);
}
