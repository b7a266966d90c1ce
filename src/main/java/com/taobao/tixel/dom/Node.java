package com.taobao.tixel.dom;

import androidx.annotation.NonNull;

/**
 * abstract syntactic node
 */
public interface Node {
    /**
     * <p>
     * Notice: a Node cannot be in a document, before it is actually added as a child.
     * This method will remove the node from its prior parent first.
     *
     * @param child appending point
     */
    void appendChild(@NonNull Node child);

    /**
     * Copies this node without its children.
     * @return a new node that is not in any document.
     */
    Node cloneNode();

    /**
     * The returned list reflects later changes to the children.
     */
    NodeList getChildNodes();

    Node getFirstChild();

    Node getLastChild();

    Node getNextSibling();

    /**
     * @return the previous sibling of this node, or null if this node is already the first child
     */
    Node getPreviousSibling();

    Node getParentNode();

    /**
     * True when getFirstChild would return a node.
     */
    boolean hasChildNodes();

    /**
     * Inserts node directly before mark, which must already be a child of this node; returns the
     * inserted node.
     */
    Node insertBefore(Node node, Node mark);

    /**
     * @throws IllegalArgumentException if this is not children
     */
    void removeChild(@NonNull Node node);

    /**
     * Replaces a child in the document tree.
     * The old child will not be automatically diposed, but be in a detached state.
     *
     * @return the original node
     */
    Node replaceChild(@NonNull Node replacement, @NonNull Node current);
}
