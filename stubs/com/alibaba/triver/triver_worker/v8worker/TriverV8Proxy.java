// Stand-in for the mini-app engine (outside code): the proxy that gives the V8 worker its JS engine delegate.
package com.alibaba.triver.triver_worker.v8worker;

import com.alipay.mobile.jsengine.Delegate;

public abstract class TriverV8Proxy {
    public abstract Delegate generateDelegate();
}
