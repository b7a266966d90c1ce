// Stand-in for the mini-app engine (outside code): a node of the engine's tree (an app or a page) that carries data.
package com.alibaba.ariver.kernel.api.node;

public interface DataNode {
}
