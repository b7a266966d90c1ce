// Stand-in for the mini-app engine (outside code): an extension the host registers with the engine (ExtensionPoint.register);
// the engine tells it when it is made and when it is dropped.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    default void onInitialized() {
    }

    default void onFinalized() {
    }
}
