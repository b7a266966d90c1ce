// Stand-in for the mini-app engine (outside code): the engine's loader of a mini app's resources by url. The
// engine's own loader (OnlineResourceLoader) is registered at its start; null when nothing could be loaded.
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
    Resource load(ResourceLoadContext context);
}
