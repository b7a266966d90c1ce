// Stand-in for the mini-app engine (outside code): the host's signed-in user as the engine reads it (set by the host on RVProxy).
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVAccountService extends Proxiable {
    /** The signed-in user's id; null or empty when no one is signed in. */
    String getUserId();
}
