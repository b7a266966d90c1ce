// Stand-in for the mini-app engine (outside code): an extension whose @ActionFilter methods answer a page's calls by their names.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.kernel.api.security.Permission;

public interface BridgeExtension extends Extension {
    /** The start and the end of the extension in the engine. */
    void onInitialized();

    void onFinalized();

    /** The permission the page needs for the extension's actions (null: none). */
    Permission permit();
}
