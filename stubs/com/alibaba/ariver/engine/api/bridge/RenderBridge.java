// Stand-in for the mini-app engine (outside code): the channel between a page's renderer and its worker.
package com.alibaba.ariver.engine.api.bridge;

public interface RenderBridge {
}
