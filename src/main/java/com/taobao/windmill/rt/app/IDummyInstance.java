package com.taobao.windmill.rt.app;

/**
 * The page-engine instance a runtime keeps with no page of its own, for bridge calls from its worker.
 */
public interface IDummyInstance {
    String getInstanceId();
}
