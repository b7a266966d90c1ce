package com.taobao.windmill.rt.app;

/**
 * A page's render instance, as the runtime addresses it.
 */
public interface IRenderInstance {
    String getInstanceId();
}
