// Stand-in for the mini-app engine (outside code): the host's store of what a user let a mini app's local APIs do.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface AuthenticationProxy extends Proxiable {
    void setPermissionState(String userId, String appId, String scope, boolean allowed);
}
