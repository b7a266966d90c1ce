// Stand-in for the mini-app engine (outside code): a page of a running mini app.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.engine.api.Render;

public interface Page {
    App getApp();

    /** The screen the page is shown in. */
    PageContext getPageContext();

    /** The page's renderer, which its embedded views send their events to. */
    Render getRender();
}
