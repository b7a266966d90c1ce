// Stand-in for the mini-app engine (outside code): an extension whose @ActionFilter methods answer a page's calls by their names.
package com.alibaba.ariver.kernel.api.extension.bridge;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface BridgeExtension extends Extension {
}
