// Stand-in for the mini-app engine (outside code): a page of a running mini app.
package com.alibaba.ariver.app.api;

public interface Page {
    App getApp();
}
