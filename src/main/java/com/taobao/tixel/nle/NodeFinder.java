package com.taobao.tixel.nle;

import com.taobao.tixel.dom.Node;

import java.util.Iterator;

import traversal.NodeTraversal;

/**
 * Document helpers: findFirst finds the first node under a root
 * (in document order) of a type.
 */
public class NodeFinder {
    /**
     * Returns null when no node of the type is found. "First" means the first node
     * NodeTraversal.iterate yields.
     */
    public static <T extends Node> T findFirst(Node root, Class<T> type) {
        for (Iterator<Node> it = NodeTraversal.iterate(root); it.hasNext(); ) {
            Node node = it.next();
            if (type.isInstance(node)) {
                return type.cast(node);
            }
        }
        return null;
    }
}
