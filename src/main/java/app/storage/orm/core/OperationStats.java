/*
 * Holds four windows, for insert, delete, update and query times, all made with the same capacity.
 */
package app.storage.orm.core;

import java.util.ArrayDeque;
import java.util.Deque;

/** The latest operation times (ms) of one database, per kind, each kept up to a capacity. */
public class OperationStats {
    public final Window insertStats;
    public final Window deleteStats;
    public final Window updateStats;
    public final Window queryStats;

    public OperationStats(int capacity) {
        insertStats = new Window(capacity);
        deleteStats = new Window(capacity);
        updateStats = new Window(capacity);
        queryStats = new Window(capacity);
    }

    public static class Window {
        private final int capacity;
        private final Deque<Integer> values = new ArrayDeque<>();

        Window(int capacity) {
            this.capacity = capacity;
        }

        public synchronized void add(int value) {
            // When the window is full, the oldest value is dropped first: with capacity 3, adding
            // 5, 7, 9 and 11 leaves 7, 9 and 11. A capacity of 0 makes the first add throw
            // NoSuchElementException.
            if (values.size() == capacity) {
                values.removeFirst();
            }
            values.addLast(value);
        }
    }
}
