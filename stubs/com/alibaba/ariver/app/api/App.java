// Stand-in for the mini-app engine (outside code): a running mini-app, as the host's helpers see it.
package com.alibaba.ariver.app.api;

public interface App {
    AppContext getAppContext();
}
