package com.global.seller.center.foundation.miniapp.proxy;

import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.alibaba.triver.kit.api.proxy.IUserInfoExtension;
import com.global.seller.center.foundation.session.LoginModule;

/**
 * The signed-in seller, as the mini-app engine reads it (its account service, and the user extension its permission
 * settings ask).
 */
public class LazAccountService implements RVAccountService, IUserInfoExtension {
    @Override
    public String getUserId() {
        // Read on every call, so the engine sees whoever is signed in now.
        return LoginModule.getInstance().getUserId();
    }
}
