// Stand-in for the mini-app engine (outside code): told when a page's renderer scrolls.
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int x, int y);
}
