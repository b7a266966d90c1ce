// Stand-in for the mini-app engine (outside code): a page of a running mini app.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNode;

public interface Page extends DataNode {
    App getApp();

    /** The screen the page is shown in. */
    PageContext getPageContext();

    /** The page's renderer, which its embedded views send their events to. */
    Render getRender();

    /** The parameters the page was opened with. */
    Bundle getStartParams();

    /** The page's url as shown (after redirects). */
    String getPageURI();

    /** The url the page was opened with. */
    String getOriginalURI();
}
