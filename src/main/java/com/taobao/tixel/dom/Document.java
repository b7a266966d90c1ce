package com.taobao.tixel.dom;

/**
 * A tree of nodes under one document element; it creates and adopts its nodes.
 */
public interface Document {
    /**
     * Every node of the document lies under this one element.
     */
    Element getDocumentElement();

    <T extends Node> T createNode(Class<T> type);

    <T extends Node> T adoptNode(T node);
}
