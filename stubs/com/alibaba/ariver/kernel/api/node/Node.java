// Stand-in for the mini-app engine (outside code): a node of the engine's tree (an app, a page of it): a search up
// the tree finds the nearest node of a type (the node itself, else a page's app).
package com.alibaba.ariver.kernel.api.node;

import com.alibaba.ariver.app.api.Page;

public interface Node {
    default <T> T bubbleFindNode(Class<T> type) {
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        if (this instanceof Page && type.isInstance(((Page) this).getApp())) {
            return type.cast(((Page) this).getApp());
        }
        return null;
    }
}
