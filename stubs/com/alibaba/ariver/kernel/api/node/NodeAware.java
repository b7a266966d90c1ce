// Stand-in for the mini-app engine (outside code): an extension made for one node (an app or a page), which the engine
// hands that node when it makes the extension (ExtensionPoint.register(Class)).
package com.alibaba.ariver.kernel.api.node;

import java.lang.ref.WeakReference;

public interface NodeAware<T> {
    /** The kind of node it is made for. */
    Class<T> getNodeType();

    void setNode(WeakReference<T> node);
}
