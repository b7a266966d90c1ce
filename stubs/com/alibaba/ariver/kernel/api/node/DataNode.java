// Stand-in for the mini-app engine (outside code): a node of the engine's tree (an app or a page) that carries data.
package com.alibaba.ariver.kernel.api.node;

public interface DataNode extends Node {
    /** The data kept on the node under its type; null when none is. */
    <T> T getData(Class<T> type);

    <T> void setData(Class<T> type, T data);
}
