// Stand-in for the mini-app runtime (outside code): a page's renderer (its web view), which runs script in the page.
package com.alibaba.triver.kit.api.render;

public interface ITRRender {
    void evaluateJavascript(String script);
}
