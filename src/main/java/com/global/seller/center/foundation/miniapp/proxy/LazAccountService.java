package com.global.seller.center.foundation.miniapp.proxy;

import com.alibaba.ariver.kernel.common.service.RVAccountService;
import com.global.seller.center.foundation.session.LoginModule;

/**
 * The signed-in seller, as the mini-app engine reads it.
 */
public class LazAccountService implements RVAccountService {
    @Override
    public String getUserId() {
        return LoginModule.getInstance().getUserId();
    }
}
