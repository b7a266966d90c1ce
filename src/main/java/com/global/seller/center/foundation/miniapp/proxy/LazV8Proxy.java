/*
 * Makes the Triver V8 worker use a LazV8Delegate as its JavaScript engine delegate.
 */
package com.global.seller.center.foundation.miniapp.proxy;

import com.alibaba.triver.triver_worker.v8worker.TriverV8Proxy;
import com.alipay.mobile.jsengine.Delegate;
import com.global.seller.center.foundation.miniapp.v8.LazV8Delegate;

public class LazV8Proxy extends TriverV8Proxy {
    @Override
    public Delegate generateDelegate() {
        return new LazV8Delegate();
    }
}
