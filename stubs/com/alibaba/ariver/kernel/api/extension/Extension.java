// Stand-in for the mini-app engine (outside code): an extension the host registers with the engine (ExtensionPoint.register).
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
}
