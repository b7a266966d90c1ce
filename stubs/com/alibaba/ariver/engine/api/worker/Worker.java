// Stand-in for the mini-app engine (outside code): the script side of a mini app's pages, which relays events
// between native code and a page's renderer.
package com.alibaba.ariver.engine.api.worker;

public interface Worker {
    /** Stops the worker's script and frees its thread. */
    void destroy();
}
