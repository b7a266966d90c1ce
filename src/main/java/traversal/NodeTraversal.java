/*
 * Gives a lazy pre-order walk over the descendants of a node, leaving out the root itself. A stack
 * holds the nodes still to visit. Each call to next pops one node and pushes its children, so that
 * node's first child comes out next.
 */
package traversal;

import com.taobao.tixel.dom.Node;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the nodes under a root, each before its children, children in order.
 */
public class NodeTraversal {
    public static Iterator<Node> iterate(final Node root) {
        return new Iterator<Node>() {
            private final Deque<Node> pending = new ArrayDeque<>();

            {
                pushChildren(root);
            }

            // Children are pushed last to first, so the first child ends up on top of the stack
            // and is returned first.
            private void pushChildren(Node node) {
                for (Node child = node.getLastChild(); child != null; child = child.getPreviousSibling()) {
                    pending.push(child);
                }
            }

            @Override
            public boolean hasNext() {
                return !pending.isEmpty();
            }

            @Override
            public Node next() {
                if (pending.isEmpty()) {
                    throw new NoSuchElementException();
                }
                Node node = pending.pop();
                pushChildren(node);
                return node;
            }
        };
    }
}
