/*
 * Implements a tree node whose children form a doubly linked list between first and last child
 * pointers, with a cached child count. The node serves as its own child list, so item, getLength
 * and iteration walk the live links. appendChild and replaceChild first detach the incoming node
 * from any prior parent, while insertBefore rejects an attached node. Each mutator keeps the
 * parent, sibling and end pointers and the count in step. Getters that expose links are excluded
 * from fastjson serialization.
 */
package com.taobao.tixel.dom.impl;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.tixel.dom.Node;
import com.taobao.tixel.dom.NodeList;

import java.io.Serializable;
import java.util.Iterator;

public class DefaultNode implements Node, NodeList, Serializable, Cloneable {
    /**
     * Walks siblings from a start node. next advances before it returns, so removing the returned
     * node does not end the walk.
     */
    public static class ChildIterator implements Iterator<Node> {
        public DefaultNode current;

        public ChildIterator(DefaultNode current) {
            this.current = current;
        }

        @Override
        public Node next() {
            DefaultNode value = current;
            current = current.nextSibling;
            return value;
        }

        @Override
        public boolean hasNext() {
            return current != null;
        }
    }
    /**
     * Null while the node is detached. The sibling fields link this node into its parent's child
     * list.
     */
    private DefaultNode parentNode;

    private DefaultNode previousSibling;
    private DefaultNode nextSibling;

    private DefaultNode firstChild;

    private DefaultNode lastChild;

    /**
     * Cached length, kept in step by append, insert and remove so getLength needs no walk.
     */
    private int childCount;

    @Override
    public void appendChild(@NonNull Node node) {
        DefaultNode child = (DefaultNode) node;
        // Detaching first keeps the node in only one list. Appending a node to its own parent
        // moves it to the end, so A,B becomes B,A.
        DefaultNode previousParent = child.parentNode;
        if (null != previousParent) {
            previousParent.removeChild(child);
        }
        // For an empty list, the node becomes both ends and the count restarts at one.
        if (null == firstChild) {
            this.firstChild = child;
            this.lastChild = child;
            this.childCount = 1;
        }
        else {
            lastChild.nextSibling = child;
            child.previousSibling = lastChild;
            this.lastChild = child;
            this.childCount++;
        }
        child.parentNode = this;
    }

    @Override
    @JSONField(serialize = false)
    public Node getFirstChild() {
        return firstChild;
    }

    @Override
    @JSONField(serialize = false)
    public Node getLastChild() {
        return lastChild;
    }

    @Override
    @JSONField(serialize = false)
    public int getLength() {
        return childCount;
    }

    @Override
    @JSONField(serialize = false)
    public Node getNextSibling() {
        return nextSibling;
    }

    @Override
    @JSONField(serialize = false)
    public Node getParentNode() {
        return parentNode;
    }

    @Override
    @JSONField(serialize = false)
    public boolean hasChildNodes() {
        return (childCount > 0);
    }

    @Override
    public Node insertBefore(Node adhesion, Node mark) {
        DefaultNode adhesionChild = (DefaultNode) adhesion;
        DefaultNode markChild = (DefaultNode) mark;
        if (this != markChild.parentNode) {
            throw new IllegalArgumentException("the reference node is not a child");
        }
        // Unlike appendChild, an attached node is rejected here rather than moved.
        if (null != adhesionChild.parentNode) {
            throw new IllegalArgumentException("the node is already attached");
        }
        DefaultNode prev = markChild.previousSibling;
        // Inserting X before A in A,B makes X the new head, and the count becomes 3.
        if (null == prev) {
            firstChild = adhesionChild;
        }
        else {
            prev.nextSibling = adhesionChild;
            adhesionChild.previousSibling = prev;
        }
        adhesionChild.nextSibling = markChild;
        markChild.previousSibling = adhesionChild;
        adhesionChild.parentNode = this;

        childCount += 1;

        return adhesionChild;
    }

    @Override
    public Node item(int index) {
        // Follows index links from the first child, so an index at or past the length yields null.
        DefaultNode c = firstChild;
        for (int i = 0; i < index && null != c; ++i) {
            c = c.nextSibling;
        }
        return c;
    }

    @Override
    public Iterator<Node> iterator() {
        return new ChildIterator(firstChild);
    }

    @Override
    public void removeChild(Node node) {
        DefaultNode child = (DefaultNode) node;
        if (this != child.parentNode) {
            throw new IllegalArgumentException("the track is not a child");
        }
        // Removing C from A,B,C sets B's next link to null and lastChild to B, leaving a count of
        // 2. Removing the only child clears both ends.
        DefaultNode prev = child.previousSibling;
        DefaultNode next = child.nextSibling;
        if (null != prev) {
            prev.nextSibling = next;
        }
        else {
            firstChild = next;
            if (null != firstChild) {
                firstChild.previousSibling = null;
            }
        }
        if (null != next) {
            next.previousSibling = prev;
        }
        else {
            lastChild = prev;
            if (null != lastChild) {
                lastChild.nextSibling = null;
            }
        }
        // Clearing the removed node's links lets it pass insertBefore's attached check later.
        child.parentNode = null;
        child.nextSibling = null;
        child.previousSibling = null;
        this.childCount -= 1;
    }

    @Override
    public Node replaceChild(@NonNull Node adhesion, @NonNull Node current) {
        DefaultNode adhesionChild = (DefaultNode) adhesion;
        DefaultNode currentChild = (DefaultNode) current;

        // Replacing a node with itself is rejected before any link is touched.
        if (currentChild == adhesionChild) {
            throw new IllegalArgumentException("current and replacement are the same");
        }

        if (this != currentChild.parentNode) {
            throw new IllegalArgumentException("not a child");
        }

        // The replacement is detached first. If it was a sibling of current, that removal already
        // updated current's links, which are then copied below.
        DefaultNode previousParent = adhesionChild.parentNode;
        if (null != previousParent) {
            previousParent.removeChild(adhesionChild);
        }

        currentChild.parentNode = null;
        adhesionChild.parentNode = this;

        // Replacing B in A,B,C with an outside node X links A to X and X to C. B comes back
        // detached, and the count is unchanged.
        adhesionChild.previousSibling = currentChild.previousSibling;
        if (null != currentChild.previousSibling) {
            currentChild.previousSibling.nextSibling = adhesionChild;
        }
        else {
            this.firstChild = adhesionChild;
        }

        adhesionChild.nextSibling = currentChild.nextSibling;
        if (null != currentChild.nextSibling) {
            currentChild.nextSibling.previousSibling = adhesionChild;
        }
        else {
            this.lastChild = adhesionChild;
        }

        currentChild.previousSibling = null;
        currentChild.nextSibling = null;
        return currentChild;
    }

    @Override
    public DefaultNode clone() throws CloneNotSupportedException {
        DefaultNode node = (DefaultNode) super.clone();

        node.lastChild = null;
        node.previousSibling = null; // do not clone other sibling
        node.parentNode = null; // do not clone the parent

        return node;
    }

    @Override
    public DefaultNode cloneNode() {
        try {
            // clone gives a shallow copy. The resets below leave the copy detached and childless,
            // sharing no links with this tree.
            DefaultNode node = this.clone();
            node.parentNode = null;
            node.previousSibling = null;
            node.nextSibling = null;
            node.firstChild = null;
            node.lastChild = null;
            node.childCount = 0;
            return node;
        }
        catch (CloneNotSupportedException ok) {
            throw new RuntimeException(ok);
        }
    }

    @Override
    @JSONField(serialize = false)
    public DefaultNode getPreviousSibling() {
        return previousSibling;
    }

    @JSONField(serialize = false)
    @Override
    public NodeList getChildNodes() {
        // The node doubles as its own NodeList, so the returned view changes as the children
        // change.
        return this;
    }
}
