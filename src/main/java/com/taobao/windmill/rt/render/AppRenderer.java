package com.taobao.windmill.rt.render;

/**
 * Renders one page of a mini app and takes the messages its worker sends it.
 */
public interface AppRenderer {
    String getPageId();

    void onMessage(String message);

    void destroy();
}
